/*
 * Holds one search hit as a styled SpannableString header and optional body, with the matched
 * terms and word and hit counts.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.text.SpannableString

data class SearchResult(
    val topHeader: String?,
    val header: SpannableString,
    val body: SpannableString?,
    val searchTerms: ArrayList<String>,
    val definition: Boolean,
    val law: Law?,
    val variationID: Int?,
    val signal: Signal?,
    val guideline: Guideline?,
    val guidelineDetail: Boolean,
    val containsFullSearchString : Boolean,
    val words: Int,
    val hits: Int)
