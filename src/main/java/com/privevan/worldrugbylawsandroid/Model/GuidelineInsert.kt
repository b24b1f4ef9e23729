/*
 * Holds a guideline insert's id, video file names, and keyed title and description texts.
 */
package com.privevan.worldrugbylawsandroid.Model

data class GuidelineInsert(
    val id: Int,
    val videoFilenames: List<String>,
    val title: Map<String, String>,
    val description: Map<String, String>
)
