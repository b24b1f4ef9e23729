/*
 * Lists the laws that have one variation, with the variation's intro as the header and its title
 * as the activity title. The language and variation travel in the arguments bundle, and the laws
 * come from the laws feed filtered by the variation's law ids. If the host NavDrawerActivity holds
 * a pending notification with a law, the fragment shows a progress mask and starts LawActivity for
 * that law at once; onResume hides the mask when the user comes back. The drawer indicator is off
 * while the view exists.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privevan.worldrugbylawsandroid.Adapters.LawsAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.LawsFeed
import com.privevan.worldrugbylawsandroid.Model.Variation
import com.privevan.worldrugbylawsandroid.R

class VariationFragment(language: Language? = null, variation: Variation? = null) : Fragment() {
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it); putSerializable("EXTRA_VARIATION", variation) } } }
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language
    private val variation get() = requireArguments().getSerializable("EXTRA_VARIATION") as Variation

    val gson = LawsApplication.gson


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment

        configureToolBar()

        return inflater.inflate(R.layout.fragment_variation, container, false)

    }

    fun configureToolBar() {
        (activity as NavDrawerActivity).toggle.isDrawerIndicatorEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getLawsWithThisVariation()

        requireView().findViewById<RecyclerView>(R.id.variationRV).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.variationRV).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        requireView().findViewById<TextView>(R.id.variationHeader).text = variation.intro[language.code]

        activity?.title = variation.title[language.code]

        // Notification

        val navActivity = activity as NavDrawerActivity
        println("+++++NOTIFICATION IN VARIATION FRAG: ${navActivity.notification}")
        // Only a notification that carries a law opens LawActivity, but any notification is
        // cleared below.
        if (navActivity.notification?.law != null) {
            val law = navActivity.notification?.law
            // The progress bar and mask cover the list while LawActivity starts.
            requireView().findViewById<ProgressBar>(R.id.progressBar2).visibility = ProgressBar.VISIBLE
            requireView().findViewById<View>(R.id.maskView2).visibility = View.VISIBLE
            val intent = Intent(context, LawActivity::class.java)
            intent.putExtra("EXTRA_LANGUAGE", language)
            law?.let { intent.putExtra("EXTRA_LAWNUMBER", it) }
            // The variation and amends extras are the notification's own values, not this
            // fragment's variation.
            intent.putExtra("EXTRA_VARIATION", navActivity.notification?.variations)
            intent.putExtra("EXTRA_AMENDS", navActivity.notification?.amends)
            context?.startActivity(intent)
        }
        // Clearing the notification makes sure it is handled once; without it, recreating this
        // view would open the law again, and Back to the variations would open this variation again.
        navActivity.notification = null

    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as NavDrawerActivity).toggle.isDrawerIndicatorEnabled = true
    }

    /**
     * Runs on every return to the fragment and hides the progress bar and mask that were shown
     * before LawActivity was started.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<ProgressBar>(R.id.progressBar2).visibility = ProgressBar.GONE
        requireView().findViewById<View>(R.id.maskView2).visibility = View.GONE
    }

    fun getLawsWithThisVariation() {

        // API data

        val context = LawsApplication.appContext

        // Keeps the laws whose id appears in lawsWithVariations, in feed order; for example, ids
        // [3, 9] keep only laws 3 and 9.
        val data = gson.fromJson(LawsAPIDataManager.fetch(context, "laws"), LawsFeed::class.java).data.filter { variation.lawsWithVariations.contains(it.id) }

        // The adapter gets the variation id along with the same progress bar and mask views that
        // this fragment shows and hides.
        requireView().findViewById<RecyclerView>(R.id.variationRV).adapter = LawsAdapter(language, data, variation.id, requireView().findViewById<ProgressBar>(R.id.progressBar2), requireView().findViewById<View>(R.id.maskView2))

    }}
