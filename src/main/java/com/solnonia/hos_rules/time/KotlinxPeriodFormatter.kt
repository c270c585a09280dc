package com.solnonia.hos_rules.time

/**
 * Prints a period through the printers of a KotlinxPeriodFormatterBuilder, in append order.
 */
internal class KotlinxPeriodFormatter(
    private val printers: List<KotlinxPeriodFormatterBuilder.KotlinxPeriodPrinter>
) : PeriodFormatter {
    override fun print(period: Period): String = StringBuilder().also { builder ->
        printers.forEach { it.printTo(builder, period.castToKotlinx()) }
    }.toString()
}
