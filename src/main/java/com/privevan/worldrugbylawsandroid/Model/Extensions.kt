/*
 * Search and keyboard helpers. Text is compared only after preppedForSearch folds accents and
 * case, and the matches are then counted, wrapped in HTML highlight spans, or styled bold black
 * inside a SpannableString, while stripTags removes markup. The hideKeyboard overloads chain
 * Fragment to Activity to Context, where the input method manager closes the soft keyboard for the
 * given view's window.
 */
package com.privevan.worldrugbylawsandroid.Model

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import java.text.Normalizer

fun String.stripTags() : String {
    // Non-greedy, so each tag ends at its first closing bracket: "<b>Law</b> 9" becomes "Law 9".
    val regex = Regex("\\<.*?\\>")
    return this.replace(regex, "") // A general function to remove all tags
}

/**
 * Counts non-overlapping matches after accent and case folding on both sides; an empty string
 * counts none.
 */
fun String.countInstancesOf(stringToFind: String): Int {
    var count = 0
    var startIdx = 0
    val sourceString = this.preppedForSearch()
    val stringToCount = stringToFind.preppedForSearch()
    while (stringToCount.isNotEmpty()) {
        val section = sourceString.indexOf(stringToCount, startIdx, ignoreCase = false)
        if (section == -1) {
            break
        } else {
            // Searching resumes past the whole match, so "aaaa" with "aa" counts 2, not 3.
            count++
            startIdx = section + stringToFind.length
        }
    }
    return count
}

fun String.countWordsOf(stringToFind: String): Int {
    var count = 0
    // Splits only on single spaces, so punctuation stays attached: "Ball, ball" with "ball" counts
    // 1.
    for (section in this.split(" ")) {
        if (section.preppedForSearch() == stringToFind.preppedForSearch()) {
            count++
        }
    }
    return count
}

fun String.preppedForSearch(): String {
    // Decompose accented characters, lower-case, then drop the combining marks
    val normalizedLowerCaseString = Normalizer.normalize(this, Normalizer.Form.NFD).toLowerCase()
    val unaccentedLowerCaseString = normalizedLowerCaseString.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
    return unaccentedLowerCaseString
}

/**
 * Wraps each folded match of every term in a span of class laws_search_highlight2; a null list
 * returns the text unchanged.
 */
fun String.highlighted(highlight: List<String>?): String {
    // Need to put in backwards for accurate replacements
    var highlightMe = this
    if (highlight != null) {
        val listOfRanges: List<IntRange> = highlight.map { term ->
            val ranges = mutableListOf<IntRange>()
            val length = this.length
            var i = 0
            // An empty term marks nothing.
            while (i < length && term.isNotEmpty()) {
                val currentIndex = this.preppedForSearch().indexOf(term.preppedForSearch(), startIndex = i, ignoreCase = true)
                if (currentIndex == -1) {
                    break
                }
                // The end is one past the last matched character, so it is where the closing tag
                // goes.
                ranges.add(IntRange(currentIndex, currentIndex + term.length))
                i = currentIndex + term.length
            }

            ranges
        }.flatten()
        // Descending start order means each insertion lies after the remaining ones and can't
        // shift them: in "abc ab" with "ab", tags go in at 6 and 4, then 2 and 0.
        val sortedList = listOfRanges.sortedWith(Comparator { oR1, oR2 -> compareValues(-oR1.first, -oR2.first) })
        val sb = StringBuilder()
        sb.append(highlightMe)
        for (range in sortedList) {
            sb.insert(range.last, "</span>")
            sb.insert(range.first, "<span class=\"laws_search_highlight2\">")
        }
        highlightMe = sb.toString()
    }
    return highlightMe
}

fun SpannableString.applySearchResultHighlighting(term: String) {
    val stringRanges = this.ranges(term)
    for (range in stringRanges) {
        // range.last is one past the match, so it serves as the exclusive span end.
        this.setSpan(StyleSpan(Typeface.BOLD), range.first, range.last, 0)
        this.setSpan(ForegroundColorSpan(Color.BLACK), range.first, range.last, 0)
    }
}

fun SpannableString.ranges(term: String): List<IntRange> {
    val ranges = mutableListOf<IntRange>()
    val length = this.length
    var i = 0
    // An empty term has no ranges.
    while (i < length && term.isNotEmpty()) {
        val currentIndex = this.toString().preppedForSearch().indexOf(term.preppedForSearch(), startIndex = i, ignoreCase = true)
        if (currentIndex == -1) {
            break
        }
        ranges.add(IntRange(currentIndex, currentIndex + term.length))
        i = currentIndex + term.length
    }

    return ranges
}

/**
 * Does nothing while the fragment has no view or no activity.
 */
fun Fragment.hideKeyboard() {
    view?.let { activity?.hideKeyboard(it) }
}

fun Activity.hideKeyboard() {
    // Falls back to a new View when nothing has focus, so the Context overload always gets a view.
    hideKeyboard(currentFocus ?: View(this))
}

/**
 * fragment building so have to pass in the current view
 * */
fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
