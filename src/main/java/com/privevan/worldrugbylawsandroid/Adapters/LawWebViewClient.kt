/*
 * Intercepts navigation inside a law WebView and turns special link paths into app actions. Both
 * shouldOverrideUrlLoading overloads pass the request to processURL. processURL opens https links
 * in an external viewer. For links containing showClips, downloadClip, playClip or cancelDownload,
 * it runs the last path segment as JavaScript and, for the last three, also hands that segment to
 * LawsAPINetworkManager. Returning true consumes the navigation, and false lets the WebView load
 * the URL itself.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import com.privevan.worldrugbylawsandroid.Model.LawsAPINetworkManager

class LawWebViewClient(val activity: LawActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // With no view or request there is nothing to act on, so the load is consumed rather than
        // allowed.
        val url = if (view == null || request == null) return true else
            request.url.toString()

        return processURL(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val url = if (view == null || url == null) return true else
            url

        return processURL(view, url)
    }

    fun processURL(view: WebView, url: String) : Boolean{
        println("+++++Processing URL: " + url)

        val uri = Uri.parse(url)
        // The last path segment is both the JavaScript run in the page and the clip argument; a
        // URL with no path segment gives an empty command.
        val command = uri.lastPathSegment ?: ""

        //handle HTTPS links
        if(uri.scheme == "https"){
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            activity.startActivity(intent)
            return true
        }

        // These are substring checks tested in order, so a URL containing several command words
        // runs only the first one that matches.
        if(url.contains("showClips")){
            view.evaluateJavascript(command, null)
            return true
        }

        if(url.contains("downloadClip")){
            view.evaluateJavascript(command, null)
            LawsAPINetworkManager.downloadClip(command, null, "videos|laws|", view)
            return true
        }

        if(url.contains("playClip")){
            view.evaluateJavascript(command, null)
            LawsAPINetworkManager.playClip(command)
            return true
        }

        if(url.contains("cancelDownload")){
            view.evaluateJavascript(command, null)
            LawsAPINetworkManager.cancelDownload(command)
            return true
        }

        // Only an exact match on the bare html folder URL is swallowed; any other URL falls
        // through and loads normally.
        if(url == "file:///android_asset/Content/html/"){
            return true
        }

        return false
    }
}
