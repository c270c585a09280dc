/*
 * Describes one record of a driver's hours history, spanning eventTime to endTimestamp, with an
 * optional paired record and a driverCalc that finds its violations. Records sort by eventTime
 * alone. getViolations reads endTimestamp and pairedHosListAlg at call time, so both should be set
 * before violations are asked for.
 */
package com.solnonia.hos_rules.model

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

interface IRDriverHistory : Comparable<IRDriverHistory> {
    val id: Long
    val eventTime: DateTime
    var endTimestamp: DateTime
    val eventType: EventType
    val recordStatus: RecordStatus
    val note: String

    var pairedHosListAlg: IRDriverHistory?

    val exceptionsAdded: List<RHosException>
    val exceptionsRemoved: List<RHosException>

    var driverCalc: RDriverCalc

    val canAdlHoursWorkShiftStart: DateTime?
    val canAdlHoursWorkShiftEnd: DateTime?
    val canAdlHoursDriving: Duration?
    val canAdlHoursSleeper: Duration?
    val canAdlHoursOnDuty: Duration?
    val canAdlHoursOffDuty: Duration?

    val canOffDutyTimeDeferred: Duration

    /**
     * The span is clipped at the earlier of instant and endTimestamp, so a record ending 10:00
     * queried at 09:30 is measured only up to 09:30.
     */
    fun calcDuration(instant: DateTime = endTimestamp): Duration {
        return Duration(eventTime, minOf(instant, endTimestamp))
    }

    fun getViolations(currentTime: DateTime = DateTime.now(), includeAll: Boolean = true): List<IRDriverViolation> {
        // Only violations before the earlier end of this record and its paired record are kept
        val pairedHosListAlgEndTimestamp = pairedHosListAlg?.let { minOf(it.endTimestamp, endTimestamp) } ?: endTimestamp
        return driverCalc.getViolations(currentTime, this, includeAll).filter { it.timestamp < pairedHosListAlgEndTimestamp }
    }

    /**
     * Records with the same eventTime compare as equal, whatever their other fields.
     */
    override fun compareTo(other: IRDriverHistory) = eventTime.compareTo(other.eventTime)
}
