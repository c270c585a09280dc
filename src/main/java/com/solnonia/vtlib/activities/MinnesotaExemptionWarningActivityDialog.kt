/*
 * Shows a warning whose title and message come from intent extras. Outside touches and Back do not
 * close it, so OK is the only way out. OK removes the Minnesota construction exemption from
 * today's driver daily and from user preferences. It then requests a preference sync and records a
 * removed-exception remark event before the dialog closes.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

class MinnesotaExemptionWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // Falls back to the generic warning string when the extras or the key are absent.
        val title = extras?.getString("TITLE", appContext.getString(R.string.warning)) ?: appContext.getString(R.string.warning)
        val message = extras?.getString("MESSAGE", "") ?: ""

        setTitle(title)
        setFinishOnTouchOutside(false)
        setMessage(message)
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }

    override fun onButtonClick(button: View, which: DialogActivityButton) {

        val now = DateTime.now()
        val driverDaily = userSession.driverDailyCache.getDaily(now)
        // The exemption is removed from a mutable copy, which then replaces the daily's exceptions
        // and is also written to user preferences.
        val hosExceptions = driverDaily.exceptions.toMutableSet()
        hosExceptions.remove(RHosException.MinnesotaConstruction)
        driverDaily.exceptions = hosExceptions
        appComponent.driverDailyUtil.updateDaily(userSession, driverDaily)

        userPrefs.setHosExceptions(hosExceptions)

        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val factory = appComponent.eventFactory

        // The vbus data is read now, so the event uses the state at the time of the click.
        val event = vbusChangedEvents.value as VbusChangedEvent
        val vbusData = event.vbusData

        // Launched on applicationScope rather than tied to this activity, which finishes in
        // super.onButtonClick.
        applicationScope.launch {
            factory.createRemovedExceptionRemarkEvent(
                userSession,
                vbusData,
                DateTime.now(),
                setOf(RHosException.MinnesotaConstruction)
            )
        }

        super.onButtonClick(button, which)
    }

    override fun onBackPressed() {
        // go nowhere!
    }
}
