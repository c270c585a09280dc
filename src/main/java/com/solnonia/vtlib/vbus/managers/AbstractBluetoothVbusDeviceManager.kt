/*
 * Connects the vehicle bus through a Bluetooth device whose MAC address comes from the selected
 * vehicle. Construction registers a receiver for adapter state changes, and dispose unregisters it
 * before the parent cleans up. connect runs the parent's connect first. It then checks that an
 * adapter exists and is on and that the address is valid, cancels discovery and passes the remote
 * device to the subclass's startBluetoothConnection. Problems along the way are shown in the
 * service notification instead of being thrown.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log

import com.solnonia.vtlib.activities.BluetoothNotEnabledActivityDialog
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import java.util.Locale

import kotlinx.coroutines.CoroutineScope

abstract class AbstractBluetoothVbusDeviceManager(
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

    /**
     * Read from the selected vehicle on every access rather than cached at construction.
     */
    private val remoteDeviceAddress: String
        get() = selectedVehicle.eldMacAddress

    private val bluetoothStateReceiver = BluetoothStateReceiver(devicePrefs, this)

    /**
     * Registering in the constructor means adapter on/off broadcasts reach the receiver from
     * creation until dispose; the receiver is given this manager.
     */
    init {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        appContext.registerReceiver(bluetoothStateReceiver, filter)
    }

    /**
     * The parent's connect runs before any Bluetooth step, so its setup is done before
     * startBluetoothConnection can be called.
     */
    override fun connect() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "connect")
        super.connect()
        connectToBluetooth(remoteDeviceAddress)
    }

    override fun dispose() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "dispose")
        // Unregistering a receiver that is not registered throws IllegalArgumentException, for
        // example when dispose runs twice; that case is only logged, and dispose still reaches the
        // parent.
        try {
            appContext.unregisterReceiver(bluetoothStateReceiver)
        } catch (e: IllegalArgumentException) {
            Log.d(TAG, "No broadcast receiver registered", e)
        }
        super.dispose()
    }

    private fun connectToBluetooth(address: String) {
        // checkBluetoothAddress accepts only upper-case hex digits, so an address stored with
        // lower-case letters would fail validation without this step.
        val upperCaseAddress = address.uppercase(Locale.getDefault())
        Log.d(TAG, "Starting Bluetooth service..")

        @Suppress("DEPRECATION")
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "connectToBluetooth starting btAdapter.getState()=${btAdapter?.state}")

        // A missing adapter and a switched-off adapter are handled the same way: the notification
        // is updated, a dialog activity is started and no connection is attempted.
        if (btAdapter == null || !btAdapter.isEnabled) {
            updateVbusServiceNotification("Bluetooth not enabled")
            val intent = Intent(appContext, BluetoothNotEnabledActivityDialog::class.java)
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(intent)
        } else {
            if (!BluetoothAdapter.checkBluetoothAddress(upperCaseAddress)) {
                updateVbusServiceNotification("No Bluetooth device has been selected or an invalid MAC address has been entered.")
            } else {
                val device = btAdapter.getRemoteDevice(upperCaseAddress)
                // The name can be null, for example for a device the system has not yet seen; in
                // that case the name check is skipped and the connection goes ahead.
                if (device.name != null) {
                    val deviceName = device.name
                    val errorMsg = validateDeviceName(deviceName)
                    // A non-blank message stops the attempt here and is shown in the notification.
                    if (errorMsg != null && errorMsg.isNotBlank()) {
                        Log.e(TAG, errorMsg)
                        updateVbusServiceNotification(errorMsg)
                        return
                    }
                }

                Log.d(TAG, "Stopping Bluetooth discovery.")
                if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "connectToBluetooth Stopping Bluetooth discovery btAdapter.getState()=${btAdapter.getState()}")
                // An ongoing discovery scan slows Bluetooth connections, so it is cancelled before
                // connecting.
                btAdapter.cancelDiscovery()
                if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "connectToBluetooth startBluetoothConnection btAdapter.getState()=${btAdapter.getState()}")
                startBluetoothConnection(device)

                Log.d(TAG, "Service started.")
                if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "connectToBluetooth Bluetooth Service Started btAdapter.getState()=${btAdapter.getState()}")
            }
        }
    }

    protected fun validateDeviceName(deviceName: String): String? = null

    /**
     * Subclasses open the actual link. It is called only after the adapter is on, the address is
     * valid and discovery has been cancelled.
     */
    protected abstract fun startBluetoothConnection(device: BluetoothDevice)
}
