/*
 * Holds one law's id, number, order and string-keyed title texts.
 */
package com.privevan.worldrugbylawsandroid.Model

data class Law(
    val id: Int,
    val number: Int,
    val order: Int,
    val title: Map<String, String>
)
