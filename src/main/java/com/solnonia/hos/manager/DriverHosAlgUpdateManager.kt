/*
 * Extends the base update manager with two behaviours. It re-sends the current session's driver
 * status whenever the vehicle-updated stream emits, and it loads driver histories with
 * future-dated events removed. The stream is collected in a private supervisor scope.
 * initializeHosAlg starts that collection after the base initialization, and dispose cancels it
 * after the base teardown.
 */
package com.solnonia.hos.manager

import android.content.Context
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

class DriverHosAlgUpdateManager(
    context: Context,
    val userSession: IUserSession,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    val driverStatusSender: DriverStatusSender,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    syncHelper: SyncHelper,
    applicationScope: CoroutineScope,
    userUtils: UserUtils,
) : AbstractHosAlgUpdateManager(
    context = context,
    userSession = userSession,
    acctPropUtil = acctPropUtil,
    appUtils = appUtils,
    driverDailyUtil = driverDailyUtil,
    devicePrefs = devicePrefs,
    driverStatusSender = driverStatusSender,
    eventFactory = eventFactory,
    activityInitializerFactory = activityInitializerFactory,
    integrationPointsPublisher = integrationPointsPublisher,
    driverCalcDbHelper = driverCalcDbHelper,
    driverHistoryDbHelper = driverHistoryDbHelper,
    syncHelper = syncHelper,
    applicationScope = applicationScope,
    userUtils = userUtils,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Kept apart from applicationScope so dispose can stop this collection alone. The
     * SupervisorJob stops one failed child from cancelling the scope, and with no dispatcher
     * given, launches run on Dispatchers.Default. Once cancelled the scope starts no new work, so
     * calling initializeHosAlg after dispose collects nothing.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    override fun initializeHosAlg() {
        super.initializeHosAlg()

        // A StateFlow hands its current value to a new collector, so one status update runs right
        // after initialization, then one for each new distinct value.
        vehicleUpdatedEvents
            .onEach {
                driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
            }
            .launchIn(coroutineScope)
    }

    override fun dispose() {
        super.dispose()

        coroutineScope.cancel()
    }

    override fun lookupDriverHistories(): List<IDriverHistory> {
        // Entries whose eventTime is later than now are dropped, so future-dated history stays out
        // of the returned list until its time arrives.
        return driverHistoryDbHelper.getAll(userServerId).filter {
            it.eventTime <= DateTime.now()
        }
    }
}
