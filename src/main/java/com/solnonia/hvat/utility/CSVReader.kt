package com.solnonia.hvat.utility

import java.io.BufferedReader
import java.io.Reader

/**
 * Reads comma-separated records one line at a time. A field may be quoted ("a, b"), and a doubled
 * quote inside quotes is one quote.
 */
class CSVReader(reader: Reader) {
    private val lines = BufferedReader(reader)

    /** The next record's fields, or null at the end of the input. */
    fun readNext(): Array<String>? {
        val line = lines.readLine() ?: return null
        val fields = mutableListOf<String>()
        val field = StringBuilder()
        var quoted = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                c == '"' && quoted && i + 1 < line.length && line[i + 1] == '"' -> { field.append('"'); i++ }
                c == '"' -> quoted = !quoted
                c == ',' && !quoted -> { fields.add(field.toString()); field.setLength(0) }
                else -> field.append(c)
            }
            i++
        }
        fields.add(field.toString())
        return fields.toTypedArray()
    }
}
