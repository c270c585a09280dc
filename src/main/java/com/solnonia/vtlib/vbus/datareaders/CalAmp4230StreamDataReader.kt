/*
 * Reads CalAmp-format vehicle bus messages, from a Bluetooth stream one line at a time or from a
 * serial stream through a ring buffer, and turns them into VbusData values. For a serial device, a
 * background thread copies stream bytes into the 64 KiB ring buffer. Each populateVbus call sleeps
 * one second, drains up to 300 bytes and parses them. receiveData cuts the text into bracketed
 * bodies of semicolon-separated key:value fields and maps known keys to VbusData key names.
 * populateVbus then scales each value into its unit, logging and skipping values that fail to
 * parse. Every change to the ring buffer's two indices is made while holding the lock on
 * readBuffer.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Forwards all constructor arguments to VbusStreamDataReader, with vbusEvents ahead of the two
 * observers, and relies on the inherited streamAdapter, vbusVehicle, devicePrefs and prevVbusData.
 */
class CalAmp4230StreamDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    vbusEvents: VbusEvents,
    errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    streamAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {
    // The main buffer
    private val readBuffer = ByteArray(65536)

    // The index from where we want to read, always chasing the writeIndex
    private var readIndex = 0
    /**
     * Only the reader thread advances this, wrapping to 0 at readBuffer.size; readIndex equal to
     * writeIndex means the buffer is empty.
     */
    private var writeIndex = 0 // The index where we want to write into

    // The total bytes in the buffer, updated in the reader thread
    // and subtracted in readSerialData()
    @Volatile
    private var totalBytes = 0

    // The usbData that is used to have a buffer for the data coming in
    // on one read; that data is then put into the readBuffer
    private val usbData: ByteArray = ByteArray(1024)

    /**
     * Created and started by the first populateVbus call for a serial device, so a Bluetooth
     * reader never has one.
     */
    private var serialReaderThread: SerialReaderThread? = null
    /**
     * Result of the reader thread's last input.read call.
     */
    private var readCount = 0

    /**
     * Only serial devices get the eight-byte message; a write failure is logged, and also written
     * to the debug file in debug mode, but not rethrown, so reading still goes ahead.
     */
    override fun beforeRun() {
        // Configure the 4230 for a hardwired connection
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            val msg = byteArrayOf(
                115200.toByte(),
                0x1C2.toByte(),
                0x01,
                0x00,
                0x08,
                0x01,
                0x00,
                0x00
            )
            try {
                streamAdapter.outputStream.write(msg, 0, 8)
            } catch (e: IOException) {
                val errorMsg = "Could not configure 4230 for hardwired connection"
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }
    }

    /**
     * Fills vbusData in place from one receiveData call. Each field is set only when its key
     * arrived and its text parses, so a missing or bad value leaves whatever vbusData already
     * held. A VtInvalidVbusDataException from receiveData is not caught here, which leaves only
     * the new timestamp set.
     */
    override fun populateVbus(vbusData: VbusData) {
        // The null check makes the reader thread start on the first call only.
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL && serialReaderThread == null) {
            // Start the thread that moves incoming stream data into the buffer
            serialReaderThread = SerialReaderThread(streamAdapter.inputStream)
            serialReaderThread?.start()
        }

        // Default timestamp, replaced further down only when the message carried a T field that
        // parses.
        vbusData.timestamp = DateTime.now()

        val receivedData = receiveData()
        // A missing or empty serial number keeps the previous deviceSerialNumber.
        if (!TextUtils.isEmpty(receivedData[VbusData.VBUS_DEVICE_SERIAL_NUMBER])) {
            vbusData.deviceSerialNumber = receivedData[VbusData.VBUS_DEVICE_SERIAL_NUMBER]
        }

        // Start to populate the VbusData object
        if (receivedData[VbusData.VBUS_ENG_RPM] != null) {
            // Example: "ES:15000" gives 1500.0 rpm; the rpm timestamp is refreshed only when the
            // value parses.
            try {
                vbusData.engineRpm =
                    parseAndScaleEngineSpeed(receivedData[VbusData.VBUS_ENG_RPM]!!)
                vbusData.engineSpeedRpmTimestamp = DateTime.now()
            } catch (e: NumberFormatException) {
                val errorMsg = "Bad Vbus Data VBUS_ENG_RPM ${receivedData[VbusData.VBUS_ENG_RPM]}"
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // Example: "EH:2000" gives 100.0 hours.
        if (receivedData[VbusData.VBUS_ENG_TOTAL_HOURS] != null) {
            try {
                vbusData.engineTotalHours =
                    parseAndScaleEngineHours(receivedData[VbusData.VBUS_ENG_TOTAL_HOURS]!!)
                vbusData.engineTotalHoursTimestamp = DateTime.now()
            } catch (e: NumberFormatException) {
                val errorMsg = "Bad Vbus Data VBUS_ENG_TOTAL_HOURS " +
                        receivedData[VbusData.VBUS_ENG_TOTAL_HOURS]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // Heading is stored rounded to a whole number and gets no timestamp of its own.
        if (receivedData[VbusData.VBUS_HEADING] != null) {
            try {
                vbusData.heading = parseAndScaleHeading(receivedData[VbusData.VBUS_HEADING]!!)
            } catch (e: NumberFormatException) {
                val errorMsg = "Bad Vbus Data VBUS_HEADING " + receivedData[VbusData.VBUS_HEADING]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // parseLatOrLon returns null for 0, so a "0" latitude or longitude clears the field
        // instead of leaving it unchanged.
        if (receivedData[VbusData.VBUS_LATITUDE] != null) {
            try {
                vbusData.latitude = parseLatOrLon(receivedData[VbusData.VBUS_LATITUDE]!!)
            } catch (e: NumberFormatException) {
                val errorMsg = "Bad Vbus Data VBUS_LATITUDE " + receivedData[VbusData.VBUS_LATITUDE]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        if (receivedData[VbusData.VBUS_LONGITUDE] != null) {
            try {
                vbusData.longitude = parseLatOrLon(receivedData[VbusData.VBUS_LONGITUDE]!!)
            } catch (e: NumberFormatException) {
                val errorMsg =
                    "Bad Vbus Data VBUS_LONGITUDE " + receivedData[VbusData.VBUS_LONGITUDE]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // Example: "OD:123456" gives 123.456 km.
        if (receivedData[VbusData.VBUS_ODOMETER_KM] != null) {
            try {
                vbusData.odometerKm =
                    parseAndScaleOdometer(receivedData[VbusData.VBUS_ODOMETER_KM]!!)
                vbusData.odometerKmTimestamp = DateTime.now()
            } catch (e: NumberFormatException) {
                val errorMsg =
                    "Bad Vbus Data VBUS_ODOMETER_KM " + receivedData[VbusData.VBUS_ODOMETER_KM]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // Example: "VS:2778" gives 100.008 kph.
        if (receivedData[VbusData.VBUS_VEHICLE_SPEED_KPH] != null) {
            try {
                vbusData.vehicleSpeedKph =
                    parseAndScaleVehicleSpeed(receivedData[VbusData.VBUS_VEHICLE_SPEED_KPH]!!)
                vbusData.vehicleSpeedKphTimestamp = DateTime.now()
            } catch (e: NumberFormatException) {
                val errorMsg =
                    "Bad Vbus Data VBUS_VEHICLE_SPEED_KPH " + receivedData[VbusData.VBUS_VEHICLE_SPEED_KPH]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // Taken as a plain integer with no scaling, so text such as "1.0" throws and is only
        // logged.
        if (receivedData[VbusData.VBUS_PARKING_BRAKE] != null) {
            try {
                vbusData.parkingBrake =
                    Integer.valueOf(receivedData[VbusData.VBUS_PARKING_BRAKE])
            } catch (e: NumberFormatException) {
                val errorMsg =
                    "Bad Vbus Data VBUS_PARKING_BRAKE " + receivedData[VbusData.VBUS_PARKING_BRAKE]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }
    
        // A successful parse overrides the now() timestamp set at the top.
        if (receivedData[VbusData.VBUS_TIMESTAMP] != null) {
            try {
                vbusData.timestamp =
                    parseTimestamp(receivedData[VbusData.VBUS_TIMESTAMP]!!)
            } catch (e: NumberFormatException) {
                val errorMsg =
                    "Bad Vbus Data VBUS_TIMESTAMP " + receivedData[VbusData.VBUS_TIMESTAMP]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // The VIN is copied as received, even when it is empty.
        if (receivedData[VbusData.VBUS_VIN] != null) {
            vbusData.vin = receivedData[VbusData.VBUS_VIN]
        }

        if (receivedData[VbusData.VBUS_TRANS_GEAR] != null) {
            try {
                vbusData.transCurrentGear =
                    Integer.valueOf(receivedData[VbusData.VBUS_TRANS_GEAR])
            } catch (e: NumberFormatException) {
                val errorMsg =
                    "Bad Vbus Data VBUS_TRANS_GEAR " + receivedData[VbusData.VBUS_TRANS_GEAR]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        if (receivedData[VbusData.VBUS_ENG_COOLANT_TEMP] != null) {
            try {
                vbusData.engineCoolantTempCelsius =
                    parseAndScaleEngineCoolantTemp(receivedData[VbusData.VBUS_ENG_COOLANT_TEMP]!!)
            } catch (e: NumberFormatException) {
                val errorMsg = "Bad Vbus Data VBUS_ENG_COOLANT_TEMP " +
                        receivedData[VbusData.VBUS_ENG_COOLANT_TEMP]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        if (receivedData[VbusData.VBUS_FUEL_USED] != null) {
            try {
                vbusData.totalFuelUsed =
                    parseAndScaleFuelUsed(receivedData[VbusData.VBUS_FUEL_USED]!!)
            } catch (e: NumberFormatException) {
                val errorMsg =
                    "Bad Vbus Data VBUS_FUEL_USED " + receivedData[VbusData.VBUS_FUEL_USED]
                Log.e(TAG, errorMsg)
                if (devicePrefs.isDebugMode)
                    CrashUtils.logToDebugFile(TAG, errorMsg)
            }
        }

        // The IGOFF step below runs after all parsing, so it wins over any speed, rpm, hours or
        // odometer read from the same message.
        Log.d(TAG, "Completed VbusData population")

        // On an ignition-off event, speed and rpm are forced to zero. Hours and odometer, with
        // their timestamps, are copied from prevVbusData, which discards any values this message
        // carried.
        val eventType = receivedData[VBUS_EVENT]
        if (eventType != null && "IGOFF" == eventType) {
            val prevVbusData = prevVbusData
            vbusData.vehicleSpeedKph = 0.0
            vbusData.vehicleSpeedKphTimestamp = DateTime.now()
            vbusData.engineRpm = 0.0
            vbusData.engineSpeedRpmTimestamp = DateTime.now()
            vbusData.engineTotalHours = prevVbusData.engineTotalHours
            vbusData.engineTotalHoursTimestamp = prevVbusData.engineTotalHoursTimestamp
            vbusData.odometerKm = prevVbusData.odometerKm
            vbusData.odometerKmTimestamp = prevVbusData.odometerKmTimestamp
        }
    }

    /**
     * Returns raw text keyed by VbusData names plus the three companion keys; scaling happens
     * later in populateVbus. A repeated key overwrites the earlier value, even across bodies in
     * the same read. A body with fewer than two fields throws and loses everything parsed so far.
     */
    private fun receiveData(): Map<String, String> {
        val receivedData: MutableMap<String, String> =
            HashMap()
        // Used only on the Bluetooth path; the serial path reads from the ring buffer instead.
        val input = streamAdapter.inputStream
        val dataFields: MutableList<String> = ArrayList()
        var rawData = ""

        // Handle serial data - read from the buffer filled by the reader thread
        val buffer = ByteArray(4096)
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            val bytesRead = IntArray(1)
            // Takes at most 300 bytes after readSerialData's one-second wait. A message cut at
            // that limit starts the next read without its "[", and the LA repair below recovers
            // part of such a message.
            if (readSerialData(300, buffer, bytesRead) == 0.toByte() &&
                bytesRead[0] > 0
            ) {
                // Each byte becomes one char with no charset decoding.
                val sb = StringBuilder()
                for (c in buffer.slice(0 until bytesRead[0])) {
                    sb.append(c.toInt().toChar())
                }
                rawData = sb.toString()
            }
        } else {
            // Handle Bluetooth connection
            rawData = receiveBluetoothData(input)
        }
        // Stored before the bracket repair below, so it holds the text exactly as read.
        receivedData[RAW_DATA] = rawData

        // Repairs a message that lost its opening bracket. Example: "…;LA:45.1;LO:-75.2]" becomes
        // "[LA:45.1;LO:-75.2]". Everything before the first "LA" is dropped, and the repair
        // applies only when the text has no "[" at all.
        if (!TextUtils.isEmpty(rawData) && !rawData.contains("[") && rawData.contains("LA") &&
            rawData.contains("]")
        ) {
            val locationFixIndex = rawData.indexOf("LA")
            val locationFix = rawData.substring(locationFixIndex)
            rawData = "[$locationFix"
        }

        // pull out all the message bodies
        if (!TextUtils.isEmpty(rawData)) {
            // The pattern is non-greedy, so "[a:1;b:2][c:3;d:4]" yields the two bodies "a:1;b:2"
            // and "c:3;d:4"; text outside brackets and unclosed bodies are ignored.
            val bodyPattern: Pattern = Pattern.compile("\\[(.*?)\\]")
            val matcher: Matcher = bodyPattern.matcher(rawData)
            while (matcher.find()) {
                dataFields.add(matcher.group(1))
            }
        }
        for (body in dataFields) {
            // Only trailing empty pieces are dropped, so "a:1;b:2;" gives two fields; empty pieces
            // in the middle stay and are later skipped as one-group fields.
            val fields = body.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // if there are not at least 2 groups, something is wrong
            if (fields.size < 2) {
                throw VtInvalidVbusDataException("Invalid CalAmp data string (\"$body\")")
            }
            for (data in fields) {
                val groups = data.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // Accepts "key:value" or the four-part "T:hh:mm:ss"; "VS:" (one group) or "LA:1:2"
                // (three groups) is logged and skipped.
                if (groups.size != 2 && !(groups.size == 4 && "T".equals(
                        groups[0],
                        ignoreCase = true
                    ))
                ) {
                    Log.e("Invalid CalAmp data", body)
                    continue
                }
                val key = groups[0]
                // Keys are matched case-insensitively, and keys outside the list are ignored. For
                // the four-part T form, value holds only the hour, so that branch reads groups
                // directly.
                val value = groups[1]
                // map data
                when (key.uppercase(Locale.getDefault())) {
                    "S" -> receivedData[VbusData.VBUS_DEVICE_SERIAL_NUMBER] = value
                    "ES" -> receivedData[VbusData.VBUS_ENG_RPM] = value
                    "EH" -> receivedData[VbusData.VBUS_ENG_TOTAL_HOURS] = value
                    "GH" -> receivedData[VbusData.VBUS_HEADING] = value
                    "LA" -> receivedData[VbusData.VBUS_LATITUDE] = value
                    "LO" -> receivedData[VbusData.VBUS_LONGITUDE] = value
                    "OD" -> receivedData[VbusData.VBUS_ODOMETER_KM] = value
                    "VS" -> receivedData[VbusData.VBUS_VEHICLE_SPEED_KPH] = value
                    "VIN" -> receivedData[VbusData.VBUS_VIN] = value
                    "TG" -> receivedData[VbusData.VBUS_TRANS_GEAR] = value
                    "ECT" -> receivedData[VbusData.VBUS_ENG_COOLANT_TEMP] = value
                    "TF" -> receivedData[VbusData.VBUS_FUEL_USED] = value
                    "E" -> receivedData[VBUS_EVENT] = value
                    "T" -> when (groups.size) {
                        2 -> try {
                            // Seconds are multiplied by 1000 for DateTime, so "T:60" gives a time
                            // 60000 ms after the epoch.
                            val timestamp =
                                DateTime(java.lang.Long.parseLong(groups[1]) * 1000)
                            receivedData[VbusData.VBUS_TIMESTAMP] = timestamp.toString()
                        } catch (e: NumberFormatException) {
                            val errorMsg = "Case T fields.length == 2 fields[1]: ${groups[1]}"
                            Log.e(TAG, errorMsg)
                            if (devicePrefs.isDebugMode)
                                CrashUtils.logToDebugFile(TAG, errorMsg)
                        }
                        4 -> try {
                            // The date comes from now(), and only hour, minute and second come
                            // from the message.
                            val dateTime = DateTime.now()
                            val timestamp = DateTime(
                                dateTime.year,
                                dateTime.monthOfYear,
                                dateTime.dayOfMonth,
                                Integer.valueOf(groups[1]),
                                Integer.valueOf(groups[2]),
                                Integer.valueOf(groups[3])
                            )
                            receivedData[VbusData.VBUS_TIMESTAMP] = timestamp.toString()
                        } catch (e: NumberFormatException) {
                            val errorMsg = "Case T fields.length == 4 fields[1]: ${groups[1]}"
                            Log.e(TAG, errorMsg)
                            if (devicePrefs.isDebugMode)
                                CrashUtils.logToDebugFile(TAG, errorMsg)
                        }
                    }
                    "I" -> receivedData[MESSAGE_TYPE] = value
                }
            }
        }
        return receivedData
    }

    /* -------------------------------------------------------------- */
    /**
     * Reads bytes from 'input' until a newline or the end of the
     * stream is reached and returns them as a string.
     */
    /* -------------------------------------------------------------- */
    private fun receiveBluetoothData(input: InputStream): String {
        // Blocks until a newline or the end of the stream. The newline itself is not kept, but a
        // carriage return before it is.
        val sb = StringBuilder()
        var b: Byte
        var c: Char
        do {
            b = input.read().toByte()
            if (b.toInt() == -1) break
            c = b.toInt().toChar()
            if (c == '\n') {
                break
            }
            sb.append(c)
        } while (true)
        return sb.toString()
    }

    /* -------------------------------------------------------------- */
    /**
     * Input
     * ------
     * bufferLength - the maximum amount of bytes to take from 'readBuffer'
     *
     * Output
     * ------
     * buffer - buffer where the received data is stored
     * bytesRead - The actual amount of bytes read in that call
     * Byte - returns success (0) or fail (!0)
     */
    /* -------------------------------------------------------------- */
    private fun readSerialData(bufferLength: Int, buffer: ByteArray, bytesRead: IntArray): Byte {
        // The one-second sleep paces each populateVbus call and gives the reader thread time to
        // fill the buffer. An interrupt cuts it short and restores the interrupt flag, and the
        // copy below still runs.
        try {
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            e.printStackTrace()
        }

        // Copy from the buffer 'readBuffer' to 'buffer', the count goes to 'bytesRead'
        synchronized(readBuffer) {
            // Returns 1 when nothing is buffered, and the caller then leaves rawData empty.
            if (bufferLength < 1 || totalBytes == 0) {
                bytesRead[0] = 0
                return 1
            }
            var counter = 0
            // Example: with totalBytes 500 and bufferLength 300, 300 bytes are copied and 200
            // remain; with totalBytes 120, all 120 are copied and totalBytes becomes 0.
            if (bufferLength < totalBytes) {
                counter = bufferLength
                totalBytes -= bufferLength
            } else {
                counter = totalBytes
                totalBytes = 0
            }
            bytesRead[0] = counter
            // The caller's buffer must hold counter bytes; readIndex wraps from 65535 back to 0.
            for (i in 0 until counter) {
                buffer[i] = readBuffer[readIndex++]
                readIndex %= readBuffer.size
            }
            return 0
        }
    }

    /**
     * Example: "7570.82" gives 2.0.
     */
    @Throws(NumberFormatException::class)
    private fun parseAndScaleFuelUsed(`val`: String): Double {
        return `val`.toDouble() / 3785.41
    }

    /**
     * Example: "1600" gives 100.0.
     */
    @Throws(NumberFormatException::class)
    private fun parseAndScaleEngineCoolantTemp(`val`: String): Double {
        return `val`.toDouble() / 16
    }

    /**
     * Example: "2000" gives 100.0.
     */
    @Throws(NumberFormatException::class)
    private fun parseAndScaleEngineHours(`val`: String): Double {
        return `val`.toDouble() / 20
    }

    /**
     * Example: "89.5" gives 90 and "89.4" gives 89.
     */
    @Throws(NumberFormatException::class)
    private fun parseAndScaleHeading(`val`: String): Int {
        return `val`.toDouble().roundToInt()
    }

    /**
     * Zero becomes null. A value within ±180 is returned unchanged, such as "45.12". Larger values
     * are divided by 10,000,000, so "451234567" gives 45.1234567 and "-751234567" gives
     * -75.1234567.
     */
    @Throws(NumberFormatException::class)
    private fun parseLatOrLon(`val`: String): Double? {
        var `val` = `val`
        val latOrLon = `val`.toDouble()
        if (latOrLon == 0.0) return null
        if (Math.abs(latOrLon) <= 180) return latOrLon
        `val` = (latOrLon / 10000000).toString()
        return `val`.toDouble()
    }

    /**
     * Example: "123456" gives 123.456.
     */
    @Throws(NumberFormatException::class)
    private fun parseAndScaleOdometer(`val`: String): Double {
        return `val`.toDouble() / 1000
    }

    /**
     * Example: "2778" gives 2778 × 3600 / 100000 = 100.008.
     */
    @Throws(NumberFormatException::class)
    private fun parseAndScaleVehicleSpeed(`val`: String): Double {
        return `val`.toDouble() * 3600 / 100000
    }

    /**
     * Example: "15000" gives 1500.0.
     */
    @Throws(NumberFormatException::class)
    private fun parseAndScaleEngineSpeed(`val`: String): Double {
        return `val`.toDouble() / 10
    }

    /**
     * Parses the text that receiveData produced with DateTime.toString().
     */
    @Throws(NumberFormatException::class)
    private fun parseTimestamp(`val`: String): DateTime {
        return DateTime(`val`)
    }

    /**
     * Interrupts the reader thread so its loop stops at the next check or during its sleep, then
     * hands over to the base class.
     */
    override fun dispose() {
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            if (serialReaderThread != null) {
                serialReaderThread?.interrupt()
            }
        }
        super.dispose()
    }

    /**
     * An inner class, so it shares readBuffer, both indices, totalBytes, usbData and readCount
     * with the outer reader.
     */
    private inner class SerialReaderThread(private val input: InputStream) :
        Thread() {
        init {
            // Highest priority, so stream bytes are moved into the ring buffer promptly.
            priority = MAX_PRIORITY
        }

        override fun run() {
            // The loop ends on interrupt, end of stream or IOException, and nothing here starts
            // the thread again.
            while (!Thread.currentThread().isInterrupted) {
                // Make sure we are not likely to overflow the buffer
                while (totalBytes >= readBuffer.size - 1024) {
                    // Waits while totalBytes is at least 64512. Each read adds at most 1024 bytes,
                    // so totalBytes never reaches 65536 and writeIndex never catches up with
                    // readIndex; equal indices therefore always mean an empty buffer.
                    try {
                        // Wait shortly for the buffer-reading thread to catch up
                        sleep(50)
                    } catch (e: InterruptedException) {
                        // An interrupt during the wait restores the flag and ends the thread.
                        Thread.currentThread().interrupt()
                        Log.e("", "ReaderThread interrupted")
                        return
                    }
                }

                try {
                    // Read up to 1024 bytes into the staging array. A result of 0 copies
                    // nothing, and the loop tries again; -1 ends the thread.
                    readCount = input.read(usbData, 0, 1024)
                    if (readCount < 0) return

                    // Uses the same lock as readSerialData, so copying and index updates never
                    // interleave with draining.
                    if (readCount > 0) synchronized(readBuffer) {
                        // Copy received data into the main data buffer if data is available
                        if (readCount > 0) for (i in 0 until readCount) {
                            readBuffer[writeIndex++] = usbData[i]
                            writeIndex %= readBuffer.size.toInt()
                        }
                        // Recomputed from the two indices rather than incremented. Example:
                        // readIndex 65000 and writeIndex 100 give 65536 − 65000 + 100 = 636.
                        totalBytes =
                            if (writeIndex >= readIndex) writeIndex - readIndex else readBuffer.size - readIndex + writeIndex
                    }
                } catch (e: IOException) {
                    // A stream error ends the thread; later populateVbus calls then only drain
                    // bytes already in the buffer.
                    e.printStackTrace()
                    return
                }
            }
        }
    }

    companion object {
        private const val VBUS_EVENT = "EVENT_TYPE"
        private const val MESSAGE_TYPE = "MESSAGE_TYPE"
        private const val RAW_DATA = "VBUS_RAW_DATA"
    }
}
