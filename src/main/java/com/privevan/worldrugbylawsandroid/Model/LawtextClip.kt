/*
 * Pairs a clip identifier with its file size, held as a float.
 */
package com.privevan.worldrugbylawsandroid.Model

data class LawtextClip(
    val clipID: String,
    val filesize: Float
)
