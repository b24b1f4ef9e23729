/*
 * Drives the guidelines section of the French drawer from its list to one guideline's page, then
 * hands that page's WebView client two in-app link URLs and checks what each loads. Page HTML is
 * read from the WebView's last loadDataWithBaseURL call, so each check sees only what was loaded
 * most recently.
 */
package com.privevan.worldrugbylawsandroid

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.GuidelineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The guidelines list, a guideline's page and its links. */
@RunWith(AppTestRunner::class)
class GuidelinesTest {

    @Test
    fun aGuidelineOpensAndItsDetailAndGuidelineLinksLoadThosePages() {
        // section builds the drawer in French, picks the guidelines menu item and idles the
        // looper, so the guidelines fragment and its list are in place before the rows are read.
        val activity = section("fr", R.id.navGuidelines)
        assertEquals("Directives d'application", activity.title)
        val rows = activity.findViewById<RecyclerView>(R.id.guidelinesRV).rows()
        assertEquals(listOf("Directive sur le plaquage", "Directive sur la mêlée"),
            rows.map { it.findViewById<TextView>(R.id.definitionTermTextView).text.toString() })

        // Clicking the first row only records a started intent; follow then builds
        // GuidelineActivity from that intent.
        rows[0].performClick()
        val guideline = follow(activity, GuidelineActivity::class.java)
        assertEquals("Directives d'application", guideline.title)
        val webView = guideline.findViewById<WebView>(R.id.guidelineWebView)
        val page = webView.html()
        assertTrue(page.contains("<div class=\"laws_lag_title\">Directive sur le plaquage</div>"))
        assertTrue(page.contains("Le plaqueur lâche aussitôt le porteur du ballon."))
        assertTrue(page.contains("<td id=\"textid506\" class=\"\">Arriver sur ses pieds</td>"))
        assertTrue(page.contains("<p class=\"laws_lags_insert_title\">Regarder le plaquage</p>"))
        assertTrue(page.contains("<a class=\"laws_lags_more\"  href=\"detail\">"))

        val client = shadowOf(webView).webViewClient
        // A "detail" URL under the HTML asset folder is handled by the app: true means the WebView
        // itself does not navigate, and the client loads the detail text in its place.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/Content/html/detail"))
        assertTrue(webView.html().contains("Détail : le plaqueur s'éloigne du ballon."))
        // The detail text replaces the guideline body instead of being added to it, so the earlier
        // page's text is gone.
        assertFalse(webView.html().contains("Les bases du plaquage"))

        // A guidelines/2 URL loads the second guideline into the same WebView, which the scrum
        // text below shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/Content/html/guidelines/2"))
        assertTrue(webView.html().contains("Les premières lignes se lient avant l'introduction du ballon."))
    }
}
