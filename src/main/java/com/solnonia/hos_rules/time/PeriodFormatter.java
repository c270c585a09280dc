/*
 * Renders a Period as text; PeriodFormatterBuilder.toFormatter() produces one.
 */
package com.solnonia.hos_rules.time;

public interface PeriodFormatter {
    String print(Period period);
}
