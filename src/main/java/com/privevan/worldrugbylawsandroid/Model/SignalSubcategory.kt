/*
 * Holds a subcategory's ID, parent category ID, string-keyed titles and signals, and is marked
 * Serializable.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.Serializable

data class SignalSubcategory(
	val subcategoryID: Int,
	val categoryID: Int,
	val title: Map<String, String>,
	val signals: List<Signal>
) : Serializable
