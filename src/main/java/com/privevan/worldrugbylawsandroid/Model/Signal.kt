/*
 * Serializable signal record that links to previous and next signal IDs and keeps title and
 * description as string-keyed maps.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.Serializable

data class Signal(
    val signalID: Int,
    val previousID: Int,
    val nextID: Int,
    val categoryID: Int,
    val subcategoryID: Int,
    val order: Int,
    val title: Map<String,String>,
    val description: Map<String,String>
) : Serializable
