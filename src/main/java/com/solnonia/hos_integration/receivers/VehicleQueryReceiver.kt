/*
 * Answers a query for vehicle details. It uses the vehicle named in the request, or the session's
 * selected vehicle when no name is given. It fails on an unknown name, on an asset that is not a
 * vehicle, or when nothing is selected, and otherwise replies with the plate, VIN and ELD device
 * fields as separate extras.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.EquipmentUtil

class VehicleQueryReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val equipmentUtil: EquipmentUtil
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        val vehicleName = requestIntent.getStringExtra("HOS_VQ_VEHICLE_NAME")

        // Only a vehicle looked up by name has its asset type checked; the selected vehicle is
        // used as returned.
        val vehicle = if (vehicleName != null) {
            val eq = equipmentUtil.getEquipmentByName(vehicleName)
            if (eq == null) {
                sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "Unknown vehicle name")
                return
            }

            if (eq.assetType != AssetType.Vehicle) {
                sendFailure(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle")
                return
            }

            eq
        } else {
            val eq = equipmentUtil.getSelectedVehicle(userSession)
            if (eq == null) {
                // A missing selection reuses the unknown vehicle name result code, with its own
                // message.
                sendFailure(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME, "No current vehicle selected")
                return
            }

            eq
        }

        val licensePlate = vehicle.licensePlate
        // A null plate state is sent as an empty string, not as null.
        val licensePlateState = vehicle.licensePlateState?.name ?: ""
        val name = vehicle.name
        val vin = vehicle.vin
        val vbusDevice = vehicle.eldDevice.name
        val eldConnectionType = vehicle.eldConnectionType
        val eldDeviceDescription = vehicle.eldDeviceDescription
        val eldMacAddress = vehicle.eldMacAddress
        val eldDeviceManufacturer = vehicle.eldDeviceManufacturer
        val eldDeviceName = vehicle.eldDeviceName
        val eldWifiApSsid = vehicle.eldWifiApSsid
        val eldWifiSsid = vehicle.eldWifiSsid


        // The result intent is filled by hand: RESULT_CODE is HOS_SUCCESS and REQUEST_CODE echoes
        // the request's value, or -1 when the request has none.
        val r = Intent(requestIntent.action + "_RESULT")
        r.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        r.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
        r.putExtra("HOS_EXTRA_VQ_LICENSE_PLATE", licensePlate)
        r.putExtra("HOS_EXTRA_VQ_LICENSE_PLATE_STATE", licensePlateState)
        r.putExtra("HOS_EXTRA_VQ_VEHICLE_NAME", name)
        r.putExtra("HOS_EXTRA_VQ_VIN", vin)
        r.putExtra("HOS_EXTRA_VQ_VBUS_DEVICE", vbusDevice)
        r.putExtra("HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE", eldConnectionType)
        r.putExtra("HOS_EXTRA_VQ_DEVICE_DESCRIPTION", eldDeviceDescription)
        r.putExtra("HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS", eldMacAddress)
        r.putExtra("HOS_EXTRA_VQ_DEVICE_MANUFACTURER", eldDeviceManufacturer)
        r.putExtra("HOS_EXTRA_VQ_DEVICE_NAME", eldDeviceName)
        r.putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID", eldWifiApSsid)
        r.putExtra("HOS_EXTRA_VQ_DEVICE_WIFI_SSID", eldWifiSsid)

        sendSuccess(r)
    }
}
