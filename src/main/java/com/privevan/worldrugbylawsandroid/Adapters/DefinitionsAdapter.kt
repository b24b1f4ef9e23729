/*
 * Shows the definitions screen as one flat RecyclerView list of section headers, term and
 * definition rows, and a single switch row, picking each row's layout from its DefinitionsDataItem
 * subtype. getItemViewType maps each item to a type constant, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from the same item. The adapter owns the `amends`
 * flag and copies it to the activity. Flipping the switch rebinds every row, so amended
 * definitions are tinted green only while the flag is on.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privevan.worldrugbylawsandroid.Activities.NavDrawerActivity
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.R

class DefinitionsAdapter(private val languageCode: String, private val definitions: List<DefinitionsDataItem>, private var amends:Boolean, private val activity: NavDrawerActivity) :
    RecyclerView.Adapter<DefinitionsAdapter.DefinitionsViewHolder>() {

    /**
     * These constants are the contract between getItemViewType and onCreateViewHolder, so the two
     * must keep the same values.
     */
    private val TYPE_SECTION = 0
    private val TYPE_DEFINITION = 1
    private val TYPE_AMENDSHEADER = 2

    class DefinitionsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefinitionsViewHolder {
        if (viewType == TYPE_AMENDSHEADER)
        {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_definitions_amends_switch, parent, false)
            return DefinitionsViewHolder(view)
        }
        if (viewType == TYPE_DEFINITION)
        {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_definition, parent, false)
            return DefinitionsViewHolder(view)
        }
        else if (viewType == TYPE_SECTION) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_standard_header, parent, false)
            return DefinitionsViewHolder(view)
        } else
        {
            // Any view type other than the three known ones falls back to the header layout.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_standard_header, parent, false)
            return DefinitionsViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: DefinitionsViewHolder, position: Int) {
        val pos = holder.adapterPosition
        when(val definitionDataItem = definitions[pos]) {
            is DefinitionsDataItem.Section -> holder.itemView.apply {
                val sectionTitle = definitionDataItem.title
                findViewById<TextView>(R.id.textLabel).text = sectionTitle
                findViewById<View>(R.id.headerConstraintLayout).setBackgroundColor(ContextCompat.getColor(context, R.color.WRBlueTint))
            }
            is DefinitionsDataItem.DefinitionItem -> holder.itemView.apply {
                val definition = definitionDataItem.definition
                // The transparent branch is set explicitly because RecyclerView reuses views, and
                // a row that was tinted earlier would otherwise keep its green background.
                findViewById<View>(R.id.definitionItem).setBackgroundColor(if (amends && definition.amend) ContextCompat.getColor(context, R.color.WRGreenTint) else Color.TRANSPARENT)
                findViewById<TextView>(R.id.definitionTermTextView).text = definition.term
                findViewById<TextView>(R.id.definitionDefinitionTextView).text = definition.definition
            }
            is DefinitionsDataItem.AmendsToggle -> holder.itemView.apply {
                findViewById<Switch>(R.id.definitionsAmendsSwitch).isChecked = amends
                findViewById<Switch>(R.id.definitionsAmendsSwitch).text = Localizer.localizeFromTag("amendsSwitchText", languageCode)
                // A tap flips the local flag and pushes it to the activity. notifyDataSetChanged
                // then rebinds all rows, so the tints follow the new value and this switch is
                // re-checked from `amends`.
                findViewById<Switch>(R.id.definitionsAmendsSwitch).setOnClickListener {
                    amends = !amends
                    activity.amends = amends
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The `when` covers every subtype of the sealed class with no else branch, so adding a new
        // row kind will not compile until it gets a type here.
        return when(definitions[position]) {
            is DefinitionsDataItem.Section -> TYPE_SECTION
            is DefinitionsDataItem.DefinitionItem -> TYPE_DEFINITION
            is DefinitionsDataItem.AmendsToggle -> TYPE_AMENDSHEADER
        }
    }


    override fun getItemCount(): Int {
        return definitions.size
    }
}
