/*
 * Reads vehicle bus data from a tracker over a TerminalIO Bluetooth connection. It first sends a
 * device-specific queue of configuration commands, then turns incoming text into vbusData fields.
 * startReader calls peripheral.connect. onConnected sends the first queued entry, and each
 * onDataTransmitted sends the next until the queue is empty. Received chunks are appended, on the
 * workerHandler thread, to a shared messageBuilder. Each complete CRLF-terminated line is parsed
 * by parseCompleteMessage and passed through processVbusData. Connect failures and disconnects are
 * handed to errorHandler.resetConnection.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.telit.terminalio.TIOConnection
import com.telit.terminalio.TIOConnectionCallback
import com.telit.terminalio.TIOPeripheral
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.util.LinkedList

/**
 * The peripheral and vbusDevice are kept as fields: the first for the connection, the second to
 * pick the command queue and the field layout. All other arguments go straight to
 * AbstractVbusDataReader.
 */
class AtrackTIODataReader(
        appContext: Context,
        devicePreferences: VtDevicePreferences,
        userSession: IUserSession,
        workerHandler: Handler,
        selectedVehicle: VbusVehicle,
        managerName: String,

        private val peripheral: TIOPeripheral,
        vbusEvents: VbusEvents,
        vbusCachedDataObserver: Observer<VbusData>,
        vbusDataObserver: Observer<VbusData>,
        errorHandler: IVbusDataStreamErrorHandler,
        private val vbusDevice: VbusDevice

) : AbstractVbusDataReader(appContext,
                           devicePreferences,
                           userSession,
                           workerHandler,
                           selectedVehicle,
                           managerName,
                           vbusCachedDataObserver,
                           vbusDataObserver,
                           errorHandler,
                           vbusEvents), TIOConnectionCallback {

    companion object {
        /**
         * Any received chunk containing this text is dropped whole as an acknowledgement, even if
         * the same chunk also carries data.
         */
        private const val ACK_MESSAGE = "\$OK"
    }

    /**
     * Holds the unfinished tail of the stream between chunks. It is read and replaced only inside
     * workerHandler posts, so chunks are handled in order.
     */
    private var messageBuilder = StringBuilder()
    /**
     * Drained by poll, so each command is sent at most once per reader instance.
     */
    private val configurationQueue: LinkedList<ByteArray>

    init {
        // The three device groups are checked in order. A device in none of them gets an empty
        // queue, so no configuration entries exist to send.
        configurationQueue = if (vbusDevice.isJ1939()) LinkedList(gveCommandsForJ1939()) else
            if (vbusDevice.isObdii()) LinkedList(gveCommandsForObdii()) else
                if (vbusDevice.isJ1708()) LinkedList(gveCommandsForJ1708()) else
                    LinkedList()
    }

    /**
     * The same three groups also choose the field positions and scale factors in
     * parseCompleteMessage.
     */
    private fun VbusDevice.isJ1939(): Boolean {
        return this == VbusDevice.ATRACKAK11 || this == VbusDevice.ATRACKAX11 || this == VbusDevice.AXISAXONE
    }

    private fun VbusDevice.isObdii(): Boolean {
        return this == VbusDevice.ATRACKAK11_OBDII || this == VbusDevice.ATRACKAX11_OBDII || this == VbusDevice.AXISAXONE_OBDII
    }

    private fun VbusDevice.isJ1708(): Boolean {
        return this == VbusDevice.ATRACKAK11_J1708 || this == VbusDevice.ATRACKAX11_J1708 || this == VbusDevice.AXISAXONE_J1708
    }

    // Each entry is sent as a separate transmission
    private fun gveCommandsForJ1939(): List<ByteArray> {
        // A single command may span several entries and ends only at the entry ending in CRLF; for
        // example, the BTEN command here spans five entries.
        return listOf(
                "AT\$REST=10,7\r\n".toByteArray(),
                "AT\$OBDS=19\r\n".toByteArray(),
                "AT\$FMSC=0,\"%JH2%JH1".toByteArray(),
                "%JL3%JL2%JS1%JO5\"\r\n".toByteArray(),
                "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray(),
                "%VS%VN%SA%EH\",\"%JH2%".toByteArray(),
                "JH1%JL3%JL2%JS1%JO5\"".toByteArray(),
                ",\"%ZH3%ZL2%ZL4".toByteArray(),
                "%ZS1%ZO6\",30,3,2\r\n".toByteArray(),
                "AT\$TRAC=,,,,,,18\r\n".toByteArray()
        )
    }

    /**
     * Compared with the J1939 list, this sends OBDS=0, adds a 1708 command, and uses a BTEN
     * command with a different layout.
     */
    private fun gveCommandsForObdii(): List<ByteArray> {
        return listOf(
                "AT\$REST=10,7\r\n".toByteArray(),
                "AT\$OBDS=0\r\n".toByteArray(),
                "AT\$FMSC=0,\"%JH2%JH1".toByteArray(),
                "%JL3%JL2%JS1%JO5\"\r\n".toByteArray(),
                "AT\$1708=\"%ZH3%ZL2".toByteArray(),
                "%ZL4%ZS1%ZO6\"\r\n".toByteArray(),
                "AT\$BTEN=2,,,,,\"%RP%V".toByteArray(),
                "S%VN%SA%EH\",\"%JH2%JH".toByteArray(),
                "1%JL3%JL2%JS1%JO5\"\r\n".toByteArray(),
                "AT\$TRAC=,,,,,,18\r\n".toByteArray()
        )
    }

    /**
     * Sends OBDS=20 and combines the 1708 command with the five-entry BTEN command used for J1939.
     */
    private fun gveCommandsForJ1708(): List<ByteArray> {
        return listOf(
                "AT\$REST=10,7\r\n".toByteArray(),
                "AT\$OBDS=20\r\n".toByteArray(),
                "AT\$FMSC=0,\"%JH2%JH1".toByteArray(),
                "%JL3%JL2%JS1%JO5\"\r\n".toByteArray(),
                "AT\$1708=\"%ZH3%ZL2".toByteArray(),
                "%ZL4%ZS1%ZO6\"\r\n".toByteArray(),
                "AT\$BTEN=2,\"\",,,,\"%RP".toByteArray(),
                "%VS%VN%SA%EH\",\"%JH2%".toByteArray(),
                "JH1%JL3%JL2%JS1%JO5\"".toByteArray(),
                ",\"%ZH3%ZL2%ZL4".toByteArray(),
                "%ZS1%ZO6\",30,3,2\r\n".toByteArray(),
                "AT\$TRAC=,,,,,,18\r\n".toByteArray()
        )
    }

    override fun startReader() {
        try {
            // Connect only from the initial connection state
            if (peripheral.connectionState == 0) {
                // This object receives every connection callback below.
                peripheral.connect(this)
            } else {
                Log.d(TAG, "Failed to connect to ATrack. Connection status: ${peripheral.connectionState}")
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile(TAG, "Failed to connect to ATrack. Connection status: ${peripheral.connectionState}")
                }
            }
        } catch (ex: NullPointerException) {
            Log.d(TAG, "Failed to connect to ATrack peripheral", ex)
            // A NullPointerException during connect is logged and sent to the error handler with
            // false, the same flag used for onConnectFailed.
            errorHandler.resetConnection("Failed to connect to ATrack peripheral", false)
        }
    }

    override fun onConnectFailed(connection: TIOConnection?, errorString: String?) {
        Log.e(TAG, "Failed to connect to ATrack. $errorString")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "Failed to connect to ATrack. $errorString")
        }
        errorHandler.resetConnection("Failed to connect to ATrack. $errorString", false)
    }

    override fun onConnected(connection: TIOConnection?) {
        Log.d(TAG, "Connected to ATrack ${peripheral.address}")
        // Starts the transmit chain: every later entry is sent from onDataTransmitted.
        connection?.transmit(configurationQueue.poll())
    }

    override fun onDataReceived(connection: TIOConnection?, data: ByteArray?) {
        data?.let {
            val msg = String(it)

            if (msg.contains(ACK_MESSAGE)) {
                Log.d(TAG, "OK received")
                return
            }

            // The acknowledgement check runs on the callback thread, but buffer handling is posted
            // to the worker so that messageBuilder is touched from one thread.
            workerHandler.post {
                messageBuilder.append(String(it))
                // For example, a buffer of "A,1\r\nB," splits into "A,1" and "B,". "A,1" is
                // parsed, and "B," waits for the rest of its line.
                if (messageBuilder.contains("\r\n")) {
                    val tokens = messageBuilder.split("\r\n")
                    // The text after the last line break becomes the start of the next message.
                    messageBuilder = StringBuilder(tokens.last())
                    for (token in tokens.dropLast(1)) {
                        val message = token.trim().replace("\u001a", "")
                        parseCompleteMessage(message)
                    }
                }
            }
        }
    }

    override fun onDataTransmitted(connection: TIOConnection?, status: Int, bytesWritten: Int) {
        // The status and bytesWritten values are not checked, so the next entry follows whatever
        // the previous result was. Once the queue is empty, this does nothing.
        val nextCommand = configurationQueue.poll()
        if (nextCommand != null) {
            connection?.transmit(nextCommand)
        }
    }

    override fun onReadRemoteRssi(connection: TIOConnection?, rssi: Int, status: Int) {
        // NA
    }

    override fun onDisconnected(connection: TIOConnection?, errorString: String?) {
        // Unlike the connect-failure paths, this passes true to the error handler.
        errorHandler.resetConnection("TIOConnection disconnected", true)
    }

    private fun parseCompleteMessage(message: String) {
        // Fields 5, 8 and 9 are at the same positions for every device type; only the five
        // positions below vary.
        val fields = message.split(",")
        // Field positions of RPM, speed, odometer, engine hours and VIN
        val fieldNums = if (vbusDevice.isJ1939())
            arrayListOf(27, 28, 29, 30, 31) else
            if (vbusDevice.isJ1708())
                arrayListOf(33, 37, 34, 35, 36) else
                if (vbusDevice.isObdii())
                    arrayListOf(22, 23, 12, 26, 24) else
                    arrayListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

        try {
            // The device time is in seconds, so it is multiplied to get milliseconds; for example,
            // 1700000000 gives 1700000000000.
            vbusData.timestamp = DateTime(fields[5].toLong() * 1000)
            // Coordinates arrive as millionths of a degree; for example, 45123456 gives 45.123456.
            vbusData.longitude = fields[8].toDouble() / 1000000
            vbusData.latitude = fields[9].toDouble() / 1000000

            // Engine RPM
            vbusData.engineRpm = fields[fieldNums[0]].toDouble()
            if (vbusDevice.isJ1939()) {
                // J1939 RPM is scaled by 0.125, so a raw 8000 gives 1000 rpm. OBDII values are
                // used unscaled.
                vbusData.engineRpm = vbusData.engineRpm!! * 0.125
            } else if (vbusDevice.isJ1708()) {
                vbusData.engineRpm = vbusData.engineRpm!! * 0.25
            }
            vbusData.engineSpeedRpmTimestamp = DateTime.now()

            // Vehicle Speed
            vbusData.vehicleSpeedKph = fields[fieldNums[1]].toDouble()
            if (vbusDevice.isJ1939()) {
                // For example, a raw 25600 divided by 256 gives 100 kph.
                vbusData.vehicleSpeedKph = vbusData.vehicleSpeedKph!! / 256.0
            } else if (vbusDevice.isJ1708()) {
                // For example, a raw 62 times 0.805 gives 49.91 kph.
                vbusData.vehicleSpeedKph = vbusData.vehicleSpeedKph!! * 0.805
            }
            vbusData.vehicleSpeedKphTimestamp = DateTime.now()

            // Odometer
            vbusData.odometerKm = fields[fieldNums[2]].toDouble()
            if (vbusDevice.isJ1708()) {
                // For example, a raw 1000 times 0.161 gives 161 km. J1939 odometer values stay
                // unscaled.
                vbusData.odometerKm = vbusData.odometerKm!! * 0.161
            }
            if (vbusDevice.isObdii()) {
                // For example, a raw 12345 times 0.1 gives 1234.5 km.
                vbusData.odometerKm = vbusData.odometerKm!! * 0.1
            }
            vbusData.odometerKmTimestamp = DateTime.now()

            // Engine Total Hours
            vbusData.engineTotalHours = fields[fieldNums[3]].toDouble() * 0.05
            vbusData.engineTotalHoursTimestamp = DateTime.now()

            // VIN
            vbusData.vin = fields[fieldNums[4]]
        } catch (ex: Exception) {
            // A short line or a non-numeric field stops parsing here. Values assigned before the
            // failure stay in vbusData, and the rest keep their previous values.
            Log.e(TAG, "Message: $message", ex)
        }

        // Runs even when parsing failed, and its result replaces vbusData for the next message.
        vbusData = processVbusData(vbusData)
    }

    override fun dispose() {
        try {
            // An IOException is only logged, so super.dispose still runs after the disconnect
            // attempt.
            peripheral.connection?.disconnect()
        } catch (ex: IOException) {
            Log.d(TAG, "Failed to stop connection", ex)
        }
        super.dispose()
    }
}
