/*
 * Shows the top-level list of signal categories. The language given to the constructor is kept in
 * the arguments bundle so it survives recreation. Once the view exists, getSignals parses the JSON
 * text that LawsAPIDataManager.fetch returns for signals with the shared Gson instance and gives
 * the categories to SignalsAdapter. The activity title is a fixed string passed through Localizer.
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

import com.privevan.worldrugbylawsandroid.Adapters.SignalsAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.Model.SignalCategory
import com.privevan.worldrugbylawsandroid.Model.SignalFeed
import com.privevan.worldrugbylawsandroid.R

class SignalsFragment(language: Language? = null) : Fragment() {
    /**
     * Arguments are set only when a language is passed, so recreation through the no-argument
     * constructor keeps its restored bundle.
     */
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language

    val gson = LawsApplication.gson

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_signals, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getSignals()

        requireView().findViewById<RecyclerView>(R.id.signalsRV).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.signalsRV).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        activity?.title = Localizer.localizeFromString("Match official signals", language.code)

    }

    fun getSignals() {

        // API data

        val context = LawsApplication.appContext

        // fetch is called synchronously on the thread running onViewCreated, and its text is
        // parsed into a SignalFeed whose data list feeds the adapter.
        val data:List<SignalCategory> = gson.fromJson(LawsAPIDataManager.fetch(context, "signals"), SignalFeed::class.java).data

        requireView().findViewById<RecyclerView>(R.id.signalsRV).adapter = SignalsAdapter(language, data)}
}
