/*
 * Passes a successful feed response to LawsAPIDataManager.updateSingleAPIFeed, together with the
 * endpoint, latest version and ignoringVersions flag this callback was built with. A failed
 * request is only printed.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class UpdateApiFeedCallback(private val context: Context,
                                     private val endpoint: LawsAPIDataManager.Endpoint,
                                     private val latest: Int, private val ignoringVersions : Boolean) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        println("+++++Failed to execute request")
        println(e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read before the status check. string() consumes and closes the response for
        // every answer, including errors.
        val body = response.body()?.string()

        // An error answer or a missing body is dropped without updating the feed.
        if (response.code() == 200 && body != null) {
            LawsAPIDataManager.updateSingleAPIFeed(context, body, endpoint, latest, ignoringVersions)
        }
    }
}
