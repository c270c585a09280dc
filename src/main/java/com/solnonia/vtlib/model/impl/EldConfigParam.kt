/*
 * Holds the string keys that name a vehicle asset's ELD connection settings (connection type,
 * device identity, credentials and Wi-Fi access), so code reads and writes these settings through
 * shared constants.
 */
package com.solnonia.vtlib.model.impl

/** Names of the ELD connection settings of a vehicle asset. */
object EldConfigParam {
    const val ELD_CONNECTION_TYPE = "eldConnectionType"
    const val ELD_DEVICE = "eldDevice"
    const val ELD_DEVICE_DESCRIPTION = "eldDeviceDescription"
    const val ELD_DEVICE_MANUFACTURER = "eldDeviceManufacturer"
    const val ELD_DEVICE_NAME = "eldDeviceName"
    const val ELD_ESN = "eldEsn"
    const val ELD_MAC_ADDRESS = "eldMacAddress"
    const val ELD_PASSWORD = "eldPassword"
    const val ELD_PIN = "eldPin"
    const val ELD_WIFI_AP_PASSWORD = "eldWifiApPassword"
    const val ELD_WIFI_AP_SSID = "eldWifiApSsid"
    const val ELD_WIFI_SSID = "eldWifiSsid"
}
