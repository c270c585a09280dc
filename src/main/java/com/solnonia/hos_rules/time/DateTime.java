/*
 * Abstracts a date-time value so that rule code can run on either Joda-Time or kotlinx-datetime,
 * chosen by TimeSwitchKt.getIMPLEMENTATION(). Each implementation wraps one library type and
 * overrides the matching castTo method, while the other default throws. The nested Companion
 * supplies now() and a maximum moment, both chosen by the same switch. MAX_DATE_TIME is computed
 * once at class initialization, but now() rereads the switch on every call, so the switch must
 * hold its final value before DateTime is first touched.
 */
package com.solnonia.hos_rules.time;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.datetime.Instant;

public interface DateTime extends Comparable<DateTime> {

    public static Companion Companion = new Companion();

    /**
     * Evaluated once when DateTime initializes, so it reflects whichever implementation was active
     * at that moment.
     */
    public static DateTime MAX_DATE_TIME = Companion.getMAX_DATE_TIME();

    /**
     * Delegates to Companion.now(), which picks the implementation afresh on each call.
     */
    static DateTime now() {
        return Companion.now();
    }

    DateTime toDateTime();

    DateTime minusDays(int days);

    DateTime withZone(TimeZone zone);

    DateTime toDateTime(TimeZone zone);

    boolean isEqual(DateTime other);

    LocalDate toLocalDate();

    DateTime plus(long millis);

    DateTime withTime(int hour, int minute, int second, int millis);

    DateTime plus(Duration duration);

    long getMillis();

    int getMillisOfDay();

    int getMinuteOfHour();

    DateTime minus(long millis);

    DateTime plusDays(int days);

    LocalTime toLocalTime();

    DateTime plusHours(int hours);

    int getDayOfYear();

    DateTime withDate(int year, int month, int day);

    DateTime plusMillis(int millis);

    DateTime minus(Duration duration);

    DateTime minusMillis(int millis);

    boolean isAfter(long millis);

    int getMonthOfYear();

    int getSecondOfMinute();

    DateTime plusSeconds(int seconds);

    DateTime plusMinutes(int minutes);

    int getMinuteOfDay();

    int getHourOfDay();

    DateTime withSecondOfMinute(int second);

    DateTime withTimeAtStartOfDay();

    boolean isAfter(DateTime other);

    boolean isBefore(DateTime other);

    int getDayOfMonth();

    DateTime withMillisOfSecond(int millis);

    int getYear();

    String toString(String pattern);

    DateTime withTime(LocalTime time);

    TimeZone getTimezone();

    /**
     * The default throws IllegalArgumentException, so calling this on a value that is not backed
     * by Joda fails; check the active implementation first.
     */
    default org.joda.time.DateTime castToJoda() {
        throw new IllegalArgumentException("This is not a wrapped joda type");
    }

    default Instant castToKotlinx() {
        throw new IllegalArgumentException("Not a kotlinx type");
    }

    public static final class Companion {
        // 2500-01-01 serves as the maximum date
        private static final DateTime MAX_DATE_TIME;

        public DateTime getMAX_DATE_TIME() {
            return MAX_DATE_TIME;
        }

        public DateTime now() {
            // Any value outside the two cases falls to the default branch and throws Kotlin's
            // NoWhenBranchMatchedException.
            switch (TimeSwitchKt.getIMPLEMENTATION()) {
                case JodaTime:
                    return JodaDateTime.Companion.now();
                case Kotlinx:
                    return KotlinxDateTime.Companion.now();
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        private Companion() {
        }

        static {
            // Runs once when Companion initializes, and both branches build 2500-01-01 00:00:00.
            // The Joda branch uses Joda's default time zone, while the kotlinx branch passes null
            // as the final argument to create.
            switch (TimeSwitchKt.getIMPLEMENTATION()) {
                case JodaTime:
                    org.joda.time.DateTime maxMoment = new org.joda.time.DateTime(2500,1,1,0,0);
                    DateTime maxMomentJoda = new JodaDateTime(maxMoment);
                    MAX_DATE_TIME = maxMomentJoda;
                    break;
                case Kotlinx:
                    MAX_DATE_TIME = KotlinxDateTime.Companion.create(
                            2500,
                            1,
                            1,
                            0,
                            0,
                            0,
                            0,
                            null
                    );
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
