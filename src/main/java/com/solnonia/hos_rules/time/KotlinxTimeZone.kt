/*
 * Wraps a kotlinx TimeZone behind the app's TimeZone interface. It reports offsets in milliseconds
 * and compares equal only to other wrappers around an equal zone.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.offsetAt

internal class KotlinxTimeZone(private val inner: kotlinx.datetime.TimeZone) : TimeZone {
    override val id: String get() = inner.id

    override fun getOffset(dateTime: DateTime): Int {
        return inner.offsetAt(dateTime.castToKotlinx()).totalSeconds * 1000
    }

    override fun castToKotlinx(): kotlinx.datetime.TimeZone = inner

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is KotlinxTimeZone -> inner == other.inner
            else -> false
        }
    }

    override fun hashCode(): Int = inner.hashCode()

    override fun toString(): String = inner.toString()

    companion object {
        // default re-reads this id on each access, so assigning it changes the zone returned from
        // then on; an unknown id makes TimeZone.of throw.
        var defaultTimeZoneId: String = kotlinx.datetime.TimeZone.currentSystemDefault().id

        val default: TimeZone
            get() = KotlinxTimeZone(kotlinx.datetime.TimeZone.of(defaultTimeZoneId))
    }
}
