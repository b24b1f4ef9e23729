/*
 * One glossary term with its definition text and an amend flag.
 */
package com.privevan.worldrugbylawsandroid.Model

data class Definition(
    val term: String,
    val definition: String,
    val amend: Boolean)
