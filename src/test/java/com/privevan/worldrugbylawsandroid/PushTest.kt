/*
 * Follows a push message from delivery to what its notification opens. receive hands a
 * RemoteMessage to LawsFirebaseService, checks the one notification posted and returns the intent
 * in its content PendingIntent. Other tests launch that intent through LanguageSelectionActivity
 * and the drawer, or build the drawer with a PushNotification directly. They also check which
 * section or page each target opens and that the notification is cleared after one use.
 */
package com.privevan.worldrugbylawsandroid

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.Switch
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.android.material.navigation.NavigationView
import com.privevan.worldrugbylawsandroid.Activities.DefinitionsFragment
import com.privevan.worldrugbylawsandroid.Activities.GuidelineActivity
import com.privevan.worldrugbylawsandroid.Activities.GuidelinesFragment
import com.privevan.worldrugbylawsandroid.Activities.LanguageSelectionActivity
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import com.privevan.worldrugbylawsandroid.Activities.NavDrawerActivity
import com.privevan.worldrugbylawsandroid.Activities.VariationFragment
import com.privevan.worldrugbylawsandroid.Activities.VariationsFragment
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.CHANNEL_ID
import com.privevan.worldrugbylawsandroid.Model.LawsFirebaseService
import com.privevan.worldrugbylawsandroid.Model.PushNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message's notification opens what it names. */
@RunWith(AppTestRunner::class)
class PushTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The pairs given become the message's data entries, next to a fixed title and body, and the
     * return value is the intent a tap would start.
     */
    private fun receive(vararg data: Pair<String, String>): android.content.Intent {
        val bundle = Bundle().apply {
            // Keys with the gcm.n. prefix are read by RemoteMessage as notification fields, so the
            // title and body show on the notification; the other pairs stay in its data map.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Law 1 updated")
            putString("gcm.n.body", "Read the new text")
            data.forEach { putString(it.first, it.second) }
        }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clearing earlier notifications lets single() see only this message's notification, so
        // posting none or several fails the call.
        manager.cancelAll()
        // setupService takes the service through its create step before the message is delivered.
        Robolectric.setupService(LawsFirebaseService::class.java).onMessageReceived(RemoteMessage(bundle))
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(CHANNEL_ID, notification.channelId)
        // The channel's light colour and the notification's colour are checked separately: green
        // for the channel and blue for the notification.
        assertEquals(ContextCompat.getColor(app, R.color.WRGreen), manager.getNotificationChannel(CHANNEL_ID).lightColor)
        assertEquals(ContextCompat.getColor(app, R.color.WRBlue), notification.color)
        assertEquals(R.drawable.ic_wr_shield_white, notification.smallIcon.resId)
        assertEquals("Law 1 updated", shadowOf(notification).contentTitle)
        assertEquals("Read the new text", shadowOf(notification).contentText)
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun tappingTheNotificationOpensTheNamedLawWithAmends() {
        AppPreferences(app).save("selectedLanguage", "en")
        // The language is saved first, so the tap can go through the selection screen to the
        // drawer and then to law 1.
        val tap = receive("law" to "1", "amends" to "true")
        // A tap always reopens the app through the language screen, not straight to the law.
        assertEquals(LanguageSelectionActivity::class.java.name, tap.component!!.className)

        val selection = Robolectric.buildActivity(LanguageSelectionActivity::class.java, tap).setup().get()
        val drawer = follow(selection, NavDrawerActivity::class.java)
        val law = follow(drawer, LawActivity::class.java)
        assertEquals("1 The field", law.title)
        // The "amends" data entry set to true arrives as a checked amends switch on the law page.
        assertTrue(law.findViewById<Switch>(R.id.lawAmendsToggle).isChecked)
        // Once the law has opened, the drawer drops its notification, so it does not open again.
        assertNull(drawer.notification)
    }

    @Test
    fun eachNotificationOpensItsOwnMessage() {
        // Each call returns its own message's law extra, so a second notification does not carry
        // over the first one's data.
        assertEquals("1", receive("law" to "1").getStringExtra("law"))
        assertEquals("2", receive("law" to "2").getStringExtra("law"))
    }

    @Test
    fun withoutASavedLanguageOnlyTheListShows() {
        // With no saved language, the selection screen starts nothing, either from itself or
        // through the application, and only the list shows.
        val selection = Robolectric.buildActivity(LanguageSelectionActivity::class.java, receive("law" to "1")).setup().get()
        assertNull(shadowOf(selection).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun guidelinesComeBeforeDefinitionsBeforeVariationsBeforeLawsAndEachOpensOnce() {
        // With all six values set, the guideline target wins: the drawer shows the guidelines list
        // and also starts that guideline's page with EXTRA_DETAIL set.
        val guideline = drawer("en", PushNotification(1, true, 1, true, 2, true))
        assertTrue(guideline.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is GuidelinesFragment)
        val page = follow(guideline, GuidelineActivity::class.java)
        assertTrue(page.findViewById<android.webkit.WebView>(R.id.guidelineWebView).html().contains("Scrum guideline"))
        assertTrue(page.intent.getBooleanExtra("EXTRA_DETAIL", false))

        // When the last two values are null, the definitions target is used next. The drawer shows
        // DefinitionsFragment, sets amends and clears the notification.
        val definitions = drawer("en", PushNotification(1, true, 1, true, null, null))
        assertTrue(definitions.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is DefinitionsFragment)
        assertTrue(definitions.amends)
        assertNull(definitions.notification)

        // With only the first and third values set, a variation is opened: VariationFragment
        // shows, and the law page starts with EXTRA_VARIATION 2.
        val variations = drawer("en", PushNotification(1, null, 2, null, null, null))
        // Idling lets the fragment change posted during setup finish before the frame is checked.
        idle()
        assertTrue(variations.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is VariationFragment)
        val law = follow(variations, LawActivity::class.java)
        assertEquals(2, law.intent.getIntExtra("EXTRA_VARIATION", 0))
        // Going back from the variation returns to the variations list.
        variations.supportFragmentManager.popBackStackImmediate()
        assertTrue(variations.supportFragmentManager.findFragmentById(R.id.navdrawerFrame) is VariationsFragment)
        // Picking laws afterwards starts no law page, which shows the notification's law was used
        // only once.
        variations.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.navLaws, 0)
        idle()
        assertNull(shadowOf(variations).nextStartedActivity)
    }
}
