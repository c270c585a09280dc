/*
 * Asks the driver whether personal conveyance should continue, in a dialog-styled activity. When
 * it is created, it turns off the flag for showing this warning for the session and registers a
 * local receiver that closes it from outside. Choosing No, or receiving the finish broadcast while
 * the activity is still open, records an event that clears personal conveyance and then finishes.
 * Every exit goes through finish, which returns the caller's request code as the result.
 */
package com.solnonia.drivertraq.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class PersonalConveyanceWarningActivityDialog : VtDialogActivity() {

    @Inject
    internal lateinit var eventFactory: EventFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            finishPersonalConveyanceWarningDialog,
            IntentFilter("ACTION_FINISH_PERSONAL_CONVEYANCE_WARNING_DIALOG")
        )

        // Cleared as soon as the dialog opens, before any button is pressed.
        devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, false)

        dialogTitle = appContext.getString(R.string.pc_warning_dialog_title)
        message = appContext.getString(R.string.pc_warning_dialog_message)
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
        // Outside taps are ignored, so the dialog closes only through a button or the broadcast.
        setFinishOnTouchOutside(false)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.NEGATIVE) {
            clearPersonalConveyanceEvent()
        }
        super.onButtonClick(v, which)
    }

    override fun finish() {
        // The result code is the REQUEST_CODE extra passed in by the caller, or -1 if it is
        // missing.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishPersonalConveyanceWarningDialog)
    }

    private fun clearPersonalConveyanceEvent() {
        // Requires vbusChangedEvents to hold a value; the !! throws otherwise.
        val vbusEvent = vbusChangedEvents.value!!
        val vbusData = vbusEvent.vbusData
        // Launched on the application scope, so event creation can continue after this activity
        // finishes on the next line.
        applicationScope.launch {
            eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, DateTime.now())
        }
        finish()
    }

    private val finishPersonalConveyanceWarningDialog = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Skips the clear if the activity is already finishing, for example after No or Yes
            // was pressed, so the event is not created twice.
            if (!isFinishing) {
                clearPersonalConveyanceEvent()
            }
        }
    }
}
