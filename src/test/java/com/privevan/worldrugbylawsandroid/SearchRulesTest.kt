/*
 * Tests SearchAdapter.search ranking and the highlighting helpers, which match without regard to
 * case or accents and mark every match. The ranking test calls search directly and keeps the law
 * text rows, which have both a body and a law. finishes runs each empty-term call on a daemon
 * thread with a ten second limit, so a call that never returns fails the test instead of hanging
 * it.
 */
package com.privevan.worldrugbylawsandroid

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Adapters.SearchAdapter
import com.privevan.worldrugbylawsandroid.Model.applySearchResultHighlighting
import com.privevan.worldrugbylawsandroid.Model.countInstancesOf
import com.privevan.worldrugbylawsandroid.Model.highlighted
import com.privevan.worldrugbylawsandroid.Model.ranges
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Search ranking and the highlight ranges the law and guideline pages and result rows get. */
@RunWith(AppTestRunner::class)
class SearchRulesTest {

    @Test
    fun lawTextRanksByHitsThenWholeWordsAndVariationRowsNameTheirVariation() {
        val app = RuntimeEnvironment.getApplication()
        // search is called directly and its results are used at once; the ProgressBar and
        // RecyclerView are only passed to the constructor.
        val results = SearchAdapter(language("en"), ProgressBar(app), RecyclerView(app)).search("field markings")
        // Law text results have both a body and a law, while a law title result has a law but no
        // body.
        val lawtext = results.filter { it.body != null && it.law != null }
        // The first sentence matches both "field" and "markings", so it ranks above the rows that
        // match only "field".
        assertEquals(listOf(
            "The field carries painted markings, among them the 22-metre line.",
            "The field is a flat grass rectangle.",
            "Players stay inside the field of play.",
            "Field diagram",
            "The referee inspects the field before kick-off."),
            lawtext.take(5).map { it.body.toString() })
        // Each variation row's top header is the name of its variation in capitals.
        assertEquals("JUNIOR", lawtext.single { it.variationID == 1 }.topHeader)
        assertEquals("SEVENS", lawtext.single { it.variationID == 2 }.topHeader)
        assertEquals("Law 1 - The field", results.first { it.body == null && it.law != null }.header.toString())
    }

    @Test
    fun highlightsCoverEveryMatchIgnoringCaseAndAccents() {
        val mark = "<span class=\"laws_search_highlight2\">"
        // "Café" and "CAFE" both match "cafe", and each span keeps the text exactly as it was
        // written.
        assertEquals("${mark}Café</span> au lait, ${mark}CAFE</span> ${mark}noir</span>",
            "Café au lait, CAFE noir".highlighted(listOf("cafe", "noir")))

        val row = SpannableString("Ball and ball")
        row.applySearchResultHighlighting("BALL")
        // Both cases of "ball" get a bold span, at 0 to 4 and at 9 to 13, with the end not
        // included. The spans are sorted because getSpans gives no set order.
        assertEquals(listOf(0 to 4, 9 to 13), row.getSpans(0, row.length, StyleSpan::class.java)
            .filter { it.style == Typeface.BOLD }.map { row.getSpanStart(it) to row.getSpanEnd(it) }.sortedBy { it.first })
    }

    /** [call]'s result, failing when it runs past ten seconds. */
    private fun <T> finishes(call: () -> T): T = FutureTask(call).also { thread(isDaemon = true) { it.run() } }.get(10, TimeUnit.SECONDS)

    @Test
    fun anEmptyTermMatchesNothing() {
        // Each helper returns nothing matched for an empty term: a count of 0, the text unchanged
        // and no ranges.
        assertEquals(0, finishes { "ball".countInstancesOf("") })
        assertEquals("ball", finishes { "ball".highlighted(listOf("")) })
        assertEquals(emptyList<IntRange>(), finishes { SpannableString("ball").ranges("") })
    }
}
