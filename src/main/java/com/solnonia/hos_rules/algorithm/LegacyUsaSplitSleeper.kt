/*
 * Computes the driving and elapsed shift totals for the USA split-sleeper rule at an instant by
 * walking the driver history of the RHosAlgUsa passed to the public entry point. That entry stores
 * the algorithm in a file-level lateinit, so each private helper reads the state of the latest
 * call and must run after it. Off-duty and sleeper sequences are first collected and keyed by
 * their starting record. Records are then replayed from the last shift compensation point, and
 * each short sequence is paired with the previous or next one to adjust the totals.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.extensions.RHosAlgExtensions.isAlaska
import com.solnonia.hos_rules.extensions.isUsaOilFieldOperations
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

import java.util.NavigableMap
import java.util.TreeMap

import kotlin.comparisons.minOf

/**
 * Set on each call to calcShiftDriveDutyElapsedHoursPropertyLegacy; reading it before then throws
 * UninitializedPropertyAccessException.
 */
private lateinit var rHosAlg: RHosAlgUsa<*, *>
private val hosListAlg
    get() = rHosAlg.hosListAlg

/**
 * Find valid sleeper periods and their types that can be used for compensation point
 */
private fun calcSleeperCompPoints(startTime: DateTime, endTime: DateTime = startTime): NavigableMap<IRDriverHistory, SleeperTypeAndDur> {
    val firstIncludedIndex = rHosAlg.calcLastShiftCompPoint(startTime)

    // Keys follow the natural ordering of IRDriverHistory, which the caller relies on through
    // higherKey.
    val map = TreeMap<IRDriverHistory, SleeperTypeAndDur>()
    var i = firstIncludedIndex

    while (i < hosListAlg.size) {
        val currH = hosListAlg[i]

        if (currH.eventTime >= endTime) break

        // A candidate is a duty-status record that is sleeper, off-duty or waiting at site, or one
        // whose calcDuration up to endTime is zero.
        if (currH.eventType.isDutyStatusType &&
            (currH.eventType.isSleeper || currH.eventType.isOffDutyType || currH.eventType.isWaitingAtSite || currH.calcDuration(endTime) == Duration.ZERO)
        ) {
            val driveLimits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
            val sleeperSequenceLength = calcSleeperSequenceLength(i, endTime, driveLimits)
            val sleeperTypeAndDur = currH.eventType.getSleeperTypeAndDur(
                _dur = Duration(currH.eventTime, minOf(currH.endTimestamp, endTime)),
                sleeperSequenceLength = sleeperSequenceLength,
                driveLimits = driveLimits
            )

            sleeperTypeAndDur?.let {
                // After a match the index jumps to the next driving or on-duty record, so later
                // records of the same sequence get no entry of their own.
                i = advancePastSleeperSequenceIncludeOffDutys(i)
                map[currH] = it
            }
        }

        i += 1
    }

    return map
}

/**
 * Returns length of total sleeper duration allowed to be counted as reset.
 *
 * Sums the off duty and sleeper periods that follow the last working period,
 * stopping at the next working period or at a second long sleeper period.
 */
private fun calcSleeperSequenceLength(startIndex: Int, endTime: DateTime, limits: RDriveLimits): Duration {
    var sleeperSeqLength = Duration.ZERO
    // Turns false once any period is summed, so a later sleeper at or above sleeperPeriodLongHours
    // ends the sum instead of joining it.
    var allowExtension = true

    // Walks back from startIndex, inclusive, to index 1 for the nearest positive-duration
    // duty-status record that is neither off-duty nor sleeper; waiting at site counts as one. If
    // none is found, summing starts at index 1.
    val fistSleeperIndex = (startIndex downTo 1).firstOrNull {
        hosListAlg[it].eventType.let { et ->
            et.isDutyStatusType && !et.isOffDutyType && !et.isSleeper && hosListAlg[it].calcDuration(endTime) > Duration.ZERO
        }
    }

    ((fistSleeperIndex ?: 0) + 1 until hosListAlg.size).forEach {
        val currH = hosListAlg[it]
        if (currH.eventTime > endTime) return sleeperSeqLength

        if (currH.eventType.isDutyStatusType) {
            val currEvent = currH.eventType
            val currDuration = currH.calcDuration(endTime)

            when {
                !allowExtension && currEvent.isSleeper && currDuration >= limits.sleeperPeriodLongHours -> {
                    return sleeperSeqLength
                }

                // Example: a 1h off-duty record then a 2h sleeper give 3h; a following sleeper at
                // or above the long limit is not added and 3h is returned.
                currEvent.isOffDutyType || currEvent.isSleeper -> {
                    sleeperSeqLength += currDuration
                    allowExtension = false
                }

                else -> {
                    return sleeperSeqLength
                }
            }
        }
    }

    return sleeperSeqLength
}

