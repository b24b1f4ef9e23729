/*
 * Pairs a feed's integer version and notify values with its list of tables.
 */
package com.privevan.worldrugbylawsandroid.Model

data class TableFeed(
    val version: Int,
    val notify: Int,
    val data: List<Table>
)
