/*
 * Tests syncing stylesheet files from the content server. Per-language and shared files are stored
 * under css with their versions saved. A file already at the current version is not fetched again.
 * Entries whose path points outside the app's files folder are not written.
 */
package com.privevan.worldrugbylawsandroid

import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.File as FileEntry
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Files kept in step with the server. */
@RunWith(AppTestRunner::class)
class FileSyncTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun newerFilesAreStoredUnderTheirPathsOnceAndNeverOutsideTheAppsFiles() = TestServer.running {
        // Example: the entry api with languages en and fr yields api_en.css and api_fr.css, and
        // api_all_languages yields one shared file. Each saves version 2 under its name plus
        // Current.
        LawsAPIDataManager.getAPIFileVersions(app, listOf("en", "fr"), false)
        waitForNetwork()
        val css = File(app.filesDir, "css")
        assertTrue(File(css, "api_en.css").readText().contains("en page styles"))
        assertTrue(File(css, "api_fr.css").readText().contains("fr page styles"))
        assertTrue(File(css, "api_all_languages.css").readText().contains("shared page styles"))
        assertEquals(2, AppPreferences(app).getInt("apiCurrent"))
        assertEquals(2, AppPreferences(app).getInt("api_all_languagesCurrent"))

        // The local edit surviving the second sync shows that a file at version 2 is not
        // downloaded again.
        File(css, "api_en.css").writeText("/* kept */")
        LawsAPIDataManager.getAPIFileVersions(app, listOf("en"), false)
        waitForNetwork()
        assertEquals("/* kept */", File(css, "api_en.css").readText())

        // Version 3 is newer than the saved one, so only the paths ../../outside and ../escape,
        // which lead out of filesDir, decide whether these writes happen.
        LawsAPIDataManager.updateAPIfiles(app, listOf(FileEntry("api", 3, "css", "../../outside", true)), listOf("en"), true)
        AppPreferences(app).save("api_all_languagesCurrent", 1)
        LawsAPIDataManager.updateAPIfiles(app, listOf(FileEntry("api_all_languages", 3, "css", "../escape", false)), null, true)
        waitForNetwork()
        // Neither target outside filesDir may exist once the network work has finished.
        assertFalse(File(app.filesDir, "../../outside/api_en.css").exists())
        assertFalse(File(app.filesDir, "../escape/api_all_languages.css").exists())
    }
}
