package com.privevan.worldrugbylawsandroid

import java.io.Serializable

/**
 * Serializable so fragments can keep it in argument bundles; code keys localization and
 * per-language feed maps.
 */
data class Language(val id: Int, val name: String, val direction: LanguageDirection, val code: String, val order: Int, val sanctionsSeparator: String): Serializable {

}
