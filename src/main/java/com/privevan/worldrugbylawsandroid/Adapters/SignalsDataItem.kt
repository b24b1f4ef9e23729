/*
 * Represents list rows that are either a titled section header or a wrapped Signal.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import com.privevan.worldrugbylawsandroid.Model.Signal

sealed class SignalsDataItem {
    data class Section(val title : String) : SignalsDataItem()
    data class SignalItem(val signal : Signal) : SignalsDataItem()
}
