/*
 * Shows the signals of one signal category as a list. The language and category passed to the
 * constructor go into the arguments bundle, and the getters read them back from there, so both
 * survive the system recreating the fragment. The host must be a NavDrawerActivity, because the
 * drawer indicator is switched off in onCreateView and back on in onDestroyView through a cast.
 * After the view exists, onViewCreated builds the list rows, sets up the RecyclerView and sets the
 * activity title to the category title in the chosen language.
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

import com.privevan.worldrugbylawsandroid.Adapters.SignalsCatAdapter
import com.privevan.worldrugbylawsandroid.Adapters.SignalsDataItem
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.SignalCategory
import com.privevan.worldrugbylawsandroid.R

class SignalsCatFragment(language: Language? = null, signalCat: SignalCategory? = null) : Fragment() {
    /**
     * Arguments are written only when a language is given, so recreation through the no-argument
     * constructor keeps the restored bundle.
     */
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it); putSerializable("EXTRA_SIGNALCAT", signalCat) } } }
    /**
     * These getters throw if arguments are missing, so they must not be read before the bundle is
     * set.
     */
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language
    private val signalCat get() = requireArguments().getSerializable("EXTRA_SIGNALCAT") as SignalCategory

    val gson = LawsApplication.gson

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        configureToolBar()
        return inflater.inflate(R.layout.fragment_signals_cat, container, false)

    }

    fun configureToolBar() {
        (activity as NavDrawerActivity).toggle.isDrawerIndicatorEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getSignals()

        requireView().findViewById<RecyclerView>(R.id.signalsCatRV).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.signalsCatRV).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        activity?.title = signalCat.title[language.code]

    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as NavDrawerActivity).toggle.isDrawerIndicatorEnabled = true
    }

    /**
     * Flattens the subcategories into one row list; for example, two subcategories with 3 and 2
     * signals give 7 rows: header, 3 signals, header, 2 signals. A category with one subcategory
     * gets its signals with no header.
     */
    fun getSignals() {

        val data = mutableListOf<SignalsDataItem>()


            // With several subcategories each group gets a section header
            signalCat.subcategories.forEach { subcat ->
                if (signalCat.subcategories.size > 1) {
                    // A subcategory with no title for this language gets an empty header instead
                    // of null.
                    data.addAll(listOf(SignalsDataItem.Section(subcat.title[language.code]
                        ?: "")) + (subcat.signals.map { signal ->
                        SignalsDataItem.SignalItem(signal)
                    }))
                } else {
                    data.addAll(subcat.signals.map {
                        SignalsDataItem.SignalItem(
                            it
                        )
                    })
                }
            }

        // The adapter is set before onViewCreated adds the layout manager; requireView works here
        // because the view already exists.
        requireView().findViewById<RecyclerView>(R.id.signalsCatRV).adapter = SignalsCatAdapter(language, data)}
    }
