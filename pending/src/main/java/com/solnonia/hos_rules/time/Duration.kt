package com.solnonia.hos_rules.time

interface Duration : Comparable<Duration> {
    val standardDays: Long
    val standardHours: Long
    val standardMinutes: Long
    val standardSeconds: Long
    val millis: Long

    fun minus(other: Duration): Duration
    fun plus(other: Duration): Duration

    fun isLongerThan(other: Duration): Boolean
    fun isShorterThan(other: Duration): Boolean
    fun isEqual(other: Duration): Boolean

    fun toPeriod(): Period
    fun toStandardDays(): Days

    /** Serialize duration into string */
    fun serialize(): String

    /**
     * These defaults throw, so only a wrapper of the matching backend overrides its own cast.
     */
    fun castToJoda(): org.joda.time.Duration = throw IllegalArgumentException("Not a joda type")
    fun castToKotlinx(): KotlinxDuration = throw IllegalArgumentException("Not a kotlinx type")

    companion object {
        // This is fixed once at companion initialisation, so IMPLEMENTATION must already hold its
        // final value.
        val ZERO: Duration =
            when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.ZERO)
                Implementation.Kotlinx -> KotlinxDuration(0L, 0L)
            }

        // 100_000 days is 8_640_000_000 seconds, which easily fits in Long.
        val MAX_DURATION: Duration =
            when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardDays(100_000L))
                Implementation.Kotlinx -> Duration.standardDays(100_000L)
            }

        fun millis(millis: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.millis(millis))
                // Long / and % truncate toward zero, so 1500 gives 1 s and 500_000_000 ns, while
                // -1500 gives -1 s and -500_000_000 ns.
                Implementation.Kotlinx -> KotlinxDuration(
                    seconds = millis / 1000,
                    nanosecondsInGivenSecond = (millis % 1000) * 1_000_000,
                )
            }
        }

        fun standardSeconds(seconds: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardSeconds(seconds))
                Implementation.Kotlinx -> KotlinxDuration(seconds = seconds, nanosecondsInGivenSecond = 0)
            }
        }

        fun standardDays(days: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardDays(days))
                // Multiplying by 86_400 in Long overflows only beyond roughly 1e14 days.
                Implementation.Kotlinx -> KotlinxDuration(seconds = days * 24 * 60 * 60, nanosecondsInGivenSecond = 0)
            }
        }

        fun standardHours(hours: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardHours(hours))
                // For example, 11 hours gives 39_600 seconds and zero nanoseconds.
                Implementation.Kotlinx -> KotlinxDuration(seconds = hours * 60 * 60, nanosecondsInGivenSecond = 0)
            }
        }

        fun standardMinutes(minutes: Long): Duration {
            return when (IMPLEMENTATION) {
                Implementation.JodaTime -> JodaDuration(org.joda.time.Duration.standardMinutes(minutes))
                Implementation.Kotlinx -> KotlinxDuration(seconds = minutes * 60, nanosecondsInGivenSecond = 0)
            }
        }
    }
}