/**
 * Returns the index of the first driving or on-duty-not-driving record at or after startIndex,
 * passing over off-duty, sleeper and waiting records, or the list size if none remains.
 */
private fun advancePastSleeperSequenceIncludeOffDutys(startIndex: Int): Int {
    ((startIndex) until hosListAlg.size).forEach {
        val event = hosListAlg[it].eventType
        if (event.isDutyStatusType && (event.isDriving || event.isOnDutyND)) return it
    }

    return hosListAlg.size
}

private fun EventType.getSleeperTypeAndDur(
    _dur: Duration,
    sleeperSequenceLength: Duration,
    driveLimits: RDriveLimits,
): SleeperTypeAndDur? {
    val eventType = this
    // A sleeper whose own clipped span reaches sleeperPeriodLongHours is Hour8 whatever the
    // sequence length; otherwise a sequence reaching sleeperPeriodShortHours is Hour2. Both carry
    // the sequence length, not the record's own span.
    return when {
        eventType.isSleeper && _dur >= driveLimits.sleeperPeriodLongHours -> {
            SleeperTypeAndDur(SleeperType.Hour8, sleeperSequenceLength)
        }

        sleeperSequenceLength >= driveLimits.sleeperPeriodShortHours -> {
            SleeperTypeAndDur(SleeperType.Hour2, sleeperSequenceLength)
        }

        eventType.isWaitingAtSite && sleeperSequenceLength >= driveLimits.sleeperPeriodShortHours -> {
            SleeperTypeAndDur(SleeperType.Hour2, sleeperSequenceLength)
        }

        else -> null
    }
}

/**
 * Adjusts two running totals for sequence dur against the earlier sequence sb and returns (fourth
 * argument, third argument), each possibly changed. The caller passes its elapsed total as
 * shiftDriveHours and its driving total as shiftWorkHours, so in caller terms the result is
 * (driving, elapsed).
 */
private fun calcSleeperPeriodShiftDriveElapsedHoursProperty(
    sb: SB?,
    dur: SleeperTypeAndDur,
    shiftDriveHours: Duration,
    shiftWorkHours: Duration,
    excludeOffDutyFirst: Boolean,
    isAlaskaOil: Boolean,
    driveLimits: RDriveLimits
): Pair<Duration, Duration> {
    return if (sb == null) {
        Pair(
            shiftWorkHours,
            when {
                // With no earlier sequence, dur.dur is added only for a short sequence when
                // neither flag is set.
                dur.sleepType.is8hrSleeper || excludeOffDutyFirst || isAlaskaOil -> shiftDriveHours
                else -> shiftDriveHours + dur.dur
            }
        )
    } else {
        var shiftWorkHours = shiftWorkHours
        var shiftDriveHours = shiftDriveHours

        when {
            ((sb.sleepType.is2hrSleeper && dur.sleepType.is8hrSleeper) ||
                (sb.sleepType.is8hrSleeper && dur.sleepType.is2hrSleeper) ||
                (sb.sleepType.is8hrSleeper && dur.sleepType.is8hrSleeper)) &&
                sb.dur + dur.dur >= driveLimits.shiftResetLimit ->
            {
                shiftWorkHours -= sb.driveTime
                shiftDriveHours -= sb.elapsedTime

                if (!dur.sleepType.is2hrSleeper && !dur.sleepType.is8hrSleeper && !excludeOffDutyFirst && !isAlaskaOil
                ) {
                    shiftDriveHours += dur.dur
                }
            }

            (sb.sleepType.is2hrSleeper && dur.sleepType.is2hrSleeper) ||
                (sb.sleepType.is2hrSleeper && dur.sleepType.is8hrSleeper) &&
                sb.dur + dur.dur < driveLimits.shiftResetLimit ->
            {
                // Any two short sequences enter this branch whatever their sum, because && binds
                // tighter than ||; the sum check limits only the short-then-long pair. If no
                // branch matches, the totals come back unchanged.
                shiftDriveHours += dur.dur

                // Undoes the addition above.
                if (isAlaskaOil) {
                    shiftDriveHours -= dur.dur
                }

                // Without isAlaskaOil the net change to the second total is minus sb.elapsedTime;
                // with it, minus sb.elapsedTime and dur.dur.
                if (excludeOffDutyFirst) {
                    shiftWorkHours -= sb.driveTime
                    shiftDriveHours -= sb.elapsedTime + dur.dur
                }
            }
        }

        Pair(shiftWorkHours, shiftDriveHours)
    }
}

/**
 * Calculates Drive and Duty Elapsed for USA Split Sleeper cycle
 */
