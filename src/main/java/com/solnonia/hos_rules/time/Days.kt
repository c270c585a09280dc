/*
 * Defines a whole-day count whose companion factories build a Joda-backed or kotlinx-backed value,
 * as the shared IMPLEMENTATION switch selects, so callers never touch either library. Inputs are
 * unwrapped with their castTo methods, so arguments must come from the same active backend.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.periodUntil

interface Days {
    val days: Int

    fun plus(other: Days): Days
    fun toStandardDuration(): Duration

    /**
     * Both casts throw by default, so a wrapper can be unwrapped only through a cast it overrides.
     */
    fun castToJoda(): org.joda.time.Days = throw IllegalArgumentException("This is not a wrapped joda type")
    fun castToKotlinx(): Int = throw IllegalArgumentException("This is not a wrapped kotlinx type")

    companion object {
        fun daysBetween(start: DateTime, end: DateTime): Days {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDays(org.joda.time.Days.daysBetween(start.castToJoda(), end.castToJoda()))
                Implementation.Kotlinx -> {
                    // Measures the instant-to-instant duration first and then converts it with
                    // toStandardDays, rather than counting calendar days directly.
                    KotlinxDuration(start, end).toStandardDays()
                }
            }
        }

        fun daysBetween(start: LocalDate, end: LocalDate): Days {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDays(org.joda.time.Days.daysBetween(start.castToJoda(), end.castToJoda()))
                Implementation.Kotlinx -> KotlinxDays(start.castToKotlinx().periodUntil(end.castToKotlinx()).days)
            }
        }

        fun days(days: Int): Days {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDays.days(days)
                Implementation.Kotlinx -> KotlinxDays(days)
            }
        }

        // ZERO reads IMPLEMENTATION once, when the companion is initialized.
        val ZERO: Days =

            when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDays(org.joda.time.Days.ZERO)
                Implementation.Kotlinx -> KotlinxDays(0)
            }
    }
}
