/*
 * Applies a vehicle-edit request carried in intent extras to a stored vehicle record. go checks
 * the user's edit permission, looks up the equipment named by the request and requires it to be a
 * vehicle. It then copies each non-empty optional extra onto that equipment and rejects a VIN that
 * fails isVin. The record is saved through EquipmentUtil. When the save changes at least one row,
 * an incremental asset sync is requested before the success reply; otherwise a failure is sent.
 * Each failure path replies once and returns at once.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.isVin

/**
 * Handles update to vehicles
 */
class VehicleUpdateReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val equipmentUtil: EquipmentUtil,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {

        // Permission is checked before any extra is read, so an unauthorized caller gets only this
        // generic error code.
        if (!userUtils.hasAnyPermission(
            userPrefs.userServerId, UserPermission.PERM_EDIT_VEHICLE)
        ) {
            sendFailure(
                ResultCode.HOS_UNKNOWN_ERROR,
                "You are not authorized to edit vehicles"
            )
            return
        }

        val vehicleName = requestIntent.getStringExtra("HOS_VU_VEHICLE_NAME")

        // A missing name extra fails with the same result code as a name that matches no
        // equipment.
        if (vehicleName == null) {
            sendFailure(
                ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME,
                "vehicle name is null"
            )
            return
        }

        val equipment = equipmentUtil.getEquipmentByName(vehicleName)
        if (equipment == null) {
            sendFailure(
                ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME,
                "Unknown vehicle name"
            )
            return
        } else if (equipment.assetType != AssetType.Vehicle) {
            sendFailure(
                ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE,
                "Not a vehicle"
            )
            return
        }

        val licensePlateState = requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE_STATE")

        val licensePlate = requestIntent.getStringExtra("HOS_VU_LICENSE_PLATE")

        val vin = requestIntent.getStringExtra("HOS_VU_VIN")

        val vbusDevice = requestIntent.getStringExtra("HOS_VU_VBUS_DEVICE")

        val deviceConnectionType = requestIntent.getStringExtra("HOS_VU_DEVICE_CONNECTION_TYPE")

        val deviceDescription = requestIntent.getStringExtra("HOS_VU_DEVICE_DESCRIPTION")

        val deviceMacAddress = requestIntent.getStringExtra("HOS_VU_DEVICE_MAC_ADDRESS")

        val deviceManufacturer = requestIntent.getStringExtra("HOS_VU_DEVICE_MANUFACTURER")

        val deviceName = requestIntent.getStringExtra("HOS_VU_DEVICE_NAME")

        val deviceWifiApSsid = requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_AP_SSID")

        val deviceWifiSsid = requestIntent.getStringExtra("HOS_VU_DEVICE_WIFI_SSID")

        // Each optional field is copied only when its extra is non-null and non-empty. An absent
        // or blank extra leaves the stored value as it was, so a request cannot clear a field.
        if (!TextUtils.isEmpty(licensePlate)) {
            equipment.licensePlate = licensePlate
        }

        if (!TextUtils.isEmpty(licensePlateState)) {
            // The state text is turned into a StateCountry constant through EnumUtils, with null
            // passed as the last argument.
            equipment.licensePlateState =
                EnumUtils.getEnum(StateCountry::class.java, licensePlateState, null)
        }

        if (!TextUtils.isEmpty(vin)) {
            // This return comes before updateEquipment, so this method does not save the plate
            // values already set on the equipment.
            if (!vin.isVin) {
                sendFailure(
                    ResultCode.VEHICLE_ERROR_INVALID_VIN,
                    "Cannot set invalid vin"
                )
                return
            } else {
                equipment.vin = vin
            }
        }

        if (!TextUtils.isEmpty(vbusDevice)) {
            // VbusDevice.parseFromString turns the device text into the eldDevice value.
            equipment.eldDevice = VbusDevice.parseFromString(vbusDevice)
        }

        if (!TextUtils.isEmpty(deviceConnectionType)) {
            equipment.eldConnectionType = deviceConnectionType
        }

        if (!TextUtils.isEmpty(deviceDescription)) {
            equipment.eldDeviceDescription = deviceDescription
        }

        if (!TextUtils.isEmpty(deviceMacAddress)) {
            equipment.eldMacAddress = deviceMacAddress
        }

        if (!TextUtils.isEmpty(deviceManufacturer)) {
            equipment.eldDeviceManufacturer = deviceManufacturer
        }

        if (!TextUtils.isEmpty(deviceName)) {
            equipment.eldDeviceName = deviceName
        }

        if (!TextUtils.isEmpty(deviceWifiApSsid)) {
            equipment.eldWifiApSsid = deviceWifiApSsid
        }

        if (!TextUtils.isEmpty(deviceWifiSsid)) {
            equipment.eldWifiSsid = deviceWifiSsid
        }

        // Success means updateEquipment reported more than zero. For example, a result of 0 leads
        // to VEHICLE_ERROR_UPDATE_FAILED.
        val updated = equipmentUtil.updateEquipment(equipment) > 0
        if (updated) {
            // The incremental asset sync is started before the success reply is sent.
            syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
            sendSuccess()
        } else {
            sendFailure(
                ResultCode.VEHICLE_ERROR_UPDATE_FAILED,
                "Vehicle update failed"
            )
        }
    }

}
