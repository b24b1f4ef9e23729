/*
 * Carries version and notify values with DefinitionLetter lists keyed by string.
 */
package com.privevan.worldrugbylawsandroid.Model

data class DefinitionsFeed(
    val version: Int,
    val notify: Int,
    val data: Map<String, List<DefinitionLetter>>
)
