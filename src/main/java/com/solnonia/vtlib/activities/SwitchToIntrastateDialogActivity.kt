/*
 * Reads the state from the ARG_STATE extra and shows an OK/No dialog. OK takes the cycle length of
 * the current cargo and cycle and asks for that state's cycle of the same number of days. When one
 * exists, it records a remark with the old and new US cycles, stores the new cycle on the
 * preferences and today's daily, and requests a preference sync. No, or no matching cycle, changes
 * nothing.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

/**
 * Offers the intrastate rules of the state the driver is in. Yes moves the US cycle to that
 * state's cycle of the same length, on the preferences and today's daily, and records the change.
 */
class SwitchToIntrastateDialogActivity : VtDialogActivity() {

    private lateinit var state: StateCountry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must be a StateCountry. A missing or different value makes the cast throw
        // here.
        state = intent.getSerializableExtra(ARG_STATE) as StateCountry
        setDialogTitle(appContext.getString(R.string.switch_to_intrastate_title))
        setMessage(appContext.getString(R.string.switch_to_intrastate_message))
        setPositiveButton(appContext.getString(R.string.ok), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            val session = userSession
            val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
            // A null result means the state has no cycle of that length, and the whole change is
            // skipped.
            RDriveLimits.getCycleForState(state, cycleDays.days)?.let { newUsaCycle ->
                val vbusData = vbusChangedEvents.value.vbusData
                // Read before it is overwritten below, so the remark carries both cycles.
                val oldUsaCycle = userPrefs.cycleUsa
                applicationScope.launch {
                    appComponent.eventFactory.createCycleChangedRemarkEvent(session, vbusData, DateTime.now(), oldUsaCycle, newUsaCycle)
                }
                userPrefs.cycleUsa = newUsaCycle
                val daily = session.driverDailyCache.getDaily(DateTime.now())
                // Today's daily gets the same cycle and is saved through driverDailyUtil.
                daily.setCycleUsa(newUsaCycle)
                appComponent.driverDailyUtil.updateDaily(session, daily)
                // The sync is requested after both the preference and the daily are written.
                appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, session)
            }
        }
        super.onButtonClick(v, which)
    }

    companion object {
        const val ARG_STATE = "ARG_STATE"
    }
}
