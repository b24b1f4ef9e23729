/*
 * Renders one guideline as HTML in a WebView. onCreate reads the language, guideline, detail flag,
 * title and optional highlight terms from the intent extras and installs GuidelineWebViewClient.
 * It then calls getGuidelineText followed by loadWebViewContent. The order matters: the first call
 * fills the content field, and the second turns that field into HTML. setDetail and setGuideline
 * only change the fields that getGuidelineText filters by, so both loading steps have to run again
 * before the page reflects a change.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.privevan.worldrugbylawsandroid.Adapters.GuidelineWebViewClient
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Content
import com.privevan.worldrugbylawsandroid.Model.ContentFeed
import com.privevan.worldrugbylawsandroid.Model.Guideline
import com.privevan.worldrugbylawsandroid.Model.GuidelineFeed
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.R

/**
 * Shows one guideline's content, or its detail content, in a WebView; links between guidelines
 * are followed by GuidelineWebViewClient.
 */
class GuidelineActivity : AppCompatActivity() {

    lateinit var language: Language
    private lateinit var guideline: Guideline
    private var detail = false
    var content = listOf<Content>()
    var highlight: List<String>? = null
    val gson: Gson = LawsApplication.gson

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_WorldRugbyLawsAndroid)
        setContentView(R.layout.activity_guideline)

        // Both casts throw if their extra is missing, so every caller must pass EXTRA_LANGUAGE and
        // EXTRA_GUIDELINE. EXTRA_DETAIL defaults to false, which selects the guideline's own
        // content.
        language = intent.getSerializableExtra("EXTRA_LANGUAGE") as Language
        guideline = intent.getSerializableExtra("EXTRA_GUIDELINE") as Guideline
        detail = intent.getBooleanExtra("EXTRA_DETAIL", false)
        title = intent.getStringExtra("EXTRA_TITLE")
        // Null when the extra is absent; it is handed to contentHTML unchanged.
        highlight = intent.getStringArrayListExtra("EXTRA_HIGHLIGHT")?.toList()

        // The client is built from the guideline and language read above, so it has to be
        // installed after they are set.
        findViewById<WebView>(R.id.guidelineWebView).webViewClient = GuidelineWebViewClient(this, guideline, language)
        findViewById<WebView>(R.id.guidelineWebView).settings.apply {
            allowFileAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
        }

        // The double-bang throws if the theme provides no action bar. The up arrow leads to
        // onSupportNavigateUp.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        getGuidelineText()
        loadWebViewContent()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves as Back, returning to whichever screen started this one rather than to a
        // fixed parent.
        onBackPressed()
        return true
    }

    fun setDetail(detail: Boolean) {
        this.detail = detail
    }

    fun setGuideline(guideline: Guideline) {
        this.guideline = guideline
    }

    fun getGuidelineFromID(id: Int): Guideline? {
        // Parses the whole stored guidelines feed on each call and returns the first entry with
        // that id, or null when none matches. It does not change the current guideline.
        return gson.fromJson(LawsAPIDataManager.fetch(applicationContext, "guidelines"), GuidelineFeed::class.java).data.firstOrNull { it.id == id }
    }

    // The guideline's own content, or its detail content, in order
    fun getGuidelineText() {
        // Example: with detail false and guideline id 1, only items whose guidelineID is 1 and
        // guidelineDetail is false are kept, sorted by order. An id with no items gives an empty
        // list.
        val contentFile = LawsAPIDataManager.fetch(applicationContext, "guidelinescontent")
        content = gson.fromJson(contentFile, ContentFeed::class.java).data
            .filter { it.guidelineID == guideline.id && it.guidelineDetail == detail }
            .sortedBy { it.order }
    }

    fun loadWebViewContent() {
        val html = LawsAPIDataManager.contentHTML(content, guideline, language, highlight)
        // The base URL makes relative references in the generated HTML resolve under the bundled
        // Content/html asset folder. The final null sets no history URL.
        findViewById<WebView>(R.id.guidelineWebView).loadDataWithBaseURL("file:///android_asset/Content/html/", html, "text/html", "utf-8", null)
    }
}
