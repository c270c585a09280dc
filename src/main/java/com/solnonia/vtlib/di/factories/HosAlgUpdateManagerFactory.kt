/*
 * Builds one HOS algorithm update manager per user session from a fixed set of shared
 * dependencies, choosing the unidentified-driver or the regular driver class from the session's
 * isUnidentifiedDriver flag. Both branches receive the same sixteen fields plus the session, so
 * the session flag is the only thing that decides the result. The same ActivityInitializerFactory,
 * event StateFlows and application scope go to every manager this factory creates.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import com.solnonia.hos.manager.DriverHosAlgUpdateManager
import com.solnonia.hos.manager.UnidentifiedDriverHosAlgUpdateManager
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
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
import kotlinx.coroutines.flow.StateFlow

/**
 * The fields are set once at construction, so each manager built here receives the same helper
 * instances, the same vehicle and vbus StateFlows and the same coroutine scope as every other
 * manager built by this factory.
 */
class HosAlgUpdateManagerFactory(
    private val context: Context,
    private val syncHelper: SyncHelper,
    private val acctPropUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val vtDevicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {
    /**
     * Nothing is cached here: each call builds a new manager, so calling it twice for one session
     * yields two separate managers.
     */
    fun create(userSession: IUserSession): IHosAlgUpdateManager {
        // For example, a session flagged as unidentified gets
        // UnidentifiedDriverHosAlgUpdateManager, and any other session gets
        // DriverHosAlgUpdateManager; both are typed as IHosAlgUpdateManager.
        return if (userSession.isUnidentifiedDriver) {
            // The device preferences go in under the parameter name vtDevicePrefs here but
            // devicePrefs for the driver manager. A new dependency has to be added to both
            // branches.
            UnidentifiedDriverHosAlgUpdateManager(
                context = context,
                userSession = userSession,
                acctPropUtil = acctPropUtil,
                appUtils = appUtils,
                driverDailyUtil = driverDailyUtil,
                driverStatusSender = driverStatusSender,
                vehicleUpdatedEvents = vehicleUpdatedEvents,
                vbusChangedEvents = vbusChangedEvents,
                eventFactory = eventFactory,
                activityInitializerFactory = activityInitializerFactory,
                integrationPointsPublisher = integrationPointsPublisher,
                vtDevicePrefs = vtDevicePrefs,
                driverCalcDbHelper = driverCalcDbHelper,
                driverHistoryDbHelper = driverHistoryDbHelper,
                syncHelper = syncHelper,
                applicationScope = applicationScope,
                userUtils = userUtils
            )
        } else {
            // Named arguments keep both constructor calls correct even though their parameters
            // come in a different order; the device preferences are sixth here but twelfth in the
            // unidentified branch.
            DriverHosAlgUpdateManager(
                context = context,
                userSession = userSession,
                acctPropUtil = acctPropUtil,
                appUtils = appUtils,
                driverDailyUtil = driverDailyUtil,
                devicePrefs = vtDevicePrefs,
                driverStatusSender = driverStatusSender,
                vehicleUpdatedEvents = vehicleUpdatedEvents,
                vbusChangedEvents = vbusChangedEvents,
                eventFactory = eventFactory,
                activityInitializerFactory = activityInitializerFactory,
                integrationPointsPublisher = integrationPointsPublisher,
                driverCalcDbHelper = driverCalcDbHelper,
                driverHistoryDbHelper = driverHistoryDbHelper,
                syncHelper = syncHelper,
                applicationScope = applicationScope,
                userUtils = userUtils
            )
        }

    }
}
