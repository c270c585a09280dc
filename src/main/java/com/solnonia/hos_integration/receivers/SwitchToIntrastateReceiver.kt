/*
 * Replaces the driver's USA cycle with the one that RDriveLimits returns for the state named in
 * the extras and the day count of the current cargo and regulation limits. When a cycle is
 * returned, it queues a cycle-changed remark event, stores the new cycle in the preferences and in
 * today's daily record, and requests an incremental sync of user preferences. The user id is added
 * and success is sent whether or not a cycle was returned.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchToIntrastateReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val extras: Bundle,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    /**
     * Looked up once, when the receiver is built, so go() updates the daily record for the time of
     * construction.
     */
    private val daily = userSession.driverDailyCache.getDaily(DateTime.now())

    override fun go() {

        val cargo = userPrefs.cargo
        val regulation = userPrefs.cycle
        val cycleUsa = RDriveLimits.getDriveLimits(cargo, regulation).cycleDays

        val state = StateCountry.valueOf(extras.getString(SwitchToIntrastateDialogActivity.ARG_STATE) ?: "")

        // A null result skips every change below, but success is still sent.
        RDriveLimits.getCycleForState(state, cycleUsa.days)?.let { newUsaCycle ->

            val vbusData = vbusChangedEvents.value.vbusData
            // Read before the preference is overwritten below, so the remark records the previous
            // cycle.
            val oldUsaCycle = userPrefs.cycleUsa

            // Runs asynchronously; the values it uses were captured above, so later changes to the
            // preferences do not affect the remark.
            applicationScope.launch {
                appComponent.eventFactory.createCycleChangedRemarkEvent(
                    userSession,
                    vbusData,
                    DateTime.now(),
                    oldUsaCycle,
                    newUsaCycle
                )
            }

            userPrefs.cycleUsa = newUsaCycle
            daily.setCycleUsa(newUsaCycle)
            // The daily record is modified in memory first and then persisted through updateDaily.
            appComponent.driverDailyUtil.updateDaily(userSession, daily)

            appComponent.syncHelper.syncUserPreference(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )
        }

        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }
}
