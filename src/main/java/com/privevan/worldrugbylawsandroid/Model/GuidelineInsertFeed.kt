/*
 * Wraps a list of guideline inserts with integer version and notify values.
 */
package com.privevan.worldrugbylawsandroid.Model

data class GuidelineInsertFeed(
    val version: Int,
    val notify: Int,
    val data: List<GuidelineInsert>
)
