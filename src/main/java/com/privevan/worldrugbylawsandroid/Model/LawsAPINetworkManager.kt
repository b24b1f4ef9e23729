/*
 * Fetches law clips and their poster frames from the laws server and registers the device for
 * push. downloadClip writes posters with OkHttp and hands the video to the system DownloadManager.
 * A polling coroutine then reports progress to a WebView through JavaScript, and on success moves
 * the finished video into internal storage. activeDownloads is the state shared between
 * downloadClip, its polling loop and cancelDownload: a clip's entry keeps its loop running, and
 * removing the entry stops the loop.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import com.privevan.worldrugbylawsandroid.Activities.LawclipPlayerActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.NoSuchFileException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

object LawsAPINetworkManager {
    // Network related

    // The system property "laws.server" (a server root URL) points the app at another server.
    val baseURL = System.getProperty("laws.server")?.let { it + "json/" } ?: if (LawsApplication.debug == true) {
        "https://staging-server.example/json/"
    } else {
        "https://production-server.example/json/"
    }

    /**
     * Chosen the same way as baseURL but without the "json/" suffix; registration, image and video
     * URLs are built on it.
     */
    public val baseURLNoFormat = System.getProperty("laws.server") ?: if (LawsApplication.debug == true) {
        "https://staging-server.example/"
    } else {
        "https://production-server.example/"
    }

    /**
     * Sent as a Bearer token by generateRequest, processDeviceRegistration and the DownloadManager
     * request; only this object can reassign it.
     */
    var apiToken = "YOUR_API_TOKEN"
        private set

    /**
     * Builds a GET request, the OkHttp builder default, carrying the same Authorization and Origin
     * headers as the other requests here.
     */
    fun generateRequest(url: String): Request {
        return Request.Builder().url(url)
            .addHeader("Authorization", "Bearer " + apiToken)
            .addHeader("Origin", "Android")
            .build()
    }

    /**
     * Posts a multipart form describing this device to deviceRegistration/ asynchronously; the
     * server's answer is only printed.
     */
    public fun processDeviceRegistration() {
        val context = LawsApplication.appContext
        val appPreferences = AppPreferences(context)

        val urlString = baseURLNoFormat + "deviceRegistration/";
        val client = LawsApplication.httpClient;

        // Only used as a presence check; the part added below reads the preference again.
        var language = appPreferences.getString("selectedLanguage");

        // Without a push token there is nothing to register
        val deviceToken = LawsFirebaseService.token ?: return

        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("apnsToken", deviceToken)
            .addFormDataPart("identifierForVendor", "Android")
            .addFormDataPart("manufacturer", Build.MANUFACTURER)
            .addFormDataPart("model", Build.MODEL)
            .addFormDataPart("systemName", "Android")
            .addFormDataPart("systemVersion", Build.VERSION.SDK_INT.toString())
            .addFormDataPart("config", LawsApplication.buildType)
            .addFormDataPart("name", "")

        // The language part is sent only once a language has been saved in preferences.
        if (language != null) {
            multipartBody.addFormDataPart(
                "language",
                appPreferences.getString("selectedLanguage") ?: ""
            )
        }

        val requestBody = multipartBody.build()

        val request = Request.Builder().url(urlString)
            .addHeader("Authorization", "Bearer " + apiToken)
            .addHeader("Origin", "Android")
            .post(requestBody)
            .build()

        println("+++++Body: " + requestBody.parts().toString())
        println("+++++Request: " + request.method() + " " + request.url())

        // enqueue returns immediately and the callbacks run on an OkHttp worker thread, so callers
        // get no result from this method.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("+++++Failed to register device")
                println(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                println("+++++Registered device: " + response.body()?.string())
            }
        })
    }

    /**
     * Returns the text between the first and the last single quote, e.g. "play('abc')" gives
     * "abc". With fewer than two quotes, begin passes end and substring throws.
     */
    fun getStringFromBrackets(clip: String): String {
        println(clip)
        val begin = clip.indexOf("'") + 1
        val end = clip.lastIndexOf("'")
        val clipString = clip.substring(begin, end)
        println(clipString)
        return clipString
    }

    /**
     * Matches by substring of the full path, so for clip "abc" a file named "xabc.jpg" is deleted
     * as well.
     */
    fun ditchPosterFrame(clip: String) {
        val videoPosterFrames = LawsAPIDataManager.getVideoPostersInDocumentsDirectory()
        for (posterFrame in videoPosterFrames) {
            if (posterFrame.toString().contains("$clip.jpg")) {
                posterFrame.delete()
            }
        }
    }

    /**
     * clipLink and poster must contain a quoted name (see getStringFromBrackets). path selects the
     * server folder for both the image and the video URL.
     */
    fun downloadClip(clipLink: String, poster: String?, path: String, webView: WebView) {
        val context = LawsApplication.appContext

        val clipString = getStringFromBrackets(clipLink)

        // The first URL uses the clip name itself as the image name. Both responses are written to
        // the same clipString.jpg, so whichever finishes last is kept.
        val posterFrameURLStrings: MutableList<String> =
            mutableListOf(baseURLNoFormat + "image/" + path + "/" + clipString)

        if (poster != null) {
            posterFrameURLStrings.add(baseURLNoFormat + "image/" + path + "/" + getStringFromBrackets(poster))
        }

        for (posterFrameURLString in posterFrameURLStrings) {
            // Write poster frame
            println("+++++Getting poster from URL: " + posterFrameURLString)

            val request = generateRequest(posterFrameURLString)

            LawsApplication.httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    println("+++++Failed to execute request")
                    println(e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only a 200 response is written; anything else is closed so its connection is
                    // released.
                    if (response.code() != 200) {
                        response.close()
                        return
                    }
                    val posterFileData = response.body()?.bytes()

                    val clipsFile = File(context.filesDir, "videos")
                    clipsFile.mkdir()
                    val filePath: File = File(clipsFile, clipString + ".jpg")
                    val fileOutputStream = FileOutputStream(filePath)
                    try {
                        fileOutputStream.use { it.write(posterFileData!!) }
                    } catch (exp: Exception) {
                        println(exp.message)
                    }
                }

            })
        }

        // Download video clip
        val urlString: String = baseURLNoFormat + "video/" + path + "/" + clipString;
        println("+++++Getting video from URL: " + urlString);

        // DownloadManager saves the video here, matching the "/videos" folder given to
        // setDestinationInExternalFilesDir below.
        val savedFileDir = context.getExternalFilesDir("/videos");
        println("+++++Destination: " + savedFileDir);

        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val request = DownloadManager.Request(Uri.parse(urlString))
            .setTitle("Video clip download")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalFilesDir(context, "/videos", clipString + ".mp4")
            .setAllowedOverMetered(true)
            .addRequestHeader("Authorization", "Bearer " + apiToken)
            .addRequestHeader("Origin", "AndroidDownloadManager")

        val downloadId = downloadManager.enqueue(request)

        // This entry lets cancelDownload find the download id and keeps the polling loop below
        // alive.
        activeDownloads.put(clipString, downloadId)

        println("Added download: " + activeDownloads.toString())

        // Loops until the entry is removed, either by this loop on a missing row, failure or
        // success, or by cancelDownload.
        GlobalScope.launch(Dispatchers.IO) {
            while (activeDownloads.containsKey(clipString)) {
                val query = DownloadManager.Query().setFilterById(downloadId)

                val cursor: Cursor = downloadManager.query(query)

                // No row means the download was removed, e.g. cancelled from its notification.
                if (!cursor.moveToFirst()) {
                    activeDownloads.remove(clipString)
                } else {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

                    if (status == DownloadManager.STATUS_RUNNING) {
                        val downloadSize = cursor.getLong(
                            cursor.getColumnIndex(
                                DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        )
                        // The total size is not known until the server reports it, so progress is
                        // sent only once it is positive.
                        if (downloadSize > 0) {
                            val bytesWritten = cursor.getLong(
                                cursor.getColumnIndex(
                                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                            )
                            // Multiplying before dividing keeps integer precision: 2,500,000 of
                            // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                            val percentDone = ((bytesWritten * 100) / downloadSize).toInt()
                            // For clip "abc" at 25% this produces updateProgressBar('abc', 25).
                            val function = "updateProgressBar('" + clipString + "', " + percentDone +")"

                            // WebView must be called on the main thread, so the call is switched
                            // off the IO dispatcher.
                            withContext(Dispatchers.Main) {
                                webView.evaluateJavascript(function, null)
                            }
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        activeDownloads.remove(clipString)
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        println("Finsished download: 100")
                        activeDownloads.remove(clipString)

                        // Get the filename

                        val actualVideoFile = File(savedFileDir.toString(), clipString + ".mp4")

                        if (actualVideoFile.exists()) {
                            println("Downloaded file: " + actualVideoFile)

                            val destinationDir = context.filesDir

                            val clipsFile = File(destinationDir, "videos")

                            clipsFile.mkdir()

                            val filePath: File = File(clipsFile, clipString + ".mp4")

                            println("Destination file: " + filePath)

                            try {
                                // Overwrites any earlier copy in internal storage, then removes
                                // the external one so the clip is stored once.
                                actualVideoFile.copyTo(filePath, true)
                                actualVideoFile.delete()
                            } catch (exp: NoSuchFileException) {
                                println(exp.message)
                            }

                            // Swapping "mp4" for "jpg" points the page at the poster that the
                            // OkHttp callback above wrote beside the video, e.g.
                            // .../videos/abc.jpg.
                            val function = "setToPoster('" + clipString + "','file://" + filePath.toString().replace("mp4", "jpg") + "')"
                            println("Sending function: " + function)

                            withContext(Dispatchers.Main) {
                                webView.evaluateJavascript(function, null)
                            }
                        }

                    }
                }
                // Each poll opens a new cursor, so it is closed at the end of every pass.
                cursor.close()
            }
        }
    }

    /**
     * The player is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set; it receives only the bare clip name.
     */
    public fun playClip(clipLink: String) {
        val context = LawsApplication.appContext

        val clipString = getStringFromBrackets(clipLink)

        val intent = Intent(context, LawclipPlayerActivity::class.java);
        println("PLaying: " + clipLink)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_FILENAME", clipString);
        intent.putExtra("EXTRA_TITLE", "");
        context.startActivity(intent);
    }

    /**
     * A concurrent map, because the polling coroutines on the IO dispatcher and callers of
     * cancelDownload read and remove entries at the same time.
     */
    var activeDownloads: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * The poster frame is deleted even when no download is active for the clip. Removing the map
     * entry after DownloadManager.remove ends that clip's polling loop on its next check.
     */
    public fun cancelDownload(clipLink: String) {
        val context = LawsApplication.appContext
        val clipString = getStringFromBrackets(clipLink)
        ditchPosterFrame(clipString)
        activeDownloads.get(clipString)?.let { downloadId ->
            println("Cancelled download of clip " + clipString + "which has id of " + downloadId.toString())
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.remove(downloadId)
            activeDownloads.remove(clipString)
        }
    }
}
