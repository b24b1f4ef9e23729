/*
 * Opens a signal category from the English drawer and reads its rows, then taps the first signal
 * and follows it to SignalPlayerActivity. The player's video path is a content URI, and the tests
 * check that it serves the whole bundled asset. A second test checks when subcategory headers
 * appear.
 */
package com.privevan.worldrugbylawsandroid

import android.net.Uri
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.SignalPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Signal categories, their signals and the signal player. */
@RunWith(AppTestRunner::class)
class SignalsTest {

    /**
     * Returns the player for the first signal in the given category, together with the labels of
     * all that category's rows, header rows included.
     */
    private fun category(position: Int): Pair<SignalPlayerActivity, List<String>> {
        val activity = section("en", R.id.navSignals)
        activity.findViewById<RecyclerView>(R.id.signalsRV).rows()[position].performClick()
        // Idling lets the category's list replace the category list before its rows are read.
        idle()
        val rows = activity.findViewById<RecyclerView>(R.id.signalsCatRV).rows()
        // Header rows have no signal image, so only signal rows are kept, and each must already
        // show its image.
        val signals = rows.filter { it.findViewById<ImageView>(R.id.signalImage) != null }
        signals.forEach { assertNotNull(it.findViewById<ImageView>(R.id.signalImage).drawable) }
        signals.first().performClick()
        // Header rows carry textLabel and signal rows carry signalTitleLabel, so label reads
        // whichever of the two each row has.
        return follow(activity, SignalPlayerActivity::class.java) to rows.map { it.label(R.id.textLabel, R.id.signalTitleLabel)!! }
    }

    @Test
    fun aCategoryListsItsSignalsAndASignalPlaysItsBundledClip() {
        val (player, rows) = category(0)
        assertEquals(listOf("Try", "Penalty try"), rows)
        assertEquals("Try", player.title)
        val path = shadowOf(player.findViewById<VideoView>(R.id.signalVideoView)).videoPath
        // The video is served through a content URI that points at the Signals folder in the app's
        // assets.
        assertEquals("content://org.worldrugby.lawsofrugby/Signals/1_2016.mp4", path)
        val clip = player.contentResolver.openAssetFileDescriptor(Uri.parse(path), "r")!!
        // The file opened through the URI has the same length as the asset, so the whole clip is
        // served.
        assertEquals(player.assets.openFd("Signals/1_2016.mp4").length, clip.length)
    }

    @Test
    fun subcategoriesGetHeadersOnlyWhenThereAreSeveral() {
        // Category 1 holds several subcategories, so "Scrum" and "Lineout" appear as headers;
        // category 0's list had none.
        assertEquals(listOf("Scrum", "Collapsing", "Lineout", "Not straight"), category(1).second)
    }
}
