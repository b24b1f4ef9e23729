/*
 * Shows one row per language and tints the row whose code matches the device language passed in at
 * construction. Tapping a row stores that language's code under "selectedLanguage" through
 * AppPreferences. It then starts NavDrawerActivity with the whole Language object as the
 * "EXTRA_LANGUAGE" extra. The adapter keeps no selection state of its own, so the highlight
 * depends only on deviceLanguageCode.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.NavDrawerActivity
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.R

/**
 * languages is a public var, so reassigning it changes getItemCount at once, but RecyclerView
 * redraws the rows only after one of its notify calls.
 */
class LanguageSelectionAdapter(private val deviceLanguageCode: String, var languages: List<Language>) : RecyclerView.Adapter<LanguageSelectionAdapter.LanguageSelectionViewHolder>() {

    class LanguageSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageSelectionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_language_selection, parent, false)
        return LanguageSelectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageSelectionViewHolder, position: Int) {
        val language = languages[position]
        with(holder.itemView){
            findViewById<TextView>(R.id.languageNameTextView).text = language.name
            // Only the row whose code equals the device language gets the tint; any other row,
            // recycled or not, is left without a background.
            if (language.code == deviceLanguageCode) {
                findViewById<View>(R.id.languageNameConstraintLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.WRGreenTint))
            } else {
                findViewById<View>(R.id.languageNameConstraintLayout).background = null
            }

            setOnClickListener {
                val intent = Intent(context, NavDrawerActivity::class.java)
                // Passing the Language object through putExtra requires it to be Parcelable or
                // Serializable.
                intent.putExtra("EXTRA_LANGUAGE", language)

                //saves (remembers) the user's selected language
                val prefs = AppPreferences(context)
                // Only the code string is stored, not the Language object or its name.
                prefs.save("selectedLanguage", language.code)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int = languages.size
}
