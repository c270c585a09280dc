package com.solnonia.vtlib.util

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.DateTimeFormat
import com.solnonia.hos_rules.time.DateTimeFormatter

/**
 * ISO 8601 date-times with milliseconds and offset, such as "2024-05-01T13:45:00.000-05:00", as
 * the server and the broadcast API exchange them.
 */
object DateParser {

    val iso8601F: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")

    /** Keeps the offset written in the text; text in another form throws. */
    fun parseDateTime(text: String): DateTime = iso8601F.withOffsetParsed().parseDateTime(text)
}
