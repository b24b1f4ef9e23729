/*
 * Shows the About screen: it inflates a fixed layout, then onViewCreated sets the localized title
 * and link texts and wires a click handler for each row. The laws and exam links come from the
 * cached "apivars" feed, parsed with Gson. That feed must be available, because its parsed data is
 * read without a null check. Terms opens TermsFragment in navdrawerFrame on the back stack, while
 * change language just finishes the hosting activity. Only English shows the reset row, which
 * clears preferences and cached JSON, broadcasts LANGUAGES_UPDATED and finishes the activity.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.APIVarsFeed
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.R

import java.io.File

/**
 * The language is kept in the arguments, so it survives the system recreating this fragment with
 * the no-argument constructor.
 */
class AboutFragment(language: Language? = null) : Fragment() {
    init { language?.let { arguments = Bundle().apply { putSerializable("EXTRA_LANGUAGE", it) } } }
    /**
     * Read from the arguments on every access, so an instance built without a language and never
     * given arguments throws here.
     */
    private val language get() = requireArguments().getSerializable("EXTRA_LANGUAGE") as Language

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_about, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = Localizer.localizeFromString("About World Rugby laws", language.code)
        activity?.title = title

        // Must run after the view exists, since localize() looks up each row through
        // requireView().
        localize()

        val gson = LawsApplication.gson
        // A detached fragment has no context, which leaves the string null.
        val dataStringAPIVars = context?.let { LawsAPIDataManager.fetch(it, "apivars") }
        val apiVars = gson.fromJson(dataStringAPIVars, APIVarsFeed::class.java)
        val apiVar = apiVars.data

        requireView().findViewById<TextView>(R.id.termsTextView).setOnClickListener {
            val termsFragment: Fragment =
                TermsFragment()
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                replace(R.id.navdrawerFrame, termsFragment)
                addToBackStack(null)
                commit()
            }
        }

        requireView().findViewById<TextView>(R.id.changeLanguageTextView).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<TextView>(R.id.lawsOnlineTextView).setOnClickListener {
            // A missing "linkToLawsContent" key makes the tap do nothing rather than open an empty
            // URI.
            apiVar.strings?.get("linkToLawsContent")?.let {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(it)
                startActivity(intent)
            }
        }

        requireView().findViewById<TextView>(R.id.examOnlineTextView).setOnClickListener {
            apiVar.strings?.get("linkToLawsExam")?.let {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(it)
                startActivity(intent)
            }
        }

        // Reset is offered only when the code is exactly "en". Every other language hides both the
        // reset row and the divider above it, so no stray line is left.
        if (language.code == "en") {
            requireView().findViewById<TextView>(R.id.resetAppTextView).setOnClickListener {
                resetApp()
            }
        } else {
            requireView().findViewById<TextView>(R.id.resetAppTextView).visibility = View.GONE
            requireView().findViewById<View>(R.id.divider6).visibility = View.GONE
        }
    }

    /**
     * Clears all stored preferences, then deletes the whole "json" directory under filesDir with
     * everything in it.
     */
    fun resetApp() {
        val prefs = AppPreferences(LawsApplication.appContext)
        prefs.clear()

        val dir = File(LawsApplication.appContext.filesDir, "json")
        dir.deleteRecursively()

        // Sent as a plain action string on the application context, so any receiver registered for
        // LANGUAGES_UPDATED can react.
        val languagesUpdatedIntent = Intent("LANGUAGES_UPDATED")
        LawsApplication.appContext.sendBroadcast(languagesUpdatedIntent)
        activity?.finish()
    }

    fun localize() {
        requireView().findViewById<TextView>(R.id.termsTextView).text =
            Localizer.localizeFromString("Terms & Conditions of Use", language.code)
        requireView().findViewById<TextView>(R.id.changeLanguageTextView).text =
            Localizer.localizeFromString("Change language...", language.code)
        requireView().findViewById<TextView>(R.id.lawsOnlineTextView).text =
            Localizer.localizeFromString("World Rugby laws content online", language.code)
        requireView().findViewById<TextView>(R.id.examOnlineTextView).text =
            Localizer.localizeFromString("World Rugby laws exam online", language.code)
    }

}
