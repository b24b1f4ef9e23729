/*
 * Identifies a table by ID and header pattern, with nullable law and guideline IDs.
 */
package com.privevan.worldrugbylawsandroid.Model

data class Table(
    val tableID: Int,
    val headerPattern: Int,
    val lawID: Int?,
    val guidelineID: Int?
)
