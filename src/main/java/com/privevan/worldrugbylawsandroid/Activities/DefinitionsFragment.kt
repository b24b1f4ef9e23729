/*
 * Builds the definitions list for one language. On view creation it applies any pending
 * definitions notification from the NavDrawerActivity host. getDefinitions then turns the cached
 * "definitions" feed into a flat list of section headers and definitions, and may prepend an
 * amends toggle when the "apivars" feed flags it. The list, the language code and the host's
 * amends state go to DefinitionsAdapter in a vertical RecyclerView with dividers.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.privevan.worldrugbylawsandroid.Adapters.DefinitionsAdapter
import com.privevan.worldrugbylawsandroid.Adapters.DefinitionsDataItem
import com.privevan.worldrugbylawsandroid.Adapters.DefinitionsDataItem.AmendsToggle
import com.privevan.worldrugbylawsandroid.Adapters.DefinitionsDataItem.DefinitionItem
import com.privevan.worldrugbylawsandroid.Adapters.DefinitionsDataItem.Section
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.APIVarsFeed
import com.privevan.worldrugbylawsandroid.Model.DefinitionsFeed
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.R

class DefinitionsFragment(language: Language? = null) : Fragment() {
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language

    val gson: Gson = LawsApplication.gson

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_definitions, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be a NavDrawerActivity, or this cast throws.
        val activity = activity as NavDrawerActivity
        // A notification counts only when it has definitions. Its amends value can switch the
        // host's amends on but never off. The notification is then cleared so it is applied once.
        if ((activity.notification?.definitions) != null) {
            val amends = activity.notification?.amends
            if (amends == true) {
                activity.amends = amends
            }
            activity.notification = null
        }
        val defs = getDefinitions()

        val definitionsAdapter = DefinitionsAdapter(language.code, defs, activity.amends, activity)
        requireView().findViewById<RecyclerView>(R.id.definitionsRV).adapter = definitionsAdapter
        requireView().findViewById<RecyclerView>(R.id.definitionsRV).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.definitionsRV)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        val title = Localizer.localizeFromString("Definitions", language.code)
        this.activity?.title = title
    }

    /**
     * Returns an empty list when the feed has no entry for this language's code.
     */
    fun getDefinitions(): List<DefinitionsDataItem> {
        println("+++++Getting definitions")
        val dataString = LawsAPIDataManager.fetch(LawsApplication.appContext, "definitions")
        val definitionsEntities = gson.fromJson(dataString, DefinitionsFeed::class.java)
        val definitionsFetched = definitionsEntities.data[language.code]
        if (definitionsFetched != null) {

            // Created up front but added only when the apivars flag below is true.
            val amendsToggle = AmendsToggle("Rahur")

            // Each letter becomes a section header followed by its definitions
            val target = ArrayList<DefinitionsDataItem>()
            definitionsFetched.forEach {
                // Each entry's letter map must be non-empty, as only its first key and first value
                // list are used. For example, {"A": [d1, d2]} gives Section("A"),
                // DefinitionItem(d1), DefinitionItem(d2).
                val sectionItem = listOf(Section(it.letter.keys.first()))
                val definitionItems = it.letter.values.first().map { DefinitionItem(it) }
                val items = sectionItem + definitionItems
                target.addAll(items)
            }
            val listItems = target.toMutableList()

            val dataStringAPIVars =
                LawsAPIDataManager.fetch(LawsApplication.appContext, "apivars")
            val apiVars = LawsApplication.gson.fromJson(dataStringAPIVars, APIVarsFeed::class.java)
            val apiVar = apiVars.data

            // A missing flag or missing bools map leaves this null, which is treated the same as
            // false.
            val definitionsHasAmends = apiVar.bools?.get("definitionsHasAmends")

            if (definitionsHasAmends == true) {
                // Index 0 puts the toggle above the first section header.
                listItems.add(0, amendsToggle)
            }

            return listItems.toList()

        } else {
            return emptyList()
        }
    }

}
