/*
 * Runs a full-text search over the locally fetched rules feeds for one language and shows the hits
 * in a RecyclerView. getFilter drives the flow: performFiltering calls search on the filter's
 * worker thread. publishResults then swaps the returned list into searchResults, hides the
 * progress bar and scrolls to the top. search parses each feed through LawsAPIDataManager.fetch
 * and Gson. It appends results in fixed blocks (definitions, law titles, law text, signals,
 * guideline content), and each block is ranked on its own. onBindViewHolder renders a SearchResult
 * and, on tap, opens the activity matching whichever of law, guideline or signal it carries.
 */
package com.privevan.worldrugbylawsandroid.Adapters

import android.content.Intent
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privevan.worldrugbylawsandroid.Activities.GuidelineActivity
import com.privevan.worldrugbylawsandroid.Activities.LawActivity
import com.privevan.worldrugbylawsandroid.Activities.SignalPlayerActivity
import com.privevan.worldrugbylawsandroid.Language
import com.privevan.worldrugbylawsandroid.Model.Content
import com.privevan.worldrugbylawsandroid.Model.ContentFeed
import com.privevan.worldrugbylawsandroid.Model.DefinitionsFeed
import com.privevan.worldrugbylawsandroid.Model.GuidelineFeed
import com.privevan.worldrugbylawsandroid.Model.Law
import com.privevan.worldrugbylawsandroid.Model.LawsAPIDataManager
import com.privevan.worldrugbylawsandroid.Model.LawsApplication
import com.privevan.worldrugbylawsandroid.Model.LawsFeed
import com.privevan.worldrugbylawsandroid.Model.Lawtext
import com.privevan.worldrugbylawsandroid.Model.LawtextFeed
import com.privevan.worldrugbylawsandroid.Model.Localizer
import com.privevan.worldrugbylawsandroid.Model.SearchResult
import com.privevan.worldrugbylawsandroid.Model.Signal
import com.privevan.worldrugbylawsandroid.Model.SignalFeed
import com.privevan.worldrugbylawsandroid.Model.TableFeed
import com.privevan.worldrugbylawsandroid.Model.VariationFeed
import com.privevan.worldrugbylawsandroid.Model.applySearchResultHighlighting
import com.privevan.worldrugbylawsandroid.Model.countInstancesOf
import com.privevan.worldrugbylawsandroid.Model.countWordsOf
import com.privevan.worldrugbylawsandroid.Model.preppedForSearch
import com.privevan.worldrugbylawsandroid.Model.stripTags
import com.privevan.worldrugbylawsandroid.R

/**
 * The progress bar is only ever hidden in this class, in publishResults; nothing here makes it
 * visible again before a new filter run.
 */
class SearchAdapter(val language: Language, private val progressBar: ProgressBar, private val recyclerView: RecyclerView) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>(), Filterable {

	/**
	 * View types returned by getItemViewType; definition rows use their own layout, so they never
	 * share a recycled holder with standard rows.
	 */
	private val TYPE_DEFINITIONS = 0
	private val TYPE_STANDARD = 1

	/**
	 * publishResults replaces this list as a whole on the UI thread instead of editing it in
	 * place, so binding and getItemCount work on one complete result set.
	 */
	var searchResults: MutableList<SearchResult> = ArrayList()

