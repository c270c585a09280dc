/*
 * Connects to the device over BLE and turns its notifications into vehicle bus data. Once
 * connected, the GATT callback discovers services, queues the four HOS characteristics, and
 * enables notifications on them one descriptor write at a time. Each incoming notification is
 * copied, then parsed on the worker handler into the shared vbusData, which is then passed through
 * processVbusData. A disconnect cancels pending discovery, clears the discovery flag and asks the
 * error handler to reset the connection.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import java.util.UUID

/**
 * All constructor arguments go unchanged to the base reader; this class adds only the GATT
 * callback and the payload parsers.
 */
class Genx6BleDataReader(
        appContext: Context,
        devicePreferences: VtDevicePreferences,
        userSession: IUserSession,
        workerHandler: Handler,
        selectedVehicle: VbusVehicle,
        managerName: String,
        btDevice: BluetoothDevice,
        vbusEvents: VbusEvents,
        vbusCachedDataObserver: Observer<VbusData>,
        vbusDataObserver: Observer<VbusData>,
        errorHandler: IVbusDataStreamErrorHandler)
    : AbstractVbusBleDataReader(
                appContext,
                devicePreferences,
                userSession,
                workerHandler,
                selectedVehicle,
                managerName,
                btDevice,
                vbusEvents,
                vbusCachedDataObserver,
                vbusDataObserver,
                errorHandler) {


    // Uuids for the service and characteristics that the Genx6 exposes
    //
    private val hosDataServiceUuid = UUID.fromString("569a1104-b87f-490c-92cb-11ba5ea5167c")

    // Hos characteristics
    //
    private val hosGeneralCharUuid = UUID.fromString("569a4000-b87f-490c-92cb-11ba5ea5167c")
    /**
     * The four HOS UUIDs are matched twice: in onServicesDiscovered to queue notifications, and in
     * onCharacteristicChanged to choose the parser.
     */
    private val hosEcmCharUuid = UUID.fromString("569a4001-b87f-490c-92cb-11ba5ea5167c")
    private val hosGpsCharUuid = UUID.fromString("569a4002-b87f-490c-92cb-11ba5ea5167c")
    private val hosVinCharUuid = UUID.fromString("569a4003-b87f-490c-92cb-11ba5ea5167c")

    // Config characteristics
    //
    private val configDataServiceUuid = UUID.fromString("569a2000-b87f-490c-92cb-11ba5ea5167c")
    private val configJsonCharUuid = UUID.fromString("569a2001-b87f-490c-92cb-11ba5ea5167c")

    // Discover services handler
    private var servicesDiscovered = false
    /**
     * Holds both delayed discovery attempts, so clearing it on disconnect stops a retry from
     * running against a link that is gone.
     */
    private var discoverServicesHandler = Handler()
    /**
     * Converted to milliseconds as the delay before the second discovery attempt.
     */
    private val SCAN_PERIOD = 3.minutes

    private val CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    /**
     * Android allows only one pending GATT write at a time, so characteristics waiting for their
     * notification descriptor write sit here and are taken one per write callback.
     */
    private val notificationQueue: LinkedList<BluetoothGattCharacteristic> = LinkedList<BluetoothGattCharacteristic>()

    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        // Called when the BLE connection state changes.
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.i("onConnectionStateChange", "Status: $status")
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    gatt?.run {
                        Log.i("gattCallback", "Bluetooth LE Connected")

                        // Launch the service discovery routine after a 2 second delay, and
                        // retry it after the scan period if services are still not discovered.
                        discoverServicesHandler.postDelayed({
                            discoverServices()
                        }, 2000)
                        discoverServicesHandler.postDelayed(
                            {
                                // Runs once, after SCAN_PERIOD: discovery is retried only if
                                // onServicesDiscovered has not set the flag by then.
                                if (servicesDiscovered) {
                                    discoverServicesHandler.removeMessages(0)
                                } else {
                                    discoverServices()
                                }
                            }, SCAN_PERIOD.millis)
                    }
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    // Cancels any delayed discovery attempt and clears the flag, so the next
                    // connection starts discovery again.
                    discoverServicesHandler.removeCallbacksAndMessages(null)
                    servicesDiscovered = false

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE Disconnected")
                    }

                    // The reset is posted to the worker handler, the same thread that parses
                    // notifications, so it does not run alongside a parse.
                    workerHandler.post {

                        val message = String.format("Request time out. %s connection will be reset.", managerName)
                        errorHandler.resetConnection(message, true)

                    }
                }
                else -> {
                    // Connecting and disconnecting states end up here and are only logged.
                    Log.e(TAG, "gattCallback Bluetooth LE unknown connection status")

                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE unknown connection status")
                    }
                }
            }
        }

        // Called when discoverServices() completes.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            var characteristic: BluetoothGattCharacteristic? = null
            // Set whatever the status is, which stops the delayed retry from calling
            // discoverServices again.
            servicesDiscovered = true

            // Queue every HOS characteristic of the device for notification, then enable
            // notifications on the first one. The rest follow in onDescriptorWrite.
            gatt.services.forEach { service ->
                for (c in service.characteristics) {
                    val id = c.uuid
                    when (id) {
                        // Any other characteristic is ignored. Queue order follows the order in
                        // which the device lists its services and characteristics.
                        hosGeneralCharUuid, hosEcmCharUuid, hosGpsCharUuid, hosVinCharUuid -> notificationQueue.add(c)
                    }
                }
            }

            // poll removes the head of the queue; if no HOS characteristic was found it returns
            // null and nothing is enabled.
            characteristic = notificationQueue.poll()
            if (characteristic != null) {
                // setCharacteristicNotification only turns on local delivery; the descriptor write
                // below asks the device to start sending.
                gatt.setCharacteristicNotification(characteristic, true)
                val descriptor = characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                gatt.writeDescriptor(descriptor)
            }
        }

        // Each finished descriptor write starts the next one, whatever its status. With four
        // queued characteristics, onServicesDiscovered makes the first write and this callback
        // makes the other three, then finds the queue empty and stops.
        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            Log.d("Descriptor notify ", descriptor?.characteristic?.uuid.toString())

            val characteristic: BluetoothGattCharacteristic?
            characteristic = notificationQueue.poll()
            if (characteristic != null) {
                gatt?.setCharacteristicNotification(characteristic, true)
                val descriptor = characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                gatt?.writeDescriptor(descriptor)
            }
        }

        // Called when the device sends new notifications
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {

            // The value is copied here because the characteristic object can be overwritten by a
            // later notification before the posted work runs.
            val value = characteristic?.value?.copyOf()
            workerHandler.post {

                // Process the data from the device
                when (characteristic?.uuid) {
                    hosEcmCharUuid -> {
                        val data: ByteArray = value!!
                        parseEcmMessage(data)
                    }
                    hosGeneralCharUuid -> {
                        val data: ByteArray = value!!
                        parseGeneralMessage(data)
                    }
                    hosGpsCharUuid -> {
                        val data: ByteArray = value!!
                        parseGpsMessage(data)
                    }
                    hosVinCharUuid -> {
                        val data: ByteArray = value!!
                        parseVinMessage(data)
                    }
                }

                // Runs after every notification, including UUIDs that match no case, and the
                // returned object replaces vbusData.
                vbusData = processVbusData(vbusData)
            }
        }
    }

    /**
     * Needs at least 16 bytes, otherwise vbusData is left as it was. Speed is byte 0 taken as a
     * signed byte. The odometer is bytes 1–4 in hundredths of a km (raw 123456 gives 1234.56). RPM
     * is bytes 10–11. Total engine time is bytes 12–15 in minutes (raw 90 gives 1.5 hours). Bytes
     * 5–9 are not read.
     */
    private fun parseEcmMessage(bytes: ByteArray) {
        if (bytes.size < 16)
            return

        vbusData.vehicleSpeedKph = bytes[0].toDouble()
        vbusData.vehicleSpeedKphTimestamp = DateTime.now()

        val odometerRaw = ByteBuffer.wrap(bytes, 1, 4).unsignedInt()
        vbusData.odometerKm = odometerRaw / 100.0
        vbusData.odometerKmTimestamp = DateTime.now()

        vbusData.engineRpm = ByteBuffer.wrap(bytes, 10, 2).unsignedShort().toDouble()
        vbusData.engineSpeedRpmTimestamp = DateTime.now()

        val engineTotalHoursRaw = ByteBuffer.wrap(bytes, 12, 4).unsignedInt()
        vbusData.engineTotalHours = engineTotalHoursRaw / 60.0
        vbusData.engineTotalHoursTimestamp = DateTime.now()
    }

    /**
     * Needs 20 bytes. Bytes 13–15 form the version string (1, 4, 2 gives "1.4.2"). Bytes 16–19 are
     * a seconds count, multiplied by 1000 to build the DateTime.
     */
    private fun parseGeneralMessage(bytes: ByteArray) {
        if (bytes.size < 20)
            return

        vbusData.firmwareVersion = "${bytes[13].toInt()}.${bytes[14].toInt()}.${bytes[15].toInt()}"
        vbusData.timestamp = DateTime(ByteBuffer.wrap(bytes, 16, 4).unsignedInt() * 1000)
    }

    /**
     * Needs 16 bytes and a zero byte 11, otherwise the whole fix is skipped. Latitude and
     * longitude are signed little-endian ints divided by 3.6e6 (162000000 gives 45.0). Heading is
     * byte 10 unsigned, times two (90 gives 180). The timestamp is seconds in bytes 12–15.
     */
    private fun parseGpsMessage(bytes: ByteArray) {
        if (bytes.size < 16)
            return

        if (bytes[11].toInt() != 0)
            return

        vbusData.latitude = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int / 3.6e6
        vbusData.longitude = ByteBuffer.wrap(bytes, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int / 3.6e6
        vbusData.heading = (bytes[10].toInt() and 0xFF) * 2
        vbusData.latlonTimestamp = DateTime(ByteBuffer.wrap(bytes, 12, 4).unsignedInt() * 1000)
    }

    /**
     * Only the first 17 bytes are kept; a longer payload is decoded in full and then cut to 17
     * characters.
     */
    private fun parseVinMessage(bytes: ByteArray) {
        if (bytes.size < 17)
            return

        val charset = charset("US-ASCII")
        vbusData.vin = String(bytes, charset)
                .substring(0, 17)
    }

    /**
     * Reads four little-endian bytes at the buffer position and masks them into a Long, so FF FF
     * FF FF gives 4294967295 rather than -1. It also sets the buffer's byte order.
     */
    private fun ByteBuffer.unsignedInt(): Long {
        return order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFF
    }

    /**
     * Same idea for two bytes: FF FF gives 65535.
     */
    private fun ByteBuffer.unsignedShort(): Int {
        return order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
    }
}
