package com.solnonia.hos_rules.time;

import kotlin.NoWhenBranchMatchedException;

public final class IntervalKt {

    /**
     * Builds the interval type of the active backend. A DateTime from one backend passed while the
     * other is active is handed on unchanged.
     */
    public static final Interval Interval(DateTime start, DateTime end) {
        switch (TimeSwitchKt.getIMPLEMENTATION()) {
            case JodaTime:
                return new JodaInterval(start, end);
            case Kotlinx:
                return new KotlinxInterval(start, end);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The raw long values go to the backend constructor as given, with no conversion here.
     */
    public static final Interval Interval(long start, long end) {
        switch (TimeSwitchKt.getIMPLEMENTATION()) {
            case JodaTime:
                return new JodaInterval(start, end);
            case Kotlinx:
                return new KotlinxInterval(start, end);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
