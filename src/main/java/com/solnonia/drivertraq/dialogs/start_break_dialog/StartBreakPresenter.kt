/*
 * Drives the start-break dialog. When the view attaches, it restores the saved alarm choice and
 * asks for the user's country's break options. When a break is started, it converts the chosen
 * index into a duration and event type, saves the alarm choice and duration in user preferences,
 * closes the dialog and shows a toast. It then records the break event through StartBreakUtil.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.content.Context
import android.widget.Toast

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.StartBreakUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartBreakPresenter(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val userSession: IUserSession,
    private val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : StartBreakContract.Presenter {

    private val userPrefs = userSession.userPrefs
    /**
     * Evaluated once at construction, so every break this presenter starts uses this same
     * algorithm instance even if the update manager later holds another one.
     */
    private val rHosAlg: RHosAlg<IDriverHistory, IUser> = userSession.hosAlgUpdateManager.rHosAlg
    /**
     * Assigned only in setView; cancel and startBreak throw if they run before it is set.
     */
    lateinit var startBreakView: StartBreakContract.View

    override fun cancel() {
        startBreakView.cancel()
    }

    override fun setView(view: StartBreakContract.View) {
        startBreakView = view
        if (userPrefs.shouldSetBreakAlarm) {
            startBreakView.setAlarmSwitchOn()
        } else {
            startBreakView.setAlarmSwitchOff()
        }
        startBreakView.populateSpinners(userPrefs.country)
    }

    override fun startBreak(spinnerId: Long, breakNote: String, alarmOn: Boolean) {
        // The spinner index is interpreted against the user's current country, the same country
        // populateSpinners used to build the list.
        val savedBreakSeconds = StartBreakUtil.getBreakDurationFromSpinnerId(userPrefs.country, spinnerId)
        val breakType = StartBreakUtil.getEventTypeFromSpinnerId(userPrefs.country, spinnerId)
        // Storing the switch state means setView shows the same choice the next time the dialog
        // opens.
        userPrefs.shouldSetBreakAlarm = alarmOn
        userPrefs.breakDuration = savedBreakSeconds
        startBreakView.dismissDialog()

        Toast.makeText(
            appContext,
            appContext.getString(R.string.alert_break_time_started),
            Toast.LENGTH_SHORT
        ).show()

        // The spinner label becomes part of the event note: a label X produces "Starting X Break".
        StartBreakUtil.createBreakEvent(
            appState,
            applicationScope,
            userSession,
            rHosAlg,
            breakType,
            "Starting $breakNote Break",
            eventFactory,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )
    }
}
