/*
 * Opens the English laws list, follows the first law to its page and checks the law text,
 * sanction, table, image and clip link, then turns on the amends switch and checks that the page
 * reloads with the amendment wrapper. A second test shows that the page's WebView client sends a
 * plain https link to the browser. Page HTML is read from the WebView's last loadDataWithBaseURL
 * call.
 */
package com.privevan.worldrugbylawsandroid

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The laws list and a law's page. */
@RunWith(AppTestRunner::class)
class LawsTest {

    @Test
    fun aLawFromTheListOpensItsPageWithTheAmendsSwitch() {
        // The drawer built in English shows the laws list by default.
        val activity = drawer("en")
        val rows = activity.findViewById<RecyclerView>(R.id.lawsRV).rows()
        assertEquals(listOf("Law 1 - The field", "Law 2 - The ball", "Law 3 - The team"),
            rows.map { it.findViewById<TextView>(R.id.textLabel).text.toString() })

        rows[0].performClick()
        // The mask view is visible once a row has been tapped, while the law page is starting.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.maskView).visibility)
        val law = follow(activity, LawActivity::class.java)
        // The page title joins the law's number and name, here "1 The field".
        assertEquals("1 The field", law.title)
        val page = law.findViewById<WebView>(R.id.lawWebView).html()
        assertTrue(page.contains("Players stay inside the field of play."))
        assertTrue(page.contains("<span class=\"laws_sanction_grade_1 laws_sanction_bold\">Sanction:</span>"))
        assertTrue(page.contains("<th id=\"textid501\" class=\"\">Zone</th>"))
        assertTrue(page.contains("<td id=\"textid504\" class=\"\">Six metres</td>"))
        assertTrue(page.contains("src=\"images/laws/field_en.png\""))
        assertTrue(page.contains("href=\"downloadClip('clip108')\""))
        // Amendment and junior variation text stay hidden until they are asked for.
        assertFalse(page.contains("laws_amends_wrap"))
        assertFalse(page.contains("Junior matches"))

        val amends = law.findViewById<Switch>(R.id.lawAmendsToggle)
        assertEquals(View.VISIBLE, amends.visibility)
        // Turning the switch on reloads the WebView, so the HTML is read again afterwards.
        amends.performClick()
        val amended = law.findViewById<WebView>(R.id.lawWebView).html()
        assertTrue(amended.contains("<span class=\"laws_amends_wrap\">\n<p class=\"laws_amends_header\">Amended</p>"))
    }

    @Test
    fun aSecureLinkToASitesRootOpensInTheBrowser() {
        val law = lawPage()
        val webView = law.findViewById<WebView>(R.id.lawWebView)
        // true means the WebView does not load the link itself; the page starts an ACTION_VIEW
        // intent for it instead.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://example.org"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(law).nextStartedActivity.action)
    }
}
