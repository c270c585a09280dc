/*
 * Keeps an hours-of-service algorithm for the unidentified driver tied to one vehicle at a time. A
 * collector on its own coroutine scope watches vehicleUpdatedEvents. When the vehicle id changes,
 * it resets currentVehicleId and calls initializeHosAlg on the inherited executorService while
 * holding the historyCache lock. That id then limits both the history lookup and the history
 * changes handled to records whose vehicle asset id matches. The once-per-minute task is disabled,
 * and dispose calls the base dispose before cancelling the collector.
 */
package com.solnonia.hos.manager

import android.content.Context

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class UnidentifiedDriverHosAlgUpdateManager(
    context: Context,
    userSession: IUserSession,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    driverStatusSender: DriverStatusSender,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    vtDevicePrefs: VtDevicePreferences,
    driverCalcDbHelper: DriverCalcDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    syncHelper: SyncHelper,
    applicationScope: CoroutineScope,
    userUtils: UserUtils,

): AbstractHosAlgUpdateManager(
    context,
    userSession,
    acctPropUtil,
    appUtils,
    driverDailyUtil,
    vtDevicePrefs,
    driverStatusSender,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    driverCalcDbHelper,
    driverHistoryDbHelper,
    syncHelper,
    applicationScope,
    userUtils,
    vbusChangedEvents,
) {
    /**
     * This scope is kept apart from applicationScope, so dispose can cancel only the vehicle
     * collector. SupervisorJob keeps a failed child from cancelling the scope, and with no
     * dispatcher given, coroutines run on Dispatchers.Default.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Written in init and on the executor, and read by the history filter and the lookup. A null
     * vehicle or asset id is stored as 0.
     */
    @Volatile
    private var currentVehicleId: Long = 0

    init {
        // StateFlow hands a new collector its current value at once, so the vehicle held at start
        // is also passed to onVehicleUpdated.
        vehicleUpdatedEvents.onEach { onVehicleUpdated(vehicle = it.vehicle) }.launchIn(coroutineScope)
        // If the prefs have no selected vehicle, the id is left at 0.
        currentVehicleId = vtDevicePrefs.getAssetIdFromSelectedVehicle() ?: 0L
    }

    private fun onVehicleUpdated(vehicle: IAsset?) {
        // Work is queued on the executor, and the historyCache lock is held across the compare,
        // update and reinitialization, so these run one at a time with other code that locks
        // historyCache.
        executorService.submit {
            synchronized(historyCache) {
                // Example: with id 42, an event for vehicle 42 does nothing, and vehicle 7 sets 7
                // and reinitializes. A null vehicle compares any stored id, 0 included, with null
                // as unequal, so it sets 0 and reinitializes every time.
                if (currentVehicleId != vehicle?.id) {
                    currentVehicleId = vehicle?.id ?: 0L
                    initializeHosAlg()
                }
            }
        }
    }

    // Only history changes for the currently selected vehicle are processed
    override val ignoreHistoryChange: (driverHistory: IDriverHistory) -> Boolean = { driverHistory ->
        !(!super.ignoreHistoryChange.invoke(driverHistory) && (driverHistory.vehicleAssetId == currentVehicleId))
    }

    /**
     * No per-minute work is started for this manager.
     */
    override fun launchOncePerMinuteTask() = Unit

    override fun dispose() {
        super.dispose()
        // Cancelling the collector after the base dispose stops vehicle events from queuing more
        // reinitializations.
        coroutineScope.cancel()
    }

    /**
     * Only records for userServerId and the current vehicle are read, and those timed after now
     * are dropped. DateTime.now() is taken anew for each record.
     */
    override fun lookupDriverHistories(): List<IDriverHistory> {
        return driverHistoryDbHelper
            .getAll(userServerId, currentVehicleId)
            .filter { it.eventTime <= DateTime.now() }
    }
}
