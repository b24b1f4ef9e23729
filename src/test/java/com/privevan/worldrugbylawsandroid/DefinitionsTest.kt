/*
 * Checks the definitions list: terms grouped under letter headers, a first row holding the amends
 * switch, and the switch toggling a green tint on the amended term.
 */
package com.privevan.worldrugbylawsandroid

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Definitions by letter, with the amends switch. */
@RunWith(AppTestRunner::class)
class DefinitionsTest {

    @Test
    fun definitionsComeUnderTheirLettersAndTheSwitchTintsTheAmendedOne() {
        val activity = section("en", R.id.navDefinitions)
        val list = activity.findViewById<RecyclerView>(R.id.definitionsRV)
        val rows = list.rows()
        // Row 0, the switch row, has neither label and maps to the empty string; letters and terms
        // follow in order.
        assertEquals(listOf("", "A", "Advantage", "Attacking team", "B", "Ball"), rows.map { it.label(R.id.textLabel, R.id.definitionTermTextView) ?: "" })
        fun tints() = list.rows().map { (it.background as? ColorDrawable)?.color ?: Color.TRANSPARENT }
        // Row 3 is Attacking team, which is untinted while amendments are hidden.
        assertEquals(Color.TRANSPARENT, tints()[3])

        val switch = rows[0].findViewById<Switch>(R.id.definitionsAmendsSwitch)
        assertEquals("Show amendments", switch.text)
        switch.performClick()
        assertTrue(activity.amends)
        // With amendments shown, Advantage stays transparent and Attacking team takes WRGreenTint.
        assertEquals(listOf(Color.TRANSPARENT, ContextCompat.getColor(activity, R.color.WRGreenTint)), tints().subList(2, 4))

        // Turning the switch off restores the transparent background on row 3.
        list.rows()[0].findViewById<Switch>(R.id.definitionsAmendsSwitch).performClick()
        assertFalse(activity.amends)
        assertEquals(Color.TRANSPARENT, tints()[3])
    }
}
