/*
 * Shows one law as HTML in a WebView. onCreate reads the language, law number, variation, amends
 * flag and optional highlight terms from the intent. It then titles the action bar from the "laws"
 * feed and shows the amends switch only for laws listed under "lawsWithAmends" in the "apivars"
 * feed. getLawText must fill lawtext before loadWebViewContent renders it through
 * LawsAPIDataManager.lawtextHTML. The switch flips amends and re-renders from the same loaded
 * lawtext without fetching again.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.privevan.worldrugbylawsandroid.Adapters.LawWebViewClient
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.APIVarsFeed
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.LawsFeed
import com.privevan.worldrugbylawsandroid.Model.Lawtext
import com.privevan.worldrugbylawsandroid.Model.LawtextFeed
import com.privevan.worldrugbylawsandroid.R
import kotlin.properties.Delegates

class LawActivity : AppCompatActivity() {

    /**
     * notNull delegates throw IllegalStateException if read before being set; onCreate assigns all
     * three before any use.
     */
    var lawNumber by Delegates.notNull<Int>()
    var variations by Delegates.notNull<Int>()
    var amends by Delegates.notNull<Boolean>()
    var lawtext = listOf<Lawtext>()
    lateinit var language: Language
    var highlight: List<String>? = null
    val gson: Gson = LawsApplication.gson

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_WorldRugbyLawsAndroid)
        setContentView(R.layout.activity_law)

        language = intent.getSerializableExtra("EXTRA_LANGUAGE") as Language
        // Missing extras default to law 0, variation 0 and amends false. The title lookup below
        // then needs a law numbered 0, or first throws.
        lawNumber = intent.getIntExtra("EXTRA_LAWNUMBER", 0)
        variations = intent.getIntExtra("EXTRA_VARIATION", 0)
        amends = intent.getBooleanExtra("EXTRA_AMENDS", false)
        // Stays null when no highlight extra was passed, and is handed to lawtextHTML unchanged.
        highlight = intent.getStringArrayListExtra("EXTRA_HIGHLIGHT")?.toList()

        findViewById<WebView>(R.id.lawWebView).webViewClient = LawWebViewClient(this)
        findViewById<WebView>(R.id.lawWebView).settings.apply {
            allowFileAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
        }

        //get title and apply to actionbar
        val allLaws = gson.fromJson(LawsAPIDataManager.fetch(this, "laws"), LawsFeed::class.java)
        val law = allLaws.data.first { it.number == lawNumber }
        // The law's title map is keyed by language code, for example "5" followed by the title
        // stored under the selected language's code.
        title = "${law.number} ${law.title[language.code]}"

        //show amends button if need be
        val lawsWithAmends = gson.fromJson(LawsAPIDataManager.fetch(this, "apivars"), APIVarsFeed::class.java).data.intArrays?.get("lawsWithAmends")
        // Comparing with true treats a missing intArrays map or a missing "lawsWithAmends" key as
        // "no amends".
        if (lawsWithAmends?.contains(lawNumber) == true) {
            findViewById<Switch>(R.id.lawAmendsToggle).visibility = View.VISIBLE
            findViewById<Switch>(R.id.lawAmendsToggle).isChecked = amends
            findViewById<Switch>(R.id.lawAmendsToggle).setOnClickListener {
                // The field, not isChecked, is the state passed to lawtextHTML, so each click
                // inverts whatever the field held.
                amends = !amends
                loadWebViewContent()
            }
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        getLawText()
        loadWebViewContent()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun getLawText() {
        // The file name is built from the law number, so law 9 fetches "lawtext_law9".
        val lawFile = LawsAPIDataManager.fetch(applicationContext, "lawtext_law$lawNumber")
        lawtext = gson.fromJson(lawFile, LawtextFeed::class.java).data
    }

    fun loadWebViewContent() {
        val content = LawsAPIDataManager.lawtextHTML(lawtext, variations, language, amends, highlight)
        // The base URL points at the bundled html assets, so relative references in the generated
        // HTML resolve there; file access and JavaScript were enabled above.
        findViewById<WebView>(R.id.lawWebView).loadDataWithBaseURL("file:///android_asset/Content/html/",content,"text/html","utf-8",null)
    }
}
