/*
 * Validates a duty status change chosen in the dialog and records the resulting hours-of-service
 * events. validateAndCreateStatus is the entry point: a break request goes straight to startBreak,
 * and any other request must pass the driving, vehicle, required-field and Canadian VBUS checks
 * before the timestamp is set and createStatus runs. createStatus dismisses the dialog and shows a
 * toast at once, then creates events on the application coroutine scope. The session, today's
 * daily and the current duty status event are read once when the presenter is built and shared by
 * every method.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.content.Context
import android.widget.Toast

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isNoEventForTheDay
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.StartBreakUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DutyStatusChangePresenter(
    private val dutyStatusChangeView: DutyStatusChangeContract.View,
    private val model: DutyStatusChangeModel,
    private val eventFactory: EventFactory,
    appComponent: ApplicationComponent
) : DutyStatusChangeContract.Presenter {

    private val appContext: Context = appComponent.applicationContext
    private val applicationScope: CoroutineScope = appComponent.applicationScope
    private val appState: ApplicationState = appComponent.applicationState
    private val devicePrefs: VtDevicePreferences = appComponent.devicePrefs

    private val driverDailyUtil: DriverDailyUtil = appComponent.driverDailyUtil
    private val vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
    private val syncHelper = appComponent.syncHelper
    private val userSession = appState.foregroundSession
    private val userPrefs = userSession.userPrefs
    private val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
    /**
     * Fetched once, for the date at construction, so a presenter kept past midnight still edits
     * the earlier day's daily.
     */
    private val daily = userSession.driverDailyCache.getDaily(DateTime.now())
    /**
     * Captured at construction, so createStatus compares against the status in effect when the
     * dialog opened, not against events it creates itself.
     */
    private val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent

    override fun validateAndCreateStatus() {
        if (model.isStartBreak) {
            startBreak()
            return
        }

        // Reached only when isStartBreak was false, so an ordinary status change clears the break
        // alarm flag.
        userPrefs.shouldSetBreakAlarm = model.isStartBreak
        if (model.eventType == EventType.driving && !userSession.isBackgroundAccount) {
            dutyStatusChangeView.showDrivingErrorMessage()
            return
        }
        if (model.eventType == EventType.driving && appState.selectedVehicle == null) {
            dutyStatusChangeView.showSelectVehicleErrorMessage()
            return
        }

        // requiredFieldsHasError shows its own message, so this return only stops the flow.
        if (requiredFieldsHasError()) {
            return
        }

        // Uses the operating zone, while createStatus decides clear events by userPrefs.country;
        // the two preferences can differ.
        if (vbusConnectionChangedEvents.value.connectionStatus.isDisconnected && isCanada(
                userPrefs.operatingZone
            )
        ) {
            dutyStatusChangeView.showMissingVbusConnectionNotification()
            return
        }

        // The timestamp is set only here, so calling createStatus directly uses whatever timestamp
        // the model already holds.
        model.timestamp = DateTime.now()
        createStatus()
    }

    /**
     * Returns true after showing the first error found. Driving needs an odometer that is neither
     * NaN nor exactly 0.0, so 0.1 passes. On an ELD vehicle the trimmed location must have at
     * least 5 characters: "  Reno " trims to 4 and fails. A null location on an ELD vehicle throws
     * here, and no vehicle or a non-ELD vehicle skips the location check.
     */
    private fun requiredFieldsHasError(): Boolean {
        if (model.eventType == EventType.driving) {
            if (model.odometerKm.isNaN() || model.odometerKm == 0.0) {
                val errmsg = appContext.getString(R.string.scd_odometer_error)
                dutyStatusChangeView.showRequiredFieldErrorMessage(errmsg)
                return true
            }
        }
        val vehicle = appState.selectedVehicle
        return if (vehicle?.regulationMode == RegulationMode.ELD) {
            if ((model.location!!).trim().length < 5) {
                val errmsg =
                    appContext.getString(R.string.es_error_message_location_too_short)
                dutyStatusChangeView.showRequiredFieldErrorMessage(errmsg)
                return true
            }
            false
        } else {
            false
        }
    }

    override fun createStatus() {
        // The reminder is checked only when this is the day's first event.
        if (rHosAlg.hosList.isNoEventForTheDay(daily)) {
            triggerLogCertificationReminder()
        }

        // The dialog closes and the toast shows before the coroutine runs, so the user sees
        // success even if event creation later fails.
        dutyStatusChangeView.dismissDialog()
        Toast.makeText(
            appContext,
            appContext.getString(R.string.alert_created_new_event),
            Toast.LENGTH_SHORT
        ).show()

        // The application scope lets the work finish after the dialog is gone.
        applicationScope.launch {
            val isPersonalConveyance =
                currentDutyStatusEvent.isPersonalConveyance
            val isYardMoves = currentDutyStatusEvent.isYardMoves
            val vbusLastDataForcedOdometerKm =
                vbusChangedEvents.value.vbusData
            val vbusConnectionStatus =
                vbusConnectionChangedEvents.value.connectionStatus
            // Clear events are not allowed for a Canadian ELD vehicle without a VBUS connection.
            var isTablet = true

            if (!devicePrefs.isDebugModeInternal && userPrefs.country == Country.Canada) {
                val vehicle = appState.selectedVehicle
                if (vehicle?.regulationMode == RegulationMode.ELD) {
                    isTablet = vbusConnectionStatus.isConnected
                }
            }

            // Leaving personal conveyance: the current event is personal conveyance and the new
            // type is something else.
            if (model.eventType != EventType.personalConveyance && isPersonalConveyance) {
                if (isTablet) {
                    eventFactory.createDriverClearPersonalConveyanceEvent(
                        userSession, vbusLastDataForcedOdometerKm, model.timestamp, model.note,
                        false
                    )
                }
            }

            if (model.eventType != EventType.yardMoves && isYardMoves) {
                if (isTablet) {
                    eventFactory.createDriverClearYardMovesEvent(
                        userSession, vbusLastDataForcedOdometerKm, model.timestamp, model.note
                    )
                }
            }

            // Driving may remove NotCmv, and Agricultural is removed whenever the preferences hold
            // it.
            val hosExceptions = userPrefs.hosExceptions
            val exceptionsToRemove = mutableSetOf<RHosException>()

            // Driving ends the Not-CMV exception; the Agricultural exception is always removed.
            if (model.eventType == EventType.driving) {
                if (hosExceptions.contains(RHosException.NotCmv)) {
                    exceptionsToRemove.add(RHosException.NotCmv)
                }
            }

            if (hosExceptions.contains(RHosException.Agricultural)) {
                exceptionsToRemove.add(RHosException.Agricultural)
            }

            if (exceptionsToRemove.isNotEmpty()) {
                val currentExceptions = daily.exceptions.toMutableSet()
                // Keeps only exceptions that are actually on the daily, so the remark lists what
                // was removed from it.
                exceptionsToRemove.retainAll(currentExceptions)
                currentExceptions.removeAll(exceptionsToRemove)
                daily.exceptions = currentExceptions
                driverDailyUtil.updateDaily(userSession, daily)
                // Preferences are overwritten with the daily's remaining set and then synced.
                userSession.userPrefs.hosExceptions = currentExceptions

                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusLastDataForcedOdometerKm,
                    model.timestamp,
                    exceptionsToRemove,
                    false
                )
            }

            // Personal conveyance is recorded as off duty and yard moves as on duty. So off duty
            // to personal conveyance, or on duty to yard moves, needs no new manual status.
            // Driving to personal conveyance gives a manual off duty event plus the personal
            // conveyance event.
            val isDifferentStatus = model.eventType != model.previousEventType
            val isChangeFromClear = if (model.eventType == EventType.personalConveyance) {
                model.previousEventType != EventType.offDuty
            } else {
                model.eventType != EventType.yardMoves || model.previousEventType != EventType.onDuty
            }

            if (isDifferentStatus && isChangeFromClear) {
                // Maps the special driving categories to the base status they are logged under.
                val eventTypeCode = when (model.eventType) {
                    EventType.personalConveyance -> EventType.offDuty
                    EventType.yardMoves -> EventType.onDuty
                    else -> model.eventType
                }

                eventFactory.createDriverManualEvent(
                    userSession,
                    vbusLastDataForcedOdometerKm,
                    false,
                    eventTypeCode!!,
                    "",
                    model.latitude,
                    model.longitude,
                    model.location,
                    model.note,
                    model.note2,
                    model.odometerKm,
                    model.odometerSource,
                    model.timestamp
                )
            }

            // Personal conveyance or yard moves begin only when the current event is not already
            // that category, so reselecting it creates nothing new.
            if (model.eventType == EventType.personalConveyance && !isPersonalConveyance) {
                eventFactory.createDriverPersonalConveyanceEvent(
                    userSession, vbusLastDataForcedOdometerKm, model.timestamp, model.location,
                    model.note
                )
            }

            if (model.eventType == EventType.yardMoves && !isYardMoves) {
                eventFactory.createDriverYardMovesEvent(
                    userSession, vbusLastDataForcedOdometerKm, model.timestamp, model.location,
                    model.note
                )
            }
        }
    }

    /**
     * The break duration and source event type both come from the country and spinner id. The
     * alarm preferences are saved before the dialog closes, and event creation is handed to
     * StartBreakUtil with a note such as "Starting <breakNote> Break".
     */
    private fun startBreak() {
        val duration = StartBreakUtil.getBreakDurationFromSpinnerId(
            userPrefs.country,
            model.selectedBreakId
        )
        val sourceEventType = StartBreakUtil.getEventTypeFromSpinnerId(
            userPrefs.country,
            model.selectedBreakId
        )
        userPrefs.shouldSetBreakAlarm = model.shouldSetAlarm
        userPrefs.breakDuration = duration

        dutyStatusChangeView.dismissDialog()

        Toast.makeText(
            appContext,
            appContext.resources.getString(R.string.alert_break_time_started),
            Toast.LENGTH_SHORT
        ).show()

        StartBreakUtil.createBreakEvent(
            appState,
            applicationScope,
            userSession,
            rHosAlg,
            sourceEventType, "Starting " + model.breakNote + " Break", eventFactory,
            vbusConnectionChangedEvents, vbusChangedEvents
        )
    }

    /**
     * Shows the reminder only when days before this daily's log date are uncertified.
     */
    private fun triggerLogCertificationReminder() {
        if (!DriverDailyUtil.isPreviousDaysCertified(userSession, daily.logDate)) {
            dutyStatusChangeView.showLogCertificationReminder()
        }
    }
}
