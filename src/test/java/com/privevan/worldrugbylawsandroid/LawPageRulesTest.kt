/*
 * Builds law page HTML straight from JSON rows through LawsAPIDataManager's lawtextHTML,
 * contentHTML and lawtextTable, and checks how lists, sanction lists, variation wrappers and clip
 * links are nested. White space is removed before matching, so expected strings are written as
 * bare tag runs such as "<olclass". row builds one Lawtext row as JSON, and feed writes a named
 * feed into the app's json folder in the envelope the sync writes, for the page builders to read.
 */
package com.privevan.worldrugbylawsandroid

import com.privevan.worldrugbylawsandroid.Model.Content
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.Lawtext
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** How LawsAPIDataManager.lawtextHTML opens and closes lists and variation wrappers, and how pages show clips. */
@RunWith(AppTestRunner::class)
class LawPageRulesTest {

    /**
     * textID and order both take the id, so rows sort in the order given. A variation above 0 adds
     * a variation<N>Application key set to ".replace", which later shows up as the laws_replace
     * class.
     */
    private fun row(id: Int, type: String, variation: Int = 0) =
        """{"textID":$id,"lawID":9,"tableID":0,"sanctionID":0,"variationID":$variation,"lawTextClass":"$type","order":$id,""" +
            """"text":{"en":"row $id"},"tableColumn":0${if (variation > 0) ",\"variation${variation}Application\":\".replace\"" else ""}}"""

    /** The page's HTML with white space dropped, for the rows given. */
    private fun page(variation: Int, vararg rows: String): String {
        // Rows are parsed with the app's own Gson instance, so they get the same field mapping as
        // the stored data.
        val lawtext = LawsApplication.gson.fromJson("[${rows.joinToString(",")}]", Array<Lawtext>::class.java).toList()
        // White space is stripped from the result, so "<ol class" becomes "<olclass" in every
        // match below.
        return LawsAPIDataManager.lawtextHTML(lawtext, variation, language("en"), false, null).replace(Regex("\\s+"), "")
    }

    /**
     * Counts non-overlapping occurrences: "a<olb<ol" split on "<ol" gives three pieces, so the
     * count is 2.
     */
    private fun String.count(part: String) = split(part).size - 1

    /** Stores [data] as the named feed, as the sync does. */
    private fun feed(name: String, data: String) = File(LawsApplication.appContext.filesDir, "json").apply { mkdirs() }
        .resolve("$name.json").writeText("{\"version\":2,\"notify\":0,\"data\":$data}")

    @Test
    fun nestedAndTrailingListsAreClosed() {
        // A number, then alpha, then roman row nests the roman list inside the alpha list; row 4
        // is a number again, so both inner lists close before it. The last alpha list is still
        // open at the end, so it must close before the final </div>.
        val html = page(0, row(1, ".number"), row(2, ".alpha"), row(3, ".roman"), row(4, ".number"), row(5, ".alpha"))
        assertTrue(html.contains("<olclass=\"laws_alpha\"><liid=\"textid2\"class=\"\">row2</li><olclass=\"laws_roman\"><liid=\"textid3\">row3</li></ol></ol><liid=\"textid4\""))
        assertTrue(html.contains("<olclass=\"laws_alpha\"><liid=\"textid5\"class=\"\">row5</li></ol></ol></div>"))
        // Equal counts of opening and closing ol tags show that every list opened is also closed.
        assertEquals(html.count("<ol"), html.count("</ol>"))
    }

    @Test
    fun aSanctionsOwnAlphaListSitsInsideTheLawsAlphaRow() {
        // The lawtext_other feed holds the sanction rows: the textID 0 row is the "Sanction:"
        // heading, and the two alpha rows belong to sanction 1.
        feed("lawtext_other", """[{"textID":0,"lawTextClass":".para","text":{"en":"Sanction:"}},
            {"textID":902,"sanctionID":1,"lawTextClass":".alpha","text":{"en":"free kick"}},
            {"textID":903,"sanctionID":1,"lawTextClass":".alpha","text":{"en":"scrum"}}]""")
        // appendSanction 1 attaches sanction 1 to this row.
        val sanctioned = """{"textID":2,"lawID":9,"lawTextClass":".alpha","order":2,"text":{"en":"row 2"},"appendSanction":1}"""
        val html = page(0, row(1, ".alpha"), sanctioned, row(3, ".alpha"))
        // The sanction's own alpha list opens after the heading and closes inside row 2's li,
        // before row 3 begins, so it never ends the law's alpha list.
        assertTrue(html.contains("Sanction:</span><olclass=\"laws_alpha\"><liclass=\"laws_sanction_grade_1\">freekick</li>" +
            "<liclass=\"laws_sanction_grade_1\">scrum</li></ol></li><liid=\"textid3\""))
        // Exactly two alpha lists: the law's own and the sanction's.
        assertEquals(2, html.count("<olclass=\"laws_alpha\""))
    }

    @Test
    fun clipsMissingFromTheClipsFeedStillShowOnAContentPage() {
        // Guideline insert 7 names clipY, and no clips feed is written, so clipY is known only
        // through the insert.
        feed("guidelineinserts", """[{"id":7,"videoFilenames":["clipY"],"title":{"en":"Insert"},"description":{"en":"About"}}]""")
        val content = LawsApplication.gson.fromJson("""[{"contentClass":"video","argument1":"videos/clipX"},
            {"contentClass":"guideline_insert","argument1":"7"}]""", Array<Content>::class.java).toList()
        // The video entry gives clipX and the insert gives clipY, and each gets a downloadClip
        // link.
        val html = LawsAPIDataManager.contentHTML(content, null, language("en"), null)
        assertTrue(html.contains("href=\"downloadClip('clipX')\""))
        assertTrue(html.contains("href=\"downloadClip('clipY')\""))
    }

    @Test
    fun aTableCellsClipRowFollowsItsRowOnce() {
        // Table 1 comes from the app's bundled data.
        val html = LawsAPIDataManager.lawtextTable(1, false, "en", null).replace(Regex("\\s+"), "")
        // The hidden clip row for cell 503 appears just once, right after the table row holding
        // that cell, and the cell itself links to showClipsInTable.
        assertEquals(1, html.count("id=\"rowid503\""))
        assertTrue(html.contains("Sixmetres</td></tr><trid=\"rowid503\"style=\"display:none;\"class=\"laws_tablevideos\"><tdcolspan=\"2\">"))
        assertTrue(html.contains("<tdid=\"textid503\"class=\"\"><ahref=\"showClipsInTable(503)\">"))
    }

    @Test
    fun aVariationWrapperClosesAtBaseTextOrASectionAndOtherVariationsAreLeftOut() {
        // On the variation 1 page, rows 2 and 3 share one wrapper with a "Junior" header. Base row
        // 4 closes that wrapper, and row 5 belongs to variation 2, so it is left out.
        val base = page(1, row(1, ".number"), row(2, ".number", 1), row(3, ".number", 1), row(4, ".number"), row(5, ".number", 2))
        assertEquals(1, base.count("laws_variations_wrap"))
        assertTrue(base.contains("<spanclass=\"laws_variations_wrap\"><pclass=\"laws_variations_header\">Junior</p><liid=\"textid2\"class=\"laws_variationlaws_replace\">row2</li><liid=\"textid3\""))
        assertTrue(base.contains("row3</li></span><liid=\"textid4\""))
        assertFalse(base.contains("row5"))

        // A section row also closes an open wrapper, before its own paragraph starts.
        val section = page(1, row(1, ".number", 1), row(2, ".section"))
        assertTrue(section.contains("row1</li></span><pid=\"textid2\""))
    }
}
