/*
 * Works out Canadian shift drive, on-duty and elapsed totals under split-sleeper pairing.
 * findEligibleSplitSleepers collects long enough sleeper periods since the last shift completion
 * point, and limitsCanada reads the four limits. calcPairingsCanada then picks which periods pair
 * or merge. calcShiftDriveDutyElapsedHoursCanLegacy walks the same history with those pairings,
 * adding time and pulling back the time logged before a qualifying earlier sleeper. Hours from
 * canAdlHoursList are added at the end.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.extensions.isTeamDriving
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isCanOffDutyDefNone
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.util.CanAdlHoursUtil

/**
 * Each qualifying sleeper becomes a builder holding the non-sleeper events seen since the previous
 * qualifying sleeper, and that previous builder gets the same events as its afterHistoryList.
 * Sleeper events shorter than minTime land in neither list. The result is empty when the day's
 * last off-duty deferral exists and isCanOffDutyDefNone rejects its type.
 */
private fun findEligibleSplitSleepers(time: DateTime, can: RHosAlgCan<*, *>): List<SplitSleeper> {
    val splitSleepers = mutableListOf<SplitSleeper.Builder>()
    var beforeHistory = mutableListOf<IRDriverHistory>()
    val lastCanOffDutyDefer = can.getLastCanOffDutyDeferEvent(time.toLocalDate())
    // Shortest sleeper period that counts: 2 hours, or 4 hours when team driving.
    val minTime = (if (can.isTeamDriving) 4 else 2).hours

    if (lastCanOffDutyDefer == null || isCanOffDutyDefNone(lastCanOffDutyDefer.eventType)) {
        val lastShiftCompPoint = can.calcLastShiftCompPoint(time)
        val hosList = can.hosListAlg.subList(lastShiftCompPoint, can.hosListAlg.size)
            .filter { isDutyStatusType(it.eventType) }

        var lastSleeper: SplitSleeper.Builder? = null

        for (history in hosList) {
            if (!isSleeper(history.eventType)) {
                beforeHistory.add(history)
            } else {
                // An open EventType.sleeper entry is measured up to time, so one that started 3
                // hours before time counts as 3 hours; other sleeper types use their stored end.
                val duration = if (history.eventType == EventType.sleeper && history.endTimestamp == DateTime.MAX_DATE_TIME)
                    history.calcDuration(time)
                else
                    history.calcDuration()

                if (duration >= minTime) {
                    val currSleeper = SplitSleeper.Builder(beforeHistory.toList(), duration, history)
                    splitSleepers.add(currSleeper)
                    lastSleeper?.afterHistoryList = beforeHistory.toList()
                    beforeHistory = mutableListOf()
                    lastSleeper = currSleeper
                }
            }
        }
    }

    return splitSleepers.map { it.build() }
}

/**
 * Only the duty limit depends on instant; the other three come from the cargo and cycle limits and
 * the algorithm state.
 */
fun limitsCanada(rHosAlg: RHosAlgCan<*, *>, instant: DateTime): Limits {
    val driveLimits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)

    val cumulativeMin = driveLimits.getSplitSleeperCumulativeLimit(rHosAlg)
    val drivingMax = driveLimits.getCanShiftDriveLimit(rHosAlg)
    val dutyMax = driveLimits.getCanDailyDutyLimit(instant, rHosAlg)
    val elapsedMax = driveLimits.getShiftElapsedLimit(rHosAlg)

    return Limits(cumulativeMin, drivingMax, dutyMax, elapsedMax)
}

private fun calcPairingsCanada(
    sleepers: List<SplitSleeper>,
    time: DateTime,
    lim: Limits
): List<SplitSleeper> {
    // Pairs a with b when their durations reach cumulativeMin and driving after a breaks none of
    // the three limits; with a 10-hour cumulativeMin, 3h plus 7h passes and 3h plus 6h fails.
    fun check(a: SplitSleeper, b: SplitSleeper): Boolean =
        a.dur + b.dur >= lim.cumulativeMin &&
                !a.isDrivingAfterDrivingLimit(time, lim.drivingMax) &&
                !a.isDrivingAfterDutyLimit(time, lim.dutyMax) &&
                !a.isDrivingAfterElapsedLimit(time, lim.elapsedMax)

    val pairs = mutableListOf<SplitSleeper>()

    // Walks the sleepers, pairing them or merging neighbours when the next one would not pair otherwise
    var i = -1
    while (true) {
        i++
        if (i < sleepers.size - 2) {
            val a = sleepers[i]
            val b = sleepers[i + 1]
            val c = sleepers[i + 2]

            // With s0, s1, s2, s3 all pairing, s0 and s1 are added here, i moves to 2, and the
            // two-left branch then adds s2 and s3.
            if (check(a, b) && check(b, c)) {
                pairs.add(a)
                pairs.add(b)
            } else {
                // Merging is tried with b absorbing a first, then a absorbing b; either merged
                // period replaces both originals.
                val bExt = b.extendWith(a)

                if (check(bExt, c)) {
                    pairs.add(bExt)
                } else {
                    val aExt = a.extendWith(b)

                    if (check(aExt, c)) {
                        pairs.add(aExt)
                    } else {
                        pairs.add(a)
                        // Only a is kept, and i advances by one, so b is retried as the first of
                        // the next triple.
                        continue
                    }
                }
            }
            i++

            continue
        }

        // With two sleepers left, both are added without running check.
        if (i < sleepers.size - 1) {
            pairs.add(sleepers[i])
            i++
            pairs.add(sleepers[i])

            continue
        }

        if (i < sleepers.size) {
            pairs.add(sleepers[i])

            continue
        }

        break
    }

    return pairs
}

