/*
 * Hosts the app's main screens in a navigation drawer and swaps one fragment at a time into the
 * navdrawerFrame container. onCreate reads the Language and an optional PushNotification from the
 * launching intent, then localizes the drawer titles. It builds one instance of each screen and
 * picks the first one to show: a notification field wins, then the menu id stored under
 * "savedFragmentID", else the laws screen. Each drawer choice stores its menu id under that key,
 * so the next launch reopens that screen.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.Model.PushNotification
import com.privevan.worldrugbylawsandroid.Model.hideKeyboard
import com.privevan.worldrugbylawsandroid.R

class NavDrawerActivity : AppCompatActivity() {
    var amends = false
    /**
     * Assigned in onCreate before localizeMenu runs; localizeMenu reads it, so that order must
     * stay.
     */
    lateinit var language: Language
    var notification: PushNotification? = null


    /**
     * Assigned in onCreate; onOptionsItemSelected relies on it already being set.
     */
    lateinit var toggle: ActionBarDrawerToggle



    /**
     * Replaces whatever fragment is in the container and adds nothing to the back stack, so back
     * does not return to the previous screen.
     */
    private fun goToFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.navdrawerFrame, fragment)
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_WorldRugbyLawsAndroid)
        setContentView(R.layout.activity_navdrawer)

        // The hard cast throws if the launching intent carries no Language, so every caller must
        // supply one.
        language = intent.getSerializableExtra("EXTRA_LANGUAGE") as Language
        // The nullable cast lets the activity open normally without a notification.
        notification = intent.getSerializableExtra("EXTRA_NOTIFICATION") as PushNotification?
        println("+++++NOTIFICATION IN NAVDRAWERACTIVITY: $notification")
        val navigationView = findViewById<NavigationView>(R.id.navView)
        val nvMenu: Menu = navigationView.menu
        localizeMenu(nvMenu)
        val appPreferences = AppPreferences(this)

        // One instance of each screen is made here and reused by both the startup choice and the
        // drawer listener, so reopening a screen reuses the same object.
        val lawsFrag = LawsFragment(language)
        val variationsFrag = VariationsFragment(language)
        val definitionsFrag = DefinitionsFragment(language)
        val signalsFrag = SignalsFragment(language)
        val guidelinesFrag = GuidelinesFragment(language)
        val videosFrag = VideosFragment(language)
        val aboutFrag = AboutFragment(language)
        val searchFrag = SearchFragment(language)
        // Holds a menu item id saved by the drawer listener below.
        var savedFragmentID = appPreferences.getInt("savedFragmentID")


        // The checks run in a fixed order: guideline, then the definitions flag, then variations,
        // then law. A notification with both a guideline and a law opens guidelines. None of these
        // branches save the id, so the stored screen stays unchanged.
        if (notification?.guideline != null) {
            goToFragment(guidelinesFrag)
        } else if (notification?.definitions == true) {
            goToFragment(definitionsFrag)
        } else if (notification?.variations != null) {
            goToFragment(variationsFrag)
        } else if (notification?.law != null) {
            goToFragment(lawsFrag)
        } else if (savedFragmentID > 0) {
            when (savedFragmentID) {
                R.id.navLaws -> goToFragment(lawsFrag)
                R.id.navVariations -> goToFragment(variationsFrag)
                R.id.navDefinitions -> goToFragment(definitionsFrag)
                R.id.navSignals -> goToFragment(signalsFrag)
                R.id.navGuidelines -> goToFragment(guidelinesFrag)
                R.id.navVideos -> goToFragment(videosFrag)
                R.id.navSearch -> goToFragment(searchFrag)
                R.id.navAbout -> goToFragment(aboutFrag)
            }
        }
        else {
            goToFragment(lawsFrag)
        }


        // Ties the drawer to the action bar home button; syncState makes the icon match whether
        // the drawer starts open or closed.
        toggle = ActionBarDrawerToggle(this, findViewById(R.id.drawerLayout), R.string.open, R.string.close)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        toggle.syncState()
        // Shows the home button, so its clicks reach onOptionsItemSelected and then the toggle.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Each screen branch saves the id before committing, so the choice persists even if the
        // activity ends right after.
        findViewById<NavigationView>(R.id.navView).setNavigationItemSelectedListener {

            when (it.itemId) {
                R.id.navLaws -> {


                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, lawsFrag)
                    hideKeyboard()
                    ft.commit()
                }

                R.id.navVariations -> {

                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, variationsFrag)
                    hideKeyboard()
                    ft.commit()
                }

                R.id.navDefinitions -> {

                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, definitionsFrag)
                    hideKeyboard()
                    ft.commit()
                }
                R.id.navSignals -> {

                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, signalsFrag)
                    hideKeyboard()
                    ft.commit()
                }
                R.id.navGuidelines -> {

                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, guidelinesFrag)
                    hideKeyboard()
                    ft.commit()
                }
                R.id.navVideos -> {

                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, videosFrag)
                    hideKeyboard()
                    ft.commit()
                }

                // Unlike the other screen branches, this one does not call hideKeyboard.
                R.id.navSearch -> {

                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, searchFrag)
                    ft.commit()
                }
                R.id.navAbout -> {

                    val ft = supportFragmentManager.beginTransaction()
                    appPreferences.save("savedFragmentID", it.itemId)
                    ft.replace(R.id.navdrawerFrame, aboutFrag)
                    hideKeyboard()
                    ft.commit()
                }

                // Finishes without saving an id and without removing "selectedLanguage"; only
                // onBackPressed removes that.
                R.id.navChangeLanguage ->  {
                    finish()
                }

            }
            // Runs after every selection, including ids not matched above.
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
             // Returning true marks the tapped item as the selected one in the NavigationView.
             true
        }


    }

    override fun onSupportNavigateUp(): Boolean {
        // This calls the superclass back handling directly, so the override below does not run and
        // "selectedLanguage" is kept on up navigation.
        super.onBackPressed()
        return super.onSupportNavigateUp()
    }



    /**
     * Clears the stored language first and then uses the default back handling.
     */
    override fun onBackPressed() {
        println("+++++Back pressed so removing set language")
        AppPreferences(this).remove("selectedLanguage")
        super.onBackPressed()
    }




    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toggle consumes home button clicks to open or close the drawer; other items go to
        // the default handling.
        if (toggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }



    // MENU LOCALIZATION

    fun localizeMenu(nvMenu: Menu) {
        // findItem gives null for an id missing from the menu, and setting its title would then
        // throw. Each English key is translated through Localizer with the current language code.
        var newItem = nvMenu.findItem(R.id.navLaws)
        newItem.title = Localizer.localizeFromString("Laws", this.language.code)

        newItem = nvMenu.findItem(R.id.navVariations)
        newItem.title = Localizer.localizeFromString("Variations", this.language.code)

        newItem = nvMenu.findItem(R.id.navDefinitions)
        newItem.title = Localizer.localizeFromString("Definitions", this.language.code)

        newItem = nvMenu.findItem(R.id.navSignals)
        newItem.title = Localizer.localizeFromString("Signals", this.language.code)

        newItem = nvMenu.findItem(R.id.navGuidelines)
        newItem.title = Localizer.localizeFromString("Guidelines", this.language.code)

        newItem = nvMenu.findItem(R.id.navVideos)
        newItem.title = Localizer.localizeFromString("Videos", this.language.code)

        newItem = nvMenu.findItem(R.id.navSearch)
        newItem.title = Localizer.localizeFromString("Search", this.language.code)

        newItem = nvMenu.findItem(R.id.navAbout)
        newItem.title = Localizer.localizeFromString("About", this.language.code)

        newItem = nvMenu.findItem(R.id.navChangeLanguage)
        newItem.title = Localizer.localizeFromString("Change language...", this.language.code)

    }

}
