/*
 * Shows one category's signals as a single list that mixes section headers and signal rows.
 * getItemViewType maps each SignalsDataItem subclass to a view type, and onCreateViewHolder
 * inflates item_standard_header or item_signal from that type. onBindViewHolder fills the row
 * according to the item's subclass, so the two must agree for the views it finds by ID to exist.
 * Signal rows show a thumbnail read from the app's assets and open SignalPlayerActivity with the
 * matching video file name on tap.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.SignalPlayerActivity
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.Signal
import com.privevan.worldrugbylawsandroid.R
import java.io.IOException

class SignalsCatAdapter(val language: Language, private val signals: List<SignalsDataItem>)
    : RecyclerView.Adapter<SignalsCatAdapter.SignalsCatViewholder>() {

    /**
     * onCreateViewHolder checks only TYPE_SIGNAL, so every other view type, including
     * TYPE_SECTION, gets the header layout.
     */
    private val TYPE_SECTION = 0
    private val TYPE_SIGNAL = 1

    class SignalsCatViewholder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignalsCatViewholder {
        //inflate either a "section header" (TYPE_SECTION) view
        //or a "signal" item (TYPE_SIGNAL) view

        return if (viewType == TYPE_SIGNAL){
            //inflate the item_signal layout
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_signal, parent, false)
            SignalsCatViewholder(view)
        }
        else {
            //inflate the item_standard_header layout
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_standard_header, parent, false)
            SignalsCatViewholder(view)
        }
    }

    override fun onBindViewHolder(holder: SignalsCatViewholder, position: Int) {
        val item = signals[holder.adapterPosition]
        when(item){
            is SignalsDataItem.SignalItem -> {
                with(holder.itemView){
                    val signal = item.signal

                    findViewById<TextView>(R.id.signalTitleLabel).text = signal.title[language.code]
                    findViewById<TextView>(R.id.signalDescLabel).text = signal.description[language.code]

                    //load thumbnail
                    val bmp = getBitmapFromAssets("Signals/${signal.signalID}_2016_thumb.jpg")
                    // A missing or undecodable asset gives null, which clears the image instead of
                    // keeping a recycled row's old thumbnail.
                    findViewById<ImageView>(R.id.signalImage).setImageBitmap(bmp)

                    //play the signal video in the player activity
                    setOnClickListener {
                        val intent = Intent(context, SignalPlayerActivity::class.java)
                        intent.putExtra("EXTRA_FILENAME", "${signal.signalID}_2016.mp4")
                        // The title extra is looked up in the same way as the row's title label,
                        // so the player shows the same text.
                        intent.putExtra("EXTRA_TITLE", signal.title[language.code])
                        context.startActivity(intent)
                    }
                }
            }
            is SignalsDataItem.Section -> {
                with(holder.itemView){
                    val sectionTitle = item.title

                    findViewById<TextView>(R.id.textLabel).text = sectionTitle
                    // The blue tint is set on every bind, so each header looks the same whichever
                    // header row it was recycled from.
                    findViewById<View>(R.id.headerConstraintLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.WRBlueTint))
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        //override default get item view type to indicate
        //either a "header" or a "signal" item view type
        return when(signals[position]){
            is SignalsDataItem.SignalItem -> TYPE_SIGNAL
            is SignalsDataItem.Section -> TYPE_SECTION
        }
    }

    override fun getItemCount(): Int = signals.size

    /**
     * Returns null when the asset cannot be opened; the opened stream is closed once decoded.
     */
    private fun getBitmapFromAssets(filename: String): Bitmap? {
        // Assets are read through the application-wide context from LawsApplication, not through
        // the row's own view context.
        val context : Context = LawsApplication.appContext
        var bitmap : Bitmap? = null
        try{
            // decodeStream can also return null for data it cannot decode, so a null result does
            // not only mean the file is missing.
            bitmap = context.assets.open(filename).use { BitmapFactory.decodeStream(it) }
        }
        catch (ex: IOException){
            ex.printStackTrace()
        }
        return bitmap
    }

}
