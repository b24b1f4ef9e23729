/*
 * Sealed set of row kinds the definitions list holds: a definition, a section title, or the
 * amendments switch.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import com.privevan.worldrugbylawsandroid.Model.Definition

sealed class DefinitionsDataItem {
    data class DefinitionItem(val definition: Definition) : DefinitionsDataItem()
    data class Section(val title: String) : DefinitionsDataItem()
    data class AmendsToggle(val title: String) : DefinitionsDataItem()
}
