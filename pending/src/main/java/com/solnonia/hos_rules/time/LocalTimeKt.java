package com.solnonia.hos_rules.time;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.datetime.LocalDateTime;

public final class LocalTimeKt {

    /**
     * Only the time fields come from the arguments. On the Kotlinx path the date is always
     * 0-01-01.
     */
    public static final LocalTime LocalTime(int hour, int minute, int second, int millisecond) {
        switch (TimeSwitchKt.getIMPLEMENTATION()) {
            case JodaTime:
                return new JodaLocalTime(new org.joda.time.LocalTime(hour, minute, second, millisecond));
            case Kotlinx:
                // Milliseconds become nanoseconds, so 250 ms gives 250,000,000 ns. With
                // millisecond in 0 to 999 the product stays below the int maximum.
                return new KotlinxLocalTime(new LocalDateTime(0,1,1,hour,minute,second,millisecond*1000000));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
