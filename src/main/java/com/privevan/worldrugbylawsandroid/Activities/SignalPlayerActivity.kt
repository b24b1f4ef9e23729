/*
 * Plays one signal video: it reads a filename and title from the launching intent, builds a
 * content URI under the Signals path from the filename, attaches a media controller anchored to
 * the video view, and starts playback at once. Playback ends by closing the activity, and the up
 * arrow acts like Back.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.media.MediaPlayer
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.privevan.worldrugbylawsandroid.R

class SignalPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.Theme_WorldRugbyLawsAndroid)
        setContentView(R.layout.activity_signal_player)

        // Get filename and title from calling activity

        val filename = intent.getStringExtra("EXTRA_FILENAME")
        title = intent.getStringExtra("EXTRA_TITLE")

        // set up back button

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // set up player controls

        val signalVideoView = findViewById<VideoView>(R.id.signalVideoView)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(signalVideoView)

        //play video

        signalVideoView.setOnCompletionListener(object :
            MediaPlayer.OnCompletionListener {
            override
            fun onCompletion(mp: MediaPlayer) {
                // Closing on completion returns the user to the screen that launched the player
                // without an extra tap.
                finish()
            }
        })

        signalVideoView.setMediaController(mediaController)
        signalVideoView.setVideoPath("content://org.worldrugby.lawsofrugby/Signals/$filename")
        signalVideoView.requestFocus()
        signalVideoView.start()

    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true marks the up navigation as handled after Back has already been run.
        onBackPressed()
        return true
    }

}
