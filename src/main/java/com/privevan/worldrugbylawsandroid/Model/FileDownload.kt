/*
 * A downloaded file's version together with its contents as text.
 */
package com.privevan.worldrugbylawsandroid.Model

data class FileDownload(
        val version: Int,
        val fileData: String
)
