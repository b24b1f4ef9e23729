/*
 * Checks the saved videos section against two clips placed in the app's files folder before the
 * section opens. It checks the header's storage total and each row's size, plays the first row's
 * clip, then deletes that clip with a left swipe. The played path is kept so that the test can
 * confirm the swipe removed both the clip's video and its poster. The header's new total is worked
 * out from the size that row 0 showed.
 */
package com.privevan.worldrugbylawsandroid

import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.LawclipPlayerActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Saved clips. */
@RunWith(AppTestRunner::class)
class VideosTest {

    @Test
    fun savedClipsListWithTheirTotalAndASwipeDeletesOne() {
        val videos = File(RuntimeEnvironment.getApplication().filesDir, "videos").apply { mkdirs() }
        // Each clip needs a .jpg poster and an .mp4 video under the same name in files/videos.
        for (clip in listOf("clip108", "clipG1")) {
            File("stubs/data/clips/$clip.jpg").copyTo(File(videos, "$clip.jpg"))
            File("stubs/data/clips/$clip.mp4").copyTo(File(videos, "$clip.mp4"))
        }
        val activity = section("en", R.id.navVideos)
        assertEquals("Saved videos", activity.title)
        val header = activity.findViewById<TextView>(R.id.videosHeader)
        // The 4.00 MB total is the two clips together, 1.5 plus 2.5.
        assertEquals("Storage used: 4.00 MB\n\nSwipe left to delete a clip", header.text)
        val list = activity.findViewById<RecyclerView>(R.id.videosRV)
        val sizes = list.rows().map { it.findViewById<TextView>(R.id.videoFileSizeTextLabel).text.toString() }
        // The sizes are compared as a set, since row order is not asserted.
        assertEquals(setOf("1.5MB", "2.5MB"), sizes.toSet())

        list.rows()[0].findViewById<ImageView>(R.id.videoPoster).performClick()
        val player = follow(activity, LawclipPlayerActivity::class.java)
        val played = shadowOf(player.findViewById<VideoView>(R.id.lawclipVideoView)).videoPath

        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper keeps its callback in the private mCallback field, and reading it by
        // reflection lets the test call onSwiped without a touch gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        idle()

        assertFalse(File(played).exists())
        assertFalse(File(played.replace(".mp4", ".jpg")).exists())
        assertEquals(1, list.rows().size)
        // The clip not in row 0 remains: if row 0 showed 1.5MB, then 2.50 MB is left, and
        // otherwise 1.50 MB.
        val left = if (sizes[0] == "1.5MB") "2.50" else "1.50"
        assertEquals("Storage used: $left MB\n\nSwipe left to delete a clip", header.text)
    }
}
