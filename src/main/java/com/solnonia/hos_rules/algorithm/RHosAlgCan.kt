/*
 * Applies the Canadian hours-of-service rules on top of the shared RHosAlg base. It supplies the
 * driving rule list and overrides daily, shift and cycle totals so that time recorded through
 * ADL-hours events (summed by CanAdlHoursUtil) is added to time taken from the duty-status
 * history. Most calculations first locate a slice of hosListAlg through base helpers such as
 * findHistoryBegin, findHistoryEnd and the last shift or cycle completion point, then clip events
 * to a day or window. Off-duty intervals are lazily given a placed core-hours block, which
 * npc8sum, odhnpc8 and getPairOffDutyLimits use to separate core rest from other off-duty time.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.calculations.RHosSum
import com.solnonia.hos_rules.extensions.TAG
import com.solnonia.hos_rules.extensions.isActive
import com.solnonia.hos_rules.extensions.isCan14DayFertilizer
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.manager.RHosAlgHelper
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isCanAdlHoursType
import com.solnonia.hos_rules.model.isCanOffDutyDeferType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isYardMoves
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Days
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.hos_rules.time.getHours
import com.solnonia.hos_rules.time.getMinutes
import com.solnonia.hos_rules.util.CanAdlHoursUtil

/**
 * Hours of service rules for Canada
 *
 * @param hosList driver history logs
 * @param firstChangeTs first change timestamp of hos log pattern change
 * @param cargo cargo type
 * @param cycle used cycle
 * @param coDrivers set of co-(drivers)
 * @param exceptions set of exceptions
 * @param operatingZone current operating zone
 * @param terminalTimeZone terminal time zone
 */
