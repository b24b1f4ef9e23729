/*
 * Plays a stored law clip full screen in landscape with the action bar hidden. It closes itself
 * when playback ends or the close button is tapped. The clip path is
 * filesDir/videos/<EXTRA_FILENAME>.mp4, and a MediaController anchored to the VideoView provides
 * the playback controls.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.privevan.worldrugbylawsandroid.R
import java.io.File

class LawclipPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_WorldRugbyLawsAndroid)
        setContentView(R.layout.activity_lawclip_player)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // Nullable: if the extra is absent, the concatenation below produces the file name
        // "null.mp4".
        val filename = intent.getStringExtra("EXTRA_FILENAME")
        title = intent.getStringExtra("EXTRA_TITLE")
        supportActionBar!!.hide()

        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById<VideoView>(R.id.lawclipVideoView))

        findViewById<VideoView>(R.id.lawclipVideoView).apply {
            setOnCompletionListener {
                // Finishing on completion returns to the previous screen after a single
                // play-through.
                finish()
            }
        }

        findViewById<ImageView>(R.id.closeButton).apply {
            setOnClickListener {
                finish()
            }
        }

        findViewById<VideoView>(R.id.lawclipVideoView).setMediaController(mediaController)
        val videosDir = File(filesDir, "videos")
        // For example, filename "try1" resolves to filesDir/videos/try1.mp4.
        val videoFile = File(videosDir, filename + ".mp4")
        findViewById<VideoView>(R.id.lawclipVideoView).setVideoPath(videoFile.toString())
        findViewById<VideoView>(R.id.lawclipVideoView).requestFocus()
        findViewById<VideoView>(R.id.lawclipVideoView).start()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
