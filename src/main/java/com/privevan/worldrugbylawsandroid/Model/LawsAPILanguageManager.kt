/*
 * Loads the language table either from the "languages" feed or from the bundled
 * Content/languages.json asset. Both sources are parsed as a LanguageFeed, and its data map is
 * returned. languagesListFromMap turns such a map into a list sorted by each language's order.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.LanguageFeed
import java.io.IOException

 object LawsAPILanguageManager {

    fun getLanguages(context: Context): Map<String, Language> {
        println("+++++Fetching languages")

        val body = LawsAPIDataManager.fetch(context, "languages")

        val languageFeed:LanguageFeed = LawsApplication.gson.fromJson<LanguageFeed>(body, LanguageFeed::class.java)

        return languageFeed.data
    }

    fun getDefaultLanguages(context: Context): Map<String, Language> {
        println("+++++Getting default languages")

        var body:String? = null

        try {
            // If the asset cannot be opened or read, the exception is printed and body stays null
            // when it is parsed below.
            val inputStream = context.assets.open("Content/languages.json")
            body = inputStream.bufferedReader().use{it.readText()}
            inputStream.close()
        } catch (ex: IOException) {
            println(ex.message)
        }

        val languageFeed:LanguageFeed = LawsApplication.gson.fromJson<LanguageFeed>(body, LanguageFeed::class.java)

        return languageFeed.data
    }

    /**
     * The map keys are dropped and only the Language values are kept.
     */
    fun languagesListFromMap(map: Map<String, Language>): List<Language> {
        val languages:MutableList<Language> = mutableListOf()
        map.forEach {
            languages.add(it.value)
        }

        // sortBy is stable, so languages with equal order keep the map's iteration order.
        languages.sortBy { it.order }

        return languages
    }
}
