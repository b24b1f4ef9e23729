package com.privevan.worldrugbylawsandroid

import android.graphics.drawable.ColorDrawable
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 5: definitions by letter, with the amends switch. */
@RunWith(AppTestRunner::class)
class DefinitionsTest {

    @Test
    fun definitionsComeUnderTheirLettersAndTheSwitchTintsTheAmendedOne() {
        val activity = section("en", R.id.navDefinitions)
        val list = activity.findViewById<RecyclerView>(R.id.definitionsRV)
        val rows = list.rows()
        assertEquals(listOf("", "A", "Advantage", "Attacking team", "B", "Ball"), rows.map { it.label(R.id.textLabel, R.id.definitionTermTextView) ?: "" })
        assertNull(rows[3].background)

        val switch = rows[0].findViewById<Switch>(R.id.definitionsAmendsSwitch)
        assertEquals("Show amendments", switch.text)
        switch.performClick()
        assertTrue(activity.amends)
        val tinted = list.rows()
        assertEquals(ContextCompat.getColor(activity, R.color.WRGreenTint), (tinted[3].background as ColorDrawable).color)
        assertNull(tinted[2].background)
    }
}
