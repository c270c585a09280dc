package com.solnonia.hos.model

import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * How an asset's ELD device is reached (device model, address, credentials).
 */
interface IEldConn {
    var eldConnectionType: String
    var eldDevice: VbusDevice
    var eldDeviceDescription: String
    var eldDeviceManufacturer: String
    var eldDeviceName: String
    var eldEsn: Long?
    var eldMacAddress: String
    var eldPassword: String
    var eldPin: String
    var eldWifiApSsid: String
    var eldWifiApPassword: String
    var eldWifiSsid: String
}
