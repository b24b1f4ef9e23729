/*
 * Handles the file-list answer. It parses a list of File entries and stores each server version
 * under filename plus "Latest". A "Current" value of 0 is set to 1. The whole list, the language
 * codes and the ignoringVersions flag are then handed to LawsAPIDataManager.updateAPIfiles.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class FileVersionsCallback (private val appPreferences: AppPreferences, private val context: Context, private val languageCodes: List<String>?, private val ignoringVersions: Boolean) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        println("+++++Failed to execute request")
        println(e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code() != 200) {
            response.close()
            return
        }

        val body = response.body()?.string()

        val listType = object : TypeToken<List<File>>() {}.type
        val files:List<File> = LawsApplication.gson.fromJson<List<File>>(body, listType)

        files.forEach {
            val currentKey = it.filename + "Current"
            val latestKey = it.filename + "Latest"
            val current = appPreferences.getInt(currentKey)
            // A stored 0 becomes 1, so a later version check starts from 1 rather than 0.
            if (current == 0) {
                println("+++++Setting default version for file")
                appPreferences.save(currentKey, 1)
            }
            appPreferences.save(latestKey, it.version)
        }

        // This runs after the loop, so all "Current" and "Latest" keys are saved before the file
        // update begins.
        LawsAPIDataManager.updateAPIfiles(context, files, languageCodes, ignoringVersions)
    }
}
