/*
 * Immutable record of one piece of law text, carrying its identifiers, its text keyed by string,
 * display styling, table cell layout and three variation settings.
 */
package com.privevan.worldrugbylawsandroid.Model

/**
 * As a data class, equality and copy cover every field, including the three variation application
 * and prefix pairs.
 */
data class Lawtext(
    val textID: Int,
    val lawID: Int,
    val tableID: Int,
    val sanctionID: Int,
    val variationID: Int,
    val lawTextClass: LawTextClass,
    val order: Float,
    val text: Map<String, String>,
    val rowCSSClass: String?,
    val argument1: String?,
    val style: String?,
    val appendSanction: Int?,
    val amendsOpen: Boolean?,
    val amendsClose: Boolean?,
    val tableColumn: Int,
    val tableColumnWidthPercent: Int?,
    val tableRowspan: Int?,
    val tableColspan: Int?,

    val variation1Application: VariationApplication, val variation1Prefix: Int,
    val variation2Application: VariationApplication, val variation2Prefix: Int,
    val variation3Application: VariationApplication, val variation3Prefix: Int

)
