/*
 * Data holder pairing a video's id and size with its poster and video files.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.File

data class Video(
    val idString: String,
    val filesize: Float,
    val filesizeString: String,
    val posterUrl: File,
    val videoUrl: File
)
