/*
 * Lists signal categories by their title in the current language. On tap, it swaps a
 * SignalsCatFragment for that category into the navdrawerFrame container of the hosting activity.
 * The category and language reach the new fragment through its constructor rather than through an
 * intent.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.SignalsCatFragment
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.SignalCategory
import com.privevan.worldrugbylawsandroid.R

class SignalsAdapter(val language: Language, private val signals: List<SignalCategory>) : RecyclerView.Adapter<SignalsAdapter.SignalsViewHolder>() {

    class SignalsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignalsViewHolder {
        //inflate the item_standard layout
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_standard, parent, false)
        return SignalsViewHolder(view)
    }

    override fun onBindViewHolder(holder: SignalsViewHolder, position: Int) {
        val signalCat = signals[position]

        // Set item values:
        with(holder.itemView) {
            findViewById<TextView>(R.id.textLabel).text = signalCat.title[language.code]

            setOnClickListener{
                //this is how we pass data between fragments (not with intents)
                val activity = (context as AppCompatActivity)
                val destFragment = SignalsCatFragment(language, signalCat)
                val transaction = activity.supportFragmentManager.beginTransaction()
                // replace removes whatever fragment currently sits in navdrawerFrame before adding
                // the category fragment.
                transaction.replace(R.id.navdrawerFrame, destFragment)
                // Adding the transaction to the back stack lets Back return from the category to
                // this list.
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }

    override fun getItemCount(): Int = signals.size
}
