/*
 * Reads an exemption's texts, splits a set of exemptions by the country whose cycles offer them,
 * and converts sets to and from their stored comma-separated form.
 */
package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.RHosException

object RHosExceptionExtensions {

    /** The texts shown for one exemption. */
    class Info(val summary: String, val regulation: String, val description: String)

    @Suppress("UNUSED_PARAMETER")
    fun RHosException.getInfo(context: Context) = Info(summary, regulation, description)

    /**
     * Renamed for the JVM because the member extension above already compiles to
     * getInfo(RHosException, Context).
     */
    @JvmName("info")
    fun getInfo(exception: RHosException, context: Context) = exception.getInfo(context)

    /**
     * Collects every exemption offered by any cycle of the country; the filters below rebuild this
     * set for each element they test.
     */
    private fun offeredIn(country: Country) =
        Cycle.values().filter { it.country == country }.flatMap { RHosException.getExceptionsForCycle(it) }.toSet()

    fun usaExceptions(exceptions: Set<RHosException>) = exceptions.filter { it in offeredIn(Country.USA) }.toSet()

    fun canExceptions(exceptions: Set<RHosException>) = exceptions.filter { it in offeredIn(Country.Canada) }.toSet()

    fun mexExceptions(exceptions: Set<RHosException>) = exceptions.filter { it in offeredIn(Country.Mexico) }.toSet()

    /** The stored text: constant names separated by commas ("None" or unknown names give nothing). */
    fun parseException(text: String?): Set<RHosException> = RHosException.parseException(text).toSet()

    fun writeException(exceptions: Set<RHosException>): String = exceptions.joinToString(",") { it.name }
}
