/*
 * Feed wrapper holding a version, a notify value and a list of law texts.
 */
package com.privevan.worldrugbylawsandroid.Model

data class LawtextFeed(
    val version: Int,
    val notify: Int,
    val data: List<Lawtext>
)
