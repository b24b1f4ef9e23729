/*
 * Checks the first screen in two cases. With no saved language it lists the bundled languages,
 * highlights the first and starts nothing until a row is tapped; the tap then saves the code and
 * starts the drawer with that Language. With a saved language, setting up the screen starts the
 * drawer at once. Started intents are read from Robolectric shadows and are never launched.
 */
package com.privevan.worldrugbylawsandroid

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.privevan.worldrugbylawsandroid.Activities.LanguageSelectionActivity
import com.privevan.worldrugbylawsandroid.Activities.NavDrawerActivity
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Picking a language. */
@RunWith(AppTestRunner::class)
class LanguageSelectionTest {

    /**
     * All AppPreferences built from this application share its stored values, so a value saved in
     * one test step can be read back through a new instance.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pickingALanguageSavesItAndOpensTheDrawerInThatLanguage() {
        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        // Running the main looper lets any start posted during setup happen, so the null check
        // that follows shows that nothing was launched.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Choose language", activity.title)
        assertEquals("Please choose your language", activity.findViewById<TextView>(R.id.languageSelectionHeader).text)
        // Once the screen has set up, the laws feed is recorded at version 1.
        assertEquals(1, AppPreferences(app).getInt("lawsCurrent"))

        val list = activity.findViewById<RecyclerView>(R.id.languageSelectionRV)
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.languageNameTextView).text.toString() }
        assertEquals(listOf("English", "Français"), rows)
        // Only the first row, English, gets the tinted background; the French row has no
        // background at all.
        assertEquals(ContextCompat.getColor(app, R.color.WRGreenTint), (list.getChildAt(0).background as ColorDrawable).color)
        assertNull(list.getChildAt(1).background)
        // Tapping French both saves the choice and starts the drawer.
        list.getChildAt(1).performClick()

        assertEquals("fr", AppPreferences(app).getString("selectedLanguage"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NavDrawerActivity::class.java.name, started.component!!.className)
        // The chosen Language travels as a serializable extra under EXTRA_LANGUAGE, and its code
        // is what the drawer gets.
        assertEquals("fr", (started.getSerializableExtra("EXTRA_LANGUAGE") as Language).code)
    }

    @Test
    fun aSavedLanguageSkipsTheList() {
        // Saving the language before the activity is built is what makes setup skip the list.
        AppPreferences(app).save("selectedLanguage", "fr")
        Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup()

        // Here the start is read from the application's shadow, not from an activity instance.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NavDrawerActivity::class.java.name, started.component!!.className)
        assertEquals("fr", (started.getSerializableExtra("EXTRA_LANGUAGE") as Language).code)
    }
}
