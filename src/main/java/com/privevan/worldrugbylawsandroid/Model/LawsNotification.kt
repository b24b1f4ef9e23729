/*
 * One notification record: an ID, an integer target and a message map with nullable string values.
 */
package com.privevan.worldrugbylawsandroid.Model

data class LawsNotification(
        val id: Int,
        val target: Int,
        val message: MutableMap<String, String?>
)
