/*
 * Pairs a feed's integer version and notify values with its signal categories.
 */
package com.privevan.worldrugbylawsandroid.Model

data class SignalFeed(
	val version: Int,
	val notify: Int,
	val data: List<SignalCategory>
)
