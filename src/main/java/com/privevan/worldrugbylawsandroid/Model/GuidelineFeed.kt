/*
 * A versioned feed of guidelines with a notify value.
 */
package com.privevan.worldrugbylawsandroid.Model

data class GuidelineFeed(
        val version: Int,
        val notify: Int,
        val data: List<Guideline>
)
