/*
 * Records the canAdlHoursOption2 event, where the work shift is split into on-duty and off-duty
 * time only. Construction fails unless those two durations add up to the shift span. makeBuilder
 * writes the shift bounds and both durations, and it sets driving and sleeper to zero, so the
 * record carries the same four fields as option 1.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.util.description
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanAdlHoursOption2Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: DateTime,
    private val workShiftEnd: DateTime,
    private val onDutyTime: Duration,
    private val offDutyTime: Duration
) : AbstractCanEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType: EventType = EventType.canAdlHoursOption2

    init {
        val workShiftDur = Duration(workShiftStart, workShiftEnd)
        val adlHours = offDutyTime.plus(onDutyTime)

        // Example: an 8h shift passes with 5h on-duty plus 3h off-duty. It throws with 5h on-duty
        // plus 4h off-duty, because that sums to 9h.
        if (workShiftDur != adlHours) {
            throw RuntimeException("$TAG workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            canAdlHoursWorkShiftStart(workShiftStart)
            canAdlHoursWorkShiftEnd(workShiftEnd)
            // Driving and sleeper are fixed at zero, so the four recorded durations still sum to
            // the shift span checked in init.
            canAdlHoursDriving(Duration.ZERO)
            canAdlHoursOffDuty(offDutyTime)
            canAdlHoursOnDuty(onDutyTime)
            canAdlHoursSleeper(Duration.ZERO)
            note(appContext.getString(eventType.description))
        }
    }
}
