package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

/**
 * Tells the driver that the short-haul exceptions no longer apply. Its button removes them from
 * today's daily and the preferences, syncs them and records a removal remark.
 */
class ShortHaulViolationActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.warning))
        setFinishOnTouchOutside(false)
        setMessage(intent.getStringExtra("MESSAGE") ?: "")
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        val removed = daily.exceptions.filter { it in SHORT_HAUL_EXCEPTIONS }.toSet()
        val hosExceptions = daily.exceptions - SHORT_HAUL_EXCEPTIONS
        daily.exceptions = hosExceptions
        appComponent.driverDailyUtil.updateDaily(userSession, daily)
        userPrefs.setHosExceptions(hosExceptions)
        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val session = userSession
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            appComponent.eventFactory.createRemovedExceptionRemarkEvent(session, vbusData, DateTime.now(), removed)
        }
        super.onButtonClick(v, which)
    }

    override fun onBackPressed() {
        // The button is the only way out, so the exceptions are always removed.
    }

    private companion object {
        val SHORT_HAUL_EXCEPTIONS = setOf(
            RHosException.ShortHaul12HourNoBreak,
            RHosException.ShortHaulNoBreak,
            RHosException.ShortHaulNoLog,
            RHosException.ShortHaulReadyMixed
        )
    }
}
