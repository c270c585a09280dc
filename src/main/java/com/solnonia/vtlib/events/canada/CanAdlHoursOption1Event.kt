/*
 * Records the canAdlHoursOption1 event for a work shift split into driving, off-duty, on-duty and
 * sleeper time. Construction fails unless those four durations add up to the span from shift start
 * to shift end. makeBuilder then copies the shift bounds and all four durations onto the history
 * record.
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

class CanAdlHoursOption1Event(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val workShiftStart: DateTime,
    private val workShiftEnd: DateTime,
    private val drivingTime: Duration,
    private val offDutyTime: Duration,
    private val onDutyTime: Duration,
    private val sleeperTime: Duration
) : AbstractCanEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override val eventType = EventType.canAdlHoursOption1

    /**
     * Runs during construction, so a mismatch throws before any event object exists to be added.
     */
    init {
        val workShiftDur = Duration(workShiftStart, workShiftEnd)
        val adlHours =
            drivingTime.plus(offDutyTime).plus(onDutyTime).plus(sleeperTime)

        // Example: a shift from 06:00 to 20:00 spans 14h. With 10h driving, 2h off-duty, 1h
        // on-duty and 1h sleeper the sum is 14h and the check passes. Raising sleeper to 2h makes
        // 15h, which throws.
        if (workShiftDur != adlHours) {
            throw RuntimeException("$TAG workShiftDur: $workShiftDur != adlHours: $adlHours")
        }
    }

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            canAdlHoursWorkShiftStart(workShiftStart)
            canAdlHoursWorkShiftEnd(workShiftEnd)
            canAdlHoursDriving(drivingTime)
            canAdlHoursOffDuty(offDutyTime)
            canAdlHoursOnDuty(onDutyTime)
            canAdlHoursSleeper(sleeperTime)
            // This runs after the base class has set the "Switched to" note, so this
            // description-resource text is applied last.
            note(appContext.getString(eventType.description))
        }
    }
}
