/*
 * Counts the whole hours between two instants, picking the time library by IMPLEMENTATION.
 */
package com.solnonia.hos_rules.time

interface Hours {
    val hours: Int

    companion object {
        fun hoursBetween(start: DateTime, end: DateTime): Hours {
            return when (IMPLEMENTATION) {
                // Joda truncates partial hours, so 90 minutes yields 1, and an end before the
                // start yields a negative count.
                Implementation.JodaTime -> JodaHours(
                    org.joda.time.Hours.hoursBetween(
                        start.castToJoda(),
                        end.castToJoda()
                    )
                )
                Implementation.Kotlinx -> KotlinxDuration(start, end).toStandardHours()
            }
        }
    }
}
