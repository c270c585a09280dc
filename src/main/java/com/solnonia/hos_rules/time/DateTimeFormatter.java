/*
 * Parses text into a DateTime and prints a DateTime or LocalDate, whichever time library backs it.
 */
package com.solnonia.hos_rules.time;

public interface DateTimeFormatter {
    DateTime parseDateTime(String text);

    DateTimeFormatter withOffsetParsed();

    DateTimeFormatter withZone(TimeZone zone);

    String print(DateTime time);

    String print(LocalDate date);
}
