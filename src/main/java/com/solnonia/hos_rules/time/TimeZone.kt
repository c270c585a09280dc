/*
 * Wraps a time zone from either Joda-Time or kotlinx-datetime behind one interface. Companion
 * helpers choose the backing library by IMPLEMENTATION for UTC, for lookup by id and for the
 * default zone.
 */
package com.solnonia.hos_rules.time

import org.joda.time.DateTimeZone

interface TimeZone {

    val id: String

    fun getOffset(dateTime: DateTime): Int

    fun castToJoda(): DateTimeZone = throw IllegalArgumentException("not a joda type")

    fun castToKotlinx(): kotlinx.datetime.TimeZone =
        throw IllegalArgumentException("Not a kotlinx type")

    companion object {
        val UTC: TimeZone = when (IMPLEMENTATION) {
            Implementation.JodaTime -> JodaTimeZone(DateTimeZone.UTC)
            Implementation.Kotlinx -> KotlinxTimeZone(kotlinx.datetime.TimeZone.UTC)
        }

        // On the Joda path, an unknown id makes DateTimeZone.forID throw IllegalArgumentException,
        // and kotlinx TimeZone.of also throws for it.
        fun of(id: String): TimeZone {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaTimeZone(DateTimeZone.forID(id))
                Implementation.Kotlinx -> KotlinxTimeZone(kotlinx.datetime.TimeZone.of(id))
            }
        }

        fun getDefault(): TimeZone {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaTimeZone(DateTimeZone.getDefault())
                Implementation.Kotlinx -> KotlinxTimeZone.default
            }
        }

        // On the Joda path this changes Joda's process-wide default zone, while on the Kotlinx
        // path it stores the id in KotlinxTimeZone.defaultTimeZoneId.
        fun setDefault(id: String) {
            when (IMPLEMENTATION) {
                Implementation.JodaTime -> DateTimeZone.setDefault(DateTimeZone.forID(id))
                Implementation.Kotlinx -> KotlinxTimeZone.defaultTimeZoneId = id
            }
        }
    }
}
