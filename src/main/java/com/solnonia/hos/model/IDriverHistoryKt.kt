/*
 * Extension functions over driver history lists that select, filter and search log events for day
 * views, exports and rule checks. Most lookups begin at an index from findHistoryBegin or
 * findHistoryEnd and walk backward or forward, skipping events that are inactive, zero-length or
 * not duty status. The private getActiveHistoryForEndTimeStamp builds the window shared by the
 * driver, FMCSA, CCMTA, vehicle and pending-edit filters. Some index helpers feed others:
 * getNextStatus feeds isBetweenAutoDriving, findIndexOfLastShiftReset feeds
 * findFirstOnDutyEventAfterLastShiftReset, and indexOfLastInterBeforeNextDutyStatus feeds
 * findFirstDutyStatusAfterLastIntermediateEvent.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.extensions.findHistoryBegin
import com.solnonia.hos_rules.extensions.findHistoryEnd
import com.solnonia.hos_rules.extensions.isActive
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isCCMTAType
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay1
import com.solnonia.hos_rules.model.isDiagnostic
import com.solnonia.hos_rules.model.isDiagnosticClear
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isFMCSAType
import com.solnonia.hos_rules.model.isGenericOffDutyType
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.model.isMalfunctionClear
import com.solnonia.hos_rules.model.isNotActive
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.hours
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Only active records contribute; a violation equal to one already collected is skipped, so the
 * result keeps first-seen order without duplicates.
 */
fun List<IDriverHistory>.getAllViolations(interval: Interval): List<IRDriverViolation> {
    val result = ArrayList<IRDriverViolation>()
    for (h in this) {
        if (h.recordStatus != RecordStatus.Active) continue
        for (v in h.getViolations()) {
            if (interval.contains(v.timestamp) && !result.contains(v))
                result.add(v)
        }
    }
    return result
}

/**
 * Walks back from the findHistoryBegin index for the end of the day until it finds an active duty
 * status event; at index 0 the walk stops and returns that event whatever its type or status.
 */
fun List<IDriverHistory>.getLastActiveDuty(daily: IDriverDaily): IDriverHistory {
    val startPos = this.findHistoryBegin(daily.toEndOfDay())
    var ret = startPos
    while (ret > 0) {
        if (!this[ret].eventType.isDutyStatus || this[ret].recordStatus.isNotActive) {
            ret--
            continue
        } else {
            break
        }
    }

    return this[ret]
}

fun List<IDriverHistory>.getStartOffDutyFromTimestamp(
        timestamp: DateTime): IDriverHistory {
    var endOfDayIndex = this.findHistoryEnd(timestamp)
    // Default result when no off-duty event is found; an empty list throws here.
    var ret = this[0]

    if (endOfDayIndex >= 0) {
        // Inactive, non-duty and zero-length events are skipped; each off-duty event moves ret
        // earlier and the first other counted event stops the walk. For active D, OFF1, OFF2
        // ending at the start index, ret becomes OFF2, then OFF1, then D stops it and OFF1 is
        // returned.
        while (true) {
            val hist = this[endOfDayIndex--]
            if (hist.isActive &&
                    hist.eventType.isDutyStatus &&
                    hist.calcDuration() != Duration.ZERO) {
                if (hist.eventType.isGenericOffDutyType) {
                    ret = hist
                } else break
            }
            if (endOfDayIndex < 0) break
        }
    }

    return ret
}

// Widens the range to the nearest active, non-zero duty status events on both sides,
// then keeps the events that overlap the given interval.
private fun getActiveHistoryForEndTimeStamp(
        driverHistory: List<IDriverHistory>, startOfDay: DateTime, endOfDay: DateTime): List<IDriverHistory> {
    // The active, non-zero duty status event found here becomes the inclusive start of the window,
    // so the status in force at startOfDay is included.
    var startPos = driverHistory.findHistoryBegin(startOfDay)
    while (startPos > 0) {
        if (driverHistory[startPos].eventType.isDutyStatusType &&
                driverHistory[startPos].calcDuration() != Duration.ZERO &&
                driverHistory[startPos].recordStatus.isNotActive.not()) {
            break
        }
        startPos--
    }
    // endPos is exclusive in subList, so the first active, non-zero duty status after the range
    // bounds the window but is itself left out; with none, the window runs to the list end.
    var endPos = driverHistory.findHistoryEnd(endOfDay) + 1
    while (endPos < driverHistory.size) {
        if (driverHistory[endPos].eventType.isDutyStatusType &&
                driverHistory[endPos].calcDuration() != Duration.ZERO &&
                driverHistory[endPos].recordStatus.isNotActive.not()) {
            break
        }
        endPos++
    }

    val day = Interval(startOfDay, endOfDay)

    val days = driverHistory.subList(startPos, endPos)

    // Keeps events that start in [start, end), end in it, or are duty status events covering the
    // whole day. For a 00:00 to 24:00 day, off duty from 22:00 the day before to 06:00 passes on
    // its end, and driving from 23:00 the day before to 01:00 the next day passes on the third
    // test.
    return days.filter {
        val isDayInDay = (day.start <= it.eventTime && it.eventTime < day.end)

        val isEndTimestampInDay = (day.start <= it.endTimestamp && it.endTimestamp < day.end)

        val isDayContainsDayInDriving =
                (Interval(it.eventTime, it.endTimestamp).contains(day) &&
                        it.eventType.isDutyStatusType)

        isDayInDay || isEndTimestampInDay || isDayContainsDayInDriving
    }
}

