/*
 * Builds a PeriodFormatter fluently. Every method except toFormatter returns a
 * PeriodFormatterBuilder, so field appends (days, hours, minutes, seconds), suffixes, separators,
 * digit minimums and zero-printing options chain in one expression before toFormatter yields the
 * formatter.
 */
package com.solnonia.hos_rules.time;

public interface PeriodFormatterBuilder {
    PeriodFormatter toFormatter();

    PeriodFormatterBuilder appendHours();

    PeriodFormatterBuilder printZeroAlways();

    PeriodFormatterBuilder appendMinutes();

    PeriodFormatterBuilder appendSuffix(String suffix);

    PeriodFormatterBuilder appendSeconds();

    PeriodFormatterBuilder appendSuffix(String singularSuffix, String pluralSuffix);

    PeriodFormatterBuilder printZeroRarelyFirst();

    PeriodFormatterBuilder printZeroRarelyLast();

    PeriodFormatterBuilder minimumPrintedDigits(int digits);

    PeriodFormatterBuilder appendDays();

    PeriodFormatterBuilder printZeroNever();

    PeriodFormatterBuilder appendSeparator(String separator);
}
