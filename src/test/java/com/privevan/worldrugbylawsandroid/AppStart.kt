/*
 * Launches the language selection screen while the test content server runs, and prints what the
 * screen shows once the first sync has arrived. The test polls for up to 20 seconds, idling the
 * main looper between 100 ms sleeps, until laws.json is stored and at least three language rows
 * appear. It then prints the title, header and rows. It asserts nothing, so it also passes when
 * the deadline runs out.
 */
package com.privevan.worldrugbylawsandroid

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.LanguageSelectionActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): the content server stand-in runs, Robolectric creates the app from its
 * manifest and launches the language screen, which is printed once the app's sync has run.
 */
@RunWith(AppTestRunner::class)
class AppStart {

    @Test
    fun start() = TestServer.running { server ->
        println("Content server stand-in at ${server.root}")
        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        val laws = File(activity.filesDir, "json/laws.json")
        // The deadline bounds the wait, so a server that never answers ends the loop instead of
        // hanging the test.
        val deadline = System.currentTimeMillis() + 20000
        while ((!laws.exists() || languageRows(activity).size < 3) && System.currentTimeMillis() < deadline) {
            // Robolectric's paused main looper runs queued work only when idled, so each pass
            // idles it before sleeping.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        show(activity, "Language screen, after the sync with the content server")
    }

    private fun languageRows(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.languageSelectionRV)
        // The list is measured and laid out by hand at 1080 by 1920. Only rows laid out within
        // that area exist as children, so any rows below it are not counted.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.languageNameTextView).text.toString() }
    }

    private fun show(activity: Activity, heading: String) {
        println("==== $heading ====")
        println("Title:  ${activity.title}")
        println("Header: ${activity.findViewById<TextView>(R.id.languageSelectionHeader).text}")
        languageRows(activity).forEach { println("  - $it") }
    }
}
