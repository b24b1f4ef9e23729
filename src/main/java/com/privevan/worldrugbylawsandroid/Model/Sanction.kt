/*
 * Immutable record of one sanction; every field is non-null, so parsed data must supply each.
 */
package com.privevan.worldrugbylawsandroid.Model

data class Sanction(
    val sanctionID: Int,
    val sanctionName: String,
    val grade: Int,
    val keepOnSameLine: List<String>,
    val lineBreakBefore: Boolean)
