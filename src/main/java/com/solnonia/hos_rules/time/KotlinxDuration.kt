/*
 * Represents a signed length of time as a normalized pair of whole seconds and nanoseconds, and
 * converts it to milliseconds, whole units, periods and text. Every constructor path ends in the
 * primary constructor. That constructor moves whole seconds out of the nanosecond part and gives
 * both parts one sign, so equals, hashCode and the field-by-field compareTo see one form per
 * value. The companion parses and writes the "PT[-]s.fffS" text, serves as the serializer, and
 * supplies the diff helpers used by the DateTime-pair constructor. Arithmetic results go back
 * through the primary constructor to be normalized again.
 */
package com.solnonia.hos_rules.time

import kotlinx.datetime.DateTimePeriod
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.math.abs

/**
 * Holds a duration as whole seconds plus nanoseconds within that second. Negatives carry the sign
 * in both parts, e.g. "PT-1.5S" gives -1 and -500_000_000, and 1 s and -700_000_000 ns are kept as
 * 0 s and 300_000_000 ns.
 */
class KotlinxDuration(
    seconds: Long,
    nanosOfSecond: Long
) : Duration {
    /**
     * Truncating division moves whole seconds in. If the leftover nanoseconds disagree in sign
     * with a nonzero second count, one second is traded back, so 1 s and -700_000_000 ns give 0
     * here. A zero second count is left as it is, so 0 s and -500_000_000 ns stay unchanged.
     */
    internal val seconds: Long = (seconds + nanosOfSecond / 1_000_000_000L).let {
        val rest = nanosOfSecond % 1_000_000_000L
        if (it > 0 && rest < 0) it - 1 else if (it < 0 && rest > 0) it + 1 else it
    }
    /**
     * The bare seconds here is the constructor argument and this.seconds is the normalized
     * property. Their difference times 10^9 returns what the adjustment took or gave: for 1 s and
     * -700_000_000 ns that is 1 * 10^9 - 700_000_000 = 300_000_000. The result always lies
     * strictly between -10^9 and 10^9.
     */
    internal val nanosOfSecond: Long = (seconds - this.seconds) * 1_000_000_000L + nanosOfSecond

    /**
     * Serializer of every Duration: the serialize() text, read back by the Duration(String) factory.
     */
    companion object : KSerializer<Duration> {
        override val descriptor = PrimitiveSerialDescriptor("com.solnonia.hos_rules.time.Duration", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: Duration) = encoder.encodeString(value.serialize())

        override fun deserialize(decoder: Decoder): Duration = Duration(decoder.decodeString())

        fun getSecondsDiff(start: DateTime, end: DateTime): Long {
            // Whole-second part of end minus start; it may be one off from the true difference
            // until the constructor combines it with the nanosecond diff.
            return end.castToKotlinx().epochSeconds - start.castToKotlinx().epochSeconds
        }

        fun getNanosecondsOfSecondsDiff(start: DateTime, end: DateTime): Long {
            // The nanosecond difference can be negative: start at 10.8 s and end at 12.3 s give 2
            // s and -500_000_000 ns, which the primary constructor turns into 1 s and 500_000_000
            // ns. Adding 0L makes the subtraction run in Long.
            return (0L + end.castToKotlinx().nanosecondsOfSecond -
                    start.castToKotlinx().nanosecondsOfSecond)
        }

        /**
         * Accepts "PT", an optional leading minus, digits with at most one dot, and a closing "S",
         * with P, T and S in either case. Other text throws IllegalArgumentException, and fraction
         * digits after the third are dropped.
         */
        fun parse(durationString: String): KotlinxDuration {
            val len = durationString.length
            // P, T and S are mandatory
            val errorMessage = "Invalid format: \"$durationString\""
            if (len < 4 || (durationString[0] != 'P' && durationString[0] != 'p')
                || (durationString[1] != 'T' && durationString[1] != 't')
                || (durationString[len - 1] != 'S' && durationString[len - 1] != 's')
            ) {
                throw IllegalArgumentException(errorMessage)
            }
            val substring = durationString.substring(2, len - 1)
            var dotPos = -1
            var isNegative = false
            // The scan only checks characters and records the sign and the dot position. A dot
            // counts only after at least one digit, so "PT.5S" and "PT-.5S" are rejected, and a
            // second minus or dot also throws.
            for (i in substring.indices) {
                val currentChar = substring[i]
                if (currentChar !in '0'..'9') {
                    when {
                        i == 0 && substring[i] == '-' -> {
                            isNegative = true
                        }
                        ((!isNegative && i > 0) || (isNegative && i > 1)) && substring[i] == '.' && dotPos == -1 -> {
                            dotPos = i
                        }
                        else -> {
                            throw IllegalArgumentException(errorMessage)
                        }
                    }
                }
            }
            var durationSeconds = 0L
            var durationNanos = 0L
            when {
                dotPos > 0 -> {
                    var fractionNanoString = substring.substring(dotPos + 1)
                    // Pads or cuts the fraction to exactly three digits, read as milliseconds: "5"
                    // becomes "500", "1234" becomes "123", and the empty fraction of "PT1.S"
                    // becomes "000".
                    if (fractionNanoString.length != 3) {
                        fractionNanoString = (fractionNanoString + "000").substring(0, 3)
                    }
                    durationNanos = fractionNanoString.toInt() * 1_000_000L
                    durationSeconds = substring.substring(if (isNegative) 1 else 0, dotPos).toLong()
                }
                isNegative -> {
                    durationSeconds = substring.substring(1, substring.length).toLong()
                }
                else -> {
                    durationSeconds = substring.toLong()
                }
            }
            // Both parts take the sign: "PT-1.5S" reads 1 and 500_000_000, which are negated to -1
            // and -500_000_000. "PT-0.5S" gives 0 and -500_000_000, where only the nanoseconds
            // carry the sign.
            if (isNegative) {
                durationSeconds *= -1
                durationNanos *= -1
            }

            return KotlinxDuration(durationSeconds, durationNanos)
        }
    }

    override fun castToJoda(): org.joda.time.Duration {
        super.castToJoda()
        throw NullPointerException()
    }

    /**
     * A null bound is replaced by the current time, with each argument calling DateTime.now() on
     * its own. The result is end minus start, negative when end comes first.
     */
    constructor(start: DateTime?, end: DateTime?) : this(
        getSecondsDiff(start ?: DateTime.now(), end ?: DateTime.now()),
        getNanosecondsOfSecondsDiff(start ?: DateTime.now(), end ?: DateTime.now())
    )

    /**
     * Both parts share one sign, so the sum is exact to the millisecond: -1 s and -500_000_000 ns
     * give -1500.
     */
    override val millis: Long
        get() = (seconds * 1000) + (nanosOfSecond / 1_000_000)

    /**
     * Whole seconds only, so the fraction is dropped toward zero. The unit getters below also
     * truncate toward zero, so -90 s gives -1 minute.
     */
    override val standardSeconds: Long
        get() = seconds

    override val standardMinutes: Long
        get() = standardSeconds / 60

    override val standardHours: Long
        get() = standardSeconds / 3600

    override val standardDays: Long
        get() = standardSeconds / 86400

    override fun plus(duration: Duration?): Duration {
        // A null argument counts as zero.
        val localDuration = duration?.castToKotlinx() ?: KotlinxDuration(0L, 0L)
        // The nanosecond sum may pass one second or mix signs. The carry goes into the seconds and
        // the constructor settles the rest, so 1.7 s plus 0.6 s gives 2 s and 300_000_000 ns.
        return KotlinxDuration(
            seconds + localDuration.seconds + (nanosOfSecond + localDuration.nanosOfSecond) / 1_000_000_000L,
            (nanosOfSecond + localDuration.nanosOfSecond) % 1_000_000_000L
        )
    }

    override fun minus(duration: Duration): Duration {
        val localDuration = duration.castToKotlinx()
        var sub = seconds - localDuration.seconds
        var nanosSub = nanosOfSecond - localDuration.nanosOfSecond
        // The borrow makes the nanoseconds nonnegative, and the constructor then restores the
        // shared sign. For example, 0 s and -500_000_000 ns minus zero borrows to -1 s and
        // 500_000_000 ns, which is stored again as 0 s and -500_000_000 ns.
        if (nanosSub < 0) {
            // borrow one second
            sub--
            nanosSub += 1_000_000_000L
        }
        return KotlinxDuration(sub, nanosSub)
    }

    override fun toStandardDays(): Days {
        return KotlinxDays(standardDays.toInt())
    }

    fun toStandardHours(): Hours {
        return KotlinxHours(standardHours.toInt())
    }

    override fun isEqual(duration: Duration): Boolean {
        val localDuration = duration.castToKotlinx()
        // Compares the normalized fields, so 1 s with 0 ns and 0 s with 10^9 ns are equal.
        return this == localDuration
    }

    override fun isShorterThan(duration: Duration): Boolean {
        return this < duration.castToKotlinx()
    }

    override fun isLongerThan(duration: Duration): Boolean {
        return this > duration.castToKotlinx()
    }

    /**
     * Puts all whole hours in the hours field, with no days, so 3725 s gives 1 h, 2 min, 5 s. The
     * nanosecond part is carried over unchanged.
     */
    override fun toPeriod(): Period {
        return KotlinxPeriod(
            kotlinx.datetime.DateTimePeriod(
                0,
                0,
                0,
                (seconds / 3600).toInt(),
                ((seconds % 3600) / 60).toInt(),
                ((seconds % 3600) % 60).toInt(),
                nanosOfSecond
            )
        )
    }

    override fun serialize(): String {
        val builder = StringBuilder("PT")
        // The minus is written when either part is negative, so 0 s and -500_000_000 ns prints as
        // "PT-0.500S". Both numbers are then written without their sign.
        if (seconds < 0 || nanosOfSecond < 0) {
            builder.append("-")
        }
        // Milliseconds are padded to three digits and anything below a millisecond is lost. For
        // example, 2 s and 5_000_000 ns give "PT2.005S", which parse reads back to the same value.
        builder.append(abs(seconds))
            .append(".")
            .append(
                (abs(nanosOfSecond / 1_000_000)).toString()
                    .padStart(3, '0')
            )
            .append("S")
        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        return other is KotlinxDuration && seconds == other.seconds && nanosOfSecond == other.nanosOfSecond
    }

    override fun hashCode(): Int {
        return 31 * seconds.hashCode() + nanosOfSecond.hashCode()
    }

    override fun compareTo(duration: Duration?): Int {
        // A null argument compares as zero. Normalization gives both parts one sign and keeps the
        // nanoseconds under one second, so comparing seconds first and nanoseconds second orders
        // values correctly: 0 s, -500_000_000 ns ranks below 0 s, 300_000_000 ns.
        return when {
            (this == duration) -> 0
            else -> {
                val localDuration = duration?.castToKotlinx() ?: KotlinxDuration(0L, 0L)
                when {
                    (seconds < localDuration.seconds) -> -1
                    (seconds > localDuration.seconds) -> 1
                    else -> {
                        if (nanosOfSecond < localDuration.nanosOfSecond) {
                            -1
                        } else if (nanosOfSecond > localDuration.nanosOfSecond) {
                            1
                        } else {
                            0
                        }
                    }
                }
            }
        }
    }

    override fun toString(): String {
        // Zero is handled first. Otherwise the period text is kept up to its first dot, and when a
        // fraction follows, its first three characters are added with a closing "S".
        return if (this == Duration.ZERO) {
            "PT0S"
        } else {
            val periodString = toPeriod().toString()
            var result = periodString.substringBefore(".")
            val fraction = periodString.substringAfter(".", "")
            // keep only millisecond precision of the fractional seconds
            if (fraction.isNotEmpty()) {
                result = result + "." + fraction.substring(0, 3) + "S"
            }
            result
        }
    }

    /**
     * Like toPeriod, but whole days of 86400 s are split off first, so 90061 s gives 1 d, 1 h, 1
     * min, 1 s.
     */
    fun toPeriodWithDays(): Period {
        return KotlinxPeriod(
            kotlinx.datetime.DateTimePeriod(
                0,
                0,
                (seconds / 86400).toInt(),
                ((seconds % 86400) / 3600).toInt(),
                (((seconds % 86400) % 3600) / 60).toInt(),
                (((seconds % 86400) % 3600) % 60).toInt(),
                nanosOfSecond
            )
        )
    }

    override fun castToKotlinx(): KotlinxDuration {
        return this
    }
}
