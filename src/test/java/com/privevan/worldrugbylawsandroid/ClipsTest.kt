/*
 * Tests clip downloads from law and guideline pages while the test content server runs. A tap is
 * simulated by handing a script-style link, resolved against the pages' asset base URL, to the
 * WebView's client, which must claim it. The poster image ends up in files/videos as soon as the
 * network work finishes, while the video is queued with DownloadManager. The first test fetches
 * the video itself and marks the request successful. LawsAPINetworkManager.activeDownloads maps
 * each clip name to its download id, and the tests use it to find and track each request.
 */
package com.privevan.worldrugbylawsandroid

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.privevan.worldrugbylawsandroid.Activities.GuidelineActivity
import com.privevan.worldrugbylawsandroid.Activities.LawclipPlayerActivity
import com.privevan.worldrugbylawsandroid.Model.GuidelineFeed
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsAPINetworkManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Downloading, playing and cancelling clips from law and guideline pages. */
@RunWith(AppTestRunner::class)
class ClipsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val downloads = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val page = "file:///android_asset/Content/html/"

    /** Taps a clip link on the page, as the WebView reports it to the page's client. */
    private fun WebView.tap(link: String) = assertTrue(shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, page + link))

    /**
     * getValue throws when the clip has no active download, so this also asserts that a request
     * was queued.
     */
    private fun queued(clip: String): DownloadManager.Request =
        shadowOf(downloads).getRequest(LawsAPINetworkManager.activeDownloads.getValue(clip))

    @Test
    fun aClipDownloadedFromALawPageMovesIntoSavedClipsAndPlays() = TestServer.running {
        val law = lawPage()
        val webView = law.findViewById<WebView>(R.id.lawWebView)
        webView.tap("downloadClip('clip108')")
        waitForNetwork()
        val videos = File(app.filesDir, "videos")
        assertArrayEquals(File("stubs/data/clips/clip108.jpg").readBytes(), File(videos, "clip108.jpg").readBytes())

        // The host's part: DownloadManager fetches the clip with the request's headers and reports success.
        val request = shadowOf(queued("clip108"))
        assertEquals("${TestServer.root}video/videos|laws|/clip108", request.uri.toString())
        // The request URI holds raw pipes, so the test encodes them as %7C before opening its own
        // connection to the server.
        val connection = URL(request.uri.toString().replace("|", "%7C")).openConnection()
        // Copying the request's headers makes the server see the same request DownloadManager
        // would send.
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(connection.getInputStream().readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Waits until the page has been sent setToPoster for the finished clip, pointing at the
        // saved poster file.
        waitFor { shadowOf(webView).lastEvaluatedJavascript.startsWith("setToPoster") }

        assertEquals("setToPoster('clip108','file://${File(videos, "clip108.jpg")}')", shadowOf(webView).lastEvaluatedJavascript)
        assertArrayEquals(File("stubs/data/clips/clip108.mp4").readBytes(), File(videos, "clip108.mp4").readBytes())
        // Reloading the page checks that the generated HTML now links the saved clip's poster to
        // playClip.
        law.loadWebViewContent()
        assertTrue(webView.html().contains("<a id=\"laws_poster_wrap_linkclip108\" href=\"playClip('clip108')\">"))

        // Tapping play must start LawclipPlayerActivity with the clip name as EXTRA_FILENAME.
        webView.tap("playClip('clip108')")
        val player = shadowOf(app).nextStartedActivity
        assertEquals(LawclipPlayerActivity::class.java.name, player.component!!.className)
        assertEquals("clip108", player.getStringExtra("EXTRA_FILENAME"))
    }

    @Test
    fun aDownloadOfUnknownSizeThenRemovedFromItsNotificationIsNoLongerWatched() = TestServer.running {
        val webView = lawPage().findViewById<WebView>(R.id.lawWebView)
        webView.tap("downloadClip('clip108')")
        waitForNetwork()
        // RUNNING with no size set is the unknown-size case. The short sleep lets the app see it
        // before the request is removed, as when the user removes it from its notification.
        shadowOf(queued("clip108")).status = DownloadManager.STATUS_RUNNING
        Thread.sleep(300)
        downloads.remove(LawsAPINetworkManager.activeDownloads.getValue("clip108"))
        // Passes once the app drops the clip from activeDownloads after its request disappears.
        waitFor { !LawsAPINetworkManager.activeDownloads.containsKey("clip108") }
    }

    @Test
    fun aClipQueuedFromAGuidelinePageCanBeCancelled() = TestServer.running {
        // Uses the first guideline in the stored feed. As the expected URI shows, its clip path
        // carries a guidelines segment and the guideline id.
        val guideline = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(app, "guidelines"), GuidelineFeed::class.java).data[0]
        val intent = Intent(app, GuidelineActivity::class.java).putExtra("EXTRA_LANGUAGE", language("en")).putExtra("EXTRA_GUIDELINE", guideline)
        val webView = Robolectric.buildActivity(GuidelineActivity::class.java, intent).setup().get().findViewById<WebView>(R.id.guidelineWebView)
        webView.tap("downloadClip('clipG1')")
        waitForNetwork()
        val poster = File(app.filesDir, "videos/clipG1.jpg")
        assertTrue(poster.exists())
        assertEquals("${TestServer.root}video/videos|guidelines|1|/clipG1", shadowOf(queued("clipG1")).uri.toString())

        // Cancelling must delete the poster already fetched, forget the download and remove the
        // request from DownloadManager, leaving no requests.
        webView.tap("cancelDownload('clipG1')")
        assertFalse(poster.exists())
        assertFalse(LawsAPINetworkManager.activeDownloads.containsKey("clipG1"))
        assertEquals(0, shadowOf(downloads).requestCount)
    }
}
