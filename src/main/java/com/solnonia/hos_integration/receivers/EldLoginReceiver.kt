/*
 * Handles an ELD login request that names a vehicle. It checks the name extra, finds the vehicle
 * among the equipment, refuses when the vehicle bus is already connected, makes that vehicle the
 * selected one if needed and replies with success. Each check returns right after sendFailure, so
 * each path sends exactly one reply.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class EldLoginReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appState: ApplicationState,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // A missing extra and an unknown name both answer with the same unknown-vehicle result
        // code; only the message differs.
        val vehicleName = requestIntent.getStringExtra("ELD_VEHICLE_NAME")
        if (vehicleName == null) {
            sendFailure(ResultCode.ELD_ERROR_UNKNOWN_VEHICLE_NAME, "vehicle name is null")
            return
        }

        val vehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
        if (vehicle == null) {
            sendFailure(ResultCode.ELD_ERROR_UNKNOWN_VEHICLE_NAME, "Unknown vehicle name")
            return
        }

        // Reads the latest connection event held by the StateFlow without waiting, so the check
        // reflects the state at this moment.
        val bus = vbusConnectionChangedEvents.value
        if (bus.connectionStatus.isConnected) {
            sendFailure(ResultCode.ELD_ERROR_ALREADY_LOGGED_ON, "ELD already logged in")
            return
        }

        val currentVehicle = equipmentUtil.getSelectedVehicle(userSession)

        // The selection is applied only when none is set or the ids differ, so the vehicle that is
        // already selected is not applied again.
        if (currentVehicle == null || vehicle.id != currentVehicle.id) {
            appState.applySelectedVehicle(vehicle.id)
        }

        sendSuccess()
    }
}
