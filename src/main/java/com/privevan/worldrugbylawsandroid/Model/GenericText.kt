/*
 * One text entry: numeric id, optional tag and string-keyed text values.
 */
package com.privevan.worldrugbylawsandroid.Model

data class GenericText(
    val id: Int,
    val tag: String?,
    val text: Map<String, String>
)
