/*
 * Serializable record for one variation: an id, the integer law numbers it lists, and three
 * string-keyed text maps.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.Serializable

data class Variation(
    val id: Int,
    val lawsWithVariations: List<Int>,
    val title: Map<String, String>,
    val intro: Map<String, String>,
    val header: Map<String, String>
) : Serializable {
}
