/*
 * Reads and writes the Canadian off-duty deferral of one log day for CanOffDutyDeferralDialog.
 * currentDeferral looks the day up in the session's daily cache. saveDeferral sets the day's state
 * and updates the daily through DriverDailyUtil. It then records, on the application scope, the
 * event that matches the chosen day.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Records a Canadian off-duty deferral choice for a log day: the day's deferral state and the
 * matching deferral event.
 */
class CanOffDutyDeferralViewModel(
    private val eventFactory: EventFactory,
    private val driverDailyUtil: DriverDailyUtil,
    userSession: IUserSession,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    fun currentDeferral(logDate: LocalDate): CanOffDutyDeferDay = userSession.driverDailyCache.getDaily(logDate).canOffDutyDeferDay

    fun saveDeferral(logDate: LocalDate, deferDay: CanOffDutyDeferDay, deferredTime: Duration) {
        // The daily is changed and updated on the calling thread before the event is launched.
        val daily = userSession.driverDailyCache.getDaily(logDate)
        daily.canOffDutyDeferDay = deferDay
        driverDailyUtil.updateDaily(userSession, daily)
        // The bus data and the time are taken at save time, not when the coroutine runs.
        val vbusData = vbusChangedEvents.value.vbusData
        val now = DateTime.now()
        applicationScope.launch {
            when (deferDay) {
                // None records no duration. Day1 and Day2 carry the minutes chosen in the dialog.
                CanOffDutyDeferDay.None -> eventFactory.createCanOffDutyDeferNoneEvent(userSession, vbusData, now)
                CanOffDutyDeferDay.Day1 -> eventFactory.createCanOffDutyDeferDay1Event(userSession, vbusData, now, deferredTime)
                CanOffDutyDeferDay.Day2 -> eventFactory.createCanOffDutyDeferDay2Event(userSession, vbusData, now, deferredTime)
            }
        }
    }
}
