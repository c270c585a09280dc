package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.calculations.RHosSum
import com.solnonia.hos_rules.extensions.LoopControl
import com.solnonia.hos_rules.extensions.OptimisticAndPessimisticClocks
import com.solnonia.hos_rules.extensions.coalesce
import com.solnonia.hos_rules.extensions.findHistoryBegin
import com.solnonia.hos_rules.extensions.findHistoryEnd
import com.solnonia.hos_rules.extensions.getTAG
import com.solnonia.hos_rules.extensions.isActive
import com.solnonia.hos_rules.extensions.isCycleResetRequired
import com.solnonia.hos_rules.extensions.minOf
import com.solnonia.hos_rules.extensions.nullableToList
import com.solnonia.hos_rules.extensions.setEndTimes
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RDriverCalc
import com.solnonia.hos_rules.model.RDriverHistory
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isCycleChanged
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isExceptionType
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isUSA
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.IllegalInstantException
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.hos_rules.util.CanAdlHoursUtil

/**
 * Processes a driver's history events and calculates the reset times and the clocks
 * (cycle, shift, drive, on duty) for each of them.
 */
abstract class RHosAlg<T : IRDriverHistory, U>(
    val hosList: List<T>,
    private val firstChangeTs: DateTime,
    /**
     * The cargo category of this record.
     */
    val cargo: Cargo,
    /**
     * The drive limit category of this record.
     */
    val cycle: Cycle,
    initialCoDrivers: Set<U>,
    initialExceptions: Set<RHosException>,
    /**
     * The operating zone (USA or Canada) that this record is operating in.
     */
    val operatingZone: OperatingZone,
    private val terminalTimeZone: TimeZone,
    private val startTimeOfDay: LocalTime,
    /**
     * If true, the driver is "Unidentified".
     */
    private val isUnidentifiedDriver: Boolean,
    /**
     * If true, the driver is using the 34-hour or 36-hour restart.
     */
    private val use34or36HourRestart: Boolean
) {
    /**
     * Get the violations of the current duty status event.
     * @param currentTime
     * @return the violations reported by the current duty status event.
     */
    fun getViolations(
        currentTime: DateTime = DateTime.now(),
        includeRelaxedViolations: Boolean = true
    ): List<IRDriverViolation> {
        return currentDutyStatusEvent.getViolations(currentTime, includeRelaxedViolations)
    }

    /**
     * Calculate the duration of time where the driver status is accepted by the function drivingType,
     * from the start of the day up to time.
     */
    private fun calcDailyHours(time: DateTime, drivingType: (EventType) -> Boolean): Duration {
        val todayInterval = Interval(toStartOfDayDateTime(time), time)
        val firstIndex = findHistoryBegin(todayInterval.start)
        val lastIndex = findHistoryEnd(todayInterval.end)

        // Events not overlapping the day yield null from overlap and are dropped. With a 06:00 day
        // start and time 14:00, driving from 05:00 to 08:00 adds 2h.
        return hosListAlg.slice(firstIndex..lastIndex)
            .filter { drivingType(it.eventType) }
            .mapNotNull { todayInterval.overlap(Interval(it.eventTime, it.endTimestamp)) }
            .fold(Duration.ZERO) { acc: Duration, e: Interval ->
                acc + e.toDuration()
            }
    }

    private fun calcDailyHours(date: LocalDate, drivingType: (EventType) -> Boolean): Duration {
        val todayStart = toStartOfDayDateTime(date)
        // Covers the whole day starting at startTimeOfDay.
        val todayInterval = Interval(todayStart, todayStart.plusDays(1))

        val firstIndex = findHistoryBegin(todayInterval.start)
        val lastIndex = findHistoryEnd(todayInterval.end)

        return hosListAlg.slice(firstIndex..lastIndex)
            .filter { drivingType(it.eventType) }
            .mapNotNull { todayInterval.overlap(Interval(it.eventTime, it.endTimestamp)) }
            .fold(Duration.ZERO) { acc: Duration, e: Interval ->
                acc + e.toDuration()
            }
    }

    /**
     * Filled on the first read of allOffDutyTypeIntervals and never cleared, so later changes to
     * hosListAlg are not reflected.
     */
    private var _allOffDutyTypeIntervals: List<DutyInterval>? = null

    private fun setupAlgHistoryList(inputHosList: List<IRDriverHistory>): List<IRDriverHistory> {
        // Unidentified-driver events are used as given. They are not copied, sorted or given end
        // times, so driverCalc writes land on the caller's objects.
        if (isUnidentifiedDriver) {
            return inputHosList
        }

        // Copy each event, then sort the list
        return inputHosList
            .map { RDriverHistory.Builder(it).build() }
            .sorted()
            // Set end timestamps where they've yet to be set
            .setEndTimes()
            .coalesce()
            .toList()
    }

    /**
     * The co-drivers of this history.
     */
    val coDrivers: MutableSet<U> = initialCoDrivers.toMutableSet()

    /**
     * The exceptions currently enabled for this history.
     */
    val exceptions: MutableSet<RHosException> = initialExceptions.toMutableSet()

    private val initialExceptionSet: Set<RHosException> = initialExceptions.toSet()

    /**
     * Events used for the Canadian adl hours calculation; empty by default.
     */
    open val canAdlHoursList = listOf<T>()

    open val canOffDutyDeferralList = listOf<T>()

    val lastActiveEvent: T by lazy { getLastActiveHos(hosList) }

    val currentDutyStatusEvent: T by lazy { getLastActiveDutyHos(hosList) }

    /**
     * Inactive events, and in Canada exclude-drive-time events, never reach the algorithm.
     * copyCalcResultToHosList gives them an empty calc.
     */
    internal val hosListAlg: List<IRDriverHistory> = setupAlgHistoryList(
        hosList
            // Only take active events
            .filter { isActive(it) }
            // Exclude Canada drive time entries
            .filterNot { isCanada(operatingZone) && isExcludeDriveTime(it.eventType) }
    )

    /**
     * Calculate the on-duty and driving time of the current cycle up to instant.
     */
    fun calcCycleDutyHours(instant: DateTime): Duration {
        // For example, with 8 cycle days and a 00:00 day start, an instant on the 10th at 10:00
        // gives a cycle start of the 3rd at 00:00, unless a later cycle reset exists.
        val cycleDays = RDriveLimits.getDriveLimits(cargo, cycle).getCycleDays(this).days
        // The cycle starts at the later of its first day and the last cycle reset
        val cycleStart = maxOf(toStartOfDayDateTime(instant).minusDays(cycleDays - 1), calcLastCycleReset(instant))
        val cycleInterval = Interval(cycleStart, instant)
        val lastCycleCompPoint = calcLastCycleCompPoint(instant)

        // The scan walks from the event at instant back to the last cycle compensation point. If
        // that point is after the end index, the slice is empty.
        var total = hosListAlg.slice(findHistoryEnd(instant) downTo lastCycleCompPoint)
            .filter { isDriving(it.eventType) || isOnDutyType(it.eventType) }
            .fold(Duration.ZERO) { acc: Duration, h: IRDriverHistory ->
                val duration = if (isDriving(h.eventType) || isOnDutyType(h.eventType)) {
                    val overlap = try {
                        cycleInterval.overlap(Interval(h.eventTime, h.endTimestamp))
                    } catch (e: Exception) {
                        null
                    }
                    overlap?.toDuration() ?: Duration.ZERO
                } else {
                    Duration.ZERO
                }
                acc + duration
            }

        if (isCanada(operatingZone)) {
            // canAdlHoursList is empty unless a subclass overrides it, so nothing is added then.
            val adlHours = CanAdlHoursUtil.calcAdlHours(cycleStart, instant, canAdlHoursList)
            total += adlHours.driveTime + adlHours.onDutyTime
        }
        return total
    }

    /**
     * Groups each run of consecutive off-duty, sleeper or waiting-at-site statuses. The interval
     * runs from the first event's start to the last grouped status's end, and hosIdList holds
     * indexes into hosListAlg.
     */
    internal val allOffDutyTypeIntervals: List<DutyInterval>
        get() {
            if (_allOffDutyTypeIntervals == null) {
                _allOffDutyTypeIntervals =
                    mutableListOf<DutyInterval.Builder>().also { list ->
                        var index = -1

                        // Collect off duty type events together into their respective interval groups
                        while (++index < hosListAlg.size) {
                            if (!(isOffDutyType(hosListAlg[index].eventType) ||
                                        isSleeper(hosListAlg[index].eventType) ||
                                        isWaitingAtSite(hosListAlg[index].eventType))
                            ) {
                                continue
                            }

                            val intervalStartTime = hosListAlg[index].eventTime
                            val eventList: DutyInterval.Builder =
                                DutyInterval.Builder().also { intv ->
                                    intv.intv = Interval(intervalStartTime, hosListAlg[index].endTimestamp)
                                    intv.eventType = hosListAlg[index].eventType
                                    intv.hosList = mutableListOf(hosListAlg[index])
                                    intv.hosIdList = mutableListOf(index)
                                }

                            var nextEventIndex = index
                            while (++nextEventIndex < hosListAlg.size) {
                                if (!isDutyStatusType(hosListAlg[nextEventIndex].eventType)) {
                                    continue
                                }

                                // Breakout when the next interval isn't off-duty related (a driving duty
                                // status, on duty status, etc.. following an off-duty status)
                                if (!(isOffDutyType(hosListAlg[nextEventIndex].eventType) ||
                                            isSleeper(hosListAlg[nextEventIndex].eventType) ||
                                            isWaitingAtSite(hosListAlg[nextEventIndex].eventType))
                                ) {
                                    break
                                }

                                eventList.intv = Interval(intervalStartTime, hosListAlg[nextEventIndex].endTimestamp)
                                eventList.hosList.add(hosListAlg[nextEventIndex])
                                eventList.hosIdList.add(nextEventIndex)
                            }
                            list += eventList

                            // Continue after the event that ended this group
                            index = nextEventIndex
                        }
                    }.map { it.build() }
            }

            return _allOffDutyTypeIntervals!!
        }

    /**
     * Recalculate the clocks and algorithm history. This will figure out the value of all reset times, and also
     * calculate the hours that are available at any one time.
     *
     * @param currentTime reference time used to check whether the optimistic clock has run out
     */
    open operator fun invoke(currentTime: DateTime = DateTime.now()) {
        val breakShiftCycleResets = recalcCycleShiftBreakResets()

        // Only events ending at or after firstChangeTs get new reset timestamps. Earlier events
        // keep their existing driverCalc.
        hosListAlg.zip(breakShiftCycleResets).filter { it.first.endTimestamp >= firstChangeTs }.map {
            it.first.driverCalc = it.second.build()
        }

        // Reset timestamps must already be in driverCalc before the clocks are computed, because
        // calcLastCycleReset reads driverCalc.cycleResetTs.
        val (clocks, drivingExceptions) = recalcDrivingRules()

        // These two values survive a Restart, so the second pass suppresses events using the
        // pessimistic interval found in the first pass. Each restart needs an optimistic clock
        // that has run out while its pessimistic clock is not frozen.
        var pessimisticEndTime: DateTime? = null
        var optPesFlipTime: DateTime? = null

        // A restart reprocesses the whole list from its first event
        recalcLoop@ while (true) {
            for ((index, h) in hosListAlg.withIndex()) {
                val control: LoopControl = run loop@{
                    val provisionalClocks: List<Clock>
                    if (!isDutyStatusType(h.eventType)) {
                        provisionalClocks = clocks[index]
                    } else {
                        val clks = OptimisticAndPessimisticClocks.fromList(clocks[index])
                        val optimisticAndPessimistic = clks.optimisticAndPessimistic

                        val myOptimisticClock = optimisticAndPessimistic?.let {
                            val optimisticClock = it.first
                            val pessimisticClock = it.second
                            // True when the flip happened at or after this event's start, meaning
                            // the pass is inside or at the flip point.
                            val optimisticAndPessimisticsAreEqual = (optPesFlipTime?.let { flipTime ->
                                flipTime >= h.eventTime
                            } ?: false)

                            if (pessimisticClock != null) {
                                val endTime = pessimisticEndTime
                                if (endTime != null) {
                                    when {
                                        // A skipped event keeps the driverCalc it already had. It
                                        // is not rebuilt with new clocks or exceptions.
                                        h.endTimestamp < endTime -> {
                                            // Still in pessimistic interval, so ignore this event entirely
                                            return@loop LoopControl.Continue
                                        }
                                        // Once past the interval with no optimistic time used, the
                                        // pessimistic end is dropped and later events fall back to
                                        // the plain optimistic clock.
                                        optimisticClock.used == Duration.ZERO -> {
                                            // We're out of the pessimistic interval, now just use the optimistic
                                            pessimisticEndTime = null
                                        }
                                        else -> {
                                            // We're out of the pessimistic interval, now just use the optimistic,
                                            // but translate the type so it appears identical to the pessimistic but behaves
                                            // like the optimistic
                                            return@let pessimisticClock.copy(drivingRuleType = DrivingRuleType.SHIFT_ELAPSED_HOURS)
                                        }
                                    }
                                } else if (
                                    optimisticAndPessimisticsAreEqual &&
                                    pessimisticClock.frozen &&
                                    h.endTimestamp == DateTime.MAX_DATE_TIME
                                ) {
                                    // Open-ended event with a frozen pessimistic clock: keep the optimistic clock.
                                } else if (optimisticAndPessimisticsAreEqual) {
                                    // Already past the flip to the pessimistic interval: keep the optimistic clock.
                                } else if (
                                    !pessimisticClock.frozen &&
                                    optimisticClock.used != pessimisticClock.used &&
                                    optimisticClock.outOfTimeAt(minOf(h.endTimestamp, currentTime))
                                ) {
                                    // Out of optimistic clock and pessimistic clock is NOT frozen, so we
                                    // are entering a pessimistic interval.
                                    // Reprocess the entire loop starting at the beginning,
                                    // but now suppress all HOS events that fall within the pessimistic interval.
                                    pessimisticEndTime = h.eventTime.plus(pessimisticClock.left)
                                    // The pessimistic interval runs from this event's start for
                                    // the pessimistic clock's remaining time. For example, an
                                    // event at 10:00 with 2h left suppresses later events that end
                                    // before 12:00.
                                    optPesFlipTime = h.eventTime
                                    return@loop LoopControl.Restart
                                }
                            }

                            optimisticClock
                        }

                        // Open-ended events keep all clocks; others keep only the chosen optimistic clock.
                        provisionalClocks = if (h.endTimestamp == DateTime.MAX_DATE_TIME) {
                            clocks[index]
                        } else {
                            clks.others + nullableToList(myOptimisticClock)
                        }
                    }

                    // Keeps the reset timestamps assigned above and replaces only the clocks,
                    // exceptions and rule settings.
                    val driverCalc = h.driverCalc
                    h.driverCalc = RDriverCalc(
                        driverCalc.breakResetTs,
                        driverCalc.shiftResetTs,
                        driverCalc.cycleResetTs,
                        cargo,
                        provisionalClocks,
                        cycle,
                        drivingExceptions[index],
                        operatingZone
                    )

                    LoopControl.Continue
                }

                when (control) {
                    LoopControl.Break -> break
                    // Restarts from index 0. Events before the flip are rebuilt again with the
                    // same inputs.
                    LoopControl.Restart -> continue@recalcLoop
                    else -> {
                    }
                }
            }
            break
        }

        copyCalcResultToHosList()
    }

    /**
     * Get the Duration since the last shift rest period was taken.
     */
    abstract fun calcShiftResetComplete(beginInstant: DateTime): Duration

    /**
     * Get the Duration since the last cycle rest period was taken.
     */
    abstract fun calcCycleResetComplete(beginInstant: DateTime): Duration

    /**
     * Take the HOS event that is at the back of this list (i.e. the most recent event) and return the Duration
     * that is available for driving.
     * @param instant
     */
    abstract fun calcShiftDriveHours(instant: DateTime): Duration

    /**
     * Take the HOS event that is at the back of this list (i.e. the most recent event) and return the Duration
     * that is available for being on duty.
     * @param instant
     */
    abstract fun calcShiftDutyHours(instant: DateTime): Duration

    /**
     * Take the HOS event that is at the back of this list (i.e. the most recent event) and return the Duration
     * that is available for (OnDuty or Driving)
     * @param instant
     */
    abstract fun calcShiftElapsedHours(instant: DateTime): Duration

    /**
     * Returns the index of the latest driving or on-duty status that follows a rest reaching the
     * cycle reset limit. It returns 0 when the restart is not in use or no such rest exists.
     */
    protected fun calcLastCycleCompPoint(instant: DateTime): Int {
        if (use34or36HourRestart && isCycleResetRequired(this)) {
            val cycleReset = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(this)

            // Find index of last cycle reset ==> Iterate backwards from instant to find the first Duty status
            for (index in findHistoryBegin(instant) downTo 0) {
                val h = hosListAlg[index]

                if (!isDutyStatusType(h.eventType) || (!isDriving(h.eventType) && !isOnDutyType(h.eventType))) {
                    continue
                }

                val e = h.eventTime
                // Keep moving backwards through off-duty statuses until their span reaches the cycle reset limit
                for (i in index - 1 downTo 0) {
                    val prev = hosListAlg[i]

                    if (!isDutyStatusType(prev.eventType)) {
                        continue
                    }

                    if (isOffDutyType(prev.eventType) ||
                        isSleeper(prev.eventType) ||
                        isWaitingAtSite(prev.eventType)
                    ) {
                        // The span is measured from the rest's first event to the duty event's
                        // start, so it covers the whole rest run. For example, off at Sat 00:00
                        // and driving at Sun 12:00 is 36h, which meets a 34h limit.
                        if (Interval(prev.eventTime, e).toDuration() >= cycleReset) {
                            return index
                        }
                    } else {
                        break
                    }
                }
            }
            return 0
        }
        return 0
    }

    /**
     * Unlike the cycle search, only off-duty and sleeper time counts toward the shift reset.
     * Waiting at site ends the backward scan.
     */
    internal fun calcLastShiftCompPoint(instant: DateTime): Int {
        val shiftReset = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)

        // Find index of last shift compensation
        // Iterate backwards from instant to find the first Duty status
        for (index in findHistoryBegin(instant) downTo 0) {
            val h = hosListAlg[index]

            if (!isDutyStatusType(h.eventType) || (!isDriving(h.eventType) && !isOnDutyType(h.eventType))) {
                continue
            }

            var total = Duration.ZERO

            // Iterate backwards over the preceding off-duty statuses until their time reaches the shift reset limit
            var i = index - 1
            var prev = hosListAlg.getOrNull(i) ?: continue
            while (!isDutyStatusType(prev.eventType) || isOffDutyType(prev.eventType) || isSleeper(prev.eventType)) {
                if (!isDutyStatusType(prev.eventType)) {
                    prev = hosListAlg.getOrNull(--i) ?: break
                } else {
                    // Rest time is clipped at instant, so a rest still running at instant counts
                    // only up to it.
                    total += Duration(prev.eventTime, minOf(prev.endTimestamp, instant))
                    if (total >= shiftReset) {
                        return index
                    }
                    prev = hosListAlg.getOrNull(--i) ?: break
                }
            }
        }

        return 0
    }

    /**
     * Find the last cycle reset at or before time and return its timestamp.
     * If there has not been a cycle reset, return the earliest date.
     */
    private fun calcLastCycleReset(time: DateTime): DateTime {
        return hosListAlg
            .slice(findHistoryBegin(time) downTo 0)
            .firstOrNull { h ->
                isDutyStatusType(h.eventType) && h.driverCalc.cycleResetTs?.let { it <= time } ?: false
            }
            ?.driverCalc
            ?.cycleResetTs ?: DateTime(0)
    }

    /**
     * Copy all of the calculation values from the algorithmic history list to the matching events of hosList.
     */
    private fun copyCalcResultToHosList() {
        // Matched by id with a linear search per event. Unmatched events get an empty RDriverCalc
        // and a null pairedHosListAlg.
        hosList.forEach { status ->
            val algHos: IRDriverHistory? = hosListAlg.firstOrNull { it.id == status.id }
            val calc: RDriverCalc = algHos?.driverCalc ?: RDriverCalc.Builder().build()
            status.driverCalc = calc
            status.pairedHosListAlg = algHos
        }
    }

    /**
     * Pick out the latest event that is active, or the first event if none is.
     */
    private fun getLastActiveHos(hosList: List<T>): T {
        // Falls back to the first event when none is active, and throws on an empty list.
        return hosList.reversed().firstOrNull { it.recordStatus == RecordStatus.Active } ?: hosList[0]
    }

    /**
     * Throws when no active duty status event exists.
     */
    private fun getLastActiveDutyHos(hosList: List<T>): T = hosList.reversed().first {
        isActive(it) && isDutyStatusType(it.eventType)
    }

    fun findHistoryBegin(timestamp: DateTime): Int = findHistoryBegin(hosListAlg, timestamp)

    fun findHistoryEnd(timestamp: DateTime): Int = findHistoryEnd(hosListAlg, timestamp)

    /**
     * The returned index counts back from the event at timestamp; it is not an index into
     * hosListAlg. Throws when no duty status exists up to timestamp.
     */
    fun findDutyStatus(timestamp: DateTime): Pair<Int, IRDriverHistory> {
        // The returned index counts backwards from the event found at timestamp
        hosListAlg.slice(0..findHistoryEnd(timestamp)).reversed().forEachIndexed { i, h ->
            if (isDutyStatusType(h.eventType)) {
                return Pair(i, h)
            }
        }

        throw RuntimeException("${getTAG(this)}: Not Reached")
    }

    // Convert a time to the start of its day, as specified by the variable startTimeOfDay
    fun toStartOfDayDateTime(instant: DateTime) = instant.minusMillis(startTimeOfDay.millisOfDay).toLocalDate().let {
        toStartOfDayDateTime(it)
    }

    fun toStartOfDayDateTime(instant: LocalDate) =
        try {
            // When the start time falls in a DST gap, the fallback adds the same millis to the
            // start of the day.
            instant.toDateTime(startTimeOfDay, terminalTimeZone)
        } catch (e: IllegalInstantException) {
            // The start time does not exist on this date (DST gap)
            instant.toDateTimeAtStartOfDay(terminalTimeZone).plusMillis(startTimeOfDay.millisOfDay)
        }

    fun toEndOfDayDateTime(instant: DateTime) = toEndOfDayDateTime(toLocalDate(instant))

    fun toEndOfDayDateTime(instant: LocalDate) =
        toStartOfDayDateTime(instant).plusDays(1).let { nextDate ->
            try {
                nextDate.withTime(startTimeOfDay)
            } catch (e: IllegalInstantException) {
                nextDate.withTimeAtStartOfDay().plusMillis(startTimeOfDay.millisOfDay)
            }
        }

    fun toLocalDate(instant: DateTime) = instant.minusMillis(startTimeOfDay.millisOfDay).toLocalDate()

    open fun calcDailyDriveHours(instant: DateTime) = calcDailyHours(instant) { h -> isDriving(h) }

    open fun calcDailyDriveHours(localDate: LocalDate) = calcDailyHours(localDate) { h -> isDriving(h) }

    open fun calcDailySleeperHours(instant: DateTime) = calcDailyHours(instant) { h -> isSleeper(h) }

    /**
     * Sums duty statuses backwards from the latest one until driving or on-duty-not-driving. The
     * open event is measured up to currentTime.
     */
    open fun calcConsecutiveTimeOff(currentTime: DateTime = DateTime.now()): Duration {
        return hosListAlg
            .filter { isDutyStatus(it.eventType) }
            .reversed()
            .takeWhile { !(isOnDutyND(it.eventType) || isDriving(it.eventType)) }
            .fold(Duration.ZERO) { acc: Duration, dutyStatus: IRDriverHistory ->
                acc + dutyStatus.calcDuration(currentTime)
            }
    }

    /**
     * Calculate how many hours of Can 24 Offduty are available for the current shift period.
     */
    open fun calcCanDailyOffDutyHours(beginOfDay: DateTime, instant: DateTime) = Duration.ZERO

    open fun getPairOffDutyLimits(
        instant: DateTime,
        hosSum: RHosSum,
        driveLimits: RDriveLimits
    ): Pair<Duration, Duration> {
        return Pair(Duration.ZERO, Duration.ZERO)
    }

    /**
     * Getter for getting the last defer event provided.
     * @param instant is the local day.
     */
    open fun getLastCanOffDutyDeferEvent(instant: LocalDate): T? {
        return null
    }

    /**
     * Calculate the number of days which are worked by the driver without taking 24 hours of consecutive
     * off duty time.
     */
    open fun calcCanDaysOnDutyWithout24OffDutyHours(instant: DateTime) = Duration.ZERO

    /**
     * Calculate the number of hours which are worked by the Driver without taking 24 hours of consecutive
     * off duty time.
     * @return a Duration value.
     */
    open fun calcCanHoursOnDutyWithout24OffDutyHours(instant: DateTime) = Duration.ZERO

    open fun calcCanOilFieldServiceOffDutyDays(instant: DateTime) = Duration.ZERO

    /**
     * Driving time since the last cycle reset; only the Canadian rules count it.
     */
    open fun calcCycleDriveHours(instant: DateTime) = Duration.ZERO

    abstract fun drivingRules(): List<(RHosAlg<*, *>, DateTime) -> Clock>

    fun calcHosSum(beginTime: DateTime, endTime: DateTime, midnightAlignment: Boolean = false) =
        RHosSum(hosListAlg, beginTime, endTime, canAdlHoursList, midnightAlignment)

    /**
     * The first event never starts an off-duty run, because the loop pre-increments past index 0.
     * A run is a chain of off-duty, sleeper or waiting-at-site duty statuses. Non-duty-status
     * events inside it are skipped and not counted.
     */
    open fun recalcBreakResets(): Array<RDriverCalc.Builder> {
        val builders: Array<RDriverCalc.Builder> = Array(hosListAlg.size) { RDriverCalc.Builder() }

        var index = 0
        while (++index < hosListAlg.size) {
            val h = hosListAlg[index]
            if (!isDutyStatusType(h.eventType)) {
                continue
            }

            if (!(isOffDutyType(h.eventType) || isSleeper(h.eventType) || isWaitingAtSite(h.eventType))) {
                continue
            }

            // Take this as the mark from which we start counting the break
            val instantV = h.eventTime

            var totalv = Duration.ZERO
            var j = index - 1

            val breakLength = RDriveLimits.getDriveLimits(cargo, cycle).breakLength
            // Iterate forward, adding up off duty hours until the break length has been reached
            while (++j < hosListAlg.size) {
                val a = hosListAlg[j]
                if (!isDutyStatusType(a.eventType)) {
                    continue
                }

                // Break out immediately if we come across a non-off-duty duty status
                if (!(isOffDutyType(a.eventType) ||
                            isSleeper(a.eventType) ||
                            isWaitingAtSite(a.eventType))
                ) {
                    break
                }

                totalv += a.calcDuration()

                // This is set only on the event during which the break completes: run start +
                // breakLength must not be before this event's start. With breakLength 30m, off
                // 10:00–10:20 gives null (20m). Sleeper 10:20–11:00 gives 10:30. A following event
                // at 11:00 gives null, because 10:30 is before 11:00.
                builders[j].setBreakResetTs(if (totalv >= breakLength) {
                    instantV.plus(breakLength)
                        .let { if (it >= a.eventTime) it else null }
                } else null)
            }

            // Continue after the event that ended this off-duty run
            index = j
        }

        return builders
    }

    /**
     * Starts from the break builders and adds shift and cycle reset times on the same rule as
     * breaks. A cycle reset is set only when use34or36HourRestart is on and isCycleResetRequired
     * holds.
     */
    private fun recalcCycleShiftBreakResets(): List<RDriverCalc.Builder> {
        val builders: Array<RDriverCalc.Builder> = recalcBreakResets()

        var index = 0
        while (++index < hosListAlg.size) {
            val h = hosListAlg[index]
            if (!isDutyStatusType(h.eventType)) {
                continue
            }

            if (!(isOffDutyType(h.eventType) || isSleeper(h.eventType) || isWaitingAtSite(h.eventType))) {
                continue
            }

            // Take this as the mark from which we start counting off duty time
            val instantV = h.eventTime

            var totalv = Duration.ZERO
            var j = index - 1

            val limits = RDriveLimits.getDriveLimits(cargo, cycle)
            val shiftInfo = limits.getShiftResetLimit(this)
            val cycleReset = limits.getCycleResetLimit(this)
            // Iterate forward, adding up off duty hours until the next non-off-duty status.
            while (++j < hosListAlg.size) {
                val a = hosListAlg[j]
                if (!isDutyStatusType(a.eventType)) {
                    continue
                }

                // Break out immediately if we come across a non-off-duty duty status
                if (!(isOffDutyType(a.eventType) ||
                            isSleeper(a.eventType) ||
                            isWaitingAtSite(a.eventType))
                ) {
                    break
                }

                // Otherwise, continue adding up all of the off-duty events
                totalv += a.calcDuration()

                // Set shift reset
                val shiftResetCondition = totalv >= shiftInfo
                // As with breaks, only the event in which the accumulated off time crosses the
                // limit gets a timestamp. Later events in the same run get null.
                val shiftResetTs = if (shiftResetCondition) {
                    instantV.plus(shiftInfo)
                        .let { if (it >= a.eventTime) it else null }
                } else null

                // Set cycle reset
                var cycleResetTs: DateTime? = null
                if (use34or36HourRestart && isCycleResetRequired(this)) {
                    val cycleResetCondition = totalv >= cycleReset

                    if (cycleResetCondition) {
                        cycleResetTs =
                            instantV.plus(cycleReset)
                                .let { if (it >= a.eventTime) it else null }
                    }
                }

                // The same builder already holds breakResetTs, so only the shift and cycle fields
                // are written here.
                val builder = builders[j]
                builder.setShiftResetTs(shiftResetTs)
                builder.setCycleResetTs(cycleResetTs)
            }

            // Continue after the event that ended this off-duty run
            index = j
        }

        return builders.toList()
    }

    /**
     * Loop through the entire list from the beginning, applying added/removed exceptions and creating
     * the driving clocks of each event. The first event gets no clocks and no exceptions.
     */
    private fun recalcDrivingRules(): Pair<Array<List<Clock>>, Array<Set<RHosException>>> {
        // exceptions is changed in place. After the pass it holds the set in force at the last
        // event, and each call starts again from the initial set.
        exceptions.clear()
        exceptions.addAll(initialExceptionSet)
        val clocks: Array<List<Clock>> = Array(hosListAlg.size) { listOf() }
        val drivingExceptions: Array<Set<RHosException>> = Array(hosListAlg.size) { setOf() }

        // Execute the driving rules for each applicable event and capture the result at the current index
        hosListAlg.withIndex().forEach { (index, h) ->
            if (index == 0) {
                // The first event gets no clocks and its exception changes are never applied.
                return@forEach
            }

            when (h.eventType) {
                EventType.addedException -> {
                    exceptions.addAll(h.exceptionsAdded)
                }
                EventType.removedException -> {
                    exceptions.removeAll(h.exceptionsRemoved)
                }
                else -> {
                }
            }
            // A snapshot per event, so later additions or removals don't change earlier entries.
            drivingExceptions[index] = exceptions.toSet()

            // The first matching branch wins. In the USA every duty status gets clocks; in Canada
            // only on-duty types do, plus the kinds listed below.
            clocks[index] = when {
                isUnidentifiedDriver -> listOf()
                isUSA(operatingZone) && isDutyStatusType(h.eventType) -> calcClocks(h.eventTime)
                isCanada(operatingZone) && isOnDutyType(h.eventType) -> calcClocks(h.eventTime)
                isDriving(h.eventType) -> calcClocks(h.eventTime)
                isSleeper(h.eventType) -> calcClocks(h.eventTime)
                isCycleChanged(h.eventType) -> calcClocks(h.eventTime)
                isExceptionType(h.eventType) -> calcClocks(h.eventTime)
                else -> listOf()
            }
        }

        return Pair(clocks, drivingExceptions)
    }

    private fun calcClocks(time: DateTime) = drivingRules()
        .map { rule -> rule(this, time) }

    data class DriveDutyElapsed(
        val drive: Duration = Duration.ZERO,
        val duty: Duration = Duration.ZERO,
        val elapsed: Duration = Duration.ZERO,
        private val excludedElapsed: Duration = Duration.ZERO,
        val currentEventIsEligible: Boolean? = null
    ) {
        /**
         * currentEventIsEligible is not carried over, so a sum always has it null.
         */
        operator fun plus(other: DriveDutyElapsed) = DriveDutyElapsed(
            drive + other.drive,
            duty + other.duty,
            elapsed + other.elapsed,
            excludedElapsed + other.excludedElapsed
        )

        val optimisticElapsed: Duration get() = elapsed

        /**
         * The pessimistic value also includes the excluded elapsed time, which the optimistic
         * value leaves out.
         */
        val pessimisticElapsed: Duration get() = elapsed + excludedElapsed
    }

    open class DutyInterval(
        private val eventType: EventType,
        val intv: Interval,
        private val hosList: List<IRDriverHistory>,
        private val hosIdList: List<Int>
    ) {
        data class Builder(
            var eventType: EventType = EventType.offDuty,
            var intv: Interval = Interval(0, 0),
            var hosList: MutableList<IRDriverHistory> = mutableListOf(),
            var hosIdList: MutableList<Int> = mutableListOf()
        ) {
            fun build() = DutyInterval(eventType, intv, hosList, hosIdList)
        }

        constructor(dutyIntv: DutyInterval) : this(
            dutyIntv.eventType,
            dutyIntv.intv,
            dutyIntv.hosList,
            dutyIntv.hosIdList
        )
    }
}
