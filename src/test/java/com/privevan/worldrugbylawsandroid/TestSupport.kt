package com.privevan.worldrugbylawsandroid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import com.privevan.worldrugbylawsandroid.Activities.NavDrawerActivity
import com.google.android.material.navigation.NavigationView
import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsAPILanguageManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.PushNotification
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun language(code: String): Language = LawsAPILanguageManager.getDefaultLanguages(RuntimeEnvironment.getApplication())[code]!!

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, for background work that posts back to it. */
fun waitFor(seconds: Int = 10, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        idle()
        Thread.sleep(50)
    }
}

/** Waits until the app's requests, and the callbacks they set off, are done. */
fun waitForNetwork() = waitFor { LawsApplication.httpClient.dispatcher().run { runningCallsCount() + queuedCallsCount() == 0 } }

fun drawer(code: String, notification: PushNotification? = null): NavDrawerActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), NavDrawerActivity::class.java)
        .putExtra("EXTRA_LANGUAGE", language(code)).putExtra("EXTRA_NOTIFICATION", notification)
    return Robolectric.buildActivity(NavDrawerActivity::class.java, intent).setup().get()
}

/** The drawer in [code] with the section [item] picked from its menu. */
fun section(code: String, item: Int): NavDrawerActivity = drawer(code).also {
    it.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
    idle()
}

/** Marks every feed as at the bundle's version, as the first start does. */
fun bundledVersions() {
    val prefs = AppPreferences(RuntimeEnvironment.getApplication())
    LawsAPIDataManager.Endpoint.values().forEach { prefs.save("${it.name}Current", 1) }
}

/** Law 1's page in English, opened as the laws list opens it. */
fun lawPage(): LawActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), LawActivity::class.java).putExtra("EXTRA_LANGUAGE", language("en")).putExtra("EXTRA_LAWNUMBER", 1)
    return Robolectric.buildActivity(LawActivity::class.java, intent).setup().get()
}

/** Launches the activity [from] last started, as Android would. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    check(intent.component!!.className == type.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The list's rows once laid out on a phone-sized screen. */
fun RecyclerView.rows(): List<View> {
    idle()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 5000)
    return (0 until childCount).map { getChildAt(it) }
}

fun WebView.html(): String = shadowOf(this).lastLoadDataWithBaseURL.data

/** The text of the first of these text views that the row holds. */
fun View.label(vararg ids: Int): String? = ids.toList().firstNotNullOfOrNull { findViewById<TextView?>(it) }?.text?.toString()