// The exclude flags drop the matching internal events; other non-FMCSA, non-internal events are always dropped.
fun List<IDriverHistory>.getFilteredHistoryForDriver(beginTime: DateTime, endTime: DateTime, excludeBorderCrossing: Boolean = false, excludeStartOfDayOdo: Boolean = false, excludeVbusEvents: Boolean = false, unfiltered: Boolean): List<IDriverHistory> {
    val filtered = getActiveHistoryForEndTimeStamp(this, beginTime, endTime)
    // With unfiltered set, the window is returned with no type filtering.
    return if (unfiltered) filtered
    else filtered.filterNot {
        val type = it.eventType
        if (type.isFMCSAType) false
        else {
            if (type is EventType.Internal) {
                val dropBorderCrossing = type is EventType.Internal.BorderCrossing && excludeBorderCrossing
                val dropOdo = type is EventType.Internal.StartOfDayOdo && excludeStartOfDayOdo
                val dropVbus = type is EventType.Internal.VbusConnected && excludeVbusEvents
                        || type is EventType.Internal.VbusDisconnected && excludeVbusEvents
                // EldIdentifier events are dropped regardless of the flags.
                dropBorderCrossing || dropOdo || dropVbus || type is EventType.Internal.EldIdentifier
            } else true
        }
    }
}

fun List<IDriverHistory>.getFilteredHistoryForFmcsa(beginTime: DateTime, endTime: DateTime): List<IDriverHistory> =
        getActiveHistoryForEndTimeStamp(this, beginTime, endTime).filter { it.eventType.isFMCSAType }

fun List<IDriverHistory>.getFilteredHistoryForCcmta(beginTime: DateTime, endTime: DateTime): List<IDriverHistory> =
        getActiveHistoryForEndTimeStamp(this, beginTime, endTime).filter { it.eventType.isCCMTAType }

fun List<IDriverHistory>.getFilteredListForVehicle(beginTime: DateTime, endTime: DateTime, selectedVehicleAssetId: Long): List<IDriverHistory> =
        getActiveHistoryForEndTimeStamp(this, beginTime, endTime).filter { it.vehicleAssetId == selectedVehicleAssetId }

/**
 * Only active DutyStatus events count; getPrevStatus and isBetweenAutoDriving rely on this test.
 */
val IDriverHistory.isCalculationType: Boolean
    get() = recordStatus == RecordStatus.Active && eventType is EventType.DutyStatus

/**
 * True when the begin index for the start of the day equals the end index for the end of the day.
 */
fun List<IRDriverHistory>.isNoEventForTheDay(daily: IDriverDaily): Boolean {
    val startPos = this.findHistoryBegin(daily.toStartOfDay())
    val endPos = this.findHistoryEnd(daily.toEndOfDay())

    return startPos == endPos
}

/**
 * Any record status qualifies.
 */
fun List<IDriverHistory>.getLastCargoSecurementRemark(): IDriverHistory? {
    return this.findLast { it.eventType is EventType.Internal.CargoSecurement }
}

fun List<IDriverHistory>.getPrevPowerOnEventByDateTime(timestamp: DateTime): IDriverHistory? {
    // Both power-on variants count; the event time may equal the timestamp.
    return this.findLast { it.recordStatus == RecordStatus.Active && it.eventTime <= timestamp && (it.eventType == EventType.powerOn || it.eventType == EventType.powerOnRP) }
}

fun List<IDriverHistory>.getCertificationEventForLogDay(logDay: LocalDate): MutableList<IDriverHistory> {
    return this.filter { it.certificationDate == logDay && it.eventType == EventType.Certify }.toMutableList()
}

// Capped at 9.
fun List<IDriverHistory>.getNumCertifiedEvent(certificationDate: LocalDate): Int {
    // The count is one more than that of the last event for the date, or 1 if none; a last count
    // of 4 gives 5, and a last count of 9 gives 10, capped to 9.
    return minOf(findLast { certificationDate == it.certificationDate }?.let { it.certificationCount + 1 } ?: 1, 9)
}

