package com.solnonia.hos_rules.time;

import kotlinx.datetime.DateTimePeriod;

/**
 * Backend-neutral period. Each cast works only on the backend that wraps the value.
 */
public interface Period {
    DateTimePeriod castToKotlinx();

    org.joda.time.Period castToJoda();

    /**
     * Both defaults throw IllegalArgumentException, so a wrapper overrides only the cast for its
     * own backend.
     */
    static final class DefaultImpls {
        public static DateTimePeriod castToKotlinx(Period period) {
            throw new IllegalArgumentException("Not a kotlinx type");
        }

        public static org.joda.time.Period castToJoda(Period period) {
            throw new IllegalArgumentException("Not a joda type");
        }
    }
}
