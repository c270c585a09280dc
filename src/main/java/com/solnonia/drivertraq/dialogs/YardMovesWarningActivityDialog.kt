/*
 * Activity dialog with yes and no buttons. On creation it turns off the device-preference flag
 * that asks for this dialog. Answering no, or receiving a local finish broadcast, records a
 * clear-yard-moves event and closes the dialog. The companion decides whether a speed counts as
 * above the yard-moves limit.
 */
package com.solnonia.drivertraq.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class YardMovesWarningActivityDialog : VtDialogActivity() {
    @Inject
    internal lateinit var eventFactory: EventFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so eventFactory is set before any base-class
        // setup.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        // The receiver is registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishYardMovesWarningDialog, IntentFilter("ACTION_FINISH_YARD_MOVES_WARNING_DIALOG"))

        // The flag is cleared as soon as the dialog is shown, not when the user answers.
        getDevicePrefs().setShowYardMovesWarningDialog(userSession, false)

        val dialogTitle = appContext.getString(R.string.ym_warning_dialog_title)
        setDialogTitle(dialogTitle)

        val dialogMessage = appContext.getString(R.string.ym_warning_dialog_message)
        setMessage(dialogMessage)

        val buttonText = appContext.getString(R.string.yes)
        setPositiveButton(buttonText, 0)

        val negativeButtonText = appContext.getString(R.string.no)
        setNegativeButton(negativeButtonText, 0)

        setFinishOnTouchOutside(false)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Only the negative button clears yard moves. clearYardMovesEvent already calls finish,
        // and the base handler still runs afterwards.
        if (which === DialogActivityButton.NEGATIVE) {
            clearYardMovesEvent()
        }

        super.onButtonClick(v, which)
    }

    override fun finish() {
        // The result code is the caller's REQUEST_CODE extra, or -1 when the extra is absent.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishYardMovesWarningDialog)
    }

    private fun clearYardMovesEvent() {
        // The vehicle data is read now, before launching. The event then uses the values from the
        // moment of the answer, not from when the coroutine runs.
        val vbusData = (getVbusChangedEvents().value as VbusChangedEvent).vbusData

        // Launched in the application scope so that event creation outlives this finishing
        // activity.
        applicationScope.launch {
            val now = DateTime.now()
            eventFactory.createDriverClearYardMovesEvent(
                userSession,
                vbusData,
                now
            )
        }

        finish()
    }


    private var finishYardMovesWarningDialog: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The isFinishing guard stops a broadcast from creating a second clear event once the
            // dialog is already closing.
            if (!isFinishing) {
                clearYardMovesEvent()
            }
        }
    }

    companion object {

        /**
         * The input is in km/h. The threshold is 5 mph, or 32 km/h (about 19.88 mph) in Canada.
         * For example, 10 km/h is about 6.21 mph, so it returns true for the US but false for
         * Canada.
         */
        fun isSpeedAboveLimit(curLastKnownKph: Double, country: Country): Boolean {
            var thresholdMph = 5.0

            if (country == Country.Canada) {
                thresholdMph = AppUtils.convertValueToUnit(32.0, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
            }

            val curLastKnownMph = AppUtils.convertValueToUnit(curLastKnownKph, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
            return curLastKnownMph >= thresholdMph
        }
    }
}
