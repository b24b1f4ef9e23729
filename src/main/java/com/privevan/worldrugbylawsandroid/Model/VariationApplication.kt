/*
 * Enumerates three variation operations; Gson reads and writes each constant as its dotted string,
 * which the constant also carries.
 */
package com.privevan.worldrugbylawsandroid.Model

import com.google.gson.annotations.SerializedName

enum class VariationApplication (val application: String) {
    @SerializedName(".replace")
    replace(".replace"),
    @SerializedName(".append")
    append(".append"),
    @SerializedName(".delete")
    delete(".delete")
}