fun calcShiftDriveDutyElapsedHoursCanLegacy(
    instant: DateTime,
    rHosAlg: RHosAlgCan<*, *>
): RHosAlg.DriveDutyElapsed {
    // When calcShiftResetComplete gives zero or less, all three totals are zero.
    if (rHosAlg.calcShiftResetComplete(instant) <= Duration.ZERO) {
        return RHosAlg.DriveDutyElapsed(Duration.ZERO, Duration.ZERO, Duration.ZERO)
    }

    val eligibleSleepers = findEligibleSplitSleepers(instant, rHosAlg)
    val lim = limitsCanada(rHosAlg, instant)
    val pairedSleepers = calcPairingsCanada(eligibleSleepers, instant, lim)

    var shiftDriveTime = Duration.ZERO
    var shiftDutyTime = Duration.ZERO
    var shiftEligibleTime = Duration.ZERO

    var drivingExceeded = false
    var elapsedExceeded = false

    // Seeds the walk with an 8-hour period that has no earlier events, so the first matched
    // sleeper is tested as 8h plus its own duration. Needs a non-empty hosListAlg.
    var prevSleeper = SplitSleeper(emptyList(), 8.hours, rHosAlg.hosListAlg[0])

    val lastShiftCompPoint = rHosAlg.calcLastShiftCompPoint(instant)
    val lastCompTime = rHosAlg.hosListAlg[lastShiftCompPoint].eventTime

    val sequence = HosListSequence(rHosAlg.hosListAlg, lastShiftCompPoint, instant)
    for (history in sequence) {
        val dur = history.value.calcDuration(instant)
        // A history entry counts as a paired sleeper only when it equals one of the paired
        // entries.
        val match = pairedSleepers.find { it.history == history.value }

        if (match != null) {
            val cumulativeDurMatch = lim.cumulativeMin <= prevSleeper.dur + match.dur
            val drivingLimitMatch = lim.drivingMax >= prevSleeper.beforeDriveTime + match.beforeDriveTime
            // A qualifying pair removes the time logged before the previous sleeper, and the
            // matched sleeper's own duration is not added. After a limit flag is set, sleepers
            // only add elapsed time.
            if (cumulativeDurMatch && drivingLimitMatch && !drivingExceeded && !elapsedExceeded) {
                shiftDriveTime = shiftDriveTime.minus(prevSleeper.beforeDriveTime)
                shiftDutyTime = shiftDutyTime.minus(prevSleeper.beforeDutyTime)
                shiftEligibleTime = shiftEligibleTime.minus(prevSleeper.beforeElapsedTime)

                drivingExceeded = false
                elapsedExceeded = false
            } else {
                shiftEligibleTime += dur
            }
            prevSleeper = match
        } else {
            shiftEligibleTime += dur

            // Driving counts toward both drive and duty, and on-duty not driving counts toward
            // duty only. The limit flags are checked only after a driving entry.
            if (history.value.eventType.isDriving || history.value.eventType.isOnDutyND) {
                shiftDutyTime += dur
            }
            if (history.value.eventType.isDriving) {
                shiftDriveTime += dur

                if (lim.dutyMax < shiftDutyTime) {
                    drivingExceeded = true
                }
                if (lim.elapsedMax < shiftEligibleTime) {
                    elapsedExceeded = true
                }
            }
        }
    }

    // Extra hours from the last completion point's time to instant are added to all three totals.
    val adlHours = CanAdlHoursUtil.calcAdlHours(
        lastCompTime,
        instant,
        rHosAlg.canAdlHoursList
    )

    shiftDriveTime += adlHours.driveTime
    shiftDutyTime += adlHours.onDutyTime
    shiftEligibleTime += adlHours.dur

    val isSleeperOnLatestDutyStatus = sequence.latestDutyStatus?.let { isSleeper(it.value.eventType) }

    return RHosAlg.DriveDutyElapsed(
        drive = shiftDriveTime,
        duty = shiftDutyTime,
        elapsed = shiftEligibleTime,
        excludedElapsed = when {
            // Stays zero when no sleeper matched, because the seed period has no earlier events.
            prevSleeper.beforeHistoryList.isNotEmpty() -> prevSleeper.dur
            else -> Duration.ZERO
        },
        currentEventIsEligible = isSleeperOnLatestDutyStatus
    )
}
