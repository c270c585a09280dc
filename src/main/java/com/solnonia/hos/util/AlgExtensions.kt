/*
 * Extension functions over RHosAlg's hosList of driver histories: lookups such as the last active
 * record, records by id or UUID, and duty-status records with no location, plus rest calculations.
 * The calculations walk toward lower indices from the index findHistoryBegin gives for a time.
 * They sum the durations of active, non-zero rest records and stop at the first active non-zero
 * record that is not rest. The break, shift and cycle checks and the break clock compare that sum
 * against RDriveLimits values chosen from the daily's cargo and cycle.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.isActive
import com.solnonia.hos_rules.extensions.isActive
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.findHistoryBegin
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isActive
import com.solnonia.hos_rules.model.isAsphaltBeginBreak
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isGenericOffDutyType
import com.solnonia.hos_rules.model.isHazMatBeginBreak
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.minutes

import java.util.SortedSet
import java.util.TreeSet
import java.util.UUID

/**
 * getFirstValidDriverHistory treats a record as valid only when its eventTime is later than this
 * epoch-zero instant.
 */
val DateTime0 = DateTime(0L)

/**
 * The UUID map is rebuilt from the whole list on every call.
 */
private fun RHosAlg<IDriverHistory, IUser>.getHosMap() = hosList.popUuidToHistorySetMap()

fun RHosAlg<IDriverHistory, IUser>.getFirstValidDriverHistory() =
    hosList.getFirstValidDriverHistory()

/**
 * Falls back to the first element when no record is active, so an empty list throws here.
 */
fun RHosAlg<IDriverHistory, IUser>.getLastActiveHos(): IDriverHistory = hosList.getLastActiveHos() as IDriverHistory

fun RHosAlg<IDriverHistory, IUser>.getMissingLocationHistories() =
    hosList.getMissingLocationHistories()

fun RHosAlg<IDriverHistory, IUser>.getNextViolation() = getLastActiveHos().nextViolation

fun RHosAlg<IDriverHistory, IUser>.getLastActiveHosInter(): IDriverHistory? =
    hosList.findLast { it.recordStatus == RecordStatus.Active && it.eventType.isInterType() }

/**
 * The note match is case-sensitive and only applies to generic off-duty events; HazMat and asphalt
 * begin-break events count whatever their note says.
 */
fun RHosAlg<IDriverHistory, IUser>.isOnBreak(): Boolean =
    (getLastActiveHos().eventType.isGenericOffDutyType && getLastActiveHos().note.contains("Break"))
            || getLastActiveHos().eventType.isHazMatBeginBreak
            || getLastActiveHos().eventType.isAsphaltBeginBreak

/**
 * If several records share the id, the one nearest the end of the list wins.
 */
fun RHosAlg<IDriverHistory, IUser>.getHistoryById(id: Long) = hosList.findLast { it.id == id }

/**
 * A null or unknown UUID yields an empty list, because records without a UUID are never put in the
 * map.
 */
fun RHosAlg<IDriverHistory, IUser>.getHistoryByUuid(uuid: UUID?) = getHosMap()[uuid]?.toList() ?: emptyList()

/**
 * The group is ordered newest valid-begin time first, so findLast picks the active record with the
 * earliest valid-begin time.
 */
fun RHosAlg<IDriverHistory, IUser>.getActiveParentHistory(driverHistory: IDriverHistory) = getHistoryByUuid(driverHistory.uuid).findLast { it.recordStatus.isActive }

/**
 * True when any record in the same UUID group has a larger id than the given one.
 */
fun RHosAlg<IDriverHistory, IUser>.isChildHistory(driverHistory: IDriverHistory) = getHistoryByUuid(driverHistory.uuid).findLast { it.id > driverHistory.id } != null

private fun List<IDriverHistory>.getMissingLocationHistories() = this.asReversed().filter {
    it.isActive && it.eventType.isDutyStatus && it.location.isEmpty()
}

private fun List<IDriverHistory>.getFirstValidDriverHistory() = this.find { it.eventTime > DateTime0 }

