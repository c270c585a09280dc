/*
 * Derives state-of-emergency periods from a driver's history records and shortens a duration by
 * the time it spends inside such periods. Interval extraction pairs active "Added" and "Removed"
 * exception records in list order, so it relies on the records being sorted by event time. The
 * reduction works from the record's own emergencyStateList, not from the derived intervals.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.util.JodaUtil

object EmergencyOperationsUtil {

    /**
     * Only the first add opens an interval; further adds while one is open are ignored, as is a
     * remove with nothing open. For example, adds at 08:00 and 09:00 followed by a remove at 12:00
     * give one interval from 08:00 to 12:00.
     */
    fun getEmergencyOperationInterval(hosList: List<IDriverHistory>): List<Interval> {
        var eoStartTime: DateTime? = null

        val intervals = mutableListOf<Interval>()
        for (item in hosList) {
            if (item.recordStatus == RecordStatus.Active) {
                if (isAddStateOfEmergencyException(item) && eoStartTime == null) {
                    eoStartTime = item.eventTime
                }
                if (eoStartTime != null && isRemoveStateOfEmergencyException(item)) {
                    intervals.add(Interval(eoStartTime, item.eventTime))
                    eoStartTime = null
                }
            }
        }

        // An exception that was never removed stays open until the maximum date.
        if (eoStartTime != null) {
            intervals.add(Interval(eoStartTime, JodaUtil.MAX_DATE_TIME))
        }
        return intervals
    }

    fun adjustDurationForStateOfEmergencyException(
        history: IDriverHistory,
        intervalToShorten: Interval
    ): Duration {

        if (history.emergencyStateList.isEmpty()) {
            return intervalToShorten.toDuration()
        }

        val emergencyStateList =
            history.emergencyStateList

        // A period that fully covers the interval removes all of it, so the result is zero.
        if (emergencyStateList.any { it.contains(intervalToShorten) }) {
            return Duration.ZERO
        }

        // Otherwise every overlap is summed and subtracted. For example, an interval from 10:00 to
        // 14:00 and an emergency period from 12:00 to 16:00 overlap for 2h, leaving 2h.
        val durationToReduce = emergencyStateList.fold(Duration.ZERO) { acc, interval ->
            val overlap = interval.overlap(intervalToShorten)
            val duration = overlap?.toDuration() ?: Duration.ZERO
            acc.plus(duration)
        }
        return intervalToShorten.toDuration().minus(durationToReduce)
    }

    private fun isAddStateOfEmergencyException(history: IDriverHistory): Boolean {
        val note = history.note
        // Both the event type and the note text must match, and the note must contain the
        // exception's toString name.
        return (history.eventType == EventType.remark || history.eventType == EventType.addedException)
                && note.startsWith("Added")
                && (note.contains(RHosException.StateOfEmergency.toString()))
    }

    private fun isRemoveStateOfEmergencyException(history: IDriverHistory): Boolean {
        val note = history.note
        return  (history.eventType == EventType.remark || history.eventType == EventType.removedException)
                && note.startsWith("Removed")
                && (note.contains(RHosException.StateOfEmergency.toString()))
    }
}
