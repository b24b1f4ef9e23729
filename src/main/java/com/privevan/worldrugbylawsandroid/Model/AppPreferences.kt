package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import android.content.SharedPreferences

//Class for managing access to the SharedPreferences of the application
class AppPreferences(val context: Context) {

    /**
     * All values share this one private file, so keys must be unique across the app.
     */
    private val PREFS_NAME = "WorldRugbyLawsPreferences"
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE)

    //Save a string to the SharedPreferences
    fun save(KEY_NAME: String, value: String) {

        val editor: SharedPreferences.Editor = sharedPrefs.edit()

        editor.putString(KEY_NAME, value)

        // apply writes asynchronously; a read right after it still sees the new value in memory.
        editor.apply()
    }

    //Save an integer to the SharedPreferences
    fun save(KEY_NAME: String, value : Int) {

        val editor = sharedPrefs.edit()

        editor.putInt(KEY_NAME, value)

        editor.apply()
    }

    //Save a boolean to the SharedPreferences
    fun save(KEY_NAME: String, status: Boolean) {

        val editor = sharedPrefs.edit()

        editor.putBoolean(KEY_NAME, status)

        editor.apply()
    }

    //Save a string set to the SharedPreferences
    fun save(KEY_NAME: String, value : Set<String>) {
        val editor = sharedPrefs.edit()

        editor.putStringSet(KEY_NAME, value)

        editor.apply()
    }

    //Remove a value from the SharedPreferences
    fun remove(KEY_NAME: String) {

        val editor = sharedPrefs.edit()

        editor.remove(KEY_NAME)

        editor.apply()
    }

    //Retrieve a string value form the SharedPreferences
    fun getString(KEY_NAME: String): String? {

        // Null means the key was never saved or has been removed.
        return sharedPrefs.getString(KEY_NAME, null)
    }

    //Retrieve a string set from the SharedPreferences
    fun getStringSet(KEY_NAME: String): Set<String>? {

        return sharedPrefs.getStringSet(KEY_NAME, null)
    }

    //Retrieve an integer from the SharedPreferences
    fun getInt(KEY_NAME: String): Int {

        // A missing key reads as 0, the same as a stored 0.
        return sharedPrefs.getInt(KEY_NAME, 0)
    }

    //Retrieve a boolean from the SharedPreferences
    fun getBool(KEY_NAME: String): Boolean {
        // A missing key reads as false, the same as a stored false.
        return sharedPrefs.getBoolean(KEY_NAME, false)
    }

    //Clear the SharedPreferences, keeping the stored token
    fun clear() {
        val editor = sharedPrefs.edit()

        // The token is read before clear, because the clear wipes every key, "token" included.
        val token = LawsFirebaseService.token
        editor.clear()

        // The put in the same editor runs after clear, so the token survives while all other keys
        // are removed.
        editor.putString("token", token)

        editor.apply()
    }
}
