/*
 * Shows the laws for one language as a list, reading the laws JSON through
 * LawsAPIDataManager.fetch and parsing it with Gson into a LawsFeed. getLaws builds the list's
 * adapter when the view is created and again whenever a "LAWS_UPDATED" broadcast arrives while the
 * view exists. If the host NavDrawerActivity holds a pending notification naming a law, the
 * fragment covers the list with a progress mask and launches LawActivity for that law. onResume
 * hides the mask again.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.privevan.worldrugbylawsandroid.Adapters.LawsAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.LawsFeed
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.Model.PushNotification
import com.privevan.worldrugbylawsandroid.R

/**
 * The language is kept in the arguments, so it is restored if the system recreates the fragment.
 */
class LawsFragment(language: Language? = null) : Fragment() {
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    /**
     * Read from the arguments on each access rather than cached, so it throws if the arguments or
     * the "EXTRA_LANGUAGE" key are absent.
     */
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language
    lateinit var adapter: LawsAdapter

    val gson: Gson = LawsApplication.gson

    val lawsChangeReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                println("+++++++++++++++++++++++GOT AN UPDATE FROM LAWS++++++++++++++++++++++++")
                // The receiver is only registered between onCreateView and onDestroyView, so the
                // requireView calls inside getLaws find a view here.
                getLaws()
            }
        }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The receiver is registered while the view exists, since getLaws needs the view.
        activity?.registerReceiver(
                lawsChangeReceiver,
                IntentFilter("LAWS_UPDATED")
        )
        return inflater.inflate(R.layout.fragment_laws, container, false)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        getLaws()

        // The view is new on each onViewCreated, so adding the divider decoration here does not
        // stack duplicates.
        requireView().findViewById<RecyclerView>(R.id.lawsRV).layoutManager =
                LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.lawsRV).addItemDecoration(
                DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                )
        )
        activity?.title = Localizer.localizeFromString("Laws", language.code)
        // The cast throws ClassCastException if any other activity hosts this fragment.
        val navi = activity as NavDrawerActivity
        // Open the law referenced by a pending push notification, then clear it
        navi.notification?.law?.let { lawNumber ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.maskView).visibility = View.VISIBLE
            val intent = Intent(context, LawActivity::class.java)
            intent.putExtra(
                    "EXTRA_LANGUAGE",
                    language
            )
            intent.putExtra(
                    "EXTRA_LAWNUMBER",
                    lawNumber
            )
            // The amends value may be null, in which case the extra is stored as null.
            intent.putExtra(
                    "EXTRA_AMENDS",
                    navi.notification?.amends
            )
            context?.startActivity(intent)
            // Clearing the notification stops the same law from reopening the next time the view
            // is created.
            navi.notification = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView, which runs again for each new view.
        activity?.unregisterReceiver(lawsChangeReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Also hides the mask if it is left visible when this fragment resumes, whether it was
        // shown for the notification path or by the adapter, which receives the same two views.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
    }

    /**
     * Replaces the adapter each time rather than updating it, so scroll position resets. Requires
     * a live view, since every lookup uses requireView().
     */
    fun getLaws() {
        val appContext = LawsApplication.appContext
        val json = LawsAPIDataManager.fetch(appContext, "laws")
        val laws= gson.fromJson(json, LawsFeed::class.java)
        requireView().findViewById<RecyclerView>(R.id.lawsRV).adapter = LawsAdapter(
            this.language,
            laws.data,
            0,
            requireView().findViewById<ProgressBar>(R.id.progressBar),
            requireView().findViewById<View>(R.id.maskView)
        )
    }
}
