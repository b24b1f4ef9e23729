package com.privevan.worldrugbylawsandroid

/**
 * Writing direction of a language, each constant holding its lowercase string.
 */
enum class LanguageDirection(val direction: String) {
    ltr("ltr"),
    rtl("rtl")
}
