/*
 * Runs LawsAPIDataManager's sync calls either with no server at all or against TestServer, which
 * serves a copy of stubs/data that each test changes. After each run it waits for the HTTP client
 * to finish every call and callback, then checks the stored versions and files. setUp first marks
 * every endpoint at version 1, as on first start, which is why lawsCurrent starts at 1.
 */
package com.privevan.worldrugbylawsandroid

import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.File as FileEntry
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** What the sync does when the server fails it. */
@RunWith(AppTestRunner::class)
class SyncErrorsTest {

    /**
     * Stored values are shared through this application, so prefs sees what the sync writes.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)

    /**
     * bundledVersions saves "<endpoint>Current" = 1 for each endpoint.
     */
    @Before
    fun setUp() = bundledVersions()

    /** A copy of the stand-in's data, changed by [change]. */
    private fun data(change: (File) -> Unit) =
        Files.createTempDirectory("server").toFile().also { File("stubs/data").copyRecursively(it); change(it) }

    @Test
    fun aFailedRequestChangesNothing() {
        // No TestServer is running here, so both requests fail.
        LawsAPIDataManager.getAPIFeedVersions(app)
        LawsAPIDataManager.getAPIFileVersions(app, null, false)
        waitForNetwork()
        assertEquals(0, prefs.getInt("lawsLatest"))
        assertEquals(0, prefs.getInt("apiLatest"))
        // A failed sync does not even create the json folder.
        assertFalse(File(app.filesDir, "json").exists())
    }

    @Test
    fun nonOkAnswersAreDropped() = TestServer.running(data { File(it, "files.json").delete() }) {
        LawsAPIDataManager.getAPIFileVersions(app, listOf("en"), false)
        // Even a direct update with a file entry writes nothing, and the css folder is never made.
        LawsAPIDataManager.updateAPIfiles(app, listOf(FileEntry("api", 2, "css", "css", true)), listOf("de"), true)
        waitForNetwork()
        assertEquals(0, prefs.getInt("apiCurrent"))
        assertEquals(0, prefs.getInt("apiLatest"))
        assertFalse(File(app.filesDir, "css").exists())
    }

    @Test
    fun errorAnswersForFeedsAreDroppedWithoutACrash() {
        // Any uncaught exception, from any thread, is collected instead of ending the run, because
        // the callbacks run off the test thread. The old handler is put back in the finally block.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // First run: the feeds list has been deleted.
            TestServer.running(data { File(it, "feeds.json").delete() }) {
                LawsAPIDataManager.getAPIFeedVersions(app)
                waitForNetwork()
            }
            // Second run: the laws feed is pointed at moved/.
            TestServer.running(data { File(it, "feeds.json").writeText("{\"laws\": \"moved/\"}") }) {
                LawsAPIDataManager.getAPIFeedVersions(app)
                waitForNetwork()
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(listOf<Throwable>(), crashes)
        // Laws version 2 has been learned, but its content was not stored, so lawsCurrent stays at
        // the bundled 1 and no laws.json exists.
        assertEquals(2, prefs.getInt("lawsLatest"))
        assertEquals(1, prefs.getInt("lawsCurrent"))
        assertFalse(File(app.filesDir, "json/laws.json").exists())
    }

    @Test
    fun anUnknownFeedNameIsSkippedAndTheKnownOnesStillUpdate() = TestServer.running(data {
        // The feeds list names "mystery" as well as laws, and its feed file gives version 5.
        File(it, "feeds.json").writeText("{\"mystery\": \"mystery/\", \"laws\": \"laws/\"}")
        File(it, "feeds/mystery.json").writeText("{\"version\":5,\"notify\":0,\"data\":[]}")
    }) {
        LawsAPIDataManager.getAPIFeedVersions(app)
        waitForNetwork()
        // The unknown feed's version is still recorded as its latest, but its data is never
        // written to a file.
        assertEquals(5, prefs.getInt("mysteryLatest"))
        assertFalse(File(app.filesDir, "json/mystery.json").exists())
        // The known laws feed still updates from 1 to 2.
        assertEquals(2, prefs.getInt("lawsCurrent"))
    }
}
