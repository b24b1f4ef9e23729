/*
 * Handles the download of one language-specific file. On a 200 answer it parses a FileDownload. It
 * writes the Base64-decoded data when the version is newer or when versions are ignored. The file
 * goes to filesDir/path under a name that includes the language key. The new version is then saved
 * under currentKey.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import android.util.Base64
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class LanguageFileCallback (private val file: File, private val current: Int, private val ignoringVersions: Boolean, private val context: Context, private val languageKey: String, private val appPreferences: AppPreferences, private val currentKey: String) : Callback {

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

        println("+++++Processing resonse for file " + file.filename)

        val fileDownload = LawsApplication.gson.fromJson<FileDownload>(body, FileDownload::class.java)

        val version = fileDownload.version
        val fileData = fileDownload.fileData

        // ignoringVersions forces the write even when the version is not newer; for example,
        // current 5 and version 5 still writes.
        if (version > current || ignoringVersions) {
            val data = Base64.decode(fileData, Base64.DEFAULT)

            var root = context.filesDir

            // CSS names use "_" and all other formats use "-". For example, "style", "fr" and
            // "css" give "style_fr.css", while "laws", "fr" and "html" give "laws-fr.html".
            var separator = "-"

            if (file.format == "css") {
                separator = "_"
            }

            val filename = file.filename + separator + languageKey
            val location = java.io.File(root, file.path)
            val fOut = java.io.File(location, filename + "." + file.format)
            // The canonical-path check rejects a target outside filesDir, such as one reached
            // through ".." in file.path, before any directory is created.
            if (!isInsideDirectory(root, fOut)) {
                return
            }
            location.mkdirs()
            val outputStream = FileOutputStream(fOut)
            try {
                outputStream.use { it.write(data) }

                // The version is saved only after a successful write, so a failed write keeps the
                // old version.
                appPreferences.save(currentKey, version)
            } catch (ex: Exception) {
                println(ex.message)
            }
        }
    }

    /**
     * The trailing separator keeps a sibling directory with the same prefix, and filesDir itself,
     * from counting as inside.
     */
    private fun isInsideDirectory(base: java.io.File, target: java.io.File): Boolean {
        val basePath = base.canonicalPath
        return target.canonicalPath.startsWith(basePath + java.io.File.separator)
    }
}
