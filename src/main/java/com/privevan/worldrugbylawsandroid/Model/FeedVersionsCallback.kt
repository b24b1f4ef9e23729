/*
 * Handles the answer to a feed-versions request. It parses the body as a JSON object of
 * name-to-number pairs and saves each number under the name plus "Latest". It collects the names
 * that match an Endpoint constant and passes them to LawsAPIDataManager.updateAPIFeeds with false
 * as the last argument. A failed request is only printed.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class FeedVersionsCallback (private val appPreferences: AppPreferences, private val context: Context) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        println("+++++Failed to execute request")
        println(e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        // An error answer is dropped; a null or empty body makes fromJson return null, and that
        // is dropped too.
        if (response.code() != 200) {
            response.close()
            return
        }
        val body = response.body()?.string()
        val mapType = object : TypeToken<HashMap<String, Int>>() {}.type
        val versions = LawsAPIDataManager.gson.fromJson<HashMap<String, Int>>(body, mapType) ?: return
        val keys = ArrayList<LawsAPIDataManager.Endpoint>()
        versions.forEach {
            val k = it.key
            val v = it.value

            // The "Latest" value is saved for every key, even one that matches no Endpoint.
            appPreferences.save(k + "Latest", v)
            try {
                // valueOf throws IllegalArgumentException for a name that is not an Endpoint
                // constant, and the empty catch skips that key, so unknown names are stored but
                // never queued for update.
                val endpoint = LawsAPIDataManager.Endpoint.valueOf(k)
                keys.add(endpoint)
            } catch (e: IllegalArgumentException) {}
        }
        // This runs only after the loop, so every "Latest" key is already saved when the update
        // starts.
        LawsAPIDataManager.updateAPIFeeds(context, keys.toList(), false)
    }
}
