/*
 * Marker for a period that is independent of any time library. Each default cast throws unless the
 * implementation wraps that library's period type.
 */
package com.solnonia.hos_rules.time;

import kotlinx.datetime.DateTimePeriod;

public interface Period {
    default DateTimePeriod castToKotlinx() {
        throw new IllegalArgumentException("Not a kotlinx type");
    }

    default org.joda.time.Period castToJoda() {
        throw new IllegalArgumentException("Not a joda type");
    }
}
