/*
 * One downloadable file: name, version, format, path and language flag.
 */
package com.privevan.worldrugbylawsandroid.Model

data class File(
        val filename: String,
        val version: Int,
        val format: String,
        val path: String,
        val languageSpecific: Boolean
)
