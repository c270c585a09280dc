/*
 * Offers Joda's period formatter builder through the package interface: each call is forwarded to
 * the wrapped builder and returns a new wrapper around what Joda returns. Joda's builder changes
 * itself and returns itself, so all these wrappers share one builder, and every call adds to it
 * whichever wrapper it is made on. Settings and suffixes depend on call order, and toFormatter
 * turns the steps so far into a JodaPeriodFormatter.
 */
package com.solnonia.hos_rules.time

import org.joda.time.format.PeriodFormatterBuilder as JodaPeriodFormatterBuilderType

class JodaPeriodFormatterBuilder(private val inner: JodaPeriodFormatterBuilderType) :
    PeriodFormatterBuilder {

    /**
     * Zero-printing rules and minimumPrintedDigits affect only fields appended after them.
     */
    override fun printZeroAlways(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.printZeroAlways())
    }

    override fun printZeroNever(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.printZeroNever())
    }

    override fun printZeroRarelyFirst(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.printZeroRarelyFirst())
    }

    override fun printZeroRarelyLast(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.printZeroRarelyLast())
    }

    /**
     * E.g. with 2 digits, five minutes prints as 05.
     */
    override fun minimumPrintedDigits(digits: Int): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.minimumPrintedDigits(digits))
    }

    override fun appendDays(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.appendDays())
    }

    override fun appendHours(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.appendHours())
    }

    override fun appendMinutes(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.appendMinutes())
    }

    override fun appendSeconds(): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.appendSeconds())
    }

    override fun appendSeparator(separator: String): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.appendSeparator(separator))
    }

    /**
     * Attaches to the field appended just before, and Joda rejects a suffix with no preceding
     * field.
     */
    override fun appendSuffix(suffix: String): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.appendSuffix(suffix))
    }

    override fun appendSuffix(
        suffix: String,
        pluralText: String
    ): JodaPeriodFormatterBuilder {
        return JodaPeriodFormatterBuilder(inner.appendSuffix(suffix, pluralText))
    }

    override fun toFormatter(): JodaPeriodFormatter {
        return JodaPeriodFormatter(inner.toFormatter())
    }
}