// Groups histories by UUID; each set is ordered newest valid-begin time first.
private fun List<IDriverHistory>.popUuidToHistorySetMap() =
    hashMapOf<UUID, SortedSet<IDriverHistory>>().apply {
        this@popUuidToHistorySetMap.forEach {
            // A set is created for the first record of each UUID, and later records join it; a
            // record with a null UUID gets a set that is never stored.
            this[it.uuid]?.add(it) ?: TreeSet<IDriverHistory> { a: IDriverHistory, b: IDriverHistory -> (b.validBeginTime.compareTo(a.validBeginTime)) }
                .apply {
                    add(it)
                    it.uuid?.let { uuid -> put(uuid, this) }
                }
        }
    }

private fun List<IRDriverHistory>.getLastActiveHos(): IRDriverHistory =
    this.asReversed().find { it.recordStatus == RecordStatus.Active } ?: this[0]

/**
 * Returns true when the active rest just before h reaches limits.breakLength; h itself must not be
 * a rest, personal conveyance or agriculture-exception record. For example, with a 30-minute break
 * length, sleeper 20 min then off-duty 15 min before h gives 35 min, so the result is true.
 */
fun RHosAlg<IDriverHistory, IUser>.isBreakCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    val eventType = h.eventType
    if (eventType.isOffDuty || eventType.isSleeper || eventType.isWaitingAtSite || eventType.isPersonalConveyance) {
        return false
    }

    if (h.isPersonalConveyance || h.isAgricultureException) {
        return false
    }

    val limits = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(operatingZone.toCountry()))
    var duration = Duration.ZERO
    // Starts one record before the one findHistoryBegin returns, so h's own record is never
    // counted.
    var index = hosList.findHistoryBegin(h.eventTime) - 1

    while (index >= 0) {
        val hos = hosList[index]
        // Inactive or zero-length records neither add to the sum nor end the run.
        if (!hos.calcDuration().isEqual(Duration.ZERO) && hos.recordStatus == RecordStatus.Active) {
            if (hos.eventType.isOffDuty || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite) {
                duration += Duration(hos.eventTime, hos.endTimestamp)
            } else {
                // The first real non-rest record ends the run, and the decision uses whatever rest
                // has been summed up to that point.
                return !duration.isShorterThan(limits.breakLength)
            }
        }
        index--
    }

    return !duration.isShorterThan(limits.breakLength)
}

/**
 * Same walk as isBreakCompPoint, but any generic off-duty type counts as rest, and the sum is
 * compared with the shift reset limit.
 */
fun RHosAlg<IDriverHistory, IUser>.isShiftCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    val eventType = h.eventType
    if (eventType.isOffDuty || eventType.isSleeper || eventType.isWaitingAtSite || eventType.isPersonalConveyance) {
        return false
    }

    if (h.isPersonalConveyance || h.isAgricultureException) {
        return false
    }

    val limits = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(operatingZone.toCountry()))
    val minShiftLimit = limits.getShiftResetLimit(this)
    var duration = Duration.ZERO
    var index = hosList.findHistoryBegin(h.eventTime) - 1

    while (index >= 0) {
        val hos = hosList[index]
        if (!hos.calcDuration().isEqual(Duration.ZERO) && hos.recordStatus == RecordStatus.Active) {
            if (hos.eventType.isGenericOffDutyType) {
                duration += Duration(hos.eventTime, hos.endTimestamp)
            } else {
                return !duration.isShorterThan(minShiftLimit)
            }
        }
        index--
    }

    return !duration.isShorterThan(minShiftLimit)
}

/**
 * Unlike the break and shift checks, calcOffDutyTime starts at the record found for h's own time,
 * not the one before it.
 */
fun RHosAlg<IDriverHistory, IUser>.isCycleCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    if (h.eventType.isGenericOffDutyType || h.isPersonalConveyance || h.isAgricultureException) {
        return false
    }
    val limits = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(operatingZone.toCountry()))
    return calcOffDutyTime(h.eventTime).isShorterThan(limits.getCycleResetLimit(this)) == false
}

/**
 * Other records sharing the UUID that are not active; the given object is excluded by identity,
 * not by equality.
 */
