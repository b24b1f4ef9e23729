/*
 * Serializable category with a string-keyed title map; serializing it also serializes each
 * subcategory, which must then be serializable.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.Serializable

data class SignalCategory(val categoryID: Int,
                          val title: Map<String,String>,
                          val subcategories : List<SignalSubcategory>) : Serializable
