/*
 * Builds a DateTimeFormatter for a pattern string, using either the Joda formatter or the kotlinx
 * one as the global IMPLEMENTATION switch selects.
 */
package com.solnonia.hos_rules.time

import org.joda.time.format.DateTimeFormat as JodaDateTimeFormat

interface DateTimeFormat {
    companion object {
        fun forPattern(pattern: String): DateTimeFormatter {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaTimeFormatter(JodaDateTimeFormat.forPattern(pattern))
                Implementation.Kotlinx -> KotlinxFormatter(pattern)
            }
        }
    }
}
