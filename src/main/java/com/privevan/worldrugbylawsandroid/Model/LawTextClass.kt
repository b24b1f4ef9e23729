/*
 * Lists the law text classes; each constant carries its dot-prefixed name as a string for code to
 * read.
 */
package com.privevan.worldrugbylawsandroid.Model

import com.google.gson.annotations.SerializedName

enum class LawTextClass(val lawTextClass: String) {
    @SerializedName(".number")
    number(".number"),
    @SerializedName(".alpha")
    alpha(".alpha"),
    @SerializedName(".roman")
    roman(".roman"),
    @SerializedName(".table")
    table(".table"),
    @SerializedName(".cell")
    cell(".cell"),
    @SerializedName(".section")
    section(".section"),
    @SerializedName(".image")
    image(".image"),
    @SerializedName(".sanction")
    sanction(".sanction"),
    @SerializedName(".deletion")
    deletion(".deletion"),
    @SerializedName(".para")
    para(".para"),
    @SerializedName(".span")
    span(".span"),
    @SerializedName(".links")
    links(".links"),
    @SerializedName(".hidden")
    hidden(".hidden"),
    @SerializedName(".dupe")
    dupe(".dupe"),
    @SerializedName(".ul")
    ul(".ul"),
    @SerializedName(".inline")
    `inline`(".inline")
}
