/*
 * Fetches and parses the generic text feed once, on first use of the singleton, then looks up
 * translations by tag or by English text; declaration order matters because the fetch uses gson
 * and context.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import com.google.gson.Gson

object Localizer {
    private val gson: Gson = LawsApplication.gson
    private val context: Context = LawsApplication.appContext

    init {
        println("+++++Instantiating localizer")
    }

    private val genericTextFeed: GenericTextFeed =
        gson.fromJson(LawsAPIDataManager.fetch(context, "generictext"), GenericTextFeed::class.java)

    fun getGenericTextFeed(): GenericTextFeed {
        return genericTextFeed
    }

    fun getGson(): Gson {
        return gson
    }

    fun getContext(): Context {
        return context
    }

    /**
     * The first matching tag wins, and a missing tag or language gives an empty string.
     */
    fun localizeFromTag(tag: String, languageCode: String): String {
        return genericTextFeed.data
            .firstOrNull { it.tag == tag }?.text?.get(key = languageCode) ?: ""
    }

    // Looks up the entry by its English text and returns its translation
    fun localizeFromString(english: String, languageCode: String): String {
        return genericTextFeed.data
            .firstOrNull { it.text["en"] == english }?.text?.get(key = languageCode) ?: ""
    }
}
