/*
 * Walks the variations section end to end: it checks the listed variations, opens the first,
 * checks its header, title and law list, then opens that law and checks that the law page carries
 * only that variation's text.
 */
package com.privevan.worldrugbylawsandroid

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Variations and a law under a variation. */
@RunWith(AppTestRunner::class)
class VariationsTest {

    @Test
    fun aVariationShowsItsLawsAndTheLawShowsThatVariationsRows() {
        val activity = section("en", R.id.navVariations)
        val variations = activity.findViewById<RecyclerView>(R.id.variationsRV).rows()
        assertEquals(listOf("Junior variations", "Sevens variations"), variations.map { it.findViewById<TextView>(R.id.textLabel).text.toString() })

        // Row 0 is Junior variations, by the order asserted just above.
        variations[0].performClick()
        idle()
        assertEquals("Changes for junior matches.", activity.findViewById<TextView>(R.id.variationHeader).text)
        assertEquals("Junior variations", activity.title)
        val laws = activity.findViewById<RecyclerView>(R.id.variationRV).rows()
        assertEquals(listOf("Law 1 - The field"), laws.map { it.findViewById<TextView>(R.id.textLabel).text.toString() })

        laws[0].performClick()
        val page = follow(activity, LawActivity::class.java).findViewById<WebView>(R.id.lawWebView).html()
        // The Junior block must open with its header paragraph right after the wrapping span,
        // newline included.
        assertTrue(page.contains("<span class=\"laws_variations_wrap\">\n<p class=\"laws_variations_header\">Junior</p>"))
        assertTrue(page.contains("Junior matches may use a shorter field."))
        // Sevens text must be absent, so the law page shows only the variation it was opened from.
        assertFalse(page.contains("Sevens matches use the full field."))
    }
}
