/*
 * Holds one content feed entry: its order, ContentClass kind, optional styling, prefixes, keyed
 * text, and link fields.
 */
package com.privevan.worldrugbylawsandroid.Model

data class Content(
    val contentID: Int,
    val guidelineID: Int,
    val guidelineDetail: Boolean,
    val order: Float,
    val contentClass: ContentClass,
    val contentCSSClass: String?,
    val style: String?,
    val prefix: String?,
    val inlinePrefix: String?,
    val text: Map<String, String>?,
    val lawtextID: Int?,
    val argument1: String?,
    val href: String?)
