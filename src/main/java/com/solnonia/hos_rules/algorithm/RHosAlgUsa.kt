/*
 * Computes US hours-of-service clocks from the driver history held in the base class's hosListAlg
 * and supplies the shift, cycle and break figures that the listed driving rules read. Property
 * cargo searches every sleeper-berth split combination and keeps the lowest-ordered candidate.
 * Passenger cargo walks the shift once and merges qualifying consecutive sleeper periods. Both
 * paths first ask calcShiftResetComplete whether a full shift reset has already happened, then
 * start from calcLastShiftCompPoint. Results are memoized per instant in two maps that are never
 * cleared, so a value computed for an instant stays fixed for the life of the instance.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.extensions.RHosAlgExtensions
import com.solnonia.hos_rules.extensions.isAtLeast
import com.solnonia.hos_rules.extensions.isUsaOilFieldOperations
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RDriverCalc
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isProperty
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.rules.usa.usaBreakDriveHours
import com.solnonia.hos_rules.rules.usa.usaCycleDutyHours
import com.solnonia.hos_rules.rules.usa.usaShiftDriveHours
import com.solnonia.hos_rules.rules.usa.usaShiftElapsedHours
import com.solnonia.hos_rules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Duration.Companion.ZERO
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.hos_rules.time.getMinutes
import kotlin.comparisons.minOf

/**
 * Every constructor argument is passed unchanged to RHosAlg; this subclass only overrides the
 * calculation hooks and supplies the rule list.
 */