	/**
	 * Picks the layout per row from the definition flag; the value returned here is the viewType
	 * that onCreateViewHolder receives.
	 */
	override fun getItemViewType(position: Int): Int = if (searchResults[position].definition) TYPE_DEFINITIONS else TYPE_STANDARD

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
		return if (viewType == TYPE_DEFINITIONS) {
			SearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_definition, parent, false))
		} else{
			SearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false))
		}
	}

	/**
	 * Definition rows only get their label set and no click listener; standard rows fill the
	 * optional top header and body and become tappable.
	 */
	override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
		val item = searchResults[position]

		if (item.definition) {
			holder.itemView.findViewById<TextView>(R.id.resultDefinitionsLabel).text = item.header
		}
		else {
			holder.itemView.apply {
				// Visibility is set in both branches because holders are recycled: a row without a
				// top header must hide a label that an earlier item may have shown, and a row with
				// one must show it again.
				if (item.topHeader == null) {
					findViewById<TextView>(R.id.topHeaderLabel).visibility = View.GONE
				}
				else {
					findViewById<TextView>(R.id.topHeaderLabel).visibility = View.VISIBLE
					findViewById<TextView>(R.id.topHeaderLabel).text = item.topHeader
				}

				findViewById<TextView>(R.id.headerLabel).text = item.header
				if (item.body == null) {
					findViewById<TextView>(R.id.resultLabel).visibility = View.GONE
				}
				else {
					findViewById<TextView>(R.id.resultLabel).visibility = View.VISIBLE
					findViewById<TextView>(R.id.resultLabel).text = item.body
				}

				// The three lets are independent, so a result carrying both a law and a guideline
				// starts both activities in turn; search builds such a result when a lawtext's
				// table links to a guideline and a law resolves as well.
				setOnClickListener {
					item.law?.let {
						val intent = Intent(context, LawActivity::class.java)
						intent.putExtra("EXTRA_LANGUAGE", language)
						// LawActivity gets the law number, the variation (null for title matches)
						// and the search terms, which are passed as the highlight extra.
						intent.putExtra("EXTRA_LAWNUMBER", it.number)
						intent.putExtra("EXTRA_VARIATION", item.variationID)
						intent.putExtra("EXTRA_HIGHLIGHT", item.searchTerms)
						context.startActivity(intent)
					}

					item.guideline?.let {
						val intent = Intent(context, GuidelineActivity::class.java)
						intent.putExtra("EXTRA_LANGUAGE", language)
						intent.putExtra("EXTRA_GUIDELINE", it)
						intent.putExtra("EXTRA_TITLE", Localizer.localizeFromString("Law application guidelines", language.code))
						intent.putExtra("EXTRA_HIGHLIGHT", item.searchTerms)
						context.startActivity(intent)
					}

					item.signal?.let {
						val intent = Intent(context, SignalPlayerActivity::class.java)
						// The video file name is built from the signal ID plus a fixed suffix; the
						// title extra is null when the signal has no title in this language.
						intent.putExtra("EXTRA_FILENAME", "${it.signalID}_2016.mp4")
						intent.putExtra("EXTRA_TITLE", it.title[language.code])
						context.startActivity(intent)
					}
				}
			}
		}
	}

	override fun getItemCount(): Int = searchResults.size

	override fun getFilter(): Filter {
		return object : Filter() {
			override fun performFiltering(constraint: CharSequence?): FilterResults {
				val searchString = constraint.toString()

				val filterResults = FilterResults()
				// Empty input and strings of one or two characters return an empty list without
				// reading any feed; "22" is the only two-character string that is searched.
				// Example: "of" gives no results, "off" is searched.
				if (searchString.isNotEmpty() && (searchString.length > 2 || searchString == "22")) {
					// Runs on the Filter's background thread, so every feed is fetched and parsed
					// off the UI thread; the shown list is left alone until publishResults takes
					// the new one from FilterResults on the UI thread.
					filterResults.values = search(searchString)
				}
				else {
					filterResults.values = ArrayList<SearchResult>()
				}

				return filterResults
			}

			override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
				// The cast takes what performFiltering stored, which is a
				// MutableList<SearchResult> in both of its branches: either from search or an
				// empty ArrayList.
				searchResults = results?.values as MutableList<SearchResult>
				progressBar.visibility = View.GONE

				notifyDataSetChanged()
				recyclerView.scrollToPosition(0)
			}
		}
	}

	/**
	 * Parses every feed again on each call and returns one flat list; the block order, not a
	 * shared score, decides which kind of result appears first.
	 */
	fun search(searchString: String): MutableList<SearchResult> {
		val appContext = LawsApplication.appContext
		val searchResults = ArrayList<SearchResult>()
		val individualTerms = ArrayList<String>()
		// Splits on single spaces. Individual terms exist only for multi-word input and follow the
		// same length rule as the filter. Example: "the ball in" gives ["the", "ball"] ("in" is
		// dropped). "offside" yields no individual terms, so searchTerms becomes ["offside"].
		// Input such as "a b" also yields none and falls back to the whole string.
		val parts = searchString.split(" ")
		if (parts.size > 1) {
			parts.forEach { if (it.length > 2 || it == "22") individualTerms.add(it) }
		}
		val searchTerms = if (individualTerms.size > 0) individualTerms else arrayListOf(searchString)

		// Collect all definitions whose term matches the search string or one of the individual terms
		val definitionResults = ArrayList<SearchResult>()
		// Definitions match on equality of the prepped term, not on containment, against the whole
		// search string or one individual term. A language missing from the feed skips this block.
		// These results keep feed order and are not ranked.
		LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "definitions"), DefinitionsFeed::class.java).data[language.code]?.let { feed ->
			feed.map { it.letter }.forEach { dictionary ->
				dictionary.forEach { pair ->
					pair.value.forEach { definition ->
						val definitionString = definition.term + language.sanctionsSeparator + definition.definition
						val definitionSpannable = SpannableString(definitionString)

						// When the whole string equals the term, it is highlighted and flagged as
						// a full match. Otherwise the first equal individual term wins, and the
						// break keeps one result per definition.
						if (definition.term.preppedForSearch() != searchString.preppedForSearch()) {
							for (term in individualTerms) {
								if (definition.term.preppedForSearch() == term.preppedForSearch()) {
									definitionSpannable.applySearchResultHighlighting(term)
									val searchResult = SearchResult(
										topHeader = null,
										header = definitionSpannable,
										body = null,
										searchTerms = searchTerms,
										definition = true,
										law = null,
										variationID = null,
										signal = null,
										guideline = null,
										guidelineDetail = false,
										containsFullSearchString = false,
										words = 1,
										hits = 1
									)

									definitionResults.add(searchResult)
									break
								}
							}

						}
						else {
							definitionSpannable.applySearchResultHighlighting(searchString)
							val searchResult = SearchResult(
								topHeader = null,
								header = definitionSpannable,
								body = null,
								searchTerms = searchTerms,
								definition = true,
								law = null,
								variationID = null,
								signal = null,
								guideline = null,
								guidelineDetail = false,
								containsFullSearchString = true,
								words = 1,
								hits = 1
							)

							definitionResults.add(searchResult)
						}
					}
				}
			}
		}

		searchResults.addAll(definitionResults)

		// For each law, check if the Title contains the search string or any of the individual search terms.
		val lawResults = ArrayList<SearchResult>()
		val lawsFeedData = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "laws"), LawsFeed::class.java).data
		val resultsLaws = ArrayList<Law>()
		val guidelineFeedData = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "guidelines"), GuidelineFeed::class.java).data

		// Full-string title matches are collected first; term matches are appended only if the law
		// ID is not yet present, so each law appears once.
		for (law in lawsFeedData) {
			if (law.title[language.code]?.preppedForSearch()?.contains(searchString.preppedForSearch()) == true) {
				resultsLaws.add(law)
			}
		}

		for (law in lawsFeedData) {
			for (term in individualTerms) {
				if (law.title[language.code]?.preppedForSearch()?.contains(term.preppedForSearch()) == true) {
					if (!resultsLaws.map { it.id }.contains(law.id)) resultsLaws.add(law)
				}
			}
		}

		for (law in resultsLaws) {
			val wordForLawPre = Localizer.localizeFromTag("wordForLawPre", language.code)
			val wordForLawPost = Localizer.localizeFromTag("wordForLawPost", language.code)
			// A law without a title in this language still appears, with an empty title after the
			// localized prefix and its number.
			val lawTitle = (law.title[language.code] ?: "")

			val resultHeader = wordForLawPre + law.number + wordForLawPost + lawTitle
			val headerSpannable = SpannableString(resultHeader)

			// Count the number of times the full search string exists in the law title
			var hits = lawTitle.countInstancesOf(searchString)
			val containsFullSearchString = hits > 0

			var words = 0

			headerSpannable.applySearchResultHighlighting(searchString)

			individualTerms.forEach {
				hits += lawTitle.countInstancesOf(it)
				words += lawTitle.countWordsOf(it)
				headerSpannable.applySearchResultHighlighting(it)
			}

			val searchResult = SearchResult(
				topHeader = null,
				header = headerSpannable,
				body = null,
				searchTerms = searchTerms,
				definition = false,
				law = law,
				variationID = null,
				signal = null,
				guideline = null,
				guidelineDetail = false,
				containsFullSearchString = containsFullSearchString,
				words = words,
				hits = hits
			)

			lawResults.add(searchResult)
		}

		// Negated counts sort by hits descending, then words descending. The last key puts
		// full-string matches first, because false sorts before true. Example: of two results with
		// 3 hits and 2 words each, the one containing the full string comes first.
		searchResults.addAll(lawResults.sortedWith(compareBy({ -it.hits }, { -it.words }, { !it.containsFullSearchString })))

		// For each of the pieces of Lawtext data, check if the text contains the search string
		// If it does, add it to the resultLawtexts
		val lawtextResults = ArrayList<SearchResult>()
		val searchTextLawtextData = ArrayList<Lawtext>()

		// Law text is spread over the resources numbered 1 to 21 plus one for table text; all of
		// them are merged before matching.
		for (resource in 1..21) {
			val lawtextFeedData = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "lawtext_law$resource"), LawtextFeed::class.java).data
			searchTextLawtextData.addAll(lawtextFeedData)
		}

		val lawtextTablesFeedData = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "lawtext_tables"), LawtextFeed::class.java).data
		searchTextLawtextData.addAll(lawtextTablesFeedData)

		val resultLawtexts = ArrayList<Lawtext>()

		val tablesFeedData = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "tables"), TableFeed::class.java).data

		// A lawtext is added at most once: a full-string match skips the term loop, and the break
		// stops after the first matching term.
		for (lawtext in searchTextLawtextData) {
			val text = lawtext.text[language.code]?.preppedForSearch()

			if (text?.contains(searchString.preppedForSearch()) == true) {
				resultLawtexts.add(lawtext)
			}
			else {
				for (term in individualTerms) {
					if (lawtext.text[language.code]?.preppedForSearch()?.contains(term.preppedForSearch()) == true) {
						resultLawtexts.add(lawtext)
						break
					}
				}
			}
		}

		for (lawtext in resultLawtexts) {
			var topHeader: String? = null
			// A lawtext reaches a law directly through lawID or through its table, and a guideline
			// only through its table; when none of the three resolves, it produces no result.
			val law = lawsFeedData.find { it.id == lawtext.lawID }
			val table = tablesFeedData.find { it.tableID == lawtext.tableID }
			val tableLaw = lawsFeedData.find { it.id == table?.lawID }
			val tableGuideline = guidelineFeedData.find { it.id == table?.guidelineID }

			if (law != null || tableLaw != null || tableGuideline != null) {
				// A law referenced through the table takes precedence over the lawtext's own law
				val lawResult = tableLaw ?: law
				val guidelineResult = tableGuideline

				val resultHeader: String
				if (lawResult != null) {
					val wordForLawPre = Localizer.localizeFromTag("wordForLawPre", language.code)
					val wordForLawPost = Localizer.localizeFromTag("wordForLawPost", language.code)
					val lawTitle = (lawResult.title[language.code] ?: "")

					resultHeader = wordForLawPre + lawResult.number + wordForLawPost + lawTitle

					// The variations feed is parsed for each law-backed result. variationID 1 to 3
					// selects the header at index 0 to 2; any other ID leaves the top header null,
					// so the label is hidden.
					val variationHeaders = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "variations"), VariationFeed::class.java).data.map { it.header[language.code] }

					val variation = when (lawtext.variationID) {
						1 -> variationHeaders[0]?.toUpperCase()
						2 -> variationHeaders[1]?.toUpperCase()
						3 -> variationHeaders[2]?.toUpperCase()
						else -> null
					}

					// Uppercasing also turns the lowercase s after 10 into S; this line turns it
					// back.
					topHeader = variation?.replace("10S", "10s")

				}
				else if (guidelineResult != null) {
					topHeader = Localizer.localizeFromString("Law application guidelines", language.code).toUpperCase()
					resultHeader = guidelineResult.title[language.code] ?: ""
				}
				else {
					// The if condition above means this branch is not reached, but it keeps
					// resultHeader definitely assigned.
					resultHeader = ""
				}

				val headerSpannable = SpannableString(resultHeader)

				val resultBody = (lawtext.text[language.code] ?: "")
				val bodySpannable = SpannableString(resultBody)

				// Count the number of times the full search string exists in the law text
				var hits = resultBody.countInstancesOf(searchString)
				val containsFullSearchString = hits > 0

				// Add to the word count if there is a hit and this is a single word search
				var words = if (hits > 0 && individualTerms.isEmpty()) resultBody.countWordsOf(searchString) else 0

				bodySpannable.applySearchResultHighlighting(searchString)

				individualTerms.forEach {
					hits += resultBody.countInstancesOf(it)
					words += resultBody.countWordsOf(it)
					bodySpannable.applySearchResultHighlighting(it)
				}

				val searchResult = SearchResult(
					topHeader = topHeader,
					header = headerSpannable,
					body = bodySpannable,
					searchTerms = searchTerms,
					definition = false,
					law = lawResult,
					variationID = lawtext.variationID,
					signal = null,
					guideline = guidelineResult,
					guidelineDetail = false,
					containsFullSearchString = containsFullSearchString,
					words = words,
					hits = hits
				)

				lawtextResults.add(searchResult)
			}
		}

		searchResults.addAll(lawtextResults.sortedWith(compareBy({ -it.hits }, { -it.words }, { !it.containsFullSearchString })))


		// For all signals, look through the title and description for the search string. If it exists add the signal to the list.
		val searchResultsSignals = ArrayList<SearchResult>()

		val signalsFeedData = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "signals"), SignalFeed::class.java).data

		val resultSignals = ArrayList<Signal>()

		// Signals sit inside categories and subcategories; the two flatMaps produce one list of
		// every signal in feed order.
		val signals = signalsFeedData.map { it.subcategories }
			.flatMap { it }
			.map { it.signals }
			.flatMap { it }

		for (signal in signals) {
			val signalTitle = signal.title[language.code] ?: ""
			val signalDescription = signal.description[language.code] ?: ""

			// Title and description are checked for the whole string first, then for each term;
			// the break keeps one entry per signal.
			if (signalTitle.preppedForSearch().contains(searchString.preppedForSearch()) || signalDescription.preppedForSearch().contains(searchString.preppedForSearch())) {
				resultSignals.add(signal)
			}
			else {
				for (term in individualTerms) {
					if (signalTitle.preppedForSearch().contains(term.preppedForSearch()) || signalDescription.preppedForSearch().contains(term.preppedForSearch())) {
						resultSignals.add(signal)
						break
					}
				}
			}
		}

		for (signal in resultSignals) {
			// Every signal result shares the same localized top header. Title and description are
			// both highlighted because they are shown as header and body.
			val topHeader = Localizer.localizeFromString("Match official signals", language.code).toUpperCase()
			val signalTitle = SpannableString(signal.title[language.code] ?: "")
			val signalDescription = SpannableString(signal.description[language.code] ?: "")

			// Count the number of times the full search string exists in the title and description combined
			var hits = signalTitle.toString().countInstancesOf(searchString)
			hits += signalDescription.toString().countInstancesOf(searchString)
			val containsFullSearchString = hits > 0

			// Add to the word count if there is a hit and this is a single word search
			var words = if (hits > 0 && individualTerms.isEmpty()) signalTitle.toString().countWordsOf(searchString) + signalDescription.toString().countWordsOf(searchString) else 0

			signalDescription.applySearchResultHighlighting(searchString)
			signalTitle.applySearchResultHighlighting(searchString)

			individualTerms.forEach {
				hits += signalTitle.toString().countInstancesOf(it)
				hits += signalDescription.toString().countInstancesOf(it)
				words += signalTitle.toString().countWordsOf(it)
				words += signalDescription.toString().countWordsOf(it)
				signalDescription.applySearchResultHighlighting(it)
				signalTitle.applySearchResultHighlighting(it)
			}

			val searchResult = SearchResult(
				topHeader = topHeader,
				header = signalTitle,
				body = signalDescription,
				searchTerms = searchTerms,
				definition = false,
				law = null,
				variationID = null,
				signal = signal,
				guideline = null,
				guidelineDetail = false,
				containsFullSearchString = containsFullSearchString,
				words = words,
				hits = hits
			)

			searchResultsSignals.add(searchResult)
		}

		searchResults.addAll(searchResultsSignals.sortedWith(compareBy({ -it.hits }, { -it.words }, { !it.containsFullSearchString })))

		// For each of the guidelinescontent data, check if the text contains the search string
		// If it does, add it to the guidelineSearchResults
		val searchResultsGuidelineText = ArrayList<SearchResult>()

		val guidelinesLawContent = LawsApplication.gson.fromJson(LawsAPIDataManager.fetch(appContext, "guidelinescontent"), ContentFeed::class.java).data
		val guidelineSearchResults = ArrayList<Content>()

		for (item in guidelinesLawContent) {
			// Matching, counting and display all use the tag-stripped text; content with no text
			// in this language becomes an empty string.
			val text = item.text?.get(language.code)?.stripTags() ?: ""

			if (text.preppedForSearch().contains(searchString.preppedForSearch())) {
				guidelineSearchResults.add(item)
			}
			else {
				// Otherwise check the text for each of the individual terms
				for (term in individualTerms) {
					if (text.preppedForSearch().contains(term.preppedForSearch())) {
						guidelineSearchResults.add(item)
						break
					}
				}
			}

		}

		for (result in guidelineSearchResults) {
			val text = result.text?.get(language.code)?.stripTags() ?: ""
			// Each matched content item needs its guidelineID in the guidelines feed, since first
			// throws NoSuchElementException otherwise and the whole search fails.
			val guideline = guidelineFeedData.first { it.id == result.guidelineID }

			val topHeader = Localizer.localizeFromString("Law application guidelines", language.code).toUpperCase()
			val headerSpannable = SpannableString(guideline.title[language.code] ?: "")
			val bodySpannable = SpannableString(text)

			// Count the number of times the full search string exists in the guideline title and text
			var hits = (guideline.title[language.code] ?: "").countInstancesOf(searchString) + bodySpannable.toString().countInstancesOf(searchString)
			val containsFullSearchString = hits > 0

			// Add to the word count if there is a hit and this is a single word search
			var words = if (hits > 0 && individualTerms.isEmpty()) bodySpannable.toString().countWordsOf(searchString) else 0

			bodySpannable.applySearchResultHighlighting(searchString)
			headerSpannable.applySearchResultHighlighting(searchString)

			individualTerms.forEach {
				hits += (guideline.title[language.code] ?: "").countInstancesOf(it) + bodySpannable.toString().countInstancesOf(it)
				words += ((guideline.title[language.code] ?: "").countWordsOf(it) + bodySpannable.toString().countWordsOf(it))
				bodySpannable.applySearchResultHighlighting(it)
				headerSpannable.applySearchResultHighlighting(it)
			}

			val searchResult = SearchResult(
				topHeader = topHeader,
				header = headerSpannable,
				body = bodySpannable,
				searchTerms = searchTerms,
				definition = false,
				law = null,
				variationID = null,
				signal = null,
				guideline = guideline,
				guidelineDetail = result.guidelineDetail,
				containsFullSearchString = containsFullSearchString,
				words = words,
				hits = hits
			)

			searchResultsGuidelineText.add(searchResult)
		}

		searchResults.addAll(searchResultsGuidelineText.sortedWith(compareBy({ -it.hits }, { -it.words }, { !it.containsFullSearchString })))

		// Logs the total count to standard output before returning.
		println("Returning ${searchResults.size} results")

		return searchResults
	}

	/**
	 * Holds no view references, so onBindViewHolder looks up each label with findViewById on every
	 * bind.
	 */
	class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
