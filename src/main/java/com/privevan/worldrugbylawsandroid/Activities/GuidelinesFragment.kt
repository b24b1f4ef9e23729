/*
 * Shows the guidelines list for one language and, when the host activity holds a pending
 * notification naming a guideline, opens that guideline at once. onViewCreated parses the stored
 * feed, filters and sorts it into GuidelinesAdapter together with a progress bar and a mask view,
 * sets the localized title, then handles the notification. The progress bar and mask are shown
 * while GuidelineActivity starts and are hidden again in onResume. The language is kept in the
 * fragment's arguments, which the system restores when it recreates the fragment.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.content.Intent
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
import com.privevan.worldrugbylawsandroid.Adapters.GuidelinesAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Guideline
import com.privevan.worldrugbylawsandroid.Model.GuidelineFeed
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.R

/**
 * Lists the guidelines active in the language and shown in the main navigation, by order.
 */
class GuidelinesFragment(language: Language? = null) : Fragment() {
    /**
     * Only a non-null language is written. When the fragment is recreated through the no-argument
     * constructor, the restored arguments are left in place.
     */
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    /**
     * Read from the arguments on every access. Throws if the fragment was created with no language
     * and has no arguments.
     */
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language

    val gson: Gson = LawsApplication.gson

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guidelines, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The unfiltered list is kept so a notification can open a guideline even when it is
        // inactive in this language or hidden from the main navigation.
        val guidelines = getGuidelines()
        // A guideline is listed only when its active map holds true for this language code and
        // inMainNav is set; a missing code counts as inactive. Example: active {en: true, fr:
        // false} is listed for en but not for fr.
        requireView().findViewById<RecyclerView>(R.id.guidelinesRV).adapter = GuidelinesAdapter(
            language,
            guidelines.filter { it.active[language.code] == true && it.inMainNav }.sortedBy { it.order }.toMutableList(),
            requireView().findViewById<ProgressBar>(R.id.progressBar),
            requireView().findViewById<View>(R.id.maskView)
        )
        requireView().findViewById<RecyclerView>(R.id.guidelinesRV).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.guidelinesRV).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // The same localized title is set on the activity and passed to GuidelineActivity as
        // EXTRA_TITLE.
        val title = Localizer.localizeFromString("Law application guidelines", language.code)
        activity?.title = title

        // Open the guideline referenced by a pending push notification, then clear it
        val navi = activity as NavDrawerActivity
        // The notification is cleared whenever it names a guideline id, even one missing from the
        // feed, so coming back to this list does not open it again. With no guideline id, nothing
        // changes.
        navi.notification?.guideline?.let { id ->
            guidelines.firstOrNull { it.id == id }?.let { guideline ->
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                // The mask and progress bar cover the list until onResume hides them when the user
                // returns.
                requireView().findViewById<View>(R.id.maskView).visibility = View.VISIBLE
                val intent = Intent(context, GuidelineActivity::class.java)
                intent.putExtra("EXTRA_LANGUAGE", language)
                intent.putExtra("EXTRA_GUIDELINE", guideline)
                intent.putExtra("EXTRA_TITLE", title)
                // The notification is read again from the activity. Detail is true only when
                // guidelineDetail is exactly true, so null counts as false.
                intent.putExtra("EXTRA_DETAIL", navi.notification?.guidelineDetail == true)
                context?.startActivity(intent)
            }
            navi.notification = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a GuidelineActivity opened above, so the
        // loading cover never stays up.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
    }

    fun getGuidelines(): List<Guideline> {
        // Parses the whole stored feed on every call; callers filter the result themselves.
        val json = LawsAPIDataManager.fetch(LawsApplication.appContext, "guidelines")
        return gson.fromJson(json, GuidelineFeed::class.java).data
    }
}
