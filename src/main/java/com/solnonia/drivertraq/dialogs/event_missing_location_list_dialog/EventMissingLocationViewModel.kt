/*
 * Supplies the dialog with the driver histories that lack a location and saves the ones the driver
 * fills in. The list is built once, on first access, from the rules algorithm's missing-location
 * histories, keeping only events inside a window from the current daily's start of day, moved back
 * cycleDays days, to its end of day. setCycleDays therefore has to be called before that first
 * access. Saving clears each history's missing-location diagnostic, updates the history, then
 * requests incremental syncs.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType

import kotlinx.coroutines.CoroutineScope

class EventMissingLocationViewModel (
    private val appContext: Context,
    private val appComp: ApplicationComponent,
    userSession: IUserSession,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    private val cycleDays = MutableLiveData<Int>()

    fun setCycleDays(cycleDays: Int) {
        this.cycleDays.value = cycleDays
    }

    /**
     * Built once per view model and then edited in place by the dialog; later calls to
     * setCycleDays do not rebuild it.
     */
    val missingLocHistories: MutableList<IDriverHistory> by lazy {
        setUpMissingHistories()
    }

    private fun setUpMissingHistories(): MutableList<IDriverHistory> {
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        // With cycleDays 7, the window runs from the daily's start of day moved back 7 days
        // through that daily's end of day; an unset value counts as 0.
        val cycleInterval = Interval(daily.toStartOfDay().minusDays(cycleDays.value ?: 0) , daily.toEndOfDay())

        val missingLocHistories = rHosAlg.getMissingLocationHistories()

        val missingLocHistoriesInCycle = mutableListOf<IDriverHistory>()
        for (history in missingLocHistories) {
            if (cycleInterval.contains(history.eventTime)) {
                missingLocHistoriesInCycle.add(history)
            }
        }

        return missingLocHistoriesInCycle
    }

    fun updateHistory(updatedHistories: List<IDriverHistory?>) {
        val eldEventActions = EldEventActions(userSession)
        // Save the updated histories
        for (history in updatedHistories) {
            // Null entries are skipped.
            history ?: continue
            val daily = userSession.driverDailyCache.getDaily(history.eventTime)

            // Each history's diagnostic is cleared against the daily of its own event time, which
            // can differ from the current daily.
            EldEventActions(userSession).handleClearMissingLocDiagnostic("", history, daily)
            eldEventActions.updateHistory(history!!)
        }
        // Request a sync.
        appComp.syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
        appComp.syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        Toast.makeText(appContext, appComp.resources.getString(R.string.changes_saved), Toast.LENGTH_LONG).show()
    }
}

const val ARG_CYCLE_DAYS = "cycleDays"
