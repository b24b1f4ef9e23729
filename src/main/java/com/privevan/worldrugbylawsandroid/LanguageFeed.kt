package com.privevan.worldrugbylawsandroid

/**
 * Parsed language list with version and notify numbers, each Language keyed by string.
 */
data class LanguageFeed(val version: Int, val notify: Int, val data: Map<String, Language>) {

}
