/*
 * Totals how long a driver spent in each duty status (drive, off duty, on duty, sleeper, waiting
 * at site) between a begin and an end time. The companion invoke walks the history in list order
 * and credits each gap between events to the status in force before it. It then moves time out of
 * off duty using the additional hours from CanAdlHoursUtil. With the short-haul option, driving
 * counts as on duty, and sleeper and waiting count as off duty.
 */
package com.solnonia.hos_rules.calculations

import com.solnonia.hos_rules.extensions.isActive
import com.solnonia.hos_rules.extensions.roundDownToSecond
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.util.CanAdlHoursUtil

data class RHosSum(
        val driveTime: Duration,
        val offDutyTime: Duration,
        val onDutyTime: Duration,
        val sleepTime: Duration,
        val waitingAtWellSiteTime: Duration
) {
    /**
     * The additional-hours shifts in invoke net to zero, so they leave this total unchanged.
     */
    val totalTime: Duration
        get() = driveTime + offDutyTime + onDutyTime + sleepTime + waitingAtWellSiteTime

    companion object {

        operator fun invoke(
                historyList: List<IRDriverHistory>,
                beginTime: DateTime,
                endTime: DateTime,
                canAdlHoursList: List<IRDriverHistory>,
                useShortHaulException: Boolean
        ): RHosSum {
            // Maps an event type to the status it counts as; the type is returned unchanged unless
            // useShortHaulException is set.
            val shortHaulType =
                { eventType: EventType ->
                    if (!useShortHaulException) eventType else
                        when {
                            eventType.isDriving -> EventType.onDuty
                            eventType.isWaitingAtSite || eventType.isSleeper -> EventType.offDuty
                            else -> eventType
                        }
                }

            var driveTime = Duration.ZERO
            var offDutyTime = Duration.ZERO
            var onDutyTime = Duration.ZERO
            var sleepTime = Duration.ZERO
            var waitingAtWellSiteTime = Duration.ZERO

            if (historyList.isNotEmpty()) {
                // The window opens in the status of the first event in the list, then of the
                // latest duty event before beginTime.
                var lastEventType = shortHaulType(historyList.first().eventType)
                var lastEventTime = beginTime
                for (history in historyList) {
                    // Non-duty-status and inactive events neither close a span nor change the
                    // running status.
                    if (!history.eventType.isDutyStatusType || !history.isActive) {
                        continue
                    }
                    // Event times are compared and measured at whole-second precision.
                    val time = history.eventTime.roundDownToSecond
                    if (time < beginTime) {
                        lastEventType = shortHaulType(history.eventType)
                        continue
                    } else if (endTime <= time) {
                        break
                    }
                    // The span since the previous event goes to the status that was in force
                    // during it. For example, driving from 08:00 with the next event at 10:30 adds
                    // 2.5 h to driveTime.
                    val dur = Interval(lastEventTime, time).toDuration()
                    if (lastEventType.isDriving) {
                        driveTime += dur
                    } else if (lastEventType.isOffDutyType) {
                        offDutyTime += dur
                    } else if (lastEventType.isSleeper) {
                        sleepTime += dur
                    } else if (lastEventType.isOnDutyType) {
                        onDutyTime += dur
                    } else if (lastEventType.isWaitingAtSite) {
                        waitingAtWellSiteTime += dur
                    }
                    val eventType = history.eventType
                    // A remark still closes the span and moves lastEventTime, but the previous
                    // status keeps running.
                    if (eventType != EventType.remark) {
                        lastEventType = shortHaulType(eventType)
                    }
                    lastEventTime = time
                }
                // Closes the last open span at endTime. If no event falls inside the window, this
                // credits the whole window to the starting status.
                val dur = Interval(lastEventTime, endTime).toDuration()
                if (lastEventType.isDriving) {
                    driveTime += dur
                } else if (lastEventType.isOffDutyType) {
                    offDutyTime += dur
                } else if (lastEventType.isSleeper) {
                    sleepTime += dur
                } else if (lastEventType.isOnDutyType) {
                    onDutyTime += dur
                } else if (lastEventType.isWaitingAtSite) {
                    waitingAtWellSiteTime += dur
                }
            }

            // Additional hours are taken out of off duty and credited to drive, on duty and
            // sleeper, while waiting time is untouched. For example, 1 h of additional driving
            // moves 1 h from offDutyTime to driveTime.
            val hours = CanAdlHoursUtil.calcAdlHours(beginTime, endTime, canAdlHoursList)
            driveTime += hours.driveTime
            offDutyTime -= hours.driveTime
            offDutyTime -= hours.onDutyTime
            offDutyTime -= hours.sleepTime
            sleepTime += hours.sleepTime
            onDutyTime += hours.onDutyTime

            return RHosSum(
                    driveTime,
                    offDutyTime,
                    onDutyTime,
                    sleepTime,
                    waitingAtWellSiteTime
            )
        }
    }
}
