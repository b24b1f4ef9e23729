/*
 * Runs searches through the search section's SearchView and reads the result rows once the
 * progress bar is hidden. It checks the order of result kinds, the section headers, and that a law
 * result opens its page with the term highlighted. A second test checks the minimum query length.
 */
package com.privevan.worldrugbylawsandroid

import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Search over definitions, law titles, law text, signals and guidelines. */
@RunWith(AppTestRunner::class)
class SearchTest {

    private fun searchFor(activity: android.app.Activity, query: String): List<View> {
        // Passing true submits the query, which starts the search.
        activity.findViewById<SearchView>(R.id.searchView).setQuery(query, true)
        val list = activity.findViewById<RecyclerView>(R.id.searchRV)
        // The search runs in the background and posts back to the main looper, so the looper is
        // run until the progress bar is hidden, and only then are the rows read.
        waitFor { activity.findViewById<View>(R.id.searchProgressBar).visibility == View.GONE }
        return list.rows()
    }

    @Test
    fun aSearchFindsEachKindInSectionOrderAndALawResultOpensHighlighted() {
        val activity = section("en", R.id.navSearch)
        val rows = searchFor(activity, "ball")
        assertEquals(
            listOf("Ball: The oval object the game is played with.", "Law 2 - The ball", "Law 2 - The ball", "Law 2 - The ball",
                "Law 2 - The ball", "Try", "Not straight", "Tackle guideline", "Scrum guideline", "Tackle guideline"),
            rows.map { it.label(R.id.resultDefinitionsLabel) ?: it.label(R.id.headerLabel) })
        assertEquals("The ball is checked by the referee before the match.", rows[3].label(R.id.resultLabel))
        assertEquals("MATCH OFFICIAL SIGNALS", rows[5].label(R.id.topHeaderLabel))
        assertEquals("LAW APPLICATION GUIDELINES", rows[7].label(R.id.topHeaderLabel))

        // Row 3 is a law text row under Law 2, and tapping it opens that law.
        rows[3].performClick()
        val page = follow(activity, LawActivity::class.java).findViewById<WebView>(R.id.lawWebView).html()
        // The law page wraps the searched term in the same highlight span that the highlighted
        // helper produces.
        assertTrue(page.contains("The <span class=\"laws_search_highlight2\">ball</span> is checked"))
    }

    @Test
    fun queriesOfOneOrTwoLettersClearTheListBut22Searches() {
        val activity = section("en", R.id.navSearch)
        assertTrue(searchFor(activity, "ball").isNotEmpty())
        // A two-letter query such as "ba" clears the list, yet "22" is still searched.
        assertTrue(searchFor(activity, "ba").isEmpty())
        assertEquals("The field carries painted markings, among them the 22-metre line.",
            searchFor(activity, "22").single().label(R.id.resultLabel))
    }
}