fun IDriverHistory.isActive(): Boolean = recordStatus == RecordStatus.Active

/**
 * Returns an index, not an event: the first duty status strictly after instant, searching from the
 * findHistoryBegin index; null when none is found.
 */
fun List<IDriverHistory>.getNextStatus(instant: DateTime, includeInactive: Boolean): Int? {
    return (findHistoryBegin(instant) until size).firstOrNull {
        this[it].let { next ->
            next.eventType.isDutyStatus && (next.recordStatus == RecordStatus.Active || includeInactive) && next.eventTime > instant
        }
    }
}

/**
 * Returns the index of the last active duty status strictly before instant; throws
 * RuntimeException when none exists down to index 0.
 */
fun List<IDriverHistory>.getPrevStatus(instant: DateTime): Int =
        (findHistoryEnd(instant) downTo 0).find {
            this[it].let { prev ->
                prev.isCalculationType && prev.eventTime < instant
            }
        } ?: throw RuntimeException(TAG + " getPrevHist")

fun List<IDriverHistory>.isDoingSplitSleeper(daily: IDriverDaily): Boolean {
    // Uses the driver-filtered day window, keeps active sleeper events and sorts them longest
    // first.
    val tempList = getFilteredHistoryForDriver(daily.toStartOfDay(),
            daily.toEndOfDay(), unfiltered = false)
            .filter {
                it.isActive && it.eventType.isSleeper
            }.sortedByDescending {
                Duration(it.eventTime, it.endTimestamp)
            }
    val sleeper1 = tempList.firstOrNull()
    val sleeper2 = tempList.drop(1).firstOrNull()
    val isLongRestAvailable = sleeper1 != null && sleeper2 != null

    // Passes when the longest sleeper is at least 7 hours and the two longest together reach 10;
    // 7h with 3h passes, 6h with 4h fails.
    val pass = isLongRestAvailable && sleeper1!!.calcDuration() >= 7.hours && sleeper1.calcDuration() + sleeper2!!.calcDuration() >= 10.hours

    return pass
}

/**
 * Takes the note of the most recent active EldIdentifier event, falling back to the account
 * property when there is none.
 */
fun List<IDriverHistory>.getLastELDIdentifier(accProp: AccountPropertyUtil): String? =
        this.reversed().firstOrNull { it.isActive && it.eventType is EventType.Internal.EldIdentifier }
                .let { if (it == null) accProp.eldIdentifier else it.note }

/**
 * With both time and daily, only the window from the start of that day to time is checked;
 * otherwise the whole list is.
 */
fun List<IDriverHistory>.hasPendingEditRequestsUntil(time: DateTime? = null, daily: IDriverDaily? = null): Boolean =
        (if (time != null && daily != null) getActiveHistoryForEndTimeStamp(this, daily.toStartOfDay(), time)
        else this)
                .reversed().any { it.recordStatus == RecordStatus.InactiveChangeRequested }

fun List<IDriverHistory>.isBetweenAutoDriving(historyTimestamp: DateTime, instant: DateTime): Boolean {
    var currentPosition = findHistoryBegin(historyTimestamp)
    var currentEvent = this[currentPosition]
    val nextPosition = getNextStatus(historyTimestamp, false)
    // Walks back to the nearest active duty status at or before the begin index; reaching past
    // index 0 throws.
    while (!currentEvent.isCalculationType) {
        currentEvent = this[--currentPosition]
    }

    if (currentEvent.eventType is EventType.DutyStatus.Driving && currentEvent.recordOrigin == RecordOrigin.Auto) {

        // The auto drive ends at autoEventEndTimestamp, else at the next active duty status, else
        // at instant. A drive from 10:00 with the next status at 12:00 gives true for 11:00 and
        // false for 12:30.
        return currentEvent.eventTime < historyTimestamp && (currentEvent.autoEventEndTimestamp
                ?: nextPosition?.let { this[it].eventTime }
                ?: instant) > historyTimestamp
    }

    return false
}

/**
 * Record status is not checked here or in hasMalfunctionOrClear.
 */
fun List<IDriverHistory>.hasDiagnosticOrClear() = any { it.eventType.isDiagnostic || it.eventType.isDiagnosticClear }

fun List<IDriverHistory>.hasMalfunctionOrClear() = any { it.eventType.isMalfunction || it.eventType.isMalfunctionClear }

