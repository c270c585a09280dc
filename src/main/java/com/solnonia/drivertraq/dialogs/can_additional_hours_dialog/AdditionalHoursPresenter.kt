/*
 * Checks and publishes a Canadian additional-hours entry for the dialog behind
 * AdditionalHoursContract.View. isValidAdlHours compares the summed split against the span from
 * shift start to shift end. publishAdlHoursEvent reads a vehicle-bus snapshot and the current
 * time. On the application scope it then deactivates the replaced entry and creates the option-one
 * or option-two event, and it tells the dialog to close.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.createCanAdlHoursOption1
import com.solnonia.vtlib.events.createCanAdlHoursOption2
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Checks and records a day's Canadian additional hours. The split must fill the work shift
 * exactly: option one splits it into driving, off duty, on duty and sleeper, option two into on
 * duty and off duty. A new entry replaces the day's earlier one.
 */
class AdditionalHoursPresenter(
    private val view: AdditionalHoursContract.View,
    private val appContext: Context,
    private val userSession: IUserSession,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val applicationScope: CoroutineScope
) : AdditionalHoursContract.Presenter {

    override fun isValidAdlHours(
        workShiftStart: DateTime,
        workShiftEnd: DateTime,
        drivingDuration: Duration,
        offDutyDuration: Duration,
        onDutyDuration: Duration,
        sleeperDuration: Duration,
        isOptionOne: Boolean
    ): Boolean {
        // Example: a start of 06:00 and an end of 20:00 give a 14-hour shift. A shift that ends at
        // or before its start fails the next check.
        val workShift = Duration(workShiftStart, workShiftEnd)
        if (!(workShift isLongerThan Duration.ZERO)) return false
        // Option two ignores the driving and sleeper arguments: 10 h on duty plus 4 h off duty
        // matches that 14-hour shift whatever those two hold.
        val split = if (isOptionOne) drivingDuration + offDutyDuration + onDutyDuration + sleeperDuration
        else onDutyDuration + offDutyDuration
        return split isEqual workShift
    }

    override fun publishAdlHoursEvent(
        canAdlHoursEvent: IDriverHistory?,
        workShiftStart: DateTime,
        workShiftEnd: DateTime,
        drivingDuration: Duration,
        offDutyDuration: Duration,
        onDutyDuration: Duration,
        sleeperDuration: Duration,
        isOptionOne: Boolean
    ) {
        // The bus data and the time are read before launching, so the event reflects the moment of
        // saving rather than the moment the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        val now = DateTime.now()
        // The application scope lets the write outlive the dialog, which is dismissed at once
        // without waiting for it.
        applicationScope.launch {
            // Deactivation runs before the new event is created, so the earlier entry is retired
            // first.
            canAdlHoursEvent?.let { EldEventActions(userSession).deActivateHistory(it) }
            if (isOptionOne) {
                createCanAdlHoursOption1(
                    userSession, eventFactory, vbusData, now, workShiftStart, workShiftEnd,
                    drivingDuration, offDutyDuration, onDutyDuration, sleeperDuration
                )
            } else {
                createCanAdlHoursOption2(userSession, eventFactory, vbusData, now, workShiftStart, workShiftEnd, onDutyDuration, offDutyDuration)
            }
        }
        view.dismissDialog()
    }
}
