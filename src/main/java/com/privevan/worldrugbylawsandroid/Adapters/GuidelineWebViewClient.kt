/*
 * Catches link navigation inside the guideline WebView and turns each URL into an app action
 * instead of a page load. Both shouldOverrideUrlLoading overloads forward to processURL. Returning
 * true cancels the WebView's own load, and false lets it proceed. processURL tests its cases in
 * order: https links, a "detail" path, a "guidelines/<id>" path, then URLs naming clip commands.
 * When a linked guideline is opened, it replaces the `guideline` field, so later clip downloads
 * use the new guideline's id.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.privevan.worldrugbylawsandroid.Activities.GuidelineActivity
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Guideline
import com.privevan.worldrugbylawsandroid.Model.LawsAPINetworkManager

class GuidelineWebViewClient(private val activity: GuidelineActivity, private var guideline: Guideline,
    private val language: Language
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null view or request is reported as handled, so nothing is loaded.
        if (view == null || request == null) return true
        //open external links in a new view
        return processURL(view, request.url.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url:String?): Boolean
    {
        if (view == null || url == null) return true
        //open external links in a new view
        return processURL(view, url)
    }

    fun processURL(view:WebView, url:String): Boolean {
        println("+++++Processing URL: " + url)
        val uri = Uri.parse(url)
        val pathList = uri.pathSegments
        // URLs with fewer than two path segments fall back to empty segments
        val lastSegment = pathList.getOrElse(pathList.size - 1) { "" }
        val secondLastSegment = pathList.getOrElse(pathList.size - 2) { "" }
        // The https check runs first, so an https link with a /guidelines/12 path opens in an
        // external app rather than in-app.
        if (uri.scheme == "https")
        {
            val webIntent = Intent(Intent.ACTION_VIEW)
            webIntent.data = uri
            activity.startActivity(webIntent)
            return true
        }
        else if (lastSegment == "detail")
        {
            //show the guideline with URL
            activity.setDetail(true)
            // The text is fetched and then the WebView reloaded, the same sequence the guideline
            // branch uses but with detail mode on.
            activity.getGuidelineText()
            activity.loadWebViewContent()
            return true
        }
        if (secondLastSegment == "guidelines")
        {
            // A non-numeric id, or an id with no matching guideline, falls through to the clip
            // checks below.
            val id = lastSegment.toIntOrNull()
            if (id != null) {
                val gl = activity.getGuidelineFromID(id)
                if (gl != null) {
                    activity.setGuideline(gl)
                    guideline = gl
                    activity.setDetail(false)
                    activity.getGuidelineText()
                    activity.loadWebViewContent()
                    return true
                }
            }
        }
        if (url.contains("showClips")) {
            view.evaluateJavascript(lastSegment, null)
            return true
        }
        if (url.contains("downloadClip")) {
            view.evaluateJavascript(lastSegment, null)
            // For example, lastSegment "clip7-en" with language code "en" gives "clip7". A segment
            // without "-" gives a null file name.
            val fileName = if (lastSegment.contains("-")) lastSegment.replace("-" + language.code, "") else null
            // The key is built from the current guideline's id, so id 5 gives
            // "videos|guidelines|5|".
            LawsAPINetworkManager.downloadClip(lastSegment, fileName, "videos|guidelines|" + guideline.id + "|", view)
            return true
        }
        if (url.contains("playClip")) {
            view.evaluateJavascript(lastSegment, null)
            LawsAPINetworkManager.playClip(lastSegment)
            return true
        }
        if (url.contains("cancelDownload")) {
            view.evaluateJavascript(lastSegment, null)
            LawsAPINetworkManager.cancelDownload(lastSegment)
            return true
        }
        // The bare asset html directory URL is swallowed. Every other unmatched URL returns false
        // and loads normally.
        if (url == "file:///android_asset/Content/html/") return true
        return false
    }

}
