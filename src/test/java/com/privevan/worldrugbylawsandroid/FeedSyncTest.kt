/*
 * Tests feed updates fetched from the content server. The cases are a newer laws feed that is
 * stored and shown by an open laws list, an update that arrives while the laws list is not shown,
 * and a changed languages feed that adds and removes per-language files. setUp runs
 * bundledVersions before each test. The newer laws are recognised by Law 3 being titled Players
 * and replacements.
 */
package com.privevan.worldrugbylawsandroid

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.privevan.worldrugbylawsandroid.Activities.LanguageSelectionActivity
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Feeds kept in step with the server whenever the app comes to the foreground. */
@RunWith(AppTestRunner::class)
class FeedSyncTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)

    @Before
    fun setUp() = bundledVersions()

    @Test
    fun aNewerLawsFeedIsStoredAndTheOpenListShowsIt() = TestServer.running {
        val activity = drawer("en")
        waitForNetwork()
        idle()
        // lawsCurrent 2 is the version expected once the server's newer laws feed is stored.
        assertEquals(2, prefs.getInt("lawsCurrent"))
        assertTrue(File(app.filesDir, "json/laws.json").readText().contains("Players and replacements"))
        // Row 2 of the already open list must show the new title without the section being
        // reopened.
        assertEquals("Law 3 - Players and replacements",
            activity.findViewById<RecyclerView>(R.id.lawsRV).rows()[2].findViewById<TextView>(R.id.textLabel).text)
    }

    @Test
    fun aLawsUpdateAfterTheLawsListWasLeftShowsWhenItIsBack() {
        // This drawer starts while no server runs, so its requests are refused and the laws stay
        // as they were.
        val activity = section("en", R.id.navDefinitions).also { waitForNetwork() }
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu
        menu.performIdentifierAction(R.id.navLaws, 0)
        idle()
        menu.performIdentifierAction(R.id.navDefinitions, 0)
        idle()
        // The server runs only for this explicit version check, made while Definitions is shown,
        // so the update lands while the laws list is off screen.
        TestServer.running {
            LawsAPIDataManager.getAPIFeedVersions(app)
            waitForNetwork()
            idle()
        }
        // Returning to Laws must show the updated feed, not the list built before the update.
        menu.performIdentifierAction(R.id.navLaws, 0)
        idle()
        assertEquals("Law 3 - Players and replacements",
            activity.findViewById<RecyclerView>(R.id.lawsRV).rows()[2].findViewById<TextView>(R.id.textLabel).text)
    }

    @Test
    fun aChangedLanguagesFeedFetchesTheNewLanguagesFilesAndDropsTheRemovedOnes() = TestServer.running {
        // A saved set of en, fr and de plus a de stylesheet set up the case where the server's
        // languages are en, fr and es.
        prefs.save("appLanguages", setOf("en", "fr", "de"))
        val dropped = File(app.filesDir, "css/api_de.css").apply { parentFile!!.mkdirs(); writeText("/* de */") }

        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        waitForNetwork()
        idle()
        // After the sync, es replaces de in the saved set, de's stylesheet is deleted, es's is
        // fetched and the rows follow the feed's order.
        assertEquals(setOf("en", "fr", "es"), prefs.getStringSet("appLanguages"))
        assertFalse(dropped.exists())
        assertTrue(File(app.filesDir, "css/api_es.css").readText().contains("es page styles"))
        assertTrue(File(app.filesDir, "json/signals.json").exists())
        assertEquals(listOf("English", "Français", "Español"),
            activity.findViewById<RecyclerView>(R.id.languageSelectionRV).rows().map { it.findViewById<TextView>(R.id.languageNameTextView).text.toString() })
    }
}
