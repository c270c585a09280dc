/*
 * Switches the application's selected vehicle to the one named by a name or id extra and reports
 * the outcome through sendSuccess or sendFailure. go() resolves the vehicle,
 * forwardToSwitchVehicle rejects a failed lookup and supplies the current vehicle, and
 * switchVehicle applies the change only after its guards pass. A request for the vehicle that is
 * already selected succeeds without any change.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope

class SwitchVehicleReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appState: ApplicationState,
    private val appUtils: AppUtils,
    private val assetStatusUtil: AssetStatusUtil,
    private val driverDailyUtil: DriverDailyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val applicationScope: CoroutineScope
) : AbstractReceiver(context, intent, userSession) {

    /**
     * True when the current user's duty status is driving or when appState reports another
     * logged-in user who is driving.
     */
    private fun isSomeoneDriving() : Boolean {
        return (rHosAlg.currentDutyStatusEvent.eventType == EventType.driving) ||
                (appState.getOtherLoggedInUserDriving() != null)
    }

    override fun go() {
        val vehicleName = requestIntent.getStringExtra("HOS_SV_VEHICLE_NAME")

        // The name extra takes precedence, so the id extra is read only when no name is given.
        if (vehicleName != null) {
            val vehicle = equipmentUtil.getEquipmentByName(vehicleName, AssetType.Vehicle)
            forwardToSwitchVehicle(vehicle)

        } else if (requestIntent.hasExtra("HOS_SV_VEHICLE_ID")) {
            // Because hasExtra already passed, the -1 default is returned only when the extra is
            // not a long.
            val vehicleId = requestIntent.getLongExtra("HOS_SV_VEHICLE_ID", -1)
            val vehicle = equipmentUtil.getEquipmentById(vehicleId)
            forwardToSwitchVehicle(vehicle)

        } else {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE,
                "No vehicle to switch"
            )
        }
    }

    private fun forwardToSwitchVehicle(newVehicle: IAsset?) {
        // A failed name or id lookup leaves the vehicle null.
        if (newVehicle == null) {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE,
                "Unknown vehicle to switch"
            )
        } else {
            val selectedVehicle : IAsset
            if (appState.selectedVehicle != null) {
                selectedVehicle = appState.selectedVehicle!!
            } else {
                selectedVehicle = EquipmentUtil.DUMMY_VEHICLE_NONE
            }

            switchVehicle(selectedVehicle, newVehicle)

        }
    }

    private fun switchVehicle(currentVehicle: IAsset, newVehicle: IAsset) {
        // Matching ids mean nothing to switch, so this reports success before the driving and
        // certification checks run.
        if (currentVehicle.id == newVehicle.id) {
            sendSuccess()
            return
        }

        // A switch is refused while anyone is driving; each failed check returns at once, so at
        // most one failure is sent.
        if (isSomeoneDriving()) {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE,
                "Currently driving. Unable to switch vehicle"
            )
            return
        }

        val driverDaily = userSession.driverDailyCache.getDaily(DateTime.now())
        // A daily log that is already certified for the current time blocks the switch.
        if (driverDaily.certified) {
            sendFailure(
                ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE,
                "Daily Log was already certified. Unable to switch vehicle"
            )
            return
        }

        appState.applySelectedVehicle(newVehicle.id)

        sendSuccess()
    }
}
