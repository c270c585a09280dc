/*
 * Shows the stationary-vehicle prompt, whose wording depends on the NO_VBUS_DATA_RECEIVED extra,
 * with Go on duty and Continue driving buttons. The local broadcast KILL_CONFIRM_ON_DUTY_DIALOG
 * closes it. Its receiver is registered in onCreate and unregistered in onDestroy. Go on duty
 * creates an automatic on-duty event in the application scope before the base class handles the
 * click.
 */
package com.solnonia.vtlib.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

/**
 * Asks a driver whose vehicle has stopped whether to go on duty now. Without an answer the
 * vehicle bus processing puts the driver on duty a minute later and closes this dialog.
 */
class OneMinuteConfirmOnDutyActivityDialog : VtDialogActivity() {

    /**
     * Lets another part of the app close the prompt by sending the broadcast.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("KILL_CONFIRM_ON_DUTY_DIALOG"))
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(
            appContext.getString(
                if (intent.getBooleanExtra(ARG_NO_VBUS_DATA_RECEIVED, false)) R.string.vehicle_stationary_no_vbus_data_message
                else R.string.vehicle_stationary_message
            )
        )
        setPositiveButton(appContext.getString(R.string.go_on_duty), 0)
        setNegativeButton(appContext.getString(R.string.continue_driving), 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the broadcast manager keeps no reference to the
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
    }

    /** On duty starts when the vehicle's stationary timer started. */
    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            // The session and the vehicle bus data are captured at the tap, not when the coroutine
            // runs.
            val session = userSession
            val vbusData = vbusChangedEvents.value.vbusData
            // A missing extra falls back to the tap time. A timer start of 10:00:00 stamps the
            // event 10:00:00 even when the driver answers at 10:00:40.
            val time = DateTime(intent.getLongExtra(ARG_ON_DUTY_TIMER_START_TIME, DateTime.now().millis))
            // The application scope lets the event creation outlive this activity.
            applicationScope.launch { appComponent.eventFactory.createAutoOnDutyEvent(session, vbusData, time) }
        }
        super.onButtonClick(v, which)
    }

    companion object {
        const val ARG_ON_DUTY_TIMER_START_TIME = "ON_DUTY_TIMER_START_TIME"
        const val ARG_NO_VBUS_DATA_RECEIVED = "NO_VBUS_DATA_RECEIVED"
    }
}
