/*
 * Vehicle record combining identity, registration, odometer and GPS settings with the
 * configuration of its ELD device, serializable both through Java Serializable and through Gson
 * field names. ELD settings arrive as a string map applied by updateEldValues. That method writes
 * only the fields whose keys it recognises and returns the same mutated instance. isActive is
 * derived from the deletion and deactivation timestamps rather than stored.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.services.service_vbus.VbusDevice

import java.io.Serializable

class Asset : Model(), Serializable, IAsset {

    /**
     * Written to JSON as deactivatedDate; on reading, Gson accepts either deactivatedDate or
     * deactivatedAt.
     */
    @SerializedName("deactivatedDate", alternate = ["deactivatedAt"])
    override var deactivatedAt: DateTime? = null

    override var deletedAt: DateTime? = null
    override var eldEsn: Long? = null
    override var firmwareVersion: String? = null
    override var homeTerminalId: Long = 0
    override var licensePlate: String? = null
    override var licensePlateState: StateCountry? = null
    override var odometerOffsetKm: Double = 0.0
    override var useGpsOdometer: Boolean = false
    override var useManualEngineHours: Boolean = false
    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var visibilitySetIds: LongArray
    override var assetType: AssetType = AssetType.User
    override val formIds: MutableList<Long> = mutableListOf()
    override var gpsSource: GpsSource = GpsSource.EITHER_DEVICE
    override var name: String = ""
    override var regulationMode: RegulationMode = RegulationMode.ELD
    override var vbusConnectionRequired: Boolean = true
    override var vin: String = ""

    /* eld configuration parameters */
    override fun updateEldValues(fields: Map<String, String>): IAsset {
        // Keys not listed here are ignored, and absent keys leave their fields untouched, so a
        // partial map updates only what it names.
        for ((key, value) in fields.entries) {
            when (key) {
                EldConfigParam.ELD_CONNECTION_TYPE -> eldConnectionType = value
                EldConfigParam.ELD_DEVICE -> eldDevice = VbusDevice.parseFromString(value)
                EldConfigParam.ELD_DEVICE_DESCRIPTION -> eldDeviceDescription = value
                EldConfigParam.ELD_DEVICE_MANUFACTURER -> eldDeviceManufacturer = value
                EldConfigParam.ELD_DEVICE_NAME -> eldDeviceName = value
                // A non-numeric value such as "abc" sets eldEsn to null and clears any earlier
                // number, while "12345" stores 12345L.
                EldConfigParam.ELD_ESN -> eldEsn = value.toLongOrNull()
                EldConfigParam.ELD_MAC_ADDRESS -> eldMacAddress = value
                EldConfigParam.ELD_PASSWORD -> eldPassword = value
                EldConfigParam.ELD_PIN -> eldPin = value
                EldConfigParam.ELD_WIFI_AP_PASSWORD -> eldWifiApPassword = value
                EldConfigParam.ELD_WIFI_AP_SSID -> eldWifiApSsid = value
                EldConfigParam.ELD_WIFI_SSID -> eldWifiSsid = value
            }
        }

        // Returning this lets callers chain further calls on the same mutated object.
        return this
    }

    override var eldConnectionType: String = ""
    override var eldDevice: VbusDevice = VbusDevice.NONE
    override var eldDeviceDescription: String = ""
    override var eldDeviceManufacturer: String = ""
    override var eldDeviceName: String = ""
    override var eldMacAddress: String = ""
    override var eldPassword: String = ""
    override var eldPin: String = ""
    override var eldWifiApSsid: String = ""
    override var eldWifiApPassword: String = ""
    override var eldWifiSsid: String = ""

    /**
     * True only when both timestamps are null, so an asset with deactivatedAt set but deletedAt
     * null counts as inactive.
     */
    override val isActive: Boolean
        get() = deletedAt == null && deactivatedAt == null
}
