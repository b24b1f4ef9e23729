/*
 * Top-level feed record pairing integer version and notify fields with its variation list.
 */
package com.privevan.worldrugbylawsandroid.Model

data class VariationFeed(
        val version: Int,
        val notify: Int,
        val data: List<Variation>
) {
}
