/*
 * Versioned feed of laws: a notify value and the list of Law entries.
 */
package com.privevan.worldrugbylawsandroid.Model

data class LawsFeed(
    val version: Int,
    val notify: Int,
    val data: MutableList<Law>
)
