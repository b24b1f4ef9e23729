/*
 * Wraps a list of Sanction records together with integer version and notify values.
 */
package com.privevan.worldrugbylawsandroid.Model

data class SanctionFeed(
    val version: Int,
    val notify: Int,
    val data: List<Sanction>
)
