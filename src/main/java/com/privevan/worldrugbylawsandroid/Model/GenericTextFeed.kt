/*
 * A versioned feed of text entries with a notify value.
 */
package com.privevan.worldrugbylawsandroid.Model

data class GenericTextFeed(
        val version: Int,
        val notify: Int,
        val data: List<GenericText>
)
