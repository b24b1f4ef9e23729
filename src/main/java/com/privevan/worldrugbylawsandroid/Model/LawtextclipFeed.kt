/*
 * Feed wrapper holding lists of clips grouped under string keys.
 */
package com.privevan.worldrugbylawsandroid.Model

data class LawtextclipFeed(
    val version: Int,
    val notify: Int,
    val data: Map<String, List<LawtextClip>>
)
