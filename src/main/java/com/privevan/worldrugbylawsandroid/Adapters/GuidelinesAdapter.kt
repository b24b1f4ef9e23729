/*
 * Lists guidelines as two-line rows that reuse the definition item layout, showing each title and
 * subtitle in the adapter's language. Tapping a row shows the progress bar and mask views passed
 * in by the caller, then opens GuidelineActivity. The activity gets the language, the tapped
 * guideline and a localized title as intent extras. The adapter only ever makes those two views
 * visible and never hides them.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privevan.worldrugbylawsandroid.Activities.GuidelineActivity
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Guideline
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.R

class GuidelinesAdapter(internal val language: Language, private val guidelines: MutableList<Guideline>, internal val progressBarRahur: View, internal val maskViewRahur: View) :
    RecyclerView.Adapter<GuidelinesAdapter.GuidelinesViewHolder>() {

    class GuidelinesViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidelinesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_definition, parent, false)
        return GuidelinesViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuidelinesViewHolder, position: Int) {
        val guideline = guidelines[position]
        holder.itemView.apply {
            // Title and subtitle are looked up by language code, and a missing code gives null,
            // which the TextView shows as empty text.
            findViewById<TextView>(R.id.definitionTermTextView).text = guideline.title[language.code]
            findViewById<TextView>(R.id.definitionDefinitionTextView).text = guideline.subtitle[language.code]
            this.setOnClickListener {
                progressBarRahur.visibility = View.VISIBLE
                maskViewRahur.visibility = View.VISIBLE
                val title = Localizer.localizeFromString("Law application guidelines", language.code)
                val intent = Intent(this.context, GuidelineActivity::class.java)
                // These putExtra calls compile only because Language and Guideline are
                // Serializable or Parcelable, and GuidelineActivity must read them back under the
                // same keys.
                intent.putExtra("EXTRA_LANGUAGE", language)
                intent.putExtra("EXTRA_GUIDELINE", guideline)
                intent.putExtra("EXTRA_TITLE", title)
                this.context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return guidelines.size
    }
}
