/*
 * Handles one file download. On a 200 answer it parses a FileDownload. When the version is above
 * the version it was given, it Base64-decodes the data and writes it to
 * filesDir/path/filename.format. The version is then saved under currentKey.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import android.util.Base64
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class FileCallback (private val current: Int, private val context: Context, private val file: File, private val appPreferences: AppPreferences, private val currentKey: String) : Callback {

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
        val fileDownload = LawsApplication.gson.fromJson<FileDownload>(body, FileDownload::class.java)

        val version = fileDownload.version
        val fileData = fileDownload.fileData

        // Equal or lower versions are skipped; for example, current 3 and version 3 writes
        // nothing.
        if (version > current) {
            val data = Base64.decode(fileData, Base64.DEFAULT)

            var root = context.filesDir

            val filename = file.filename
            val location = java.io.File(root, file.path)
            val fOut = java.io.File(location, filename + "." + file.format)
            // Canonical paths resolve ".." segments, so a file.path that leads out of filesDir is
            // rejected before any directory is made.
            if (!isInsideDirectory(root, fOut)) {
                return
            }
            location.mkdirs()
            val outputStream = FileOutputStream(fOut)
            try {
                // use closes the stream after writing. The version is saved only after the write
                // succeeds, so a failed write leaves the stored version unchanged.
                outputStream.use { it.write(data) }

                appPreferences.save(currentKey, version)
            } catch (ex: Exception) {
                println(ex.message)
            }
        }
    }

    private fun isInsideDirectory(base: java.io.File, target: java.io.File): Boolean {
        val basePath = base.canonicalPath
        // Adding the separator stops a sibling such as "files2" next to "files" from matching, and
        // it also rejects filesDir itself as a target.
        return target.canonicalPath.startsWith(basePath + java.io.File.separator)
    }
}