class RHosAlgCan<T : IRDriverHistory, U>(
    hosList: List<T>,
    firstChangeTs: DateTime,
    cargo: Cargo,
    cycle: Cycle,
    coDrivers: Set<U>,
    exceptions: Set<RHosException>,
    operatingZone: OperatingZone,
    terminalTimeZone: TimeZone,
    startTimeOfDay: LocalTime,
    isReset34: Boolean,
    isReset72: Boolean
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
    isReset34,
    isReset72
) {

    /**
     * Returns the twenty base-class driving rules as unbound references, in numeric order; each
     * takes an algorithm instance and an instant and yields a Clock.
     */
    override fun drivingRules(): List<(RHosAlg<*, *>, DateTime) -> Clock> =
        listOf(
            RHosAlg<*, *>::drivingRule1,
            RHosAlg<*, *>::drivingRule2,
            RHosAlg<*, *>::drivingRule3,
            RHosAlg<*, *>::drivingRule4,
            RHosAlg<*, *>::drivingRule5,
            RHosAlg<*, *>::drivingRule6,
            RHosAlg<*, *>::drivingRule7,
            RHosAlg<*, *>::drivingRule8,
            RHosAlg<*, *>::drivingRule9,
            RHosAlg<*, *>::drivingRule10,
            RHosAlg<*, *>::drivingRule11,
            RHosAlg<*, *>::drivingRule12,
            RHosAlg<*, *>::drivingRule13,
            RHosAlg<*, *>::drivingRule14,
            RHosAlg<*, *>::drivingRule15,
            RHosAlg<*, *>::drivingRule16,
            RHosAlg<*, *>::drivingRule17,
            RHosAlg<*, *>::drivingRule18,
            RHosAlg<*, *>::drivingRule19,
            RHosAlg<*, *>::drivingRule20
        )

    /**
     * Sums sleeper time from the start of the instant's day up to the instant, then adds ADL sleep
     * time for the whole day, from its start to one day later, not only up to the instant.
     */
    override fun calcDailySleeperHours(instant: DateTime): Duration {
        val startOfDay = toStartOfDayDateTime(instant)
        val day = Interval(startOfDay, instant)

        val historyBegin = findHistoryBegin(startOfDay)
        val historyEnd = findHistoryEnd(instant)

        // The slice is inclusive at both ends; mapNotNull drops events that do not overlap the
        // day. With a midnight day start, a sleeper event from 22:00 the day before to 03:00, seen
        // at 10:00, contributes 00:00 to 03:00, which is 3h.
        val periods = hosListAlg
            .slice(historyBegin..historyEnd)
            .filter { isSleeper(it.eventType) }
            .mapNotNull {
                val eventInterval = Interval(it.eventTime, it.endTimestamp)
                day.overlap(eventInterval)
            }

        val totalDutyHours = periods.fold(Duration.ZERO) { acc, interval -> acc + interval.toDuration() }

        // The ADL window always covers the full day, so ADL entries later in the day than the
        // instant are counted too.
        val canAdlDay = CanAdlHoursUtil.calcAdlHours(
            startOfDay,
            startOfDay.plusDays(1),
            canAdlHoursList
        )

        return totalDutyHours + canAdlDay.sleepTime
    }

    /**
     * Same clipping as calcDailySleeperHours, but it counts driving, on-duty-not-driving and
     * yard-moves events, and adds ADL drive and on-duty time for the full day.
     */
    fun calcCanDailyDutyHours(instant: DateTime): Duration {
        val startOfDay = toStartOfDayDateTime(instant)
        val day = Interval(startOfDay, instant)

        val historyBegin = findHistoryBegin(startOfDay)
        val historyEnd = findHistoryEnd(instant)

        val periods = hosListAlg
            .slice(historyBegin..historyEnd)
            .filter { evt -> isDriving(evt.eventType) || isOnDutyND(evt.eventType) || isYardMoves(evt.eventType) }
            .mapNotNull {
                val eventInterval = Interval(it.eventTime, it.endTimestamp)
                day.overlap(eventInterval)
            }

        val totalDutyHours = periods.fold(Duration.ZERO) { acc, interval -> acc + interval.toDuration() }

        val canAdlDay = CanAdlHoursUtil.calcAdlHours(
            startOfDay,
            startOfDay.plusDays(1),
            canAdlHoursList
        )

        return totalDutyHours + (canAdlDay.driveTime + canAdlDay.onDutyTime)
    }

    /**
     * Off-duty credit between beginOfDay and the instant: every off-duty-type interval is clipped
     * to that window, pieces under 30 minutes are ignored, and ADL drive and on-duty time in the
     * same window is subtracted.
     */
    override fun calcCanDailyOffDutyHours(
        beginOfDay: DateTime,
        instant: DateTime
    ): Duration {
        val day = Interval(beginOfDay, instant)
        val periods = allOffDutyTypeIntervals.mapNotNull {
            val overlap = it.intv.overlap(day)
            if (overlap == null) null
            else overlap
        }

        // Example: clipped pieces of 20 min, 45 min and 8h give 8h45m, because the 20 min piece is
        // dropped; 1h of ADL drive time then leaves 7h45m.
        val totalOffDutyHours = periods.fold<Interval, Duration>(Duration.ZERO) { acc, interval ->
            val hours = if (interval.toDuration() < getMinutes(30)) Duration.ZERO else interval.toDuration()
            acc + hours
        }

        val canAdlDay = CanAdlHoursUtil.calcAdlHours(
            beginOfDay,
            instant,
            canAdlHoursList
        )

        return totalOffDutyHours.minus(canAdlDay.driveTime + canAdlDay.onDutyTime)
    }

    /**
     * calc drive hours since last completed cycle, including ADL drive hours
     *
     * @param instant  current timestamp
     * @return drive duration
     */
    override fun calcCycleDriveHours(instant: DateTime): Duration {
        // calcLastCycleCompPoint returns an index into hosListAlg; driving is counted only from
        // that event onward.
        val lastCompDutyStatus = calcLastCycleCompPoint(instant)

        val eventHistory = hosListAlg
            .subList(lastCompDutyStatus, hosListAlg.size)
            .filter { isDriving(it.eventType) && it.eventTime <= instant }

        // Each driving event's length is taken from calcDuration with the instant, so an event
        // still open at the instant is measured against it.
        val drivingEventsTotal = eventHistory
            .map { it.calcDuration(instant) }
            .fold(Duration.ZERO) { acc, duration -> acc + duration }

        // ADL drive time is counted from the event time at the cycle completion point up to the
        // instant, matching the history window above.
        val startCanAdlHistory = hosListAlg[lastCompDutyStatus].eventTime
        val canDrivingAdl = CanAdlHoursUtil.calcAdlHours(
            startCanAdlHistory,
            instant,
            canAdlHoursList
        ).driveTime

        return drivingEventsTotal + canDrivingAdl
    }

    /**
     * calc sum of drive hours for current start of day, including ADL drive hours
     *
     * @param instant  current timestamp
     * @return total drive hours
     */
    override fun calcDailyDriveHours(instant: DateTime): Duration {
        // The base class gives the history-only daily drive total; ADL drive time for the whole
        // day is added on top.
        val canAdlHours = super.calcDailyDriveHours(instant)

        val startOfDay = toStartOfDayDateTime(instant)
        val canAdlHoursPlus = CanAdlHoursUtil.calcAdlHours(
            startOfDay,
            startOfDay.plusDays(1),
            canAdlHoursList
        )

        return canAdlHours + canAdlHoursPlus.driveTime
    }


    /**
     * Same as the DateTime overload, but the day is derived from the date's start, normalised
     * through toStartOfDayDateTime.
     */
    override fun calcDailyDriveHours(localDate: LocalDate): Duration {
        val historyCanAdl = super.calcDailyDriveHours(localDate)

        val startOfDay = toStartOfDayDateTime(localDate.toDateTimeAtStartOfDay())
        val canAdlHoursPlus = CanAdlHoursUtil.calcAdlHours(
            startOfDay,
            startOfDay.plusDays(1),
            canAdlHoursList
        )

        return historyCanAdl + canAdlHoursPlus.driveTime
    }

    /**
     * Built on first use from the constructor's hosList, not from hosListAlg, and keeps only
     * ADL-hours events; later changes to the history are not picked up.
     */
    override val canAdlHoursList by lazy {
        hosList.filter {
            isCanAdlHoursType(it.eventType)
        }
    }

    /**
     * Calc time left until an Alberta break is required
     *
     * @param instant current timestamp
     * @param limit allowed time since the last valid break
     */
    fun calcUntilAlbertaBreak(
        instant: DateTime,
        limit: Duration
    ): Duration {
        val albertaLastValidBreak = calcAlbertaLastValidBreakEnd(instant)

        val elapsedTime = Interval(albertaLastValidBreak, instant).toDuration()

        return limit.minus(elapsedTime)
    }

    /**
     * Scans the current shift for gaps between driving stretches. A gap is a valid break if it
     * lasts at least 30 minutes, or at least 10 minutes when the driving stretch before it was at
     * most 4h. Returns the end of the last valid break, or the shift start if none is found.
     */
    private fun calcAlbertaLastValidBreakEnd(time: DateTime): DateTime {
        val lastShiftCompPoint = calcLastShiftCompPoint(time)
        val validBreaks = mutableListOf<Interval>()
        // Both timestamps start at the shift completion event, so the first gap before any driving
        // is measured from the shift start.
        var lastDriveTimestamp = hosListAlg[lastShiftCompPoint].eventTime
        var lastBreakValidTimestamp = hosListAlg[lastShiftCompPoint].eventTime
        // A zero-length driving period lets a first gap of only 10 minutes qualify, since no
        // driving precedes it.
        var drivingPeriod = Interval(0L, 0L)

        val albertaBreakFilter1 = { item: IRDriverHistory ->
            isCanAdlHoursType(item.eventType) ||
                    isDutyStatusType(item.eventType)
        }
        val albertaBreakFilter2 = { instantTimestamp: DateTime ->
            { item: IRDriverHistory -> item.eventTime <= instantTimestamp }
        }
        val albertaBreakFilter3 = { instantTimestamp: DateTime ->
            { item: IRDriverHistory -> item.eventTime < instantTimestamp }
        }

        // The filters keep ADL and duty-status events at or before the time, and takeWhile stops
        // at the first one stamped exactly at the time, so only earlier events are scanned.
        val filteredItems = hosListAlg
            .slice(lastShiftCompPoint until hosListAlg.size)
            .asSequence()
            .filter(albertaBreakFilter1)
            .filter(albertaBreakFilter2(time))
            .takeWhile(albertaBreakFilter3(time))

        var foundDriving = false

        // check history for valid breaks
        var lastItem: IRDriverHistory? = null
        for (item in filteredItems) {
            lastItem = item
            // On the first driving event after a non-driving stretch, the gap since the last break
            // start becomes a candidate. Example: driving 08:00 to 11:00, off until 11:15, driving
            // again gives a 15 min gap after a 3h stretch, which is valid; after a 5h stretch it
            // would not be.
            if (!foundDriving && isDriving(item.eventType)) {
                foundDriving = true
                // set last driving timestamp
                lastDriveTimestamp = item.eventTime
                // Add valid breaks up to the last driving timestamp
                val breakPeriod = Interval(lastBreakValidTimestamp, item.eventTime)
                if (breakPeriod.toDuration() >= getMinutes(30) ||
                    (breakPeriod.toDuration() >= getMinutes(10) && drivingPeriod.toDuration() <= getHours(4))
                ) {
                    validBreaks.add(breakPeriod)
                }
            } else if (foundDriving && item.eventType != EventType.Driving) {
                // A non-driving event after driving opens a new candidate break and records the
                // driving stretch that just ended, for the 4h test.
                lastBreakValidTimestamp = item.eventTime // update the valid break timestamp
                drivingPeriod = Interval(lastDriveTimestamp, item.eventTime)
                foundDriving = false
            }
        }

        // If no driving is found, add any valid break based on last recorded timestamp
        if (!foundDriving && lastItem != null && lastItem.eventType != EventType.Driving) {
            val breakPeriod = Interval(lastBreakValidTimestamp, time)
            if (breakPeriod.toDuration() >= getMinutes(30) ||
                (breakPeriod.toDuration() >= getMinutes(10) && drivingPeriod.toDuration() <= getHours(4))
            ) {
                validBreaks.add(breakPeriod)
            }
        }

        // end of the last valid break, or the shift start if there is none
        return if (validBreaks.isNotEmpty()) {
            // Breaks are added in scan order, so the last one is the latest; its end is either a
            // driving start or the time.
            validBreaks.last().end
        } else {
            hosListAlg[lastShiftCompPoint].eventTime
        }
    }

    /**
     * Each of these three overrides recomputes the full legacy shift calculation and keeps one
     * field of its result.
     */
    override fun calcShiftDriveHours(instant: DateTime): Duration =
        calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).drive

    override fun calcShiftDutyHours(instant: DateTime): Duration =
        calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).duty

    override fun calcShiftElapsedHours(instant: DateTime): Duration =
        calcShiftDriveDutyElapsedHoursCanLegacy(instant, this).elapsed

    /**
     * Time left until the shift reset is complete. If the current status is neither driving nor on
     * duty, this is the shift reset limit minus the time since the start of the current run of
     * off-duty and sleeper statuses; otherwise the full limit is returned.
     */
    override fun calcShiftResetComplete(instant: DateTime): Duration {
        var historyIndex = findHistoryBegin(instant)
        var evt = hosListAlg[historyIndex]
        // Steps back past non-duty-status entries, such as ADL events, to reach the status in
        // effect.
        while (!isDutyStatusType(evt.eventType)) {
            historyIndex--
            evt = hosListAlg[historyIndex]
        }
        val shiftResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)
        if (!isOnDutyND(evt.eventType) && !isDriving(evt.eventType)) {
            // walk back to the start of the current off duty / sleeper period
            while (historyIndex >= 0) {
                val prior = hosListAlg[historyIndex]
                if (!isDutyStatusType(prior.eventType)) {
                    historyIndex--
                    continue
                }
                val eventType = prior.eventType
                if (!isOffDutyType(eventType) && !isSleeper(eventType)) {
                    break
                }
                historyIndex--
                evt = prior
            }
            return shiftResetLimit - Duration(evt.eventTime, instant)
        }
        return shiftResetLimit
    }

    /**
     * Like calcShiftResetComplete but with the cycle reset limit from the same drive limits.
     */
    override fun calcCycleResetComplete(instant: DateTime): Duration {
        var historyIndex = findHistoryBegin(instant)
        var evt = hosListAlg[historyIndex]
        while (!isDutyStatusType(evt.eventType)) {
            historyIndex--
            evt = hosListAlg[historyIndex]
        }
        val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)
        if (!isOnDutyND(evt.eventType) && !isDriving(evt.eventType)) {
            // Here evt is reassigned on every step, so when the walk breaks it holds the working
            // status before the rest run, and if the walk passes index 0 it holds the first
            // history entry.
            while (historyIndex >= 0) {
                evt = hosListAlg[historyIndex]
                if (isDutyStatusType(evt.eventType) &&
                    !isOffDutyType(evt.eventType) &&
                    !isSleeper(evt.eventType)
                ) {
                    break
                }
                historyIndex--
            }
            return cycleResetLimit - Duration(evt.eventTime, instant)
        }
        return cycleResetLimit
    }

    /**
     * Returns the last deferral event in list order whose time falls in the day, with the start
     * included and the end excluded, or null if there is none.
     */
    override fun getLastCanOffDutyDeferEvent(instant: LocalDate): T? {
        val day = Interval(toStartOfDayDateTime(instant), toEndOfDayDateTime(instant))
        val canOffDutyDefer = this.canOffDutyDeferralList.asReversed()
        return canOffDutyDefer.firstOrNull { isCanOffDutyDeferType(it.eventType) && day.start <= it.eventTime && it.eventTime < day.end }
    }

    /**
     * calc sum of on duty without reaching of 24h off duty time for canadian oil field exception
     *
     * @param instant timestamp
     * @return total on duty time
     */
    override fun calcCanDaysOnDutyWithout24OffDutyHours(
        instant: DateTime
    ): Duration {
        val startOfLastCycle = calcLastCycleCompPoint(instant)
        val startHistoryID = findHistoryEnd(instant)
        if (startHistoryID >= startOfLastCycle) {
            // Walks backward from the latest event at the instant; each driving or on-duty status
            // is checked for a qualifying rest just before it.
            for (i in startHistoryID downTo startOfLastCycle) {
                val evt = hosListAlg[i]
                if (isDutyStatusType(evt.eventType) && (isDriving(evt.eventType) || isOnDutyND(evt.eventType))) {
                    val end = evt.eventTime
                    for (c in (i - 1) downTo startOfLastCycle) {
                        val prior = hosListAlg[c]

                        // Only off-duty-type statuses extend the rest; any other duty status,
                        // sleeper included, ends the search for this work event. Non-status
                        // entries are skipped.
                        if (isDutyStatusType(prior.eventType)) {

                            if (!isOffDutyType(prior.eventType)) {
                                break
                            }

                            // Measured from each earlier off-duty status start to the work start.
                            // Example: off duty from 06:00 one day and driving from 07:00 the next
                            // gives 25h, so the result runs from the start of that driving day.
                            val off24hDuration = Duration(prior.eventTime, end)

                            if (off24hDuration >= getHours(24)) {
                                val start = toStartOfDayDateTime(end)
                                return Duration(start, instant)
                            }
                        }
                    }
                }
            }
        }
        // Current start of the day is start of cycle or not found 24 hrs Off Duty interval, return full time from start of last cycle
        val lastCycle = hosListAlg[startOfLastCycle].eventTime
        val lastCycleStart = toStartOfDayDateTime(lastCycle)
        return Duration(lastCycleStart, instant)
    }

    /**
     * calc sum of on duty without reaching of 24h off duty time for canadian oil field exception
     *
     * @param instant timestamp
     * @return total on duty time
     */
    override fun calcCanHoursOnDutyWithout24OffDutyHours(instant: DateTime): Duration {
        var onDutyHours = Duration.ZERO
        val startOfLastCycle = calcLastCycleCompPoint(instant)
        val startHistoryID = findHistoryEnd(instant)
        if (startHistoryID >= startOfLastCycle) {
            for (i in startHistoryID downTo startOfLastCycle) {
                val evt = hosListAlg[i]
                if (isDutyStatusType(evt.eventType) && (isDriving(evt.eventType) || isOnDutyND(evt.eventType))) {
                    onDutyHours += evt.calcDuration(instant)
                    val end = evt.eventTime
                    // Unlike the days variant, the backward search for the rest may go below the
                    // cycle completion point, down to the first history entry.
                    for (c in (i - 1) downTo 0) {
                        val prior = hosListAlg[c]

                        if (isDutyStatusType(prior.eventType)) {

                            if (!isOffDutyType(prior.eventType)) {
                                break
                            }

                            val off24hDuration = Duration(prior.eventTime, end)

                            if (off24hDuration >= getHours(24)) {
                                return onDutyHours
                            }
                        }
                    }
                }
            }
        }
        return onDutyHours
    }

    /**
     * Sum of full days of off duty periods of at least 24 hours within the last 24 days
     * for canadian oil field exception
     *
     * @param instant timestamp
     */
    override fun calcCanOilFieldServiceOffDutyDays(instant: DateTime): Duration {
        var offDutyDays = Days.ZERO
        // Example: with midnight day starts, an instant on day 24 gives the start of day 25 minus
        // 24 days, so the window opens at the start of day 1.
        val periodStart = toStartOfDayDateTime(instant).plusDays(1).minusDays(24)
        for (i in findHistoryEnd(instant) downTo 0) {
            val evt = hosListAlg[i]
            if (isDutyStatusType(evt.eventType)) {
                // Events are visited newest first, so the first status ending at or before the
                // window start ends the scan.
                if (evt.endTimestamp <= periodStart) {
                    break
                }
                val eventType = evt.eventType
                if (isDriving(eventType) || isOnDutyND(eventType) || isYardMoves(eventType)) {
                    val end = evt.eventTime
                    var offDutyStart = evt.eventTime
                    // Extends the rest backward over consecutive off-duty and sleeper statuses
                    // that still end inside the window.
                    for (c in (i - 1) downTo 0) {
                        val prior = hosListAlg[c]
                        if (isDutyStatusType(prior.eventType)) {
                            if (!isOffDutyType(prior.eventType) && !isSleeper(prior.eventType) ||
                                prior.endTimestamp <= periodStart
                            ) {
                                break
                            }
                            offDutyStart = prior.eventTime
                        }
                    }
                    // The rest is clipped to the window start, so only its part inside the window
                    // can reach 24h. Example: a 50h rest gives two days through toStandardDays.
                    val offDuty = Duration(maxOf(offDutyStart, periodStart), end)
                    if (offDuty >= getHours(24)) {
                        offDutyDays = offDutyDays.plus(offDuty.toStandardDays())
                    }
                }
            }
        }
        return offDutyDays.toStandardDuration()
    }

    /**
     * Off duty interval with the core 8 hours placed inside it, if any
     */
    class CanOffDutyInterval(
        dutyInterval: DutyInterval,
        val core8Hours: Interval?
    ) : DutyInterval(
        dutyInterval
    ) {

        /**
         * Mutable stage used by canOffDutyIntervals to set the core block before freezing. As a
         * data class it compares by content, which is why lookups use identity.
         */
        data class Builder(
            val dutyInterval: DutyInterval,
            var core8Hours: Interval? = null
        ) {

            fun build(): CanOffDutyInterval = CanOffDutyInterval(
                dutyInterval,
                core8Hours
            )
        }
    }

    /**
     * Built on first use from the constructor's hosList; keeps active off-duty deferral events.
     */
    override val canOffDutyDeferralList by lazy {
        hosList.filter {
            isCanOffDutyDeferType(it.eventType) && it.isActive
        }
    }

    /**
     * Calc off duty hours excluding Core 8 Hours for canadian oil fields cycle
     *
     * @param targetIntv The interval to calculate off duty hours
     */
    fun npc8sum(
        targetIntv: Interval,
        offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals
    ): Duration {
        // parts of the interval that remain after removing the subtractor
        fun subtractInterval(from: Interval, subtractor: Interval): List<Interval> {
            // Returns zero, one or two pieces. Example: 00:00 to 12:00 minus 04:00 to 06:00 gives
            // 00:00 to 04:00 and 06:00 to 12:00; a subtractor covering all of it gives none.
            if (!from.overlaps(subtractor)) {
                return listOf(from)
            }
            val result = mutableListOf<Interval>()
            if (from.start < subtractor.start) {
                result.add(from.withEnd(subtractor.start))
            }
            if (subtractor.end < from.end) {
                result.add(from.withStart(subtractor.end))
            }
            return result
        }

        var separatedTargetInt = mutableListOf(targetIntv)

        // Each core block is applied to every piece left by the earlier blocks, so several blocks
        // can split the target repeatedly.
        offDutyInts.filter { it.core8Hours != null && it.core8Hours.overlaps(targetIntv) }.forEach {
            // Re-reads the nullable property; the filter has already excluded null.
            val subtractors = it.core8Hours ?: throw RuntimeException("$TAG not reached")

            val nextSeparatedTargetInt = mutableListOf<Interval>()

            separatedTargetInt.forEach {
                val separatedIntervals = subtractInterval(it, subtractors)
                nextSeparatedTargetInt.addAll(separatedIntervals)
            }

            separatedTargetInt = nextSeparatedTargetInt
        }

        return separatedTargetInt
            .filter { it.toDuration() >= getMinutes(30) }
            .fold(Duration.ZERO) { acc, interval -> acc + interval.toDuration() }
    }

    /**
     * Wraps every off-duty interval and places a core block, of the length given by
     * getCanCoreHoursLimit, inside those at least that long. Intervals are handled in list order,
     * so when one is handled the earlier ones already have their blocks.
     */
    private val canOffDutyIntervals by lazy {
        val outList = allOffDutyTypeIntervals
            .map { CanOffDutyInterval.Builder(it) }
            .toMutableList()

        val driveLimitsForAlgorithm = RDriveLimits.getDriveLimits(cargo, cycle)

        outList
            .filter {
                it.dutyInterval.intv.toDuration() >= driveLimitsForAlgorithm.getCanCoreHoursLimit(this)
            }
            .forEachIndexed { index, out ->
                val start = toStartOfDayDateTime(out.dutyInterval.intv.start)
                // Clipping the end to one day after the start of day makes end equal either the
                // start of day (the interval ends the same day) or the next day's start (it
                // crosses midnight).
                val end = toStartOfDayDateTime(minOf(out.dutyInterval.intv.end, start.plusDays(1)))
                val coreHours = driveLimitsForAlgorithm
                    .getCanCoreHoursLimit(this)

                when {
                    // When the start of day equals the helper's first-day value, the core block
                    // starts with the interval.
                    start == RHosAlgHelper.START_OF_FIRST_DAY_IN_1970 -> out.core8Hours =
                        Interval(
                            out.dutyInterval.intv.start,
                            out.dutyInterval.intv.start + coreHours
                        )
                    start.plusDays(1) < end -> {
                        val nextDayStart = start.plusDays(1)
                        out.core8Hours = Interval(nextDayStart, nextDayStart + coreHours)
                    }
                    // An interval that ends on the day it starts gets its core block at its own
                    // start.
                    start == end -> out.core8Hours = Interval(
                        out.dutyInterval.intv.start,
                        out.dutyInterval.intv.start + coreHours
                    )
                    // For an interval crossing into the next day, the block may start later, so
                    // that the day it begins has enough non-core off duty: 2h, or 1h when
                    // isCan14DayFertilizer holds.
                    start.plusDays(1) == end -> {
                        // Counts only the intervals before this builder, found by identity, so
                        // blocks placed in this pass are used and later intervals are ignored.
                        val offDuty22Hours = odhnpc8(
                            start,
                            offDutyInts = outList.slice(0 until outList.indexOfFirst { it === out }).map { it.build() }
                        )
                        // Example: with 30 min of non-core off duty already that day, the block
                        // moves 1h30m later, so an interval starting at 20:00 gets a block from
                        // 21:30.
                        val modifiedStart = if (offDuty22Hours < getHours(2) &&
                            !isCan14DayFertilizer()
                        ) {
                            out.dutyInterval.intv.start + (getHours(2) - offDuty22Hours)
                        } else if (offDuty22Hours < getHours(1) &&
                            isCan14DayFertilizer()
                        ) {
                            out.dutyInterval.intv.start + (getHours(1) - offDuty22Hours)
                        } else {
                            out.dutyInterval.intv.start
                        }
                        val modifiedStartHours = modifiedStart + coreHours
                        // If the shifted block would run past the interval end, it is moved back
                        // by the overrun. Example: 22:00 to 06:00 with a 2h shift would end at
                        // 08:00, so it returns to 22:00.
                        val modifiedEnd = if (modifiedStartHours > out.dutyInterval.intv.end) {
                            modifiedStart - Interval(
                                out.dutyInterval.intv.end,
                                modifiedStartHours
                            ).toDuration()
                        } else {
                            modifiedStart - Duration.ZERO
                        }
                        out.core8Hours = Interval(
                            modifiedEnd,
                            modifiedEnd + coreHours
                        )
                    }
                    else -> {
                        throw RuntimeException("HosAlgCan not reached")
                    }
                }
            }

        // Builds every wrapper, including those left without a core block.
        outList.map { it.build() }
    }

    /**
     * Calc off duty hours excluding Core 8 Hours for canadian oil fields cycle
     *
     * @param beginOfDay The start of the interval to calculate off duty hours
     * @param endOfDay The end of the interval to calculate off duty hours
     */
    fun odhnpc8(
        beginOfDay: DateTime,
        endOfDay: DateTime = beginOfDay.plusDays(1),
        offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals
    ): Duration {
        val interval = Interval(beginOfDay, endOfDay)
        var offDutyNoCore8Total = Duration.ZERO

        offDutyInts
            .filter { it.intv.overlaps(interval) }
            .forEach {
                val core8hrs = it.core8Hours

                if (core8hrs == null) {
                    // The filter above keeps only overlapping intervals, so an overlap is expected
                    // here.
                    val offDutyNoCore8 = it.intv.overlap(interval)!!

                    if (offDutyNoCore8.toDuration() >= getMinutes(30)) {
                        offDutyNoCore8Total += offDutyNoCore8.toDuration()
                    }
                } else {
                    // Example: an interval from 18:00 to 06:00 with a core block from 22:00 to
                    // 06:00, over the day that ends at midnight, contributes 18:00 to 22:00, which
                    // is 4h; the part after the core is empty.
                    val offDutyNoCore8a = it.intv.withEnd(core8hrs.start).overlap(interval)

                    if (offDutyNoCore8a != null && offDutyNoCore8a.toDuration() >= getMinutes(30)) {
                        offDutyNoCore8Total += offDutyNoCore8a.toDuration()
                    }

                    val offDutyNoCore8b = it.intv.withStart(core8hrs.end).overlap(interval)

                    if (offDutyNoCore8b != null && offDutyNoCore8b.toDuration() >= getMinutes(30)) {
                        offDutyNoCore8Total += offDutyNoCore8b.toDuration()
                    }
                }
            }

        return offDutyNoCore8Total
    }

    /**
     * Returns the deferred off-duty time for the day and the off-duty time still needed today,
     * taken as the largest of what is left under the daily limit, the remaining core hours and the
     * remaining non-core hours. A requirement already met is dropped from that choice.
     */
    override fun getPairOffDutyLimits(
        instant: DateTime,
        hosSum: RHosSum,
        driveLimits: RDriveLimits
    ): Pair<Duration, Duration> {

        val startOfDay = toStartOfDayDateTime(instant)
        val dayInterval = Interval(startOfDay, instant)
        val outLastCanOffDutyDeferEvent = getLastCanOffDutyDeferEvent(instant.toLocalDate())
        val outLastCanOffDutyDeferTime = outLastCanOffDutyDeferEvent?.canOffDutyTimeDeferred ?: Duration.ZERO
        // The core requirement is 8h plus any time deferred by the day's last deferral event.
        val outNextCore8HoursEnd = getHours(8) + outLastCanOffDutyDeferTime
        // Core hours are reached when an interval that has a core block spends at least that much
        // within the part of the day up to the instant.
        val core8HrsReached = canOffDutyIntervals
            .filter { it.intv.overlaps(dayInterval) }
            .any {
                it.core8Hours != null && Interval(
                    maxOf(startOfDay, it.intv.start),
                    minOf(it.intv.end, instant)
                ).toDuration() >=
                        outNextCore8HoursEnd
            }

        val currentEvtDuration = Duration(currentDutyStatusEvent.eventTime, instant)

        // A current off-duty or sleeper status is treated as ongoing core rest and reduces what
        // remains, never below zero.
        val remainingCore8Hrs =
            if (isOffDuty(currentDutyStatusEvent.eventType) || isSleeper(currentDutyStatusEvent.eventType)) {
                maxOf(outNextCore8HoursEnd - currentEvtDuration, Duration.ZERO)
            } else {
                outNextCore8HoursEnd
            }

        var non8OffDutyHours = getHours(2)

        // Non-core rest is reached when odhnpc8 finds at least 2h in the day so far; the current
        // rest also reduces what remains of that 2h.
        val non8OffDutyHoursReached = odhnpc8(startOfDay, instant) >= non8OffDutyHours

        if (isOffDuty(currentDutyStatusEvent.eventType) || isSleeper(currentDutyStatusEvent.eventType)) {
            non8OffDutyHours = maxOf(non8OffDutyHours - currentEvtDuration, Duration.ZERO)
        }

        val offDutyTimeSpent = hosSum.offDutyTime + hosSum.sleepTime

        // Daily off-duty limit minus off-duty and sleeper time already spent, plus the deferred
        // time.
        val currentLimit = driveLimits.getCanDailyOffDutyLimit(this) - offDutyTimeSpent + outLastCanOffDutyDeferTime

        val left = maxOf(currentLimit, Duration.ZERO)

        // Example: a 10h limit with 6h spent leaves 4h; with core not reached, 3h into the current
        // rest and non-core reached, the result is the deferred time and the larger of 5h and 4h,
        // which is 5h.
        return if (core8HrsReached && non8OffDutyHoursReached) {
            Pair(outLastCanOffDutyDeferTime, left)
        } else if (core8HrsReached) {
            Pair(outLastCanOffDutyDeferTime, maxOf(non8OffDutyHours, left))
        } else if (non8OffDutyHoursReached) {
            Pair(outLastCanOffDutyDeferTime, maxOf(remainingCore8Hrs, left))
        } else {
            Pair(outLastCanOffDutyDeferTime, maxOf(left, remainingCore8Hrs, non8OffDutyHours))
        }
    }
}
