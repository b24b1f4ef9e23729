/*
 * Lets the user pick a data language, or skips straight to NavDrawerActivity when a language code
 * is already stored, passing along that language and any push notification data from the launching
 * intent. onCreate loads the language list from LawsAPILanguageManager, registers a receiver for
 * "LANGUAGES_UPDATED" broadcasts, and builds the RecyclerView with labels localized to the device
 * language. The languages field holds the list currently shown. languagesUpdated reloads the list
 * on each broadcast and on every onResume, and swaps the adapter only when the list differs. On
 * the first run, onResume also seeds a version of 1 for every Endpoint.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Adapters.LanguageSelectionAdapter
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsAPILanguageManager
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.Model.PushNotification
import com.privevan.worldrugbylawsandroid.R
import java.util.Locale

class LanguageSelectionActivity : AppCompatActivity() {

    /**
     * Registered in onCreate and unregistered in onDestroy, so each "LANGUAGES_UPDATED" broadcast
     * in between calls languagesUpdated on this activity.
     */
    val languageChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            println("+++++++++++++++++++++++GOT AN UPDATE FROM LANGUAGES++++++++++++++++++++++++")
            languagesUpdated()
        }
    }

    /**
     * Assigned in onCreate before any read, then replaced only by languagesUpdated, which compares
     * against it to decide whether the adapter must be rebuilt.
     */
    lateinit var languages: List<Language>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        println("+++++onCreate LanguageSelection+++++")
        val prefs = AppPreferences(baseContext)
        val langLookup = LawsAPILanguageManager.getLanguages(baseContext)
        languages = LawsAPILanguageManager.languagesListFromMap(langLookup)

        //check if user should go straight to NavDrawerActivity
        val notification = getNotification()
        val langCode = prefs.getString("selectedLanguage")
        if (langCode != null) {
            //go straight to NavDrawerActivity
            val userLanguage = languages.first { it.code == langCode }
            // The notification is null unless the launching intent carried at least one push
            // extra. FLAG_ACTIVITY_NEW_TASK is set because the start goes through baseContext, not
            // the activity itself.
            val intent =
                Intent(baseContext, NavDrawerActivity::class.java).apply {
                    putExtra("EXTRA_NOTIFICATION", notification)
                    putExtra("EXTRA_LANGUAGE", userLanguage)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            baseContext.startActivity(intent)
        } else {
            println("+++++No language code set so won't launch activity")
        }

        // Setup continues even after NavDrawerActivity was started above, so this screen is still
        // built and the receiver registered in both branches.
        registerReceiver(languageChangeReceiver, IntentFilter("LANGUAGES_UPDATED"))

        Thread.sleep(400)

        setTheme(R.style.Theme_WorldRugbyLawsAndroid)
        setContentView(R.layout.activity_language_selection)

        // The device language only localizes this screen and the adapter's labels; it is
        // independent of the stored selectedLanguage.
        val deviceLanguage = getDeviceLanguageCode()
        title = Localizer.localizeFromString("Choose language", deviceLanguage)
        findViewById<RecyclerView>(R.id.languageSelectionRV).adapter = LanguageSelectionAdapter(deviceLanguage, languages)
        findViewById<RecyclerView>(R.id.languageSelectionRV).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.languageSelectionRV).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )

        //update the header message
        val headLocalizedString = Localizer.localizeFromTag("languageScreenHeaderText", deviceLanguage)
        findViewById<TextView>(R.id.languageSelectionHeader).text = headLocalizedString
    }

    /**
     * Returns null when all six extras are absent; otherwise absent fields stay null in the
     * PushNotification. parseInt throws NumberFormatException on a non-numeric string. toBoolean
     * is true only for "true" in any case, so for example "yes" becomes false. The "variations"
     * extra feeds the variation field.
     */
    private fun getNotification(): PushNotification? {
        /* Here we extract any data from the Intent extras to create a PushNotification
        (so we can pass on that data to the NavDrawerActivity) */
        val lawNumber = intent?.getStringExtra("law")?.let{ Integer.parseInt(it) }
        val amends = intent?.getStringExtra("amends")?.toBoolean()
        val variation = intent?.getStringExtra("variations")?.let{ Integer.parseInt(it) }
        val definitions = intent?.getStringExtra("definitions")?.toBoolean()
        val guideline = intent?.getStringExtra("guideline")?.let{ Integer.parseInt(it) }
        val guidelineDetail = intent?.getStringExtra("guidelineDetail")?.toBoolean()
        val notification = if (lawNumber == null && amends == null && variation == null && definitions == null && guideline == null && guidelineDetail == null) {
            null
        } else {
            PushNotification(lawNumber, amends, variation, definitions, guideline, guidelineDetail)
        }
        return notification
    }

    /**
     * Only the language part of the locale is used, so pt-PT and pt-BR both give "ptbr" and zh-TW
     * gives "zhcn". Other codes, such as "en", pass through unchanged.
     */
    private fun getDeviceLanguageCode(): String {
        /* get the language code of the device, mapping "pt" and "zh" to the codes used for the data */
        var deviceLanguageCode = Locale.getDefault().language
        if (deviceLanguageCode == "pt") {
            deviceLanguageCode = "ptbr"
        }
        if (deviceLanguageCode == "zh") {
            deviceLanguageCode = "zhcn"
        }
        println("+++++Device language set to: $deviceLanguageCode")
        return deviceLanguageCode
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; the receiver stays active while the activity is
        // paused.
        unregisterReceiver(languageChangeReceiver)
    }

    // Rebuilds the adapter when the stored languages differ from the ones shown
    fun languagesUpdated() {
        val langLookup = LawsAPILanguageManager.getLanguages(baseContext)
        val languages = LawsAPILanguageManager.languagesListFromMap(langLookup)
        // List != compares elements in order with equals, so a reordered list also counts as a
        // change. The local languages shadows the field, hence this.languages.
        if (languages != this.languages) {
            System.out.println("+++++Detected change in languages, resetting adapter")
            val deviceLanguage = getDeviceLanguageCode()
            findViewById<RecyclerView>(R.id.languageSelectionRV).adapter = LanguageSelectionAdapter(deviceLanguage, languages)
            this.languages = languages
        }
    }

    override fun onResume() {
        super.onResume()

        println("+++++onResume LanguageSelection+++++")
        // Refreshing here also picks up a list that was stored while no broadcast reached this
        // activity.
        languagesUpdated()
        //write the bundle versions on first app launch
        val prefs = AppPreferences(baseContext)
        // The flag is saved only after setBundleVersions returns, so the seeding runs once unless
        // the flag is cleared.
        if (!prefs.getBool("appHasRunBefore")) {
            setBundleVersions()
            prefs.save("appHasRunBefore",true)
        }
    }

    fun setBundleVersions() {
        /* store version 1 as the current version of every Endpoint file */
        val prefs = AppPreferences(baseContext)
        for (file in LawsAPIDataManager.Endpoint.values()) {
            // For an Endpoint named X, this saves key "XCurrent" with value 1.
            prefs.save("${file.name}Current", 1)
        }
    }

}
