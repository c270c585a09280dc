/*
 * Builds the vbus processing object for a selected vehicle, picking the implementation from the
 * vehicle's device kind, and builds the cache processor. Dependencies shared across the app are
 * injected once in the constructor. Each call adds the per-call user session, vbus manager and
 * vehicle, and returns a new instance. All created processors receive the same DVIR helper, event
 * factory and coroutine scope.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.IVbusManager
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor parameters are shared by every object this factory creates;
 * unassignedInterEventDao is passed only to the telematics variant, and userPrefs only to the
 * cache processor.
 */
class VbusProcessingFactory (
    private val applicationScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val syncHelper: SyncHelper,
    private val unassignedInterEventDao: UnassignedInterEventDao,
    private val userPrefs: IUserPreferenceUtil,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val vbusEvents: VbusEvents,
    private val vbusProcessingDvirHelper: VbusProcessingDvirHelper
) {
    /**
     * Example: a vehicle whose vbusDevice is IVGB gets a VbusTelematicsServiceProcessing, and any
     * value outside the four listed gets a VbusStreamProcessing. The two constructors take their
     * arguments in different orders, with vbusEvents last for the stream variant, so both argument
     * lists must be kept in step with their constructors.
     */
    fun create(userSession: IUserSession, vbusManager: IVbusManager, selectedVehicle: VbusVehicle): AbstractVbusProcessing {
        return when (selectedVehicle.vbusDevice) {
            VbusDevice.IVGB, VbusDevice.AMGC, VbusDevice.XRSRELAY, VbusDevice.XRSRELAY_DIRECT ->
                VbusTelematicsServiceProcessing(
                    assetDbHelper,
                    applicationScope,
                    connStatusDbHelper,
                    devicePrefs,
                    dispatcherProvider,
                    eldMalfunctionDbHelper,
                    eventFactory,
                    vehicleEvents,
                    activityInitializerFactory,
                    integrationPointsPublisher,
                    syncHelper,
                    unassignedInterEventDao,
                    userSession,
                    selectedVehicle,
                    vbusEvents,
                    vbusDataDbHelper,
                    vbusManager,
                    vbusProcessingDvirHelper
                )
            else ->
                VbusStreamProcessing(
                    assetDbHelper,
                    applicationScope,
                    connStatusDbHelper,
                    devicePrefs,
                    dispatcherProvider,
                    eldMalfunctionDbHelper,
                    eventFactory,
                    vehicleEvents,
                    activityInitializerFactory,
                    integrationPointsPublisher,
                    syncHelper,
                    userSession,
                    selectedVehicle,
                    vbusDataDbHelper,
                    vbusManager,
                    vbusProcessingDvirHelper,
                    vbusEvents)
        }
    }


    /**
     * Unlike create, this takes no user session: it passes the user preferences and only the
     * vehicleUpdatedEvents stream from vehicleEvents.
     */
    fun createCacheProcessing(vbusManager: IVbusManager, selectedVehicle: VbusVehicle): VbusCacheProcessing {
        return VbusCacheProcessing(
            applicationScope,
            assetDbHelper,
            devicePrefs,
            dispatcherProvider,
            eventFactory,
            selectedVehicle,
            userPrefs,
            vehicleEvents.vehicleUpdatedEvents,
            vbusManager
        )
    }
}