open class RHosAlgUsa<T : IRDriverHistory, U : Any>(
    hosList: List<T>,
    firstChangeTs: DateTime,
    cargo: Cargo,
    cycle: Cycle,
    coDrivers: Set<U>,
    exceptions: Set<RHosException>,
    operatingZone: OperatingZone,
    terminalTimeZone: TimeZone = TimeZone.getDefault(),
    startTimeOfDay: LocalTime = LocalTime.MIDNIGHT,
    nightSleeperRuleSupported: Boolean = false,
    splitSleeperBerthSupported: Boolean = true
) : RHosAlg<T, U>(
    hosList,
    firstChangeTs,
    cargo,
    cycle,
    coDrivers,
    exceptions,
    operatingZone,
    terminalTimeZone,
    startTimeOfDay,
    nightSleeperRuleSupported,
    splitSleeperBerthSupported
) {

    /**
     * The pessimistic elapsed-hours rule is appended only for property cargo, so property gets
     * five rules and any other cargo gets four, always in this order.
     */
    public override fun drivingRules(): List<(RHosAlg<*, *>, DateTime) -> Clock> = listOf(
        ::usaBreakDriveHours,
        ::usaShiftDriveHours,
        ::usaShiftElapsedHours,
        ::usaCycleDutyHours
    ) + (if (cargo.isProperty()) listOf(::usaShiftElapsedHoursPessimistic) else listOf())

    /**
     * Property results keyed by the exact instant; entries are never evicted, so each distinct
     * instant is computed once per instance.
     */
    private val cacheProperty = mutableMapOf<DateTime, EventTimes>()

    /**
     * Returns the cached EventTimes for instant, running the split search only on the first
     * request for that instant.
     */
    internal fun calcShiftDriveDutyElapsedHoursProperty(instant: DateTime): EventTimes {
        return cacheProperty.getOrPut(instant) {
            getShiftDriveDutyElapsedHoursProperty(instant)
        }
    }

    /**
     * Passenger counterpart of cacheProperty, with the same never-evicted, per-instant keying.
     */
    private val cachePassenger = mutableMapOf<DateTime, DriveDutyElapsed>()

    private fun calcShiftDriveDutyElapsedHoursPassenger(time: DateTime): DriveDutyElapsed {
        return cachePassenger.getOrPut(time) {
            getShiftDriveDutyElapsedHoursPassenger(time)
        }
    }

    /**
     * Returns an empty EventTimes when no shift reset time remains. Otherwise it returns the
     * candidate that sorts first under orderByPeriodTypeThenElapsed among all splits found from
     * the last shift point up to time. An empty candidate set also yields an empty EventTimes.
     */
    private fun getShiftDriveDutyElapsedHoursProperty(time: DateTime): EventTimes {
        // Shift reset already complete
        if (calcShiftResetComplete(time) <= ZERO) {
            return EventTimes()
        }

        // If there are splits, find the optimal one
        val index = calcLastShiftCompPoint(time)
        val splits = calculateSleeperSplits(index, time)
        return splits.toList().minWithOrNull(EventTimes.orderByPeriodTypeThenElapsed) ?: EventTimes()
    }

    /**
     * Sums drive, duty and elapsed time from the last shift point up to time in one pass. When two
     * long-enough sleeper periods together reach the shift reset limit, the totals are cut back to
     * what was logged after the first of them.
     */
    private fun getShiftDriveDutyElapsedHoursPassenger(time: DateTime): DriveDutyElapsed {
        if (calcShiftResetComplete(time) <= ZERO) {
            return DriveDutyElapsed(ZERO, ZERO, ZERO)
        }

        var driveHours = ZERO
        var dutyHours = ZERO
        var elapsed = ZERO
        var lastOptimisticInterpretationElapsedTime = ZERO
        var optimisticInterpretationDriveHours = ZERO
        var optimisticInterpretationDutyHours = ZERO
        var prevRecord: IRDriverHistory? = null

        // Only duty-status records count, and the walk stops at the first one starting at or after
        // time.
        for (index in calcLastShiftCompPoint(time) until hosListAlg.size) {
            val hist = hosListAlg[index]
            if (!hist.eventType.isDutyStatusType()) continue

            if (hist.eventTime >= time) break
            // The duration is measured up to time, so a record still in progress contributes only
            // its part before time.
            val dur = hist.calcDuration(time)

            elapsed += dur
            if (hist.eventType.isOnDutyND()) {
                dutyHours += dur
            } else if (hist.eventType.isDriving()) {
                dutyHours += dur
                driveHours += dur
            } else {
                // Off-duty and sleeper time is taken back out of elapsed, so elapsed keeps only
                // the time of the remaining record types.
                if (hist.eventType.isOffDutyType() || hist.eventType.isSleeper()) {
                    elapsed -= dur
                }

                // Waiting and off-duty records stop here; sleeper and any other remaining types go
                // on to the pairing check.
                if (hist.eventType.isOnDutyND() || hist.eventType.isWaitingAtSite() || hist.eventType.isOffDutyType()) {
                    continue
                }

                // Combine two consecutive sleeper periods that together reach the shift reset limit.
                val cycleLimits = RDriveLimits.getDriveLimits(cargo, cycle)
                // Both the previous and the current period must each reach
                // sleeperPeriodShortHours. Otherwise this record becomes the new first half, and
                // the totals up to and including it are snapshotted.
                if (prevRecord == null || !prevRecord.isAtLeast(cycleLimits.sleeperPeriodShortHours) || !hist.isAtLeast(cycleLimits.sleeperPeriodShortHours)) {
                    prevRecord = hist
                    lastOptimisticInterpretationElapsedTime = elapsed
                    optimisticInterpretationDriveHours = driveHours
                    optimisticInterpretationDutyHours = dutyHours
                    continue
                }

                // Full record lengths from eventTime to endTimestamp are added here, not lengths
                // clipped to time.
                val prevRecordSleeperHours = Duration(prevRecord.eventTime, prevRecord.endTimestamp) + Duration(hist.eventTime, hist.endTimestamp)
                // For example, if the snapshot held 3h of driving and driveHours is now 8h, a
                // qualifying pair leaves 5h. The snapshot then takes the reduced totals, so a
                // later pair subtracts from this point.
                if (prevRecordSleeperHours >= cycleLimits.getShiftResetLimit(this)) {
                    val tmpDriveHours = driveHours - optimisticInterpretationDriveHours
                    val tmpDutyHours = dutyHours - optimisticInterpretationDutyHours
                    val tmpElapsed = elapsed - lastOptimisticInterpretationElapsedTime
                    lastOptimisticInterpretationElapsedTime = tmpElapsed
                    elapsed = tmpElapsed
                    optimisticInterpretationDriveHours = tmpDriveHours
                    optimisticInterpretationDutyHours = tmpDutyHours
                    driveHours = tmpDriveHours
                    dutyHours = tmpDutyHours
                    prevRecord = hist
                    continue
                }

                prevRecord = hist
                lastOptimisticInterpretationElapsedTime = elapsed
                optimisticInterpretationDriveHours = driveHours
                optimisticInterpretationDutyHours = dutyHours
            }
        }
        return DriveDutyElapsed(driveHours, dutyHours, elapsed)
    }

    /**
     * Property cargo takes either the split-search result or the legacy calculation, depending on
     * SSB_USE_NEW_IMPLEMENTATION; every other cargo uses the passenger walk.
     */
    override fun calcShiftDriveHours(instant: DateTime): Duration {
        return if (cargo == Cargo.PROPERTY) {
            if (SSB_USE_NEW_IMPLEMENTATION) {
                calcShiftDriveDutyElapsedHoursProperty(instant).drive
            } else {
                calcShiftDriveDutyElapsedHoursPropertyLegacy(instant, this).drive
            }
        } else {
            calcShiftDriveDutyElapsedHoursPassenger(instant).drive
        }
    }

    override fun calcShiftDutyHours(instant: DateTime): Duration {
        // USA calculator does not calculate shift duty hours.
        return ZERO
    }

    /**
     * The new property path reports the chosen candidate's optimisticElapsed, while the legacy and
     * passenger paths report plain elapsed.
     */
    override fun calcShiftElapsedHours(instant: DateTime): Duration {
        return if (cargo == Cargo.PROPERTY) {
            if (SSB_USE_NEW_IMPLEMENTATION) {
                calcShiftDriveDutyElapsedHoursProperty(instant).optimisticElapsed
            } else {
                calcShiftDriveDutyElapsedHoursPropertyLegacy(instant, this).elapsed
            }
        } else {
            calcShiftDriveDutyElapsedHoursPassenger(instant).elapsed
        }
    }

    /**
     * Returns the cycle reset time still owed at instant: the full limit while on duty or driving,
     * otherwise the limit minus the rest since the last non-empty on-duty or driving record. For
     * example, with a 34h limit and 30h of rest, it returns 4h. The result goes negative once the
     * reset is exceeded.
     */
    override fun calcCycleResetComplete(instant: DateTime): Duration {
        var cyclePointIdx = findHistoryBegin(instant)
        var cyclePoint = hosListAlg[cyclePointIdx]
        // Steps back from non-duty-status events to the nearest duty-status record, which decides
        // whether the driver is currently resting.
        while (!cyclePoint.eventType.isDutyStatusType()) {
            cyclePoint = hosListAlg[--cyclePointIdx]
        }

        val resetAmount = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)
        return if (cyclePoint.eventType.isOnDutyType() || cyclePoint.eventType.isDriving()) {
            resetAmount
        } else {
            while (cyclePointIdx >= 0) {
                cyclePoint = hosListAlg[cyclePointIdx]
                if (cyclePoint.eventType.isDutyStatusType()) {
                    // Zero-length on-duty records are skipped, so a quick status toggle does not
                    // restart the rest count.
                    if (cyclePoint.calcDuration() != ZERO && (cyclePoint.eventType.isOnDutyType() || cyclePoint.eventType.isDriving())) {
                        break
                    }
                }
                cyclePointIdx--
            }

            // If no on-duty or driving record is found, cyclePoint is left at the first record of
            // the history, and rest is counted from its start.
            resetAmount - Duration(if (cyclePointIdx >= 0) cyclePoint.endTimestamp else cyclePoint.eventTime, instant)
        }
    }

    /**
     * Uses the same walk as calcCycleResetComplete but with the shift reset limit. Callers such as
     * getShiftDriveDutyElapsedHoursProperty treat a result of ZERO or less as a completed reset.
     */
    override fun calcShiftResetComplete(instant: DateTime): Duration {
        var cycleHosIgnStartIdx = findHistoryBegin(instant)
        var cyclePoint = hosListAlg[cycleHosIgnStartIdx]
        while (!cyclePoint.eventType.isDutyStatusType()) {
            cyclePoint = hosListAlg[--cycleHosIgnStartIdx]
        }

        val resetAmount = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)
        if (cyclePoint.eventType.isOnDutyType() || cyclePoint.eventType.isDriving()) {
            return resetAmount
        }

        while (cycleHosIgnStartIdx >= 0) {
            cyclePoint = hosListAlg[cycleHosIgnStartIdx]
            if (cyclePoint.eventType.isDutyStatusType()) {
                // Skip Event of zero duration. It can happen if user
                // changes status back and forth quickly. This should be ignored
                if (cyclePoint.calcDuration(instant) != ZERO && (cyclePoint.eventType.isOnDutyType() || cyclePoint.eventType.isDriving())) {
                    return resetAmount - Duration(cyclePoint.endTimestamp, instant)
                }
            }
            cycleHosIgnStartIdx--
        }

        return resetAmount - Duration(cyclePoint.eventTime, instant)
    }

    /**
     * Walks back from the record at instant, adding driving time until non-driving time totalling
     * 30 minutes is found. For example, drive 2h, off 20min, on-duty 15min, then drive 1h up to
     * instant gives 1h, because the 35 minutes of non-driving time ends the walk.
     */
    fun calcDrivingSinceLast30MinBreak(instant: DateTime): Duration {
        val minHours = getMinutes(30)
        var totalDriveHours = ZERO
        var lastTimestamp = instant
        for (record in hosListAlg.slice(0..findHistoryBegin(instant)).reversed()) {
            if (!record.eventType.isDutyStatusType()) continue

            if (record.eventType.isDriving()) {
                val dur = record.calcDuration(minOf(instant, record.endTimestamp))
                lastTimestamp = record.eventTime
                totalDriveHours += dur
            }
            // For a non-driving record, this measures from its start to the start of the latest
            // driving counted, or to instant. Consecutive non-driving records therefore accumulate
            // toward the 30 minutes.
            if (Duration(record.eventTime, lastTimestamp) >= minHours) {
                break
            }
        }
        return totalDriveHours
    }

    /**
     * Marks each non-driving record in which an accumulated run of non-driving time first reaches
     * breakLength with the break reset time. For example, with a 30min breakLength, off-duty at
     * 12:00 for 10min followed by sleeper for 40min gives the sleeper record 12:30.
     */
    override fun recalcBreakResets(): Array<RDriverCalc.Builder> {
        val result = Array(hosListAlg.size) { RDriverCalc.Builder() }
        // The cursor starts at 1, so the first record never receives a break reset.
        var hosCursor = 1
        while (hosCursor < hosListAlg.size) {
            val hist = hosListAlg[hosCursor]
            if (!hist.eventType.isDriving()) {
                // Process possible break resets
                val histRecTs = hist.eventTime
                var totOffDut = ZERO
                val limits = RDriveLimits.getDriveLimits(cargo, cycle)

                // Walk the non-driving run starting here; the cursor continues after it
                while (hosCursor < hosListAlg.size) {
                    val nextOffRec = hosListAlg[hosCursor]
                    if (nextOffRec.eventType.isDriving()) break

                    var breakTs: DateTime? = null
                    totOffDut += nextOffRec.calcDuration()
                    if (totOffDut >= limits.breakLength) {
                        // By adding break time to the start of off-duty we get the reset DateTime.
                        val tmpBreakReset = histRecTs + limits.breakLength
                        // The reset falls inside the record where the run total first reaches
                        // breakLength. Later records in the same run start after the reset and get
                        // null.
                        if (tmpBreakReset >= nextOffRec.eventTime) {
                            breakTs = tmpBreakReset
                        }
                    }
                    result[hosCursor].setBreakResetTs(breakTs)
                    hosCursor++
                }
            }
            // Skips past the driving record that ended the inner walk, or the driving record just
            // inspected.
            hosCursor++
        }

        return result
    }

    /**
     * <p>Creates all the possible combinations of a sleeper berth split.</p>
     *
     * @param from      Start index to start searching
     * @param toDateTime DateTime to stop searching
     * @return sequence of EventTimes
     */
    private fun calculateSleeperSplits(from: Int, toDateTime: DateTime): Sequence<EventTimes> {
        // The jurisdiction flags and the target instant travel with the context so that the split
        // steps can apply their variant requirements.
        val ctx = CalculationContext(
            isAlaska = with(RHosAlgExtensions) { isAlaska },
            isOilField = isUsaOilFieldOperations,
            isTexas = cycle == Cycle.Texas70hr7days,
            instant = toDateTime
        )
        // Each step produced by invoke expands into its own candidate sequence. flatMap
        // concatenates these lazily, and the caller's toList forces the whole search.
        return NoSplitStep(
            ctx = ctx,
            seq = HosListSequence(hosListAlg, from, toDateTime),
            requirements = ctx.SplitSleeperRequirements(RDriveLimits.getDriveLimits(cargo, cycle))
        ).invoke().flatMap { step -> step.sequence() }
    }
}
