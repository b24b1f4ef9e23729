/*
 * Serializable guideline with id, order, keyed active flags, titles, subtitles and main-navigation
 * flag.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.Serializable

data class Guideline(
        val id: Int,
        val order: Int,
        val active: Map<String, Boolean>,
        val title: Map<String, String>,
        val subtitle: Map<String, String>,
        val inMainNav: Boolean
) : Serializable