fun List<IDriverHistory>.findFirstOnDutyEventAfterLastShiftReset(dateTime: DateTime): IDriverHistory? {
    val lastShiftResetIdx = findIndexOfLastShiftReset(dateTime)
    // With no shift reset (-1) the scan starts at index 0; events other than on-duty or driving
    // are skipped regardless of record status.
    for (idx in lastShiftResetIdx + 1 until size) {
        val logEvent = this[idx]
        return when {
            logEvent.eventType.isOnDutyND || logEvent.eventType.isDriving -> {
                if (logEvent.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY ||
                        logEvent.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                    // The replacement may be any event type after idx, or null when no later event
                    // has a known position.
                    getNextEventWithKnownPosition(idx)
                } else logEvent
            }
            else -> continue
        }
    }
    return null
}


/**
 * An event qualifies only if neither coordinate equals the manual-entry marker.
 */
fun List<IDriverHistory>.getNextEventWithKnownPosition(startIdx: Int): IDriverHistory? =
        (startIdx + 1 until size).firstOrNull {
            this[it].run {
                latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY && longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
            }
        }?.run { this@getNextEventWithKnownPosition[this] }

/**
 * Scans from the end and returns the first index whose shift reset time is at or before dateTime
 * by millis, or -1.
 */
fun List<IDriverHistory>.findIndexOfLastShiftReset(dateTime: DateTime): Int {
    (size - 1 downTo 0).forEach {
        this[it].driverCalc.shiftResetTs?.let { shiftResetTs ->
            if (shiftResetTs.millis <= dateTime.millis) return it
        }
    }
    return -1
}

fun List<IDriverHistory>.findFirstDutyStatusAfterLastIntermediateEvent(regulationMode: RegulationMode): IDriverHistory? {
    val indexOfLastInterEventBeforeNextDutyStatus = indexOfLastInterBeforeNextDutyStatus(regulationMode)
    // With no qualifying inter event (-1), the search starts at index 0.
    val idx = (indexOfLastInterEventBeforeNextDutyStatus + 1 until size).firstOrNull {
        this[it].run {
            isActive && eventType.isDutyStatus
        }
    }

    // When no active duty status follows, the inter event itself is returned, or null if there was
    // none.
    return idx?.run {
        this@findFirstDutyStatusAfterLastIntermediateEvent[this]
    } ?: takeIf { indexOfLastInterEventBeforeNextDutyStatus != -1 }?.run { this@findFirstDutyStatusAfterLastIntermediateEvent[indexOfLastInterEventBeforeNextDutyStatus] }
}

fun List<IDriverHistory>.getCanOffDutyTimeDeferred(
        daily: IDriverDaily, dailyCache: IDriverDailyCache): Duration {
    // On deferral day 1 the window is this log day; otherwise it runs from the start of the
    // previous day's daily to the end of this one.
    val logDay = if (daily.isCanOffDutyDeferDay1())
        Interval(daily.toStartOfDay(), daily.toEndOfDay())
    else
        Interval(dailyCache.getDaily(daily.logDate.minusDays(1)).toStartOfDay(),
                daily.toEndOfDay())
    val lastCdFromDriverHist = reversed().firstOrNull {
        it.eventType.isCanOffDutyDeferDay1 && logDay.contains(it.eventTime)
    }
    // Zero when no deferral-day-1 event lies in the window.
    return lastCdFromDriverHist?.canOffDutyTimeDeferred ?: Duration.ZERO
}

fun List<IDriverHistory>.indexOfLastInterBeforeNextDutyStatus(
        regulationMode: RegulationMode): Int {
    var indexOfLastInterEventBeforeNextDutyStatus = -1
    // Scans from the start and returns at the first active duty status, so only inter events
    // before it are counted.
    indices.forEach {
        val driverHistory = this[it]
        val currentRegulationMode = regulationMode == RegulationMode.ELD
        val isInterEvent = driverHistory.eventType == EventType.Companion.inter && driverHistory.recordStatus == RecordStatus.Active
        when {
            // Only active inter events with nonzero odometer in ELD mode are recorded; in other
            // modes the result stays -1.
            driverHistory.odometerKm != 0.0 && currentRegulationMode &&  isInterEvent->  indexOfLastInterEventBeforeNextDutyStatus = it
            driverHistory.isActive && driverHistory.eventType.isDutyStatus -> return indexOfLastInterEventBeforeNextDutyStatus
        }
    }
    return indexOfLastInterEventBeforeNextDutyStatus
}

/**
 * JvmName gives Java callers this distinct name for the wrapper.
 */
@JvmName("isCalculationTypeOf")
fun isCalculationType(history: IDriverHistory) = history.isCalculationType

@JvmName("findFirstDutyStatusAfterLastIntermediateEventIn")
fun findFirstDutyStatusAfterLastIntermediateEvent(list: List<IDriverHistory>, regulationMode: RegulationMode) =
    list.findFirstDutyStatusAfterLastIntermediateEvent(regulationMode)
