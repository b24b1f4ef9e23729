package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privevan.worldrugbylawsandroid.Activities.LawclipPlayerActivity
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Video
import com.privevan.worldrugbylawsandroid.R

import java.io.File
import java.io.FileInputStream
import java.io.IOException

//Adapter class for binding the Videos in WorldRugbyLaws to a RecyclerView
class VideosAdapter(private val language: Language, private val videos : MutableList<Video>) : RecyclerView.Adapter<VideosAdapter.VideosViewHolder>() {

        //Inner View Holder class for setting the views in the layout
        class VideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }

        //create and instantiate the view holder from new view
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideosViewHolder {
            return VideosViewHolder( LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))
        }

        //Set the values of the view components to the item in the data set
        override fun onBindViewHolder(holder: VideosViewHolder, position: Int) {

            val video = videos[position]

            holder.itemView.apply {
                // The poster is decoded from disk on every bind, so scrolling rereads each file;
                // decodeStream returns null for unreadable image data, leaving the view blank.
                val videoPosterBitmap = getBitmapFromFile(video.posterUrl)

                findViewById<ImageView>(R.id.videoPoster).setImageBitmap(videoPosterBitmap)

                // filesizeString holds only the number, so "12.5" shows as "12.5MB".
                findViewById<TextView>(R.id.videoFileSizeTextLabel).text = video.filesizeString + "MB"

                findViewById<ImageView>(R.id.videoPoster).setOnClickListener {
                    var intent: Intent = Intent(holder.itemView.context, LawclipPlayerActivity::class.java).apply {
                        // NEW_TASK lets startActivity work from the item view's context even when
                        // that context is not an Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // The player gets the clip by its id string and an empty title.
                        putExtra("EXTRA_FILENAME", video.idString)
                        putExtra("EXTRA_TITLE", "")
                    }
                    holder.itemView.context.startActivity(intent)
                }
            }
        }

        //Get the item count in the data set
        override fun getItemCount(): Int {
            return videos.size
        }

    private fun getBitmapFromFile(file : File) : Bitmap? {
        // Opening the stream throws FileNotFoundException if the poster file is missing, and that
        // is not caught here.
        var fileInputStream : FileInputStream = file.inputStream()
        var fileBitmap : Bitmap? = null

        //Read bitmap the input stream
        try {
            fileBitmap = BitmapFactory.decodeStream(fileInputStream)
        }
        catch (exception : IOException) {
            // Only IOException is caught, and the stream is closed afterward, with a null bitmap
            // returned.
            exception.printStackTrace()
        }
        //Close the input stream and return bitmap
        fileInputStream.close()
        return fileBitmap
    }

    /**
     * The item is removed from the list before notifyItemRemoved, so the count the adapter reports
     * already matches the animation.
     */
    fun removeAt(position: Int) {
        videos.removeAt(position)
        notifyItemRemoved(position)
    }

}
