/*
 * Turns a break choice, given as a per-country list index, into a break length and an off-duty or
 * sleeper status, records the start of a break, and rebuilds a break clock for a chosen length.
 * createBreakEvent reads the user preferences, today's driver history and the current values of
 * both vehicle bus StateFlows once. It then launches each event on the supplied scope and returns
 * without waiting for them. Asphalt and HazMat rules take precedence over the requested event
 * type.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class StartBreakUtil {

    companion object {

        /**
         * Indexes below each country's sleeper threshold in getEventTypeFromSpinnerId are off-duty
         * lengths and the rest are sleeper lengths, so a length can repeat: for USA, index 4 gives
         * 2 hours off duty and index 9 gives 2 hours sleeper. Any index outside the table returns
         * Duration.ZERO.
         */
        fun getBreakDurationFromSpinnerId(country: Country, id: Long): Duration {
            return when (country) {
                Country.USA -> {
                    when (id) {
                        0L -> 15.minutes
                        1L -> 30.minutes
                        2L -> 45.minutes
                        3L -> 1.hours
                        4L -> 2.hours
                        5L -> 3.hours
                        6L -> 7.hours
                        7L -> 10.hours
                        8L -> 34.hours
                        9L -> 2.hours
                        10L -> 3.hours
                        11L -> 7.hours
                        12L -> 8.hours
                        13L -> 10.hours
                        else -> Duration.ZERO
                    }
                }
                Country.Canada -> {
                    when (id) {
                        0L -> 10.minutes
                        1L -> 15.minutes
                        2L -> 30.minutes
                        3L -> 45.minutes
                        4L -> 1.hours
                        5L -> 2.hours
                        6L -> 8.hours
                        7L -> 10.hours
                        8L -> 24.hours
                        9L -> 36.hours
                        10L -> 72.hours
                        11L -> 2.hours
                        12L -> 8.hours
                        13L -> 10.hours
                        else -> Duration.ZERO
                    }
                }
                Country.Mexico -> {
                    when (id) {
                        0L -> 30.minutes
                        1L -> 45.minutes
                        2L -> 1.hours
                        3L -> 2.hours
                        4L -> 10.hours
                        5L -> 34.hours
                        6L -> 2.hours
                        7L -> 8.hours
                        8L -> 10.hours
                        else -> Duration.ZERO
                    }
                }
            }
        }

        fun getEventTypeFromSpinnerId(country: Country, id: Long): EventType {
            return when (country) {
                // The thresholds 9, 11 and 6 are the first sleeper index in each country's table
                // in getBreakDurationFromSpinnerId. A negative index counts as off duty, and an
                // index past the table counts as sleeper while its duration is zero.
                Country.USA -> if (id < 9) EventType.offDuty else EventType.sleeper
                Country.Canada -> if (id < 11) EventType.offDuty else EventType.sleeper
                Country.Mexico -> if (id < 6) EventType.offDuty else EventType.sleeper
            }
        }

        fun createBreakEvent(
            appState: ApplicationState,
            applicationScope: CoroutineScope,
            userSession: IUserSession,
            rHosAlg: RHosAlg<IDriverHistory, IUser>,
            eventType: EventType,
            note: String,
            eventFactory: EventFactory,
            vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
            vbusChangedEvents: StateFlow<VbusChangedEvent>
        ) {
            val user = userSession.getUserPrefs()
            val driverHistory = userSession.getDriverDailyCache().getDaily(DateTime.now())
            // Bus data is read once here, so every event launched below carries the values from
            // the moment of this call.
            val vbusData = vbusChangedEvents.value.vbusData

            val drivingRuleUtil = DrivingRuleUtil(driverHistory, user.country)
            // isConnectedToVehicle is false only for a Canadian driver whose selected vehicle is
            // in ELD mode and not connected, and it is true when no vehicle is selected. It gates
            // only the personal conveyance clearing, not the break events below.
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            // in Canada, verify connected to vehicle for create events when vehicle regulation is "ELD"
            val isConnectedToVehicle =
                if (user.country == Country.Canada &&
                    appState.selectedVehicle?.regulationMode == RegulationMode.ELD &&
                    connectionStatus.isConnected.not()
                ) false else true

            // clear personal conveyance if active
            if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && isConnectedToVehicle) {
                // This launch is not awaited, so if the method later throws for an unsupported
                // event type, this clearing event may still be created.
                applicationScope.launch {
                    eventFactory.createDriverClearYardMovesEvent(
                        userSession,
                        vbusData,
                        DateTime.now()
                    )
                }
            }

            // Asphalt is checked before HazMat, and in both branches the requested eventType and
            // note are unused. Instead, the driver is moved to on duty when not already there, and
            // a begin-break remark is recorded.
            if (drivingRuleUtil.isAsphalt()) { // Asphalt Rules
                if (rHosAlg.currentDutyStatusEvent.eventType != EventType.onDuty) {
                    applicationScope.launch {
                        // Switch the driver to On Duty
                        eventFactory.createDriverOnDutyEvent(
                            userSession, vbusData, "Switch Driver to OnDuty ND",
                            DateTime.now()
                        )
                    }
                }
                applicationScope.launch {
                    // Create Asphalt Begin Break Remark
                    eventFactory.createAsphaltBeginBreakRemarkEvent(userSession, vbusData, DateTime.now())
                }
            } else if (drivingRuleUtil.isHazMat()) {
                // HazMat Rules
                if (rHosAlg.currentDutyStatusEvent.eventType != EventType.onDuty) {
                    applicationScope.launch {
                        // Switch the driver to On Duty
                        eventFactory.createDriverOnDutyEvent(
                            userSession, vbusData, "Switch Driver to OnDuty ND",
                            DateTime.now()
                        )
                    }
                }
                applicationScope.launch {
                    // Create HazMat Begin Break Remark
                    eventFactory.createHazMatBeginBreakRemarkEvent(userSession, vbusData, DateTime.now())
                }
            } else if (eventType.isOffDuty) {
                // HOS Rules, OffDuty
                applicationScope.launch {
                    eventFactory.createDriverOffDutyEvent(userSession, vbusData, note, DateTime.now())
                }
            } else if (eventType.isSleeper) {
                // HOS Rules, Sleeper
                applicationScope.launch {
                    eventFactory.createDriverSleeperEvent(userSession, vbusData, note, DateTime.now())
                }
            } else {
                // Reached when no special rule applies and eventType is neither off duty nor
                // sleeper. The exception goes to the caller, and no coroutine has been launched
                // for the break.
                throw IllegalArgumentException("Break Event Type was neither Sleeper nor OffDuty")
            }
        }

        /**
         * Builds a BREAK_DRIVE_HOURS clock with the old instant, breakDuration, breakDuration
         * minus used, and vioTs shifted by the gap between breakDuration and the old limit.
         * Example: limit 30 minutes, used 10 minutes and breakDuration 45 minutes give 35 minutes
         * and a vioTs 15 minutes later. A null vioTs throws.
         */
        fun adjust30MinBreakdurationClock(breakClock: Clock, breakDuration: Duration): Clock {
            return Clock(
                DrivingRuleType.BREAK_DRIVE_HOURS,
                breakClock.instant,
                breakDuration,
                breakDuration.minus(breakClock.used),
                breakClock.vioTs!!.plus(breakDuration).minus(breakClock.limit)
            )
        }
    }
}
