/*
 * Checks that when the push service receives a new token, it keeps the token and posts one
 * registration to the content server. The registration carries the saved language, the platform
 * name and the release config.
 */
package com.privevan.worldrugbylawsandroid

import com.privevan.worldrugbylawsandroid.Model.AppPreferences
import com.privevan.worldrugbylawsandroid.Model.LawsFirebaseService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** A new push token registers the device. */
@RunWith(AppTestRunner::class)
class DeviceRegistrationTest {

    @Test
    fun aNewTokenIsSavedAndPostedWithTheSavedLanguage() = TestServer.running { server ->
        val prefs = AppPreferences(RuntimeEnvironment.getApplication())
        prefs.save("selectedLanguage", "fr")
        // The service is created through Robolectric's lifecycle, and onNewToken is then called on
        // it directly.
        Robolectric.setupService(LawsFirebaseService::class.java).onNewToken("token-42")
        waitForNetwork()

        assertEquals("token-42", LawsFirebaseService.token)
        // single() fails unless exactly one registration reached the server.
        val registration = server.registrations.single()
        assertEquals("token-42", registration["apnsToken"])
        assertEquals("fr", registration["language"])
        assertEquals("Android", registration["systemName"])
        assertEquals("release", registration["config"])
    }
}
