/*
 * Handles Firebase Cloud Messaging for the app. New tokens are saved through AppPreferences and
 * then trigger device registration. Each incoming message becomes a system notification: its data
 * fields are copied as extras onto an intent for LanguageSelectionActivity, wrapped in a one-shot
 * PendingIntent and posted under a random ID. On Android O and later the notification channel is
 * created before each post, because the builder targets CHANNEL_ID.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.privevan.worldrugbylawsandroid.Activities.LanguageSelectionActivity
import com.privevan.worldrugbylawsandroid.R
import kotlin.random.Random

/**
 * The channel created below and the notification builder must use this same ID, or posts on
 * Android O and later go to a channel that was never created.
 */
const val CHANNEL_ID = "laws_channel_id"

class LawsFirebaseService : FirebaseMessagingService() {

    companion object {
        /**
         * Built the first time the companion is used, so LawsApplication.onCreate must already
         * have set appContext, or reading that lateinit property throws.
         */
        val appPreferences = AppPreferences(LawsApplication.appContext)
        /**
         * Not a field but a view of the preferences: each read goes back to them, and assigning
         * null is ignored, which leaves the stored token unchanged.
         */
        var token: String?
            set(value) {
                if (value != null) {
                    appPreferences.save("token", value)
                }
            }
            get() = appPreferences.getString("token")
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        println("+++++GOT TOKEN in onNewToken")
        token = newToken
        // We should now immediately register the device with WR server
        LawsAPINetworkManager.processDeviceRegistration()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        println("++++++Oh yeah message received")
        println(message.notification?.title)
        println(message.notification?.body)
        println(message.data.toString())

        val intent = Intent(this, LanguageSelectionActivity::class.java)

        // Any key missing from the message data is put as a null string extra.
        intent.putExtra("law", message.data["law"])
        intent.putExtra("amends", message.data["amends"])
        intent.putExtra("variations", message.data["variations"])
        intent.putExtra("definitions", message.data["definitions"])
        intent.putExtra("guideline", message.data["guideline"])
        intent.putExtra("guidelineDetail", message.data["guidelineDetail"])

        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Random, so each message gets its own notification and does not replace an earlier one,
        // unless two random values happen to match.
        val notificationID = Random.nextInt()

        // NotificationChannel exists only from API 26, so older versions skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager)
        }

        // CLEAR_TOP reuses a LanguageSelectionActivity already in the task and finishes the
        // activities above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // The notification's own ID as request code gives each message its own PendingIntent, so a
        // later message does not reuse an earlier one's extras.
        val pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_ONE_SHOT)

        // Title and body come from the message's notification part, so both are null for data-only
        // messages.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(message.notification?.title)
                .setContentText(message.notification?.body)
                .setSmallIcon(R.drawable.ic_wr_shield_white)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.applogo_180))
                .setColor(ContextCompat.getColor(applicationContext, R.color.WRBlue))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()

        notificationManager.notify(notificationID, notification)

    }

    /**
     * Configures CHANNEL_ID with high importance, lights, a bundled sound and badges.
     */
    private fun createNotificationChannel(notificationManager: NotificationManager) {
        val chName = "World Rugby laws notifications"
        val chDescription = "Notifications of laws updates"
        val imp = NotificationManager.IMPORTANCE_HIGH

        val notificationChannel = NotificationChannel(CHANNEL_ID, chName, imp).apply {
            description = chDescription
            enableLights(true)
            lightColor = ContextCompat.getColor(applicationContext, R.color.WRGreen)

            // Builds an android.resource URI from the package name and raw resource ID so the
            // system can play the bundled sound; null attributes keep the defaults.
            val sound = Uri.parse("android.resource://$packageName/${R.raw.wr_notification}")
            setSound(sound, null)

            // Lets notifications posted to this channel show as launcher icon badges.
            setShowBadge(true)
        }

        notificationManager.createNotificationChannel(notificationChannel)
    }

}
