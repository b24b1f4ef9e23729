/*
 * Deletes the local copies of language-specific files for the given language codes. It parses the
 * file list from a 200 answer. For each entry marked languageSpecific, it builds the per-language
 * name using the same pattern that downloads use and removes that file through
 * LawsAPIDataManager.removeFile.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class RemoveLanguageFilesCallback (private val context: Context, private val languageCodes: List<String>) : Callback {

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

        files.forEach { file ->

            if (file.languageSpecific) {
                // Each code gives one target; for example, codes "fr" and "de" with "style.css"
                // target "style_fr.css" and "style_de.css".
                languageCodes.forEach { code ->
                    var root = context.filesDir
                    java.io.File(root, file.path).let { f ->
                        java.io.File(f, file.filename + (if (file.format == "css") "_" else "-") + code + "." + file.format).let { target ->
                            if (isInsideDirectory(root, target)) {
                                // Only targets whose canonical path lies under filesDir are
                                // removed; others are silently skipped.
                                LawsAPIDataManager.removeFile(target)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The trailing separator stops a same-prefix sibling directory, or filesDir itself, from
     * passing the check.
     */
    private fun isInsideDirectory(base: java.io.File, target: java.io.File): Boolean {
        val basePath = base.canonicalPath
        return target.canonicalPath.startsWith(basePath + java.io.File.separator)
    }
}
