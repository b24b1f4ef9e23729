/*
 * Maps each string key to the Definitions grouped under it.
 */
package com.privevan.worldrugbylawsandroid.Model

data class DefinitionLetter(val letter: Map<String, List<Definition>>)
