/*
 * Keeps the app's law data in step with a remote API and turns that data into HTML pages for a web
 * view. For each feed, the stored "<name>Latest" version is compared with "<name>Current":
 * updateAPIFeeds requests the stale feeds, and updateSingleAPIFeed writes each reply to
 * filesDir/json, records the version and broadcasts an intent. fetch reads those files back and
 * falls back to the JSON bundled in assets when nothing has been downloaded yet. lawtextHTML,
 * contentHTML and lawtextTable decode feeds with the shared Gson instance, check which video clips
 * are on disk and build markup by string concatenation. Many decisions there look one row ahead.
 * The steps share state only through AppPreferences keys and files under filesDir.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.LanguageFeed
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Locale

object LawsAPIDataManager {

    /**
     * One Gson instance taken from LawsApplication and used for every feed decode in this object.
     */
    val gson: Gson = LawsApplication.gson

    /**
     * Returns the raw JSON text of a feed, preferring a downloaded copy over the bundled one.
     * Callers here pass an Endpoint constant's name (for example "lawtext_dupes"), not its
     * endpointString. That name matches the file name updateSingleAPIFeed writes. Throws if
     * neither the downloaded file nor the asset exists.
     */
    fun fetch(context: Context, endpointString: String): String {
        // The file is filesDir/json/<name>.json, the same place updateSingleAPIFeed writes to.
        val file = java.io.File(java.io.File(context.filesDir, "json"), "$endpointString.json")
        return if (file.exists()) {
            val inputStream = file.inputStream()
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val text = StringBuilder()
            var line: String? = null
            // readLine drops the line terminators and the lines are appended back to back, so the
            // JSON is rebuilt without line breaks. The parser does not need them.
            while (bufferedReader.readLine()?.also { line = it } != null) {
                text.append(line)
            }
            val s = text.toString()
            inputStream.close()
            inputStreamReader.close()
            bufferedReader.close()
            s
        } else {
            // No feed has been downloaded yet, so the copy shipped in assets under Content/ is
            // used instead.
            val inputStream = context.assets.open("Content/$endpointString.json")
            val text = inputStream.bufferedReader().use { it.readText() }
            inputStream.close()
            text
        }
    }

    /**
     * Each constant's name is used for the cached file name, the "<name>Current"/"<name>Latest"
     * preference keys and the "<NAME>_UPDATED" broadcast. endpointString is the request path
     * appended to LawsAPINetworkManager.baseURL.
     */
    enum class Endpoint(val endpointString: String) {

        languages("languages/"),
        laws("laws/"),
        notifications("notifications/"),
        generictext("generictext/"),
        variations("variations/"),
        definitions("definitions/"),
        signals("signals/"),
        guidelines("guidelines/"),
        clarifications("clarifications/"),
        /**
         * Each law's text is its own feed, so one law can be refreshed without the others.
         */
        lawtext_law1("lawtext/1/"),
        lawtext_law2("lawtext/2/"),
        lawtext_law3("lawtext/3/"),
        lawtext_law4("lawtext/4/"),
        lawtext_law5("lawtext/5/"),
        lawtext_law6("lawtext/6/"),
        lawtext_law7("lawtext/7/"),
        lawtext_law8("lawtext/8/"),
        lawtext_law9("lawtext/9/"),
        lawtext_law10("lawtext/10/"),
        lawtext_law11("lawtext/11/"),
        lawtext_law12("lawtext/12/"),
        lawtext_law13("lawtext/13/"),
        lawtext_law14("lawtext/14/"),
        lawtext_law15("lawtext/15/"),
        lawtext_law16("lawtext/16/"),
        lawtext_law17("lawtext/17/"),
        lawtext_law18("lawtext/18/"),
        lawtext_law19("lawtext/19/"),
        lawtext_law20("lawtext/20/"),
        lawtext_law21("lawtext/21/"),
        lawtext_tables("lawtext/tables/"),
        lawtext_other("lawtext/other/"),
        tables("tables/"),
        lawtext_dupes("lawtext/dupes/"),
        lawtext_embeds("lawtext/embeds/"),
        apivars("apivars/"),
        sanctions("sanctions/"),
        lawtextclips("lawtextclips/"),
        guidelinescontent("guidelinescontent/"),
        guidelineinserts("guidelineinserts/")

    }

    /**
     * Requests the file_versions list and passes the reply, with the codes of the languages being
     * dropped, to RemoveLanguageFilesCallback. The request is asynchronous, so this returns before
     * anything is removed.
     */
    fun removeLanguageFiles(context: Context, languageCodes: List<String>) {
        val url = LawsAPINetworkManager.baseURL + "file_versions/"
        val request = LawsAPINetworkManager.generateRequest(url)
        LawsApplication.httpClient.newCall(request)
            .enqueue(RemoveLanguageFilesCallback(context, languageCodes))
    }

    /**
     * Deletes a single file. A SecurityException is printed instead of being passed on, so a
     * denied deletion does not stop the caller.
     */
    fun removeFile(file: java.io.File) {
        try {
            // File.delete reports failure by returning false, and that value is not checked here.
            file.delete()
        } catch (exception: SecurityException) {
            println("+++++Failed to delete file")
            println(exception.message)
        }
    }

    /**
     * Starts an asynchronous fetch of the file_versions list. The reply, with the language codes
     * and the ignoringVersions flag, goes to FileVersionsCallback. A null languageCodes leaves the
     * choice of languages to later steps.
     */
    fun getAPIFileVersions(context: Context, languageCodes: List<String>?, ignoringVersions: Boolean) {
        val prefs = AppPreferences(context)
        val url = LawsAPINetworkManager.baseURL + "file_versions/"
        val request = LawsAPINetworkManager.generateRequest(url)
        LawsApplication.httpClient.newCall(request)
            .enqueue(FileVersionsCallback(prefs, context, languageCodes, ignoringVersions))
    }

    /**
     * Queues one download for each file whose stored version is behind, or for every file when
     * ignoringVersions is set. Language-specific files are requested once per language. Each reply
     * is handled by a callback that gets the preference key where the new version belongs.
     */
    fun updateAPIfiles(context: Context, files: List<File>, languageCodes: List<String>?, ignoringVersions: Boolean) {

        val preferences = AppPreferences(context)

        files.forEach { file ->

            val keyCurrent = file.filename + "Current"
            // Versions are stored per file name, for example "<filename>Current" and
            // "<filename>Latest".
            val keyLatest = file.filename + "Latest"
            val currentVersion = preferences.getInt(keyCurrent)
            val latestVersion = preferences.getInt(keyLatest)

            // With current 3 and latest 5 the file is downloaded. With 5 and 5 it is skipped
            // unless ignoringVersions forces it.
            if ((currentVersion < latestVersion) || ignoringVersions) {

                println("+++++Got an update for the ${file.filename} file")
                if (file.languageSpecific) {
                    // When no codes are given, every language known to LawsAPILanguageManager is
                    // refreshed.
                    val languagesInUse = languageCodes ?: LawsAPILanguageManager.getLanguages(context).map { it.key }
                    languagesInUse.forEach { language ->
                        var path = LawsAPINetworkManager.baseURL + language + "/file/" + file.filename + "/" + file.format
                        println("+++++Endpoint: $path")
                        val request = LawsAPINetworkManager.generateRequest(path)
                        LawsApplication.httpClient.newCall(request)
                            .enqueue(LanguageFileCallback(file, currentVersion, ignoringVersions, context, language, preferences, keyCurrent))
                    }
                } else {
                    // Files shared by all languages have no language segment: baseURL +
                    // "file/<filename>/<format>".
                    val path = LawsAPINetworkManager.baseURL + "file/" + file.filename + "/" + file.format
                    println("+++++Endpoint: $path")
                    val request = LawsAPINetworkManager.generateRequest(path)
                    val client = LawsApplication.httpClient
                    client.newCall(request)
                        .enqueue(FileCallback(currentVersion, context, file, preferences, keyCurrent))
                }

            }

        }

    }

    /**
     * Starts the feed refresh by asking for feed_versions. FeedVersionsCallback receives the
     * preferences it can write the latest versions into.
     */
    fun getAPIFeedVersions(context: Context) {
        println("+++++Getting API Feed versions")
        val preferences = AppPreferences(context)
        val url = LawsAPINetworkManager.baseURL + "feed_versions/"
        val request = LawsAPINetworkManager.generateRequest(url)
        LawsApplication.httpClient.newCall(request)
            .enqueue(FeedVersionsCallback(preferences, context))
    }

    /**
     * Sends one request per endpoint whose latest version is newer than the current one, or for
     * all endpoints when ignoringVersions is true. The latest version goes with each request to
     * UpdateApiFeedCallback.
     */
    fun updateAPIFeeds(context: Context, endpoints: List<Endpoint>, ignoringVersions: Boolean) {
        println("+++++Update API feeds function")
        val preferences = AppPreferences(context)

        val client = LawsApplication.httpClient
        endpoints.forEach {
            val currentVersion = preferences.getInt(it.name + "Current")
            val latestVersion = preferences.getInt(it.name + "Latest")
            // With current 4 and latest 4 (or latest below current) the endpoint is skipped.
            // return@forEach only moves on to the next endpoint.
            if (latestVersion <= currentVersion && !ignoringVersions)
                return@forEach
            val url = LawsAPINetworkManager.baseURL + it.endpointString
            // The URL is baseURL plus the endpoint's path, for example baseURL + "lawtext/3/".
            val request = LawsAPINetworkManager.generateRequest(url)
            client.newCall(request)
                .enqueue(UpdateApiFeedCallback(context, it, latestVersion, ignoringVersions))
        }
    }

    /**
     * Saves one feed's JSON to filesDir/json/<name>.json, records its version and broadcasts
     * "<NAME>_UPDATED". When the feed is languages, it also reconciles the app's language set: the
     * other feeds are refetched, downloads for new languages are queued, files for dropped
     * languages are removed, and "LANGUAGES_UPDATED" is broadcast. Opening the output file is
     * outside the try, so a FileNotFoundException reaches the caller.
     */
    @Throws(FileNotFoundException::class)
    fun updateSingleAPIFeed(context: Context, json: String, endpoint: Endpoint, version: Int, ignoringVersions: Boolean) {

        val preferences = AppPreferences(context)

        println("+++++Updating Feed for: ${endpoint.name}")
        println(context.filesDir)
        val dir = java.io.File(context.filesDir, "json")
        // mkdir is a no-op when the json directory already exists. It has to come first for
        // FileOutputStream to create the file.
        dir.mkdir()
        val file = java.io.File(dir, endpoint.name + ".json")
        val fos = FileOutputStream(file)
        try {
            fos.write(json.toByteArray())
            // The version is saved only after the write succeeds. If write throws, the version is
            // not recorded and no broadcast is sent, so the next version check asks for the feed
            // again.
            preferences.save(endpoint.name + "Current", version)
            fos.close()

            // The action name is the constant's name in upper case with "_UPDATED" added, for
            // example "LAWTEXT_LAW3_UPDATED".
            context.sendBroadcast(Intent(endpoint.name.uppercase(Locale.getDefault()) + "_UPDATED"))
        } catch (e: Exception) {
            println(e.message)
        }

        // The languages feed decides which languages the app carries, so it triggers extra work
        // once the file is written.
        if (endpoint == Endpoint.languages) {

            val languageFeed = gson.fromJson(json, LanguageFeed::class.java)

            val languageCodesJustWritten = languageFeed.data.map { it.key }
            val defaultLanguageCodes = LawsAPILanguageManager.getDefaultLanguages(context).map { it.key }.toSet()
            // The first time through no "appLanguages" set has been saved, so the default
            // languages stand in as the set already in the app.
            val languageCodesInApp = preferences.getStringSet("appLanguages") ?: defaultLanguageCodes
            println("+++++Language just written: $languageCodesJustWritten")
            println("+++++Language already in app: $languageCodesInApp")

            val languageToAdd = mutableSetOf<String>()
            val languageToRemove = mutableSetOf<String>()

            // Set difference in both directions. With [a, b, c] just written and {b, c, d} in the
            // app, a is added and d is removed.
            for (s in languageCodesJustWritten) {
                if (!languageCodesInApp.contains(s)) {
                    languageToAdd.add(s)
                }
            }

            for (s in languageCodesInApp) {
                if (!languageCodesJustWritten.contains(s)) {
                    languageToRemove.add(s)
                }
            }

            // The list contains every endpoint except languages itself, which stops this method
            // from calling itself again for the languages feed.
            val updateLanguagesDataEndpoints = Endpoint.values().toList().filterNot { it == Endpoint.languages }
            println("+++++Updated languages, now need to update: $updateLanguagesDataEndpoints")

            // Versions are ignored because the other feeds now have to carry the new language set
            // even when their version numbers have not changed.
            updateAPIFeeds(context, updateLanguagesDataEndpoints, true)

            println("+++++anguage to remove: $languageToRemove")
            println("+++++Language to add: $languageToAdd")

            // Only the new languages get their files fetched, and versions are ignored because
            // nothing is on disk for them yet.
            if (languageToAdd.isNotEmpty())
                getAPIFileVersions(context, languageToAdd.toList(), true)

            if (languageToRemove.isNotEmpty())
                // The set is stored only after the add and remove calls are queued; the next
                // languages update is compared against it.
                removeLanguageFiles(context, languageToRemove.toList())

            preferences.save("appLanguages", languageCodesJustWritten.toSet())

            context.sendBroadcast(Intent("LANGUAGES_UPDATED"))
        }

    }

    /**
     * Returns a file URL for a stylesheet downloaded into filesDir/css. Otherwise it returns the
     * bare file name as a relative reference to the bundled copy.
     */
    fun pathToCSSInDocsDirOrBundle(fileName: String): String {
        val dir = java.io.File(LawsApplication.appContext.filesDir, "css")
        val file = java.io.File(dir, fileName)
        return if (file.exists()) {
            "file:///$file"
        } else {
            fileName
        }
    }

    /**
     * Lists the names (for example "12.mp4") of the .mp4 files in filesDir/videos. The HTML
     * builders test these names against "<clipID>.mp4" to decide between a play link and a
     * download link.
     */
    fun getVideosInDocumentsDirectory(): List<String> {
        val dir = LawsApplication.appContext.filesDir
        val directory = java.io.File(dir, "videos")
        // listFiles returns null when the videos directory does not exist, which is the normal
        // case before any clip has been downloaded.
        val contents = directory.listFiles()
        return if (contents == null) {
            println("+++++ideos Directory is null")
            emptyList()
        } else if (contents.isEmpty()) {
            println("+++++Videos Directory is empty")
            emptyList()
        } else {
            val mp4s = contents.filter { it.extension == "mp4" }
            // The last path segment of the file path is the bare file name, for example
            // "/…/videos/12.mp4" gives "12.mp4".
            val filenames = mp4s.map { Uri.parse(it.toString()).lastPathSegment!! }
            println("+++++Videos Directory contains: $filenames")
            filenames
        }
    }

    /**
     * Same directory scan as above, but returns the .jpg poster images as File objects.
     */
    fun getVideoPostersInDocumentsDirectory(): List<java.io.File> {
        val dir = LawsApplication.appContext.filesDir
        val directory = java.io.File(dir, "videos")
        val contents = directory.listFiles()
        return if (contents == null) {
            println("Videos Directory is null")
            emptyList()
        } else if (contents.isEmpty()) {
            println("Videos Directory is empty")
            emptyList()
        } else {
            val jpegs = contents.filter { it.extension == "jpg" }
            jpegs
        }
    }

    /**
     * Builds the complete HTML page for one law's text rows in a language. Rows go out inside an
     * outer numbered list, with alpha and roman sub-lists, variation and amends wrappers opened
     * and closed by looking at the next row. Attached sanctions, span/links/inline rows folded
     * into the row before them, video clips, tables and images are added along the way. variations
     * selects which variation's rows and applications to show, and 0 shows the base text only.
     */
    fun lawtextHTML(lawtext: List<Lawtext>, variations: Int, language: Language, amends: Boolean, highlight: List<String>?): String {

        println("++++++Highlighted terms: $highlight")

        val context = LawsApplication.appContext

        // Deleted rows are dropped, and only base rows (variationID 0) and rows of the chosen
        // variation are kept. With variations = 2, rows with variationID 0 and 2 stay and rows for
        // 1 and 3 go.
        val filteredLawtext = lawtext.filter { it.lawTextClass != LawTextClass.deletion && arrayOf(0, variations).contains(it.variationID) }

        // Null when variations matches no variation (for example 0). In that case no variation
        // header wrapper is ever opened.
        val variation = gson.fromJson(fetch(context, "variations"), VariationFeed::class.java).data.firstOrNull { it.id == variations }

        val sanctions = gson.fromJson(fetch(context, "sanctions"), SanctionFeed::class.java).data
        val lawtextOther = gson.fromJson(fetch(context, "lawtext_other"), LawtextFeed::class.java).data

        // the sanction heading is the lawtext with textID 0
        val sanctionHeading = lawtextOther.first { it.textID == 0 }.text[language.code]?.replace(" ", "&nbsp;", true)

        // A map from a text ID written as a string to that row's list of clips.
        val lawtextclips = gson.fromJson(fetch(context, "lawtextclips"), LawtextclipFeed::class.java).data
        val videosInDocumentsDirectory: List<String> = getVideosInDocumentsDirectory()

        // The two stylesheets come from downloaded CSS when it is present. apponly.css and
        // showClips.js are always relative references.
        var html = """
               <html>
                    <head>
                        <meta name="viewport" content="width=device-width,initial-scale=0.9">
                        <link href="${pathToCSSInDocsDirOrBundle("api_all_languages.css")}" type="text/css" rel="stylesheet" />
                        <link href="${pathToCSSInDocsDirOrBundle("api_${language.code}.css")}" type="text/css" rel="stylesheet" />
                        <link href="apponly.css" rel="stylesheet" type="text/css" />
                        <script type="text/javascript" src="showClips.js"></script>
                    </head>
                    <body>
                    <div id="laws_content" lang="${language.code}" dir="${language.direction}">
                        <ol class="laws_number">                
            """.trimIndent()

        // State carried across rows: whether a variation wrapper is open and which application it
        // was opened for, and whether an alpha or a roman sub-list is open.
        var currentApplication = ""
        var variationOpen = false
        var alphaList = false
        var romanList = false

        filteredLawtext.forEachIndexed { index, lawtextRun ->

            val nextLawtext = filteredLawtext.getOrNull(index + 1)

            // Each row holds a separate application field for variations 1 to 3. Any other value,
            // including 0, gives null, and then no variation wrapper is opened.
            val variationApplication: VariationApplication? = when (variations) {
                1 -> lawtextRun.variation1Application
                2 -> lawtextRun.variation2Application
                3 -> lawtextRun.variation3Application
                else -> null
            }

            val nextVariationApplication: VariationApplication? = when (variations) {
                1 -> nextLawtext?.variation1Application
                2 -> nextLawtext?.variation2Application
                3 -> nextLawtext?.variation3Application
                else -> null
            }

            // The sanction block starts with the grade-styled heading, optionally after a line
            // break. Then each lawtext_other row with the same sanctionID is added as an alpha
            // item, a roman item or a plain span.
            var appendedSanction = ""
            if (lawtextRun.appendSanction != null) {
                // first throws when no sanction has this ID, so each appendSanction value must
                // exist in the sanctions feed.
                val relevantSanction = sanctions.first { it.sanctionID == lawtextRun.appendSanction }

                appendedSanction = (if (relevantSanction.lineBreakBefore) "<br />" else "") + "<span class=\"laws_sanction_grade_${relevantSanction.grade} laws_sanction_bold\">$sanctionHeading</span>"

                val relevantSanctionLawtext = lawtextOther.filter { it.sanctionID == lawtextRun.appendSanction }
                // The sanction's own lists, apart from the lists of the enclosing law text
                var sanctionAlphaList = false
                var sanctionRomanList = false

                relevantSanctionLawtext.forEachIndexed { sanctionIndex, lawtextSanction ->

                    val nextLawtextSanction = relevantSanctionLawtext.getOrNull(sanctionIndex + 1)

                    // A dupe row in the sanction takes its text from lawtext_dupes. The ID comes
                    // from the enclosing row's argument1, which must be numeric for toInt. Without
                    // argument1 the dupe adds nothing.
                    var sanctionText = if (lawtextSanction.lawTextClass == LawTextClass.dupe) {
                        val argument1 = lawtextRun.argument1
                        if (argument1 != null) {
                            val dupeID = argument1.toInt()
                            val dupesFeed = gson.fromJson(fetch(context, "lawtext_dupes"), LawtextFeed::class.java)
                            dupesFeed.data.first { it.textID == dupeID }.text[language.code].toString()
                        } else {
                            ""
                        }
                    } else {
                        lawtextSanction.text[language.code].toString().highlighted(highlight)
                    }

                    // For languages listed in keepOnSameLine, spaces become non-breaking so the
                    // sanction text does not wrap.
                    if (relevantSanction.keepOnSameLine.contains(language.code)) {
                        sanctionText = sanctionText.replace(" ", "&nbsp;")
                    }

                    // The sanction's lists open and close within the sanction, so the list state
                    // seen by the enclosing rows is left alone.
                    when (lawtextSanction.lawTextClass) {
                        LawTextClass.alpha -> {
                            if (!sanctionAlphaList) {
                                appendedSanction += "<ol class=\"laws_alpha\">"
                                sanctionAlphaList = true
                            }
                            appendedSanction += "<li class=\"laws_sanction_grade_${relevantSanction.grade}\">$sanctionText</li>"
                            if (nextLawtextSanction?.lawTextClass != LawTextClass.alpha) {
                                appendedSanction += "</ol>"
                                sanctionAlphaList = false
                            }
                        }
                        LawTextClass.roman -> {
                            // A style of ".sanction_1" to ".sanction_4" maps to the matching grade
                            // class. Any other style leaves the item with no class.
                            var cssClass = if (lawtextSanction.style == ".sanction_1") "laws_sanction_grade_1" else ""
                            if (lawtextSanction.style == ".sanction_2") {
                                cssClass = "laws_sanction_grade_2"
                            }
                            if (lawtextSanction.style == ".sanction_3") {
                                cssClass = "laws_sanction_grade_3"
                            }
                            if (lawtextSanction.style == ".sanction_4") {
                                cssClass = "laws_sanction_grade_4"
                            }
                            if (!sanctionRomanList) {
                                appendedSanction += "<ol class=\"laws_roman\">"
                                sanctionRomanList = true
                            }
                            appendedSanction += "<li class=\"$cssClass\">$sanctionText</li>"
                            if (nextLawtextSanction?.lawTextClass != LawTextClass.roman) {
                                appendedSanction += "</ol>"
                                sanctionRomanList = false
                            }
                        }
                        else -> {
                            appendedSanction += "<span class=\"laws_sanction_grade_${relevantSanction.grade}\">$sanctionText</span>"
                        }
                    }
                }
            }

            // A span row right after this row is shown inside this row's item, in bold. The span
            // row's own turn in the loop emits no text.
            var nextLawtextSpan = ""
            if (nextLawtext != null && nextLawtext.lawTextClass == LawTextClass.span) {
                val spanText = nextLawtext.text[language.code]
                if (spanText != null) {
                    var linkOpen = ""
                    var linkClose = ""
                    if (spanText.contains("https://")) {
                        linkOpen = """
                            <a href="$spanText">
                        """.trimIndent()
                        linkClose = "</a>"
                    }
                    nextLawtextSpan = """
                        <span class="laws_span_bold"> $linkOpen$spanText$linkClose</span>
                    """.trimIndent()
                }
            }

            // Each line of the next row's links text becomes a download link. With argument1
            // "docs/" and a line "a.pdf<br />", the href is downloadsOnWorldRugbyURL +
            // "docs/a.pdf" and the label is "a.pdf".
            var nextLawtextLinks = ""
            if (nextLawtext != null && nextLawtext.lawTextClass == LawTextClass.links) {
                val linksText = nextLawtext.text[language.code]
                if (linksText != null) {
                    nextLawtextLinks = "<br />"
                    linksText.lines().forEach { line ->
                        val fileName = line.replace("<br />", "")
                        nextLawtextLinks += """
                            <span class="laws_span_bold"><a href="${LawsApplication.downloadsOnWorldRugbyURL}${nextLawtext.argument1}$fileName">$fileName</a></span><br />
                        """.trimIndent()
                    }
                }
            }

            // An inline row after this one is added to this row's item, highlighted. Its own turn
            // falls into the else branch and adds nothing.
            var nextLawtextInline = ""
            if (nextLawtext != null && nextLawtext.lawTextClass == LawTextClass.inline) {
                val inlineText = nextLawtext.text[language.code]?.highlighted(highlight)
                if (inlineText != null) {
                    nextLawtextInline = """
                        <span class="laws_inline"> $inlineText</span>
                    """.trimIndent()
                }
            }

            // Clips for this row build a hidden wrapper with the id "clips<textID>" plus a play
            // icon whose showClips link refers to that ID.
            val videosArray = lawtextclips[lawtextRun.textID.toString()]
            var playIcon = ""
            var videos = ""
            if (videosArray != null) {
                var clipsWrap = "<div id=\"clips${lawtextRun.textID}\" class=\"laws_law_text_clip_wrap\">"
                videosArray.forEachIndexed { clipIndex, clip ->
                    val clipID = clip.clipID
                    // A downloaded clip is shown only when its poster videos/<clipID>.jpg also
                    // exists. Without the poster, nothing is emitted for that clip.
                    if (videosInDocumentsDirectory.contains("$clipID.mp4")) { //downloaded
                        val referencePath = pathToImageInDocsDirOrNull("videos", clipID, ".jpg")
                        if (referencePath != null) {
                            clipsWrap += """
                             <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                 <a id="laws_poster_wrap_link$clipID" href="playClip('$clipID')">
                                    <img id="laws_video_poster$clipID" class="laws_video_poster" src="$referencePath" />
                                </a>
                                <img id="laws_playiconoverlay$clipID" class="laws_playiconoverlay" src="images/laws/playiconoverlay.png" />
                                <div id="laws_video_spin$clipID" class="laws_video_spin"></div>
                             </div> 
                            """.trimIndent()
                        }
                    } else { //not downloaded
                        // The download placeholder fills "#clip" with the clip's 1-based position
                        // and "#filesize" with its size, so the second clip of a row shows 2.
                        clipsWrap += """
                            <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                <a id="laws_poster_wrap_link$clipID" href="downloadClip('$clipID')">
                                    <img id="laws_video_poster$clipID" class="laws_video_poster" src="images/laws/download.png" />
                                    <p id="laws_download_downloading$clipID" class="laws_download_downloading">${Localizer.localizeFromTag("downloading", language.code)}</p>
                                    <p id="laws_download_status_top$clipID" class="laws_download_status_top">${Localizer.localizeFromTag("clipFilesize", language.code).replace("#clip", (clipIndex + 1).toString()).replace("#filesize", clip.filesize.toString())}</p>
                                    <p id="laws_download_status_bottom$clipID" class="laws_download_status_bottom">${Localizer.localizeFromTag("tapToDownload", language.code)}</p>
                                    <div id="laws_video_spin_blue$clipID" class="laws_video_spin_blue"></div>
                                    <div id="laws_video_progress_outer$clipID" class="laws_video_progress_outer">
                                        <div id="laws_video_progress_inner$clipID" class="laws_video_progress_inner"></div>
                                    </div>
                                </a>
                                <div id="laws_download_cancel$clipID" class="laws_download_cancel">
                                    <p><a href="cancelDownload('$clipID')">${Localizer.localizeFromTag("tapToCancelDownload", language.code)}</a></p>
                                </div>
                            </div>
                        """.trimIndent()
                    }
                }
                // The play icon and the clip wrapper are only used by the number, alpha and roman
                // branches and by the html += videos step below.
                videos = "$clipsWrap</div>"
                playIcon = """
                    <a href="showClips(${lawtextRun.textID})"><img id="playicon${lawtextRun.textID}" class="laws_playicon" src="images/laws/playicon2020.png" /></a>
                """.trimIndent()
            }

            // Appended variation rows are not marked as variations. Replace and delete
            // applications both get the replace class.
            val variationClass = if (lawtextRun.variationID > 0 && variationApplication != VariationApplication.append) "laws_variation " else ""
            val replaceClass = if (variationApplication == VariationApplication.replace || variationApplication == VariationApplication.delete) "laws_replace " else ""

            // A sub-list opens at the first alpha or roman row and stays open until one of the
            // lookahead checks below closes it.
            if (lawtextRun.lawTextClass == LawTextClass.alpha && !alphaList) {
                html += "<ol class=\"laws_alpha\">"
                alphaList = true
            }
            if (lawtextRun.lawTextClass == LawTextClass.roman && !romanList) {
                html += "<ol class=\"laws_roman\">"
                romanList = true
            }

            // The wrapper opens once, at the first row with an application, and only when the
            // variation has a header in this language. The application text is remembered so a
            // change of application can close the wrapper later.
            if (variation != null) {
                if (!variationOpen && variationApplication != null) {
                    val header = variation.header[language.code]
                    if (header != null) {
                        html += """
                            <span class="laws_variations_wrap">
                            <p class="laws_variations_header">$header</p>
                        """.trimIndent()
                        val application = variationApplication.application
                        if (application != "") {
                            currentApplication = application
                        }
                        variationOpen = true
                    }
                }
            }

            // Amendment wrappers are written only when the caller asks for amends.
            if (lawtextRun.amendsOpen == true && amends) {
                html += """
                    <span class="laws_amends_wrap">
                    <p class="laws_amends_header">${Localizer.localizeFromTag("amendsTag", language.code)}</p>
                """.trimIndent()
            }

            val text = lawtextRun.text[language.code].toString().highlighted(highlight)

            // Section, para, span, sanction, table and image rows are not list items. The number
            // and alpha branches, and the roman branch except for the links text, produce the same
            // item markup.
            when (lawtextRun.lawTextClass) {
                LawTextClass.para -> {
                    html += """
                        <p id="textid${lawtextRun.textID}" class="laws_para ">$text$nextLawtextSpan</p>
                        
                    """.trimIndent()
                }
                LawTextClass.section -> {
                    html += """
                        <p id="textid${lawtextRun.textID}" class="laws_section $replaceClass">$text</p>
                        
                    """.trimIndent()
                }
                LawTextClass.number -> {
                    html += """
                        $playIcon<li id="textid${lawtextRun.textID}" class="$variationClass$replaceClass">$text$nextLawtextSpan$nextLawtextLinks$nextLawtextInline $appendedSanction</li>
                        
                    """.trimIndent()
                }
                LawTextClass.alpha -> {
                    html += """
                        $playIcon<li id="textid${lawtextRun.textID}" class="$variationClass$replaceClass">$text$nextLawtextSpan$nextLawtextLinks$nextLawtextInline $appendedSanction</li>
                        
                    """.trimIndent()
                }
                LawTextClass.roman -> {
                    html += """
                        $playIcon<li id="textid${lawtextRun.textID}">$text$nextLawtextSpan$nextLawtextInline</li>
                        
                    """.trimIndent()
                    // A roman list ends before a section, number or alpha row. An alpha list that
                    // encloses it also ends before a section or number row.
                    if (nextLawtext?.lawTextClass == LawTextClass.section || nextLawtext?.lawTextClass == LawTextClass.number || nextLawtext?.lawTextClass == LawTextClass.alpha) {
                        html += "</ol>"
                        romanList = false
                    }
                    if (alphaList && (nextLawtext?.lawTextClass == LawTextClass.section || nextLawtext?.lawTextClass == LawTextClass.number)) {
                        html += "</ol>"
                        alphaList = false
                    }
                }
                // The span text has already been added to the previous row, so this turn only
                // closes an alpha list that is not continued.
                LawTextClass.span -> {
                    if (alphaList && nextLawtext?.lawTextClass != LawTextClass.alpha) {
                        html += "</ol>"
                        alphaList = false
                    }
                }
                // A standalone sanction row uses appendedSanction, which is built only when the
                // row itself has appendSanction set.
                LawTextClass.sanction -> {
                    html += """
                        <div class="laws_sanction $replaceClass">$appendedSanction</div>
                        
                    """.trimIndent()
                    if (alphaList && (nextLawtext?.lawTextClass == LawTextClass.section || nextLawtext?.lawTextClass == LawTextClass.number || nextLawtext?.lawTextClass == LawTextClass.image)) {
                        html += "</ol>"
                        alphaList = false
                    }
                    if (romanList && (nextLawtext?.lawTextClass == LawTextClass.section || nextLawtext?.lawTextClass == LawTextClass.number || nextLawtext?.lawTextClass == LawTextClass.alpha)) {
                        html += "</ol>"
                        romanList = false
                    }
                }
                LawTextClass.table -> {
                    // A non-numeric or missing argument1 skips the rest of this row, including its
                    // videos and the list and wrapper closing checks.
                    val tableNumber = lawtextRun.argument1?.toIntOrNull() ?: return@forEachIndexed
                    val tableHTML = lawtextTable(tableNumber, amends, language.code, highlight)
                    html += """
                        <table class="laws_lawstable $replaceClass ${lawtextRun.rowCSSClass ?: ""}">$tableHTML</table>
                        
                    """.trimIndent()
                    if (alphaList && (nextLawtext?.lawTextClass == LawTextClass.section || nextLawtext?.lawTextClass == LawTextClass.number || nextLawtext?.lawTextClass == LawTextClass.image)) {
                        html += "</ol>"
                        alphaList = false
                    }
                }
                LawTextClass.image -> {
                    // "#language" in the file name becomes the language code. A downloaded image
                    // under filesDir/images/laws wins over the bundled relative path.
                    val fileName = lawtextRun.argument1?.replace("#language", language.code) ?: return@forEachIndexed
                    val imageFile = java.io.File(java.io.File(java.io.File(LawsApplication.appContext.filesDir, "images"), "laws"), fileName)
                    val referencePath = if (imageFile.exists()) {
                        "file://$imageFile"
                    } else {
                        "images/laws/$fileName"
                    }

                    val caption = lawtextRun.text[language.code]
                    val captionClass = if (caption != null) " laws_withcaption" else ""
                    html += """
                        <img id="${lawtextRun.textID}" class="laws_lawsimage$captionClass ${lawtextRun.rowCSSClass ?: ""}" src="$referencePath" />
                    """.trimIndent()

                    if (caption != null) {
                        html += """
                            <div class="laws_diagram_caption">$caption</div>
                        """.trimIndent()
                    }
                }
                else -> { }
            }

            // The clip wrapper follows the row's markup, and it is still empty when the row has no
            // clips.
            html += videos

            // An alpha row closes its list when the next row is a section, number, image or para,
            // or when there is no next row.
            if (lawtextRun.lawTextClass == LawTextClass.alpha && alphaList && (nextLawtext?.lawTextClass == LawTextClass.section || nextLawtext?.lawTextClass == LawTextClass.number || nextLawtext?.lawTextClass == LawTextClass.image || nextLawtext?.lawTextClass == LawTextClass.para || nextLawtext == null)) {
                html += "</ol>"
                alphaList = false
            }

            // The close is skipped when the next row opens amends again, so two amends blocks in a
            // row do not emit a closing span between them.
            if (lawtextRun.amendsClose == true && nextLawtext?.amendsOpen != true && amends) {
                html += "</span>"
            }

            // An open variation wrapper closes when the next row's application differs from the
            // remembered one, when the next row is a base row with no application, when this row
            // belongs to the chosen variation and the next is a base row, or when the next row is
            // a section. && binds tighter than || in this condition.
            if (variations > 0 && variationOpen && (nextVariationApplication != null && nextVariationApplication.application != currentApplication || (nextLawtext != null && nextLawtext.variationID == 0 && nextVariationApplication == null || lawtextRun.variationID == variations && nextLawtext != null && nextLawtext.variationID == 0 || nextLawtext?.lawTextClass == LawTextClass.section))) {
                html += "</span>"
                variationOpen = false
            }
        }

        // Closes the outer numbered list, the content div and the document.
        html += "</ol>\n</div>\n</body>\n</html>"

        println(html)
        return html

    }

    /**
     * Builds the HTML page for a guideline's content items in a language. An optional guideline
     * title and subtitle come first, then each item rendered by its contentClass. Items can pull
     * law titles, embedded law text, tables, guideline inserts and video clips from the cached
     * feeds. An item with an href is wrapped in a link.
     */
    fun contentHTML(content: List<Content>, guideline: Guideline?, language: Language, highlight: List<String>?): String {

        println("++++++Highlighted terms: $highlight")

        val context = LawsApplication.appContext

        val videosInDocumentsDirectory: List<String> = getVideosInDocumentsDirectory()

        // Same head as lawtextHTML, but "?force=1" is appended to the two API stylesheet URLs.
        var html = """
            <html>
            <head>
                <meta name="viewport" content="width=device-width,initial-scale=0.9">
                <link href="${pathToCSSInDocsDirOrBundle("api_all_languages.css")}?force=1" rel="stylesheet" type="text/css" />
                <link href="${pathToCSSInDocsDirOrBundle("api_${language.code}.css")}?force=1" rel="stylesheet" type="text/css" />
                <link href="apponly.css" rel="stylesheet" type="text/css" />
                <script type="text/javascript" src="showClips.js"></script>
            </head>
            <body>
                <div id="laws_content" lang="${language.code}" dir="${language.direction.direction}">
                <div class="laws_guidelines_wrapper">
        """.trimIndent()

        // Title and subtitle are added only when the guideline and the text in this language both
        // exist.
        guideline?.title?.get(language.code)?.let { html += "\n<div class=\"laws_lag_title\">${it.highlighted(highlight)}</div>" }

        guideline?.subtitle?.get(language.code)?.let { html += "<div class=\"laws_lag_subtitle\">${it.highlighted(highlight)}</div>" }

        content.forEach { item ->

            var argument1 = item.argument1 ?: ""

            // "#LANGUAGE" becomes the upper-case code and "#language" the code as stored. For code
            // fr, "img/#language/x.png" becomes "img/fr/x.png". The replacement is case-sensitive,
            // so each form needs its own entry.
            val languageTags = listOf("#LANGUAGE", "#language")
            val languageTagValues = listOf(language.code.uppercase(Locale.getDefault()), language.code)

            languageTags.forEachIndexed { index, languageTag ->
                argument1 = argument1.replace(languageTag, languageTagValues[index])
            }

            // inlinePrefix is placed before any text source and followed by a single space.
            var text = if (item.inlinePrefix != null) "${item.inlinePrefix} " else ""
            // A law header item takes a law number from argument1 and produces bold text:
            // localized pre-word, number, post-word, then the law title. A missing law or title in
            // this language drops the item completely.
            if (item.contentCSSClass == "laws_lags_lawheader" && argument1 != "") {
                val laws = gson.fromJson(fetch(context, "laws"), LawsFeed::class.java)
                val law = laws.data.firstOrNull { it.id == argument1.toInt() } ?: return@forEach
                val lawTitle = law.title[language.code] ?: return@forEach
                text += "<b>" + Localizer.localizeFromTag("wordForLawPre", language.code).uppercase(Locale.getDefault()) + argument1 + Localizer.localizeFromTag("wordForLawPost", language.code).uppercase(Locale.getDefault()) + lawTitle + "</b>"
            } else if (item.lawtextID != null) {
                // An embedded item copies the text of its lawtext_embeds row. When no row matches,
                // only the prefix (if any) is left.
                val lawtextFeed = gson.fromJson(fetch(context, "lawtext_embeds"), LawtextFeed::class.java)
                lawtextFeed.data.firstOrNull { it.textID == item.lawtextID }?.let { text += it.text[language.code] }
            } else {
                item.text?.get(language.code)?.let {
                    text += it
                }
            }

            // Highlighting runs once on the combined text, so the prefix and law header are
            // searched as well.
            val highlightedText = text.highlighted(highlight)

            // These attribute strings end in a space so they can be placed straight into a tag.
            val classes = if (item.contentCSSClass != null) "class=\"${item.contentCSSClass}\" " else ""
            val style = if (item.style != null) "style=\"${item.style}\" " else ""

            var linkPrefix = ""
            var linkSuffix = ""

            // The href gets the same language tag replacement as argument1, and the link reuses
            // the item's class attribute.
            val href = item.href
            if (href != null) {

                val languageTags = listOf("#LANGUAGE", "#language")
                val languageTagValues = listOf(language.code.uppercase(Locale.getDefault()), language.code)

                var path: String = href
                languageTags.forEachIndexed { index, languageTag ->
                    path = path.replace(languageTag, (languageTagValues[index]))
                }

                linkPrefix = "<a $classes href=\"$path\">"
                linkSuffix = "</a>"
            }

            // Link items and hidden items are dropped here, after their text has been worked out
            // but before any markup is written.
            if (item.contentCSSClass?.contains("laws_lags_link") == true || item.contentClass == ContentClass.hidden) return@forEach

            html += linkPrefix

            // For the branches that write a tag directly, the tag name is the enum constant's
            // name, for example ul gives "<ul".
            when (item.contentClass) {
                ContentClass.openDiv -> {
                    html += "<div $classes$style>"
                }
                ContentClass.closeDiv -> {
                    html += "</div>"
                }
                // Each line of the text becomes one list item.
                ContentClass.ul, ContentClass.ol -> {
                    html += "<${item.contentClass} $classes$style>"
                    highlightedText.lines().forEach {
                        html += "<li>$it</li>"
                    }
                    html += "</${item.contentClass}>"
                }
                // argument1 must be a numeric table ID. Amendment markers are never shown in
                // guideline tables.
                ContentClass.table -> {
                    html += "<table $style class=\"laws_lawstable ${item.contentCSSClass ?: ""}\">${lawtextTable(argument1.toInt(), false, language.code, highlight)}</table>"
                }
                // Only written while the network is up. argument1 holds the iframe's attributes,
                // and "#getfromlanguage" in it is replaced by the highlighted text.
                ContentClass.iframe -> {
                    if (LawsApplication.isNetworkAvailable()) {
                        html += "<div class=\"laws_vimeo_wrap ${item.contentCSSClass ?: ""}\">"
                        html += "<iframe id=\"id${item.contentID}\" $style${argument1.replace("#getfromlanguage", highlightedText)}></iframe>"
                        html += "</div>"
                    }
                }
                // The path is split into folder, base name and extension.
                // "images/laws/diagram.png" gives folder "images/laws", name "diagram" and
                // extension ".png". The last segment is expected to contain a dot. The image is
                // written only if the file exists under filesDir.
                ContentClass.img -> {
                    val path = argument1
                    val source = path.split("/")
                    val fullImageName = source.last()
                    val splitLocation = fullImageName.lastIndexOf(".")
                    val imageName = fullImageName.substring(0, splitLocation)
                    val fileExtension = fullImageName.substring(splitLocation)
                    val filePath = source.dropLast(1).joinToString("/")
                    val imagePath = pathToImageInDocsDirOrNull(filePath, imageName, fileExtension)
                    if (imagePath != null) {
                        html += "<img $classes$style src=\"$imagePath\"/>"
                    }
                }
                // The clip ID is the last segment of argument1, and its size is looked up in the
                // "contentClips" list of the clips feed.
                ContentClass.video -> {
                    val clipsFeed = gson.fromJson(fetch(context, "lawtextclips"), LawtextclipFeed::class.java)
                    val clips = clipsFeed.data["contentClips"]
                    val source = argument1.split("/")
                    val clipID = source.last()
                    // The file size defaults to 0 when there is no "contentClips" list or the clip
                    // is absent from it.
                    val clipFileSize = clips?.firstOrNull { it.clipID == clipID }?.filesize ?: 0f
                    if (videosInDocumentsDirectory.contains("$clipID.mp4")) { //downloaded
                        val referencePath = pathToImageInDocsDirOrNull("videos", clipID, ".jpg")
                        if (referencePath != null) {
                            html += """
                               <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                    <a id="laws_poster_wrap_link$clipID" href="playClip('$clipID')">
                                        <img id="laws_video_poster$clipID" class="laws_video_poster" src="$referencePath" />
                                    </a>
                                    <img id="laws_playiconoverlay$clipID" class="laws_playiconoverlay" src="images/laws/playiconoverlay.png" />
                                    <div id="laws_video_spin$clipID" class="laws_video_spin"></div>
                                </div> 
                            """.trimIndent()
                        }

                    } else { //not downloaded
                        html += """
                            <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                    <a id="laws_poster_wrap_link$clipID" href="downloadClip('$clipID')">
                                        <img id="laws_video_poster$clipID" class="laws_video_poster" src="images/laws/download.png" />
                                        <p id="laws_download_downloading$clipID" class="laws_download_downloading">${Localizer.localizeFromTag("downloading", language.code)}</p>
                                        <p id="laws_download_status_top$clipID" class="laws_download_status_top">${Localizer.localizeFromTag("filesize", language.code).replace("#filesize", clipFileSize.toString())}</p>
                                        <p id="laws_download_status_bottom$clipID" class="laws_download_status_bottom">${Localizer.localizeFromTag("tapToDownload", language.code)}</p>
                                        <div id="laws_video_spin_blue$clipID" class="laws_video_spin_blue"></div>
                                        <div id="laws_video_progress_outer$clipID" class="laws_video_progress_outer">
                                            <div id="laws_video_progress_inner$clipID" class="laws_video_progress_inner"></div>
                                        </div>
                                    </a>
                                    <div id="laws_download_cancel$clipID" class="laws_download_cancel">
                                        <p><a href="cancelDownload('$clipID')">${Localizer.localizeFromTag("tapToCancelDownload", language.code)}</a></p>
                                    </div>
                                </div>
                        """.trimIndent()
                    }
                }
                // argument1 is a comma-separated list of insert IDs compared with each ID's string
                // form. "3,7" selects inserts 3 and 7, but a space after the comma would stop 7
                // from matching.
                ContentClass.guidelineInsert -> {
                    val guidelineInsertFeed = gson.fromJson(fetch(context, "guidelineinserts"), GuidelineInsertFeed::class.java)
                    val guidelineInserts = guidelineInsertFeed.data
                    val insertIds = argument1.split(",")
                    val relevantInserts = guidelineInserts.filter { insertIds.contains(it.id.toString()) }
                    val lawtextclipFeed = gson.fromJson(fetch(context, "lawtextclips"), LawtextclipFeed::class.java)
                    val videos = lawtextclipFeed.data["contentClips"]
                    // Inserts without a title or description in this language are skipped. The
                    // others get a title, a description and, when they have videos, a play icon
                    // and a hidden clip wrapper with the id "clips<insert id>".
                    relevantInserts.forEach { guidelineInsert ->
                        var insertTitle = guidelineInsert.title[language.code] ?: return@forEach
                        var insertDescription = guidelineInsert.description[language.code] ?: return@forEach
                        var insertVideos = ""
                        var videosInserts = ""
                        if (guidelineInsert.videoFilenames.isNotEmpty()) {
                            videosInserts = """
                                <a href="showClips(${guidelineInsert.id})"><img id="playicon${guidelineInsert.id}" class="laws_lags_video_playicon" src="images/laws/playicon2020.png" /></a>
                            """.trimIndent()
                            insertVideos += "<div id=\"clips${guidelineInsert.id}\" class=\"laws_lags_clip_wrap\">"

                            // Each video file name is used as a clip ID. Sizes come from
                            // "contentClips" and default to 0 when the clip is not listed.
                            guidelineInsert.videoFilenames.forEachIndexed { videoIndex, clipID ->
                                val clipData = videos?.firstOrNull { it.clipID == clipID }
                                val videoSize = clipData?.filesize ?: 0f
                                if (videosInDocumentsDirectory.contains("$clipID.mp4")) { //downloaded
                                    val referencePath = pathToImageInDocsDirOrNull("videos", clipID, ".jpg")
                                    if (referencePath != null) {
                                        insertVideos += """
                                            <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                                <a id="laws_poster_wrap_link$clipID" href="playClip('$clipID')">
                                                    <img id="laws_video_poster$clipID" class="laws_video_poster" src="$referencePath" />
                                                </a>
                                                <img id="laws_playiconoverlay$clipID" class="laws_playiconoverlay" src="images/laws/playiconoverlay.png" />
                                                <div id="laws_video_spin$clipID" class="laws_video_spin"></div>
                                            </div>
                                        """.trimIndent()
                                    }
                                } else { //not downloaded
                                    insertVideos += """
                                        <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                                <a id="laws_poster_wrap_link$clipID" href="downloadClip('$clipID')">
                                                    <img id="laws_video_poster$clipID" class="laws_video_poster" src="images/laws/download.png" />
                                                    <p id="laws_download_downloading$clipID" class="laws_download_downloading">${Localizer.localizeFromTag("downloading", language.code)}</p>
                                                    <p id="laws_download_status_top$clipID" class="laws_download_status_top">${Localizer.localizeFromTag("clipFilesize", language.code).replace("#clip", (videoIndex + 1).toString()).replace("#filesize", videoSize.toString())}</p>
                                                    <p id="laws_download_status_bottom$clipID" class="laws_download_status_bottom">${Localizer.localizeFromTag("tapToDownload", language.code)}</p>
                                                    <div id="laws_video_spin_blue$clipID" class="laws_video_spin_blue"></div>
                                                    <div id="laws_video_progress_outer$clipID" class="laws_video_progress_outer">
                                                        <div id="laws_video_progress_inner$clipID" class="laws_video_progress_inner"></div>
                                                    </div>
                                                </a>
                                                <div id="laws_download_cancel$clipID" class="laws_download_cancel">
                                                    <p><a href="cancelDownload('$clipID')">${Localizer.localizeFromTag("tapToCancelDownload", language.code)}</a></p>
                                                </div>
                                            </div>
                                                
                                    """.trimIndent()
                                }
                            }

                            insertVideos += "</div>"
                        }


                        html += """
                            <div id="textid${guidelineInsert.id}" class="laws_lags_guideline_insert">
                            $videosInserts
                            <p class="laws_lags_insert_title">$insertTitle</p>
                            <p class="laws_lags_insert_desc">$insertDescription</p>
                            $insertVideos
                        </div>
                        """.trimIndent()

                    }

                }
                // A clearing div closes floats between blocks.
                ContentClass.clear -> {
                    html += "<div class=\"laws_clear\" $style></div>"
                }
                else -> {

                    // Both "\n" and "\r" become a line break, so a "\r\n" pair gives two breaks.
                    var htmlText = highlightedText.replace("\n", "<br />").replace("\r", "<br />")
                    var innerPrefix = ""

                    // bold the text before the sanctions separator
                    if (item.contentCSSClass == "laws_penalty" || item.contentCSSClass == "laws_freekick") {
                        // Penalty and free-kick items put in bold everything before the language's
                        // sanctions separator. Nothing changes when the separator is absent.
                        val separatorIndex = htmlText.indexOf(language.sanctionsSeparator)

                        if (separatorIndex != -1) {
                            // "</b>" is inserted before "<b>" so the separator index still points
                            // to the right place. Inserting at 0 first would move the separator 3
                            // characters to the right. With the separator at index 7, "Penalty: …"
                            // becomes "<b>Penalty</b>: …".
                            val builder = StringBuilder(htmlText)
                            builder.insert(separatorIndex, "</b>")
                            builder.insert(0, "<b>")
                            htmlText = builder.toString()
                        }
                    }

                    // A prefix puts the element inside two nested divs, and innerPrefix closes
                    // both after the element.
                    if (item.prefix != null) {
                        html += """
                            <div class="laws_prefix_wrapper"><div class="laws_prefix">${item.prefix}</div><div class="laws_prefix_text ${item.contentCSSClass ?: ""}">
                        """.trimIndent()
                        innerPrefix = "</div></div>"
                    }


                    // The item becomes an element named after its contentClass, for example a p,
                    // that holds the text.
                    html += "<${item.contentClass} $classes$style>$htmlText</${item.contentClass}> $innerPrefix"
                }
            }

            html += linkSuffix

        }

        html += "    </div>\n        </div>\n    </body>\n</html>"

        println(html)
        return html
    }

    /**
     * Returns a file URL for filesDir/<folder>/<name><extension> when that file exists, and null
     * otherwise. Callers leave out the image or poster when they get null.
     */
    fun pathToImageInDocsDirOrNull(filePathInDocsDir: String, fileName: String, fileExtension: String): String? {
        val fileLocation = java.io.File(java.io.File(LawsApplication.appContext.filesDir, filePathInDocsDir), "$fileName$fileExtension")
        println("Looking for file: $fileLocation")
        return if (fileLocation.exists()) {
            "file:///$fileLocation"
        } else {
            null
        }
    }


    /**
     * Builds the inner rows of table tableID from lawtext_tables. Cells are placed by their
     * tableColumn: column 1 opens a row and the highest column closes it. Cells in the first row
     * become header cells unless headerPattern is 0. Rows with clips get a hidden video row after
     * the table row closes. An unknown table, or a table with no column numbers, gives "".
     */
    fun lawtextTable(tableID: Int, amends: Boolean, languageCode: String, highlight: List<String>?): String {

        val context = LawsApplication.appContext

        // Returns "" when the tables feed has no entry for this ID.
        val table = gson.fromJson(fetch(context, "tables"), TableFeed::class.java).data.firstOrNull { it.tableID == tableID } ?: return ""

        val lawtextTable = gson.fromJson(fetch(context, "lawtext_tables"), LawtextFeed::class.java).data.filter { it.tableID == tableID }

        // The column count is the highest tableColumn present; cells in columns 1, 2 and 3 give 3.
        // It decides where rows close and how wide video rows span.
        val tableColumnCount = lawtextTable.mapNotNull { it.tableColumn }.maxByOrNull { it } ?: return ""

        val lawtextclipFeed = gson.fromJson(fetch(context, "lawtextclips"), LawtextclipFeed::class.java)
        val videosInDocumentsDirectory: List<String> = getVideosInDocumentsDirectory()

        var html = ""
        var videoRows = ""
        // headerOpen starts true, so the first row uses th cells. It is cleared when the second
        // row starts, or at once when headerPattern is 0.
        var headerOpen = true
        var rowCount = 0

        // Cells are expected in row order, column by column, because row boundaries come only from
        // the tableColumn of each cell.
        lawtextTable.forEachIndexed { index, lawtextRun ->

            var nextLawtext = lawtextTable.getOrNull(index + 1)

            var videos = ""
            var playIcon = ""

            // Clip markup is gathered into videoRows, a hidden row spanning every column, and a
            // play icon in the cell calls showClipsInTable with the cell's text ID.
            val videosArray = lawtextclipFeed.data[lawtextRun.textID.toString()]

            if (videosArray != null) {
                videosArray.forEachIndexed { clipIndex, clip ->
                    val clipID = clip.clipID
                    if (videosInDocumentsDirectory.contains("$clipID.mp4")) { //downloaded
                        val referencePath = pathToImageInDocsDirOrNull("videos", clipID, ".jpg")
                        if (referencePath != null) {
                            videos += """
                                <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                    <a id="laws_poster_wrap_link$clipID" href="playClip('$clipID')">
                                        <img id="laws_video_poster$clipID" class="laws_video_poster" src="$referencePath" />
                                    </a>
                                    <img id="laws_playiconoverlay$clipID" class="laws_playiconoverlay" src="images/laws/playiconoverlay.png" />
                                    <div id="laws_video_spin$clipID" class="laws_video_spin"></div>
                                </div>
                            """.trimIndent()
                        }
                    } else { //not downloaded
                        videos += """
                            <div id="laws_video_poster_wrap$clipID" class="laws_video_poster_wrap">
                                <a id="laws_poster_wrap_link$clipID" href="downloadClip('$clipID')">
                                    <img id="laws_video_poster$clipID" class="laws_video_poster" src="images/laws/download.png" />
                                    <p id="laws_download_downloading$clipID" class="laws_download_downloading">${Localizer.localizeFromTag("downloading", languageCode)}</p>
                                    <p id="laws_download_status_top$clipID" class="laws_download_status_top">${Localizer.localizeFromTag("clipFilesize", languageCode).replace("#clip", (clipIndex + 1).toString()).replace("#filesize", clip.filesize.toString())}</p>
                                    <p id="laws_download_status_bottom$clipID" class="laws_download_status_bottom">${Localizer.localizeFromTag("tapToDownload", languageCode)}</p>
                                    <div id="laws_video_spin_blue$clipID" class="laws_video_spin_blue"></div>
                                    <div id="laws_video_progress_outer$clipID" class="laws_video_progress_outer">
                                        <div id="laws_video_progress_inner$clipID" class="laws_video_progress_inner"></div>
                                    </div>
                                </a>
                                <div id="laws_download_cancel$clipID" class="laws_download_cancel">
                                    <p><a href="cancelDownload('$clipID')">${Localizer.localizeFromTag("tapToCancelDownload", languageCode)}</a></p>
                                </div>
                            </div>
                        """.trimIndent()
                    }
                }


                playIcon = """
                    <a href="showClipsInTable(${lawtextRun.textID})"><img id="playicon${lawtextRun.textID}" class="laws_playicon" src="images/laws/playicon2020.png" /></a>
                """.trimIndent()

                videoRows += """
                    <tr id="rowid${lawtextRun.textID}" style="display: none;" class="laws_tablevideos"><td colspan="$tableColumnCount">$videos</td></tr>
                """.trimIndent()
            }

            //Logic for which cells are headers

            when (table.headerPattern) {
                // headerPattern 0 means the table has no header row. Every other value keeps the
                // first-row default.
                0 -> headerOpen = false
            }

            // Span attributes are written only when the row sets them, and they also keep a cell
            // whose text is empty.
            val tableRowSpan = if (lawtextRun.tableRowspan != null) " rowspan=\"${lawtextRun.tableRowspan}\"" else ""
            val tableColumnSpan = if (lawtextRun.tableColspan != null) " colspan=\"${lawtextRun.tableColspan}\"" else ""


            // An amended cell gets an extra class, and its amendment header appears only in td
            // cells, when amends is requested.
            var rowClasses = lawtextRun.rowCSSClass ?: ""
            val amendsTag = Localizer.localizeFromTag("amendsTag", languageCode)
            val amendsHeader = if (lawtextRun.amendsOpen == true && amends) {
                rowClasses += " laws_tablecell_amend"
                "<p class=\"laws_amends_header\">$amendsTag</p>"
            } else {
                ""
            }

            // A dupe cell takes its text from lawtext_dupes using the numeric argument1. A ul cell
            // turns each line into a list item. Other cells use their own text or "".
            val rowText: String = when (lawtextRun.lawTextClass) {
                LawTextClass.dupe -> {
                    lawtextRun.argument1?.toIntOrNull()?.let { dupeID ->
                        val dupes = gson.fromJson(fetch(context, "lawtext_dupes"), LawtextFeed::class.java).data
                        dupes.firstOrNull { it.textID == dupeID }?.text?.get(languageCode)?.highlighted(highlight)
                    } ?: ""
                }
                LawTextClass.ul -> {
                    val ulText = lawtextRun.text[languageCode]
                    if (ulText != null) {
                        var list = "<ul class=\"$rowClasses\" style=\"${(lawtextRun.style ?: "")}\">"
                        ulText.lines().forEach {
                            list += "<li>${it.highlighted(highlight)}</li>"
                        }
                        "$list</ul>"
                    } else {
                        ""
                    }
                }
                else -> {
                    lawtextRun.text[languageCode]?.highlighted(highlight) ?: ""
                }
            }

            // rowCount goes up at each column-1 cell, so a second row switches the remaining cells
            // to td.
            if (lawtextRun.tableColumn == 1) {
                html += "<tr>\n"
                rowCount++
                if (rowCount > 1) {
                    headerOpen = false
                }

            }

            // A cell with no text and no spans is left out, which lets a span from an earlier row
            // fill its place.
            if (rowText != "" || tableRowSpan != "" || tableColumnSpan != "") {

                val widthPercent = lawtextRun.tableColumnWidthPercent
                val width = if (widthPercent != null) " style=\"width: $widthPercent%\"" else ""


                // Header cells leave out the play icon and the amendment header that data cells
                // get.
                html += if (headerOpen) "<th id=\"textid${lawtextRun.textID}\" class=\"$rowClasses\"$tableRowSpan$tableColumnSpan$width>$rowText</th>" else "<td id=\"textid${lawtextRun.textID}\" class=\"$rowClasses\"$tableRowSpan$tableColumnSpan$width>$playIcon$amendsHeader$rowText</td>"
            }
            // A row closes at the last column. A row that ends before that column is not closed
            // here.
            if (lawtextRun.tableColumn == tableColumnCount) html += "</tr>"
            // Hidden video rows are emitted only after a row is closed, that is when the cell in
            // the last column is followed by a column-1 cell or by the end of the table; each is
            // emitted once.
            if (lawtextRun.tableColumn == tableColumnCount && ((nextLawtext != null && nextLawtext.tableColumn == 1) || nextLawtext == null) && videoRows != "") {
                html += videoRows
                videoRows = ""
            }
        }

        return html

    }

}
