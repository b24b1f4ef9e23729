/*
 * Shows the terms and conditions in a WebView. It loads the HTML text in Terms.termsAndConditions
 * with a base URL in the app's assets, so relative links and images in that HTML resolve against
 * bundled content. The drawer indicator is switched off while the view exists and switched back on
 * in onDestroyView.
 */
package com.privevan.worldrugbylawsandroid.Activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.privevan.worldrugbylawsandroid.Model.Terms
import com.privevan.worldrugbylawsandroid.R

class TermsFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        configureToolBar()
        return inflater.inflate(R.layout.fragment_terms, container, false)
    }

    fun configureToolBar() {
        (activity as NavDrawerActivity).toggle.isDrawerIndicatorEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A wide viewport together with overview mode lays the page out at its own width and zooms
        // out so it fits the screen.
        requireView().findViewById<WebView>(R.id.termsWebView).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.termsWebView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.termsWebView).loadDataWithBaseURL("file:///android_asset/Content/html/", Terms.termsAndConditions, "text/html", "utf-8", null)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as NavDrawerActivity).toggle.isDrawerIndicatorEnabled = true
    }
}
