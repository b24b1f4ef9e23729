/*
 * Versioned feed of notifications: a notify value and the list of LawsNotification entries.
 */
package com.privevan.worldrugbylawsandroid.Model

data class LawsNotificationsFeed(
        val version: Int,
        val notify: Int,
        val data: MutableList<LawsNotification>
)
