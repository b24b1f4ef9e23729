/*
 * Lists laws and labels each row with localized words placed around the law number, followed by
 * the title in the current language. Tapping a row shows the caller's progress bar and mask views.
 * It then starts LawActivity with the language, the law number and the variation ID as extras.
 * Nothing in this adapter hides those two views again.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Law
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.R

/**
 * variationID is not used for labeling rows; it is only forwarded to LawActivity.
 */
class LawsAdapter(val language: Language, private val laws: List<Law>, val variationID: Int, val progressBarRahur: View, val maskViewRahur: View) : RecyclerView.Adapter<LawsAdapter.LawsViewHolder>() {

    class LawsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LawsViewHolder {
        //inflate the item_standard layout
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_standard, parent, false)
        return LawsViewHolder(view)
    }

    override fun onBindViewHolder(holder: LawsViewHolder, position: Int) {
        val law = laws[position]

        // The same two tags are looked up again on every bind, so all rows share one pair of words
        // for a given language.
        val pre = Localizer.localizeFromTag("wordForLawPre", language.code)
        val post = Localizer.localizeFromTag("wordForLawPost", language.code)

        // Set item values:
        with(holder.itemView) {
            // For example, if pre is "Law ", post is ": " and law.number is 10, the label reads
            // "Law 10: " followed by the title stored under language.code.
            findViewById<TextView>(R.id.textLabel).text = pre + law.number.toString() + post + law.title[language.code]

            setOnClickListener{
                //starts and display progress bar:
                progressBarRahur.visibility = View.VISIBLE
                maskViewRahur.visibility = View.VISIBLE

                val intent = Intent(context, LawActivity::class.java)

                intent.putExtra("EXTRA_LANGUAGE", language)
                intent.putExtra("EXTRA_LAWNUMBER", law.number)
                intent.putExtra("EXTRA_VARIATION", variationID)

                context.startActivity(intent)

            }
        }
    }

    override fun getItemCount(): Int = laws.size
}