fun calcShiftDriveDutyElapsedHoursPropertyLegacy(instant: DateTime, alg: RHosAlgUsa<*, *>): RHosAlg.DriveDutyElapsed {
    rHosAlg = alg

    // A non-positive reset result returns all-zero totals without scanning.
    return if (alg.calcShiftResetComplete(instant) <= Duration.ZERO) {
        RHosAlg.DriveDutyElapsed(Duration.ZERO, Duration.ZERO, Duration.ZERO)
    } else {
        var workHours = Duration.ZERO
        var totalShiftDriving = Duration.ZERO
        var totalShiftDuration = Duration.ZERO

        val sleeperCompPoints = calcSleeperCompPoints(instant)
        var sleeperBerth: SB? = null

        // One below the start because the loop pre-increments.
        var i = rHosAlg.calcLastShiftCompPoint(instant) - 1

        while (++i < hosListAlg.size) {
            val currH = hosListAlg[i]

            if (!currH.eventType.isDutyStatusType) continue
            if (currH.eventTime >= instant) break

            val limits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
            val sleeperTypeAndDur = sleeperCompPoints[currH]

            // Only sequences shorter than shiftResetLimit are paired; a longer one is summed in
            // the else branch like any record.
            if (sleeperTypeAndDur != null && sleeperTypeAndDur.dur < limits.shiftResetLimit) {
                // When the first sequence of the shift is also the last before instant, sequences
                // are rebuilt up to DateTime.now() to look ahead, so the result depends on the
                // wall clock as well as on instant.
                if (sleeperBerth == null && sleeperCompPoints.higherKey(currH) == null) {
                    val _sleeperCompPoints = calcSleeperCompPoints(instant, DateTime.now())
                    val newSleeperBerth = SB(
                        sleeperTypeAndDur.sleepType,
                        sleeperTypeAndDur.dur,
                        currH,
                        totalShiftDriving,
                        workHours,
                        totalShiftDuration
                    )

                    val nextSleeperBerth = _sleeperCompPoints.higherKey(currH)

                    if (nextSleeperBerth == null) {
                        totalShiftDuration += newSleeperBerth.dur
                    } else {
                        val nextSleeperTypeAndDur = _sleeperCompPoints[nextSleeperBerth]!!
                        val pair = calcSleeperPeriodShiftDriveElapsedHoursProperty(
                            newSleeperBerth, nextSleeperTypeAndDur,
                            totalShiftDuration,
                            totalShiftDriving,
                            rHosAlg.isUsaOilFieldOperations,
                            rHosAlg.isAlaska,
                            limits
                        )

                        // If pairing with the next sequence lowers elapsed, only
                        // newSleeperBerth.driveTime is removed from driving; otherwise the
                        // sequence length is added to elapsed.
                        if (pair.second < totalShiftDuration) {
                            totalShiftDriving -= newSleeperBerth.driveTime
                        } else {
                            totalShiftDuration += newSleeperBerth.dur
                        }
                    }
                } else {
                    // sleeperBerth is still null when this sequence is first but not last, which
                    // takes the helper's no-earlier-sequence path.
                    val pair = calcSleeperPeriodShiftDriveElapsedHoursProperty(
                        sleeperBerth,
                        sleeperTypeAndDur,
                        totalShiftDuration,
                        totalShiftDriving,
                        rHosAlg.isUsaOilFieldOperations,
                        rHosAlg.isAlaska,
                        limits
                    )

                    totalShiftDriving = pair.first
                    totalShiftDuration = pair.second
                }

                sleeperBerth = SB(
                    sleeperTypeAndDur.sleepType,
                    sleeperTypeAndDur.dur,
                    currH,
                    totalShiftDriving,
                    workHours,
                    totalShiftDuration
                )

                // ++i adds one back, so the loop resumes at the next driving or on-duty record and
                // the rest of the sequence is not summed.
                i = advancePastSleeperSequenceIncludeOffDutys(i) - 1
            } else {
                val currDuration = currH.calcDuration(instant)
                // Each record is added to elapsed first; the branches below remove it again for
                // waiting at site, and for off-duty or sleeper under Alaska or Texas70hr7days.
                // Example: a 30-minute waiting record adds and then removes 30 minutes.
                totalShiftDuration += currDuration

                when {
                    currH.eventType.isDriving -> {
                        totalShiftDriving += currDuration
                        workHours += currDuration
                    }

                    currH.eventType.isOnDutyND -> {
                        // workHours never reaches the result; it only feeds the SB records.
                        workHours += currDuration
                    }

                    currH.eventType.isWaitingAtSite -> {
                        totalShiftDuration -= currDuration
                    }

                    rHosAlg.isAlaska && (currH.eventType.isOffDutyType || currH.eventType.isSleeper)
                    -> {
                        totalShiftDuration -= currDuration
                    }

                    rHosAlg.cycle == Cycle.Texas70hr7days
                            && (currH.eventType.isOffDutyType || currH.eventType.isSleeper)
                    -> {
                        totalShiftDuration -= currDuration
                    }
                }
            }
        }

        RHosAlg.DriveDutyElapsed(totalShiftDriving, Duration.ZERO, totalShiftDuration)
    }
}