fun RHosAlg<IDriverHistory, IUser>.getInactiveSubHistory(driverHistory: IDriverHistory) = getHistoryByUuid(driverHistory.uuid).filter { it.recordStatus != RecordStatus.Active && it !== driverHistory }

/**
 * Scans from the newest record and returns the latest event of the given type, unless its clear
 * event (ClearPC for personal conveyance, otherwise ClearYM) occurs after it, in which case it
 * returns null.
 */
fun RHosAlg<IDriverHistory, IUser>.getLastPuYmEvent(puYmEventType: EventType): IDriverHistory? {
    val clear = if (puYmEventType.isPersonalConveyance) EventType.ClearPC else EventType.ClearYM
    var index = this.hosList.size - 1
    while (index >= 0) {
        val h = this.hosList[index]
        when {
            h.eventType == puYmEventType -> {
                return h
            }

            h.eventType == clear -> {
                return null
            }

            else -> {
                index--
            }
        }
    }
    return null
}

/**
 * Calculates the 30-minute break clock at [instant]. When the current record is an
 * off-duty break, the clock counts from the start of the uninterrupted off-duty run.
 */
fun RHosAlg<IDriverHistory, IUser>.calcBreakTimeOffDuty(instant: DateTime): Clock {
    val rest = 30.minutes
    val offDutyTime = calcOffDutyTime(instant)
    var index = hosList.findHistoryBegin(instant)
    // Steps back past records that are not calculation types to reach the record that governs the
    // instant.
    var history = hosList[index]

    while (!history.isCalculationType) {
        history = hosList[--index]
    }

    return when {
        (history.eventType.isGenericOffDutyType || history.isPersonalConveyance || history.isAgricultureException)
                && history.note.contains("Break") -> {
            // Walks back from that record through the contiguous run of calculation-type rest
            // records and keeps the earliest one, so the clock counts from the start of the whole
            // run.
            history = hosList
                .slice(index downTo 0).asSequence()
                .filter { it.isCalculationType }
                .takeWhile {
                    it.eventType.isGenericOffDutyType
                            || it.isPersonalConveyance
                            || (it.isAgricultureException && (it.agricultureSpans.last().end.isEqual(it.endTimestamp) == true))
                }
                .lastOrNull() ?: history

            when {
                history.isAgricultureException -> {
                    val start = history.agricultureSpans.last().start
                    // For agriculture the run starts at its last span's start. With instant 10:00
                    // and a run start of 9:50, the last argument is 10:30 minus 10 min, which
                    // gives 10:20.
                    Clock(DrivingRuleType.BREAK_DRIVE_HOURS, instant, rest, rest.minus(offDutyTime),
                        instant.plus(rest) - Duration(start, instant))
                }

                else ->
                    Clock(DrivingRuleType.BREAK_DRIVE_HOURS, instant, rest, rest.minus(offDutyTime),
                        instant.plus(rest) - Duration(history.eventTime, instant))
            }

        }
        else -> Clock(DrivingRuleType.BREAK_DRIVE_HOURS, instant, rest, rest.minus(offDutyTime), instant.plus(rest))
    }
}

/**
 * Sums rest (off-duty, sleeper, waiting at site, personal conveyance) backward from the record
 * containing instant, cutting each end at instant. For example, sleeper 6:00–8:00 and off-duty
 * 8:00–9:00 with instant 8:40 give 160 min, and the walk stops at the preceding drive record.
 */
fun RHosAlg<IDriverHistory, IUser>.calcOffDutyTime(instant: DateTime): Duration {
    var duration = Duration.ZERO
    var index = hosList.findHistoryBegin(instant)

    while (index >= 0) {
        val hos = hosList[index]
        // Only active records with a non-zero duration are taken into account.
        if (!hos.calcDuration().isEqual(Duration.ZERO) && hos.recordStatus == RecordStatus.Active) {
            if (hos.eventType.isOffDuty || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite
                || hos.eventType.isPersonalConveyance
            ) {
                // Clamping to instant keeps the current record from adding time that lies after
                // instant.
                duration += Duration(hos.eventTime, if (hos.endTimestamp < instant) hos.endTimestamp else instant)
            } else {
                return duration
            }
        }
        index--
    }

    return duration
}
