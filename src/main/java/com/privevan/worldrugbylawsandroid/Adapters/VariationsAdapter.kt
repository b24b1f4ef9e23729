package com.privevan.worldrugbylawsandroid.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.privevan.worldrugbylawsandroid.Activities.VariationFragment
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Variation
import com.privevan.worldrugbylawsandroid.R

//Adapter class for binding the Law Changes in WorldRugbyLaws to a RecyclerView
class VariationsAdapter(val language: Language, private val variations : List<Variation>) : RecyclerView.Adapter<VariationsAdapter.VariationsViewHolder>() {

    //Inner View Holder class for setting the views in the layout
    class VariationsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    //create and instantiate the view holder from new view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariationsViewHolder {
        // Passing parent with attachToRoot false keeps the layout params without adding the view
        // twice, as RecyclerView attaches it itself.
        return VariationsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_standard, parent, false))
    }

    //Set the values of the view components to the item in the data set
    override fun onBindViewHolder(holder: VariationsViewHolder, position: Int) {

        val variation = variations[position]

        // The title map is keyed by language code; the cast throws if there is no entry for the
        // current code, because null cannot be cast to String.
        var textLabelToDisplay = variation.title[language.code] as String

        holder.itemView.apply {
            findViewById<TextView>(R.id.textLabel).text = textLabelToDisplay

            // The listener is set again on every bind, so a recycled view always opens the
            // variation it currently shows.
            setOnClickListener {

                // A new fragment is created on each tap and added to the back stack, so Back
                // returns to this list.
                var selectedVariationFragment = VariationFragment(language, variation)

                (context as AppCompatActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.navdrawerFrame, selectedVariationFragment)
                    .addToBackStack(null)
                    .commit()

            }
        }
    }

    //Get the item count in the data set
    override fun getItemCount(): Int {
        return variations.size
    }
}
