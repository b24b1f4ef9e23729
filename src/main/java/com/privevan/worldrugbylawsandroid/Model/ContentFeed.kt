/*
 * Pairs a feed's version and notify values with its Content entries.
 */
package com.privevan.worldrugbylawsandroid.Model

data class ContentFeed(
    val version: Int,
    val notify: Int,
    val data: List<Content>)
