/*
 * Each call reads one line from the reader, stores it in the shared reference and returns it. A
 * caller's loop can therefore test the result and still read the line from text. The result is
 * null at the end of the stream.
 */
package com.privevan.worldrugbylawsandroid.Model

import java.io.BufferedReader
import kotlin.jvm.internal.Ref

class ReadLineAction(private val text: Ref.ObjectRef<String?>, private val bufferedReader: BufferedReader) : Function0<String?> {
    override operator fun invoke(): String? {
        text.element = bufferedReader.readLine()
        return text.element
    }
}
