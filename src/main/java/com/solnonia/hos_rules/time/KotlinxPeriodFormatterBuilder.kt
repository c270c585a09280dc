/*
 * Builds a period formatter from an ordered list of printers. Field printers handle the days,
 * hours, minutes and seconds of a kotlinx DateTimePeriod. Separator and suffix printers decide
 * whether to print by asking their neighbouring printers. The zero-printing mode and minimum digit
 * count are read when a field is appended, so they apply only to fields appended after the setting
 * call. Every field printer holds the shared periodFieldPrinters table, indexed by field constant,
 * and consults it at print time. toFormatter must run last because it wires each printer to its
 * neighbours, which the affix and separator printers depend on.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.DateTimePeriod

internal class KotlinxPeriodFormatterBuilder(
    private var printZeroSetting: Int = PRINT_ZERO_RARELY_LAST,
    private var minPrintedDigits: Int = 0,
    private val periodPrinters: MutableList<KotlinxPeriodPrinter> = mutableListOf(),
    private val periodFieldPrinters: MutableList<KotlinxPeriodFieldPrinter?> = mutableListOf(),
) : PeriodFormatterBuilder {
    init {
        // One empty slot per field type, filled in as fields are appended
        for (i in 0..MILLIS) {
            periodFieldPrinters.add(i, null)
        }
    }

    override fun printZeroAlways(): PeriodFormatterBuilder = apply { printZeroSetting = PRINT_ZERO_ALWAYS }

    override fun printZeroNever(): PeriodFormatterBuilder = apply { printZeroSetting = PRINT_ZERO_NEVER }

    override fun printZeroRarelyFirst(): PeriodFormatterBuilder = apply { printZeroSetting = PRINT_ZERO_RARELY_FIRST }

    override fun printZeroRarelyLast(): PeriodFormatterBuilder = apply { printZeroSetting = PRINT_ZERO_RARELY_LAST }

    /**
     * Like the printZero calls, this only affects fields appended afterwards, because each field
     * printer copies the value when it is constructed.
     */
    override fun minimumPrintedDigits(minPrintedDigits: Int): PeriodFormatterBuilder =
        apply { this.minPrintedDigits = minPrintedDigits }

    /**
     * Registers the printer both in the ordered output list and in its field slot; appending the
     * same field twice leaves only the latest one in the slot, which matters for the zero check in
     * willPrint.
     */
    override fun appendDays(): PeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(
            fieldMinPrintedDigits = minPrintedDigits,
            fieldPrintZeroSetting = printZeroSetting,
            fieldType = DAYS,
            periodFieldPrinters = periodFieldPrinters
        )
        periodFieldPrinters[DAYS] = printer
        periodPrinters.add(printer)
        return this
    }

    override fun appendHours(): PeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(
            fieldMinPrintedDigits = minPrintedDigits,
            fieldPrintZeroSetting = printZeroSetting,
            fieldType = HOURS,
            periodFieldPrinters = periodFieldPrinters
        )
        periodFieldPrinters[HOURS] = printer
        periodPrinters.add(printer)
        return this
    }

    override fun appendMinutes(): PeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, MINUTES, periodFieldPrinters)
        periodFieldPrinters[MINUTES] = printer
        periodPrinters.add(printer)
        return this
    }

    override fun appendSeconds(): PeriodFormatterBuilder {
        val printer = KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, SECONDS, periodFieldPrinters)
        periodFieldPrinters[SECONDS] = printer
        periodPrinters.add(printer)
        return this
    }

    /**
     * A separator prints only when the printers immediately before and after it both print.
     */
    override fun appendSeparator(separator: String): PeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodSeparatorPrinter(separator))
        return this
    }

    /**
     * The suffix prints whenever the printer just before it prints.
     */
    override fun appendSuffix(suffix: String): PeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodAffixPrinter(suffix))
        return this
    }

    /**
     * Uses the singular text when the preceding field's value is exactly 1 and the plural text
     * otherwise, zero included; it prints nothing unless the preceding printer is a field printer.
     */
    override fun appendSuffix(suffix: String, pluralText: String): PeriodFormatterBuilder {
        periodPrinters.add(
            KotlinxPeriodPluralAffixPrinter(
                affix = suffix,
                pluralAffix = pluralText
            )
        )
        return this
    }

    /**
     * Links neighbours in one pass: each printer gets the one before it as previous, and all but
     * the last also get the following one as after. For example, days, "d", " ", hours, "h" with a
     * period of 1 day 0 hours gives "1d", because the separator is skipped when the hours printer
     * after it will not print. The returned list is a copy, but it holds the same printer objects
     * as this builder.
     */
    override fun toFormatter(): PeriodFormatter {
        val iterator = periodPrinters.listIterator()
        var currentPrinter: KotlinxPeriodPrinter? = null
        while (iterator.hasNext()) {
            currentPrinter = iterator.next().apply { setPrevious(currentPrinter) }
            if (iterator.hasNext()) {
                currentPrinter.setAfter(periodPrinters[iterator.nextIndex()])
            }
        }

        return KotlinxPeriodFormatter(periodPrinters.toList())
    }

    interface KotlinxPeriodPrinter {
        fun setAfter(after: KotlinxPeriodPrinter?)
        fun setPrevious(previous: KotlinxPeriodPrinter?)
        fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod)
        fun willPrint(dateTimePeriod: DateTimePeriod): Boolean
    }

    abstract class BaseKotlinxPeriodPrinter : KotlinxPeriodPrinter {
        private var after: KotlinxPeriodPrinter? = null
        private var previous: KotlinxPeriodPrinter? = null

        fun getPrevious(): KotlinxPeriodPrinter? = previous

        override fun setPrevious(previous: KotlinxPeriodPrinter?) {
            this.previous = previous
        }

        fun getAfter(): KotlinxPeriodPrinter? = after

        override fun setAfter(after: KotlinxPeriodPrinter?) {
            this.after = after
        }
    }

    inner class KotlinxPeriodFieldPrinter(
        private val fieldMinPrintedDigits: Int,
        private val fieldPrintZeroSetting: Int,
        private val fieldType: Int,
        private val periodFieldPrinters: List<KotlinxPeriodFieldPrinter?>,
    ) : BaseKotlinxPeriodPrinter() {
        /**
         * Left-pads with zeros up to fieldMinPrintedDigits, counting a minus sign as a digit: with
         * a minimum of 2, the value 5 prints "05" while -5 prints "-5".
         */
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                val fieldValue = getFieldValue(dateTimePeriod)
                val digits = fieldMinPrintedDigits - fieldValue.toString().length

                if (digits > 0) {
                    repeat(digits) {
                        stringBuilder.append("0")
                    }
                }

                stringBuilder.append(fieldValue)
            }
        }

        /**
         * A non-zero value always prints, and the ALWAYS setting prints zeros too. Under
         * RARELY_LAST a zero prints only when days through seconds are all zero, this printer is
         * the one registered for its field, and no field with a higher index has a printer. So
         * with days, hours and minutes appended, a zero period prints only the minutes. The other
         * settings print no zeros.
         */
        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            val fieldValue = getFieldValue(dateTimePeriod)
            val fieldShouldPrint = when {
                fieldValue != 0L -> true
                fieldValue == 0L && fieldPrintZeroSetting == PRINT_ZERO_ALWAYS -> true
                fieldValue == 0L &&
                    fieldPrintZeroSetting == PRINT_ZERO_RARELY_LAST &&
                    isZero(dateTimePeriod) &&
                    periodFieldPrinters[fieldType] == this -> {
                    var shouldPrint = true
                    for (i in (fieldType + 1)..MILLIS) {
                        if (periodFieldPrinters[i] != null) {
                            shouldPrint = false
                            break
                        }
                    }
                    shouldPrint
                }
                else -> false
            }
            return fieldShouldPrint
        }

        /**
         * Fields without a case here, MILLIS included, read as zero.
         */
        fun getFieldValue(dateTimePeriod: DateTimePeriod): Long {
            return when (fieldType) {
                DAYS -> dateTimePeriod.days
                HOURS -> dateTimePeriod.hours
                MINUTES -> dateTimePeriod.minutes
                SECONDS -> dateTimePeriod.seconds
                else -> 0
            }.toLong()
        }

        /**
         * Only days, hours, minutes and seconds are checked, so a period holding only years or
         * months counts as zero.
         */
        fun isZero(dateTimePeriod: DateTimePeriod): Boolean {
            return dateTimePeriod.days == 0 &&
                dateTimePeriod.hours == 0 &&
                dateTimePeriod.minutes == 0 &&
                dateTimePeriod.seconds == 0
        }
    }

    class KotlinxPeriodAffixPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) stringBuilder.append(affix)
        }

        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            // With no previous printer, as for a suffix placed first, nothing prints.
            return getPrevious()?.willPrint(dateTimePeriod) ?: false
        }
    }

    class KotlinxPeriodSeparatorPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) stringBuilder.append(affix)
        }

        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            return getPrevious()?.willPrint(dateTimePeriod) == true && getAfter()?.willPrint(dateTimePeriod) == true
        }
    }

    class KotlinxPeriodPluralAffixPrinter(
        private val affix: String,
        private val pluralAffix: String,
    ) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                // The cast cannot fail here because willPrint has already checked the previous
                // printer's type.
                val previousPrinter: KotlinxPeriodFieldPrinter = getPrevious() as KotlinxPeriodFieldPrinter

                if (previousPrinter.getFieldValue(dateTimePeriod) == 1L) {
                    stringBuilder.append(affix)
                } else {
                    stringBuilder.append(pluralAffix)
                }
            }
        }

        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            return getPrevious()?.willPrint(dateTimePeriod) == true && getPrevious() is KotlinxPeriodFieldPrinter
        }
    }

    /**
     * DAYS through MILLIS double as indices into periodFieldPrinters, and a higher index counts as
     * a later field in the RARELY_LAST check.
     */
    companion object {
        val PRINT_ZERO_RARELY_LAST = 2
        val PRINT_ZERO_ALWAYS = 4
        private val PRINT_ZERO_NEVER = 5
        private val PRINT_ZERO_RARELY_FIRST = 1
        val DAYS = 3
        val HOURS = 4
        val MINUTES = 5
        val SECONDS = 6
        val MILLIS = 7
    }
}
