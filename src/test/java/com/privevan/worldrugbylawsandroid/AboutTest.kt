/*
 * Robolectric tests for the About section, run under AppTestRunner. They check three things: the
 * online links start view intents and the terms link swaps in the terms page; reset clears
 * settings but keeps the push token and removes the stored feeds; and the reset option is hidden
 * outside English.
 */
package com.privevan.worldrugbylawsandroid

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.privevan.worldrugbylawsandroid.Activities.TermsFragment
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.LawsFirebaseService
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The about page. */
@RunWith(AppTestRunner::class)
class AboutTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun termsAndTheOnlineLinksOpen() {
        val activity = section("en", R.id.navAbout)
        activity.findViewById<TextView>(R.id.lawsOnlineTextView).performClick()
        // peekNextStartedActivity looks without consuming, so the following nextStartedActivity
        // returns the same intent. Each nextStartedActivity call then consumes one intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).peekNextStartedActivity().action)
        assertEquals("https://laws.example/", shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<TextView>(R.id.examOnlineTextView).performClick()
        assertEquals("https://exam.example/", shadowOf(activity).nextStartedActivity.dataString)

        // The fragment lookup comes after idle(), because the terms page is only expected in
        // navdrawerFrame once pending work has run.
        activity.findViewById<TextView>(R.id.termsTextView).performClick()
        idle()
        val terms = activity.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) as TermsFragment
        assertTrue(terms.requireView().findViewById<WebView>(R.id.termsWebView).html().contains("TERMS AND CONDITIONS OF USE"))
    }

    @Test
    fun resetClearsSettingsButTheTokenAndTheStoredFeeds() {
        // Setup before About opens: a saved language, a push token and one stored feed under
        // files/json.
        val prefs = AppPreferences(app)
        prefs.save("selectedLanguage", "en")
        LawsFirebaseService.token = "token-1"
        File("stubs/data/feeds/laws.json").copyTo(File(app.filesDir, "json/laws.json"))
        val activity = section("en", R.id.navAbout)
        activity.findViewById<TextView>(R.id.resetAppTextView).performClick()

        // Reset must finish the activity, drop selectedLanguage while the token stays in
        // preferences, delete the whole json folder and broadcast LANGUAGES_UPDATED.
        assertTrue(activity.isFinishing)
        assertNull(prefs.getString("selectedLanguage"))
        assertEquals("token-1", prefs.getString("token"))
        assertFalse(File(app.filesDir, "json").exists())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "LANGUAGES_UPDATED" })
    }

    @Test
    fun resetIsOfferedInEnglishOnly() {
        // In French the About texts are localized and the reset row is GONE, not merely invisible.
        val activity = section("fr", R.id.navAbout)
        assertEquals("Conditions d'utilisation", activity.findViewById<TextView>(R.id.termsTextView).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resetAppTextView).visibility)
    }
}
