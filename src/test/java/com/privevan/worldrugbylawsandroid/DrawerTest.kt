/*
 * Tests the navigation drawer activity. Its menu titles follow the chosen language, and a new
 * drawer reopens the last section picked. The current section survives recreation. Leaving the
 * drawer keeps or clears the saved language, depending on how the user leaves. Sections are
 * switched through performIdentifierAction on the menu, followed by idle() before the frame is
 * checked.
 */
package com.privevan.worldrugbylawsandroid

import android.content.Intent
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.privevan.worldrugbylawsandroid.Activities.DefinitionsFragment
import com.privevan.worldrugbylawsandroid.Activities.LawsFragment
import com.privevan.worldrugbylawsandroid.Activities.NavDrawerActivity
import com.privevan.worldrugbylawsandroid.Activities.SearchFragment
import com.privevan.worldrugbylawsandroid.Activities.VariationFragment
import com.privevan.worldrugbylawsandroid.Activities.VariationsFragment
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The navigation drawer. */
@RunWith(AppTestRunner::class)
class DrawerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theDrawerIsLocalizedAndReopensTheSectionPicked() {
        val first = drawer("fr")
        assertTrue(first.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is LawsFragment)
        val menu = first.findViewById<NavigationView>(R.id.navView).menu
        // The nine French titles, in menu order; a change in order or translation fails this.
        assertEquals(listOf("Règles", "Variantes", "Définitions", "Signaux", "Directives", "Vidéos", "Recherche", "À propos", "Changer de langue..."),
            (0 until menu.size()).map { menu.getItem(it).title.toString() })

        first.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(first.findViewById<NavigationView>(R.id.navView))
        menu.performIdentifierAction(R.id.navDefinitions, 0)
        idle()
        assertTrue(first.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is DefinitionsFragment)
        assertEquals("Définitions", first.title)

        // A fresh drawer opens on Definitions rather than Laws, so the section picked must be
        // remembered beyond the first activity instance.
        val next = drawer("fr")
        assertTrue(next.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is DefinitionsFragment)
    }

    @Test
    fun theSystemRecreatesTheDrawersFragmentsAfterARotation() {
        val intent = Intent(app, NavDrawerActivity::class.java).putExtra("EXTRA_LANGUAGE", language("en"))
        val drawer = Robolectric.buildActivity(NavDrawerActivity::class.java, intent).setup()
        drawer.get().findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.navSearch, 0)
        idle()
        // recreate saves and restores the activity state as a rotation would. Search must come
        // back with its title.
        drawer.recreate()
        assertTrue(drawer.get().supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is SearchFragment)
        assertEquals("Search the laws", drawer.get().title)

        drawer.get().findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.navVariations, 0)
        idle()
        // Opening the first variation puts a VariationFragment in the frame.
        drawer.get().findViewById<RecyclerView>(R.id.variationsRV).rows()[0].performClick()
        idle()
        assertTrue(drawer.get().supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is VariationFragment)
        // After the second recreation the frame holds VariationsFragment, the list, not the single
        // variation that was open.
        drawer.recreate()
        assertTrue(drawer.get().supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is VariationsFragment)
    }

    @Test
    fun changeLanguageFinishesAndBackForgetsTheLanguage() {
        AppPreferences(app).save("selectedLanguage", "en")
        val changing = drawer("en")
        // Change language finishes the drawer but keeps selectedLanguage.
        changing.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.navChangeLanguage, 0)
        assertTrue(changing.isFinishing)
        assertEquals("en", AppPreferences(app).getString("selectedLanguage"))

        val leaving = drawer("en")
        // Back finishes the drawer and clears selectedLanguage.
        leaving.onBackPressed()
        assertTrue(leaving.isFinishing)
        assertNull(AppPreferences(app).getString("selectedLanguage"))
    }
}
