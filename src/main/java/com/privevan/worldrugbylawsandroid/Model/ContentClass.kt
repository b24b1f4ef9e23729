package com.privevan.worldrugbylawsandroid.Model

import com.google.gson.annotations.SerializedName

/**
 * Content types of a feed entry, with the names they have in the feed
 */
enum class ContentClass(val contentClass: String) {
    /**
     * Gson maps the feed name through SerializedName; entries without it must match the constant
     * name exactly.
     */
    @SerializedName("div") openDiv("div"),
    /**
     * The feed name "/div" is not a valid identifier, so the annotation is required to parse it.
     */
    @SerializedName("/div")closeDiv("/div"),
    clear("clear"),
    @SerializedName("guideline_insert") guidelineInsert("guideline_insert"),
    h1("h1"),
    h2("h2"),
    h3("h3"),
    h4("h4"),
    hidden("hidden"),
    hr("hr"),
    iframe("iframe"),
    img("img"),
    ol("ol"),
    p("p"),
    span("span"),
    table("table"),
    ul("ul"),
    video("video")
}
