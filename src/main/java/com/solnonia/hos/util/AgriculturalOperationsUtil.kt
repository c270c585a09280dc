/*
 * Derives agricultural-exception time spans from a driver's event history and subtracts such spans
 * from durations. getAgriculturalOperationInterval walks active events in list order, opening an
 * interval at an added exception and closing it at a removal or at any duty status event.
 * adjustDurationForAgricultureException then uses a history's agricultureSpans to shorten a given
 * interval.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.util.JodaUtil

object AgriculturalOperationsUtil {

    fun getAgriculturalOperationInterval(hosList: List<IDriverHistory>): List<Interval> {
        val resultList = mutableListOf<Interval>()
        var previousIntervalStart: DateTime? = null

        // Events are taken in list order, and each interval runs from the opening event's time to
        // the closing event's time.
        for (currEvent in hosList) {
            if (currEvent.recordStatus == RecordStatus.Active) {
                if (isAddAgriculturalException(currEvent) && previousIntervalStart == null) {
                    previousIntervalStart = currEvent.eventTime
                }

                // This check runs after the open check, so an event that both opens and meets a
                // close condition yields a zero-length interval at its own time.
                if (previousIntervalStart != null && (isRemoveAgriculturalException(currEvent) || isDutyStatusType(currEvent.eventType))) {
                    resultList.add(Interval(previousIntervalStart, currEvent.eventTime))
                    previousIntervalStart = null
                }
            }
        }

        if (previousIntervalStart != null) {
            // An exception still open after the last event extends to JodaUtil.MAX_DATE_TIME.
            resultList.add(Interval(previousIntervalStart, JodaUtil.MAX_DATE_TIME))
        }

        return resultList
    }

    fun adjustDurationForAgricultureException(
        history: IDriverHistory,
        intervalToShorten: Interval
    ): Duration {
        if (!history.isAgricultureException) {
            return intervalToShorten.toDuration()
        }

        val agricultureSpans = history.agricultureSpans
        // An interval lying wholly inside one span counts as zero. Otherwise the overlap with each
        // span is subtracted; for example, 10:00–12:00 against spans 09:00–10:30 and 11:30–13:00
        // loses 30 minutes twice, leaving 1 hour.
        if (agricultureSpans.any { it.contains(intervalToShorten) }) {
            return Duration.ZERO
        } else {
            var adjustedDuration = Duration.ZERO
            for (interval in agricultureSpans) {
                val agOverlap = interval.overlap(intervalToShorten)
                adjustedDuration += (agOverlap?.toDuration() ?: Duration.ZERO)
            }
            return intervalToShorten.toDuration() - adjustedDuration
        }
    }

    private fun isAddAgriculturalException(event: IDriverHistory): Boolean {
        val note = event.note
        // Unlike removals, agricultural operations event types also count as additions, besides
        // remark and addedException.
        return (event.eventType == EventType.remark || event.eventType == EventType.addedException || event.eventType.isAgriculturalOperations) &&
                note.startsWith("Added") &&
                note.contains(RHosException.Agricultural.toString())
    }

    private fun isRemoveAgriculturalException(event: IDriverHistory): Boolean {
        val note = event.note
        return (event.eventType == EventType.remark || event.eventType == EventType.removedException) &&
                note.startsWith("Removed") &&
                note.contains(RHosException.Agricultural.toString())
    }
}
