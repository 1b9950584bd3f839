/*
 * Reads a whole character stream in one of two ways: readLines wraps a FileReader in a
 * BufferedReader, collects every line and closes it, while readText copies any Reader in
 * fixed-size chunks into one String and leaves it open.
 */
package talnolor

import java.io.BufferedReader
import java.io.FileReader
import java.io.Reader
import java.io.StringWriter

fun readLines(reader: FileReader): ArrayList<String> {
    val lines = ArrayList<String>()

    BufferedReader(reader).use { reader ->
        reader.lineSequence().forEach { line ->
            lines += (line)
        }
    }
    return lines
}

fun readText(reader: Reader): String {
    val out = StringWriter()
    val buffer = CharArray(DEFAULT_BUFFER_SIZE)
    var bytesRead = reader.read(buffer)
    while (bytesRead >= 0) {
        out.write(buffer, 0, bytesRead)
        bytesRead = reader.read(buffer)
    }
    return out.toString()
}
