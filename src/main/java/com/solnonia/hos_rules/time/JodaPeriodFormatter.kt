/*
 * Prints a package Period by unwrapping it and handing it to the wrapped Joda formatter.
 */
package com.solnonia.hos_rules.time

import org.joda.time.format.PeriodFormatter as JodaPeriodFormatterType

class JodaPeriodFormatter(private val inner: JodaPeriodFormatterType) : PeriodFormatter {
    override fun print(period: Period): String {
        return inner.print(period.castToJoda())
    }
}
