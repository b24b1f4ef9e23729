/*
 * Shows the cached variations in a divided vertical list titled in the chosen language. If the
 * host activity holds a notification naming a variation, it also puts that variation's detail
 * fragment into the navigation drawer frame, on the back stack. getVariations is read once per
 * view creation, and the same list feeds both the adapter and the notification lookup, so the
 * notified id must be among the cached variations.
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
import com.privevan.worldrugbylawsandroid.Adapters.VariationsAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.Model.Variation
import com.privevan.worldrugbylawsandroid.Model.VariationFeed
import com.privevan.worldrugbylawsandroid.R

/**
 * The language is kept in the arguments, so the system can recreate this fragment after process
 * death through its no-argument constructor.
 */
class VariationsFragment(language: Language? = null) : Fragment() {
    /**
     * Only a non-null language is written here; when the system recreates the fragment with the
     * default null, the restored arguments are left untouched.
     */
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    /**
     * This is read from the arguments on every access. requireArguments throws if none were set,
     * so a fragment built with no language and no saved arguments fails on first use.
     */
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language

    val gson = LawsApplication.gson
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_variations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val variations = getVariations()

        requireView().findViewById<RecyclerView>(R.id.variationsRV).adapter = VariationsAdapter(language,variations)
        requireView().findViewById<RecyclerView>(R.id.variationsRV).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.variationsRV).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        activity?.title = Localizer.localizeFromString("Variations", language.code)
        // The host must be a NavDrawerActivity; any other host makes this cast throw, after the
        // title has already been set.
        val activity: NavDrawerActivity = activity as NavDrawerActivity
        val notification = activity.notification
        // A pending push notification opens the variation it refers to
        if (notification?.variations != null) {
            // first throws if no variation in the fetched list has the notified id.
            val fragment: Fragment = VariationFragment(language, variations.first {
                it.id == notification.variations
            })
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.navdrawerFrame, fragment)
            // Adding it to the back stack lets Back return to this list.
            transaction.addToBackStack(null)
            transaction.commit()
        }

    }

    /**
     * Reads the cached "variations" payload synchronously on the calling thread and returns the
     * feed's data list; LawsApplication.appContext must already be set.
     */
    fun getVariations(): List<Variation> {
        val data = LawsAPIDataManager.fetch(LawsApplication.appContext, "variations")
        return gson.fromJson<VariationFeed>(data, VariationFeed::class.java).data
    }
}
