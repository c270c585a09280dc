package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Resets the manager's connection when Bluetooth is switched off or on, so a lost adapter is
 * reported and a returning one is used again.
 */
class BluetoothStateReceiver(
    private val devicePrefs: VtDevicePreferences,
    private val errorHandler: IVbusDataStreamErrorHandler
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val message = when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_OFF -> "Bluetooth turned off"
            BluetoothAdapter.STATE_ON -> "Bluetooth turned on"
            else -> return
        }
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile("BluetoothStateReceiver", message)
        errorHandler.resetConnection(message, false)
    }
}
