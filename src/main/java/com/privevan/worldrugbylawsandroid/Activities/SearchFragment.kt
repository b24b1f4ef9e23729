/*
 * Shows a searchable list of laws in the chosen language. Filtering runs only when a query is
 * submitted. The RecyclerView gets a SearchAdapter, which is also handed the progress bar and the
 * list. On submit the fragment shows the progress bar and passes the query to the adapter's
 * filter. The query hint and the host activity's title are localized through Localizer.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Adapters.SearchAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.R

/**
 * The language is kept in the arguments, so the system can recreate this fragment through its
 * no-argument constructor.
 */
class SearchFragment(language: Language? = null) : Fragment() {
    /**
     * Arguments are set only when a language is passed in; when the system recreates the fragment,
     * it restores the saved arguments instead.
     */
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    /**
     * Read again on every access; requireArguments throws if the fragment was built with no
     * language and has no saved arguments.
     */
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_search, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.searchRV).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.searchRV).addItemDecoration(
            DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        )

        // The adapter receives the progress bar and the list so it can update them after
        // filtering.
        requireView().findViewById<RecyclerView>(R.id.searchRV).adapter = SearchAdapter(
            language,
            requireView().findViewById(R.id.searchProgressBar),
            requireView().findViewById(R.id.searchRV)
        )

        requireView().findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView)
            .setOnQueryTextListener(
                object : androidx.appcompat.widget.SearchView.OnQueryTextListener {

                    // A null query is passed on to the filter unchanged. Returning false leaves
                    // the SearchView's default submit behavior in place.
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        requireView().findViewById<ProgressBar>(R.id.searchProgressBar).visibility =
                            View.VISIBLE
                        val adapter = requireView().findViewById<RecyclerView>(R.id.searchRV)
                        (adapter.adapter as SearchAdapter).filter.filter(query)
                        return false
                    }

                    // Typing alone does nothing; results change only on submit.
                    override fun onQueryTextChange(newText: String?): Boolean {

                        return false
                    }
                })


        requireView().findViewById<SearchView>(R.id.searchView).queryHint =
            Localizer.localizeFromString(
                "Search the laws...",
                language.code
            )

        // Sets the host activity's title, replacing whatever the previous screen set.
        val title = Localizer.localizeFromString("Search the laws", language.code)
        activity?.title = title
    }
}
