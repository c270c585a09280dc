/*
 * Connects a Digi WVA over Wi-Fi. It takes the Wi-Fi DHCP gateway as the WVA's address and starts
 * a Digi Wi-Fi reader on it. connect runs the inherited steps and reads the gateway. If there is
 * no gateway, it resets the connection with a message naming the vehicle's device label. Otherwise
 * it turns the gateway into an InetAddress for the reader.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope

/**
 * Digi WVA units over Wi-Fi. The phone joins the WVA's access point, so the WVA is the Wi-Fi
 * gateway; without a Wi-Fi gateway the connection is reset and tried again.
 */
class DigiWvaManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    override fun connect() {
        super.connect()
        @Suppress("DEPRECATION")
        val gateway = (appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.dhcpInfo?.gateway ?: 0
        if (gateway == 0) {
            // The early return after the reset means no reader is created when the phone is not on
            // the device's Wi-Fi.
            resetConnection("Not connected to the ${selectedVehicle.vbusDevice.label} Wi-Fi", false)
            return
        }
        // The gateway int holds the address with its lowest byte first, so the bytes are taken
        // from the bottom up. For example, 0x0101A8C0 gives C0, A8, 01, 01, which is 192.168.1.1.
        val address = byteArrayOf(gateway.toByte(), (gateway shr 8).toByte(), (gateway shr 16).toByte(), (gateway shr 24).toByte())
        setAndStartDataReader(dataReaderFactory.createDigiWifiDataReader(InetAddress.getByAddress(address)))
    }
}
