/*
 * Talks to a Geotab device over the stream adapter's serial streams: it frames messages, runs a
 * handshake, and turns device data frames into VbusData. startReader launches two threads. One
 * reader polls the input stream every 500 ms and hands each chunk to receiveMessage. A state
 * machine sends sync and confirmation frames and waits for replies. The threads share
 * handshakeReceived, ackReceived and hasMessageToSend under lock, and wake each other through its
 * event condition. Data frames are decoded and acknowledged on the reader thread, so both threads
 * write. A write failure calls dispose, which interrupts both threads.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.io.InputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder.LITTLE_ENDIAN
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock

internal class GeotabSerialDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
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
    /**
     * Steps run by StateMachine; SEND_SYNC is the start and the fallback whenever a handshake or
     * ack wait ends without its flag.
     */
    private enum class State {
        SEND_SYNC,
        WAIT_FOR_HANDSHAKE,
        SEND_CONFIRMATION,
        PRE_IDLE,
        IDLE,
        WAIT_FOR_ACK
    }

    private val TAG = "GeotabSerialDataReader"

    /**
     * Decodes a GO_DEVICE_DATA frame into vbusData, stamping every field with the same time, then
     * replaces vbusData with processVbusData's result. A field becomes null when it cannot be
     * read, for example in a frame under 30 bytes; latitude and longitude get no timestamp here.
     */
    private fun populateVbus(bufData: ByteArray) {
        val timestamp = DateTime.now()

        vbusData.timestamp =timestamp

        vbusData.odometerKm = parseAndScaleVbusElement(bufData, VbusData.VBUS_ODOMETER_KM)
        vbusData.odometerKmTimestamp = timestamp

        vbusData.engineTotalHours = parseAndScaleVbusElement(bufData, VbusData.VBUS_ENG_TOTAL_HOURS)
        vbusData.engineTotalHoursTimestamp = timestamp

        vbusData.vehicleSpeedKph = parseAndScaleVbusElement(bufData, VbusData.VBUS_VEHICLE_SPEED_KPH)
        vbusData.vehicleSpeedKphTimestamp = timestamp

        vbusData.engineRpm = parseAndScaleVbusElement(bufData, VbusData.VBUS_ENG_RPM)
        vbusData.engineSpeedRpmTimestamp = timestamp

        vbusData.latitude = parseAndScaleVbusElement(bufData, VbusData.VBUS_LATITUDE)
        vbusData.longitude = parseAndScaleVbusElement(bufData, VbusData.VBUS_LONGITUDE)


        vbusData = processVbusData(vbusData)
    }

    /**
     * Treats every non-empty read as one whole frame, so a frame split across two reads, or two
     * frames in one read, fails receiveMessage's checks and is dropped.
     */
    private inner class GeotabReaderRunnable(private val inputStream: InputStream) : Runnable {
        private val tag = GeotabReaderRunnable::class.java.simpleName

        override fun run() {
            while (!Thread.interrupted()) {
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    // Sleep cleared the interrupt flag; setting it again lets the loop test end
                    // the thread after this pass.
                    Thread.currentThread().interrupt()
                    Log.e("", "ReaderThread interrupted")
                }
                val buf = ByteArray(1024 / 2)
                try {
                    val numRead = inputStream.read(buf)
                    if (numRead > 0) {
                        val trimmedBuf = ByteArray(numRead)
                        System.arraycopy(buf, 0, trimmedBuf, 0, numRead)
                        receiveMessage(trimmedBuf)
                    }
                } catch (e: IOException) {
                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(tag, "Error reading from the Geotab")
                    }
                    e.printStackTrace()
                    // The error handler is asked to reset the connection, but this loop keeps
                    // reading until the thread is interrupted.
                    errorHandler.resetConnection("Error reading from the Geotab",true)
                }

            }
        }
    }
    private val HANDSHAKE_SYNC: Byte = 0x55
    private val HANDSHAKE_REQUEST: Byte = 0x01
    private val HANDSHAKE_CONFIRMATION = 0x81.toByte()

    private val GO_DEVICE_DATA: Byte = 0x21
    private val ACK_FROM_GEOTAB: Byte = 0x02
    private val HOS_DATA_ACK = 0x84.toByte()
    private val hosAckConfig: ByteArray = byteArrayOf(0x2D, 0x10, 0x00, 0x00)

    /**
     * Each step runs while holding lock; await releases it during the wait so receiveMessage can
     * set a flag and signal. After every wait the flag itself decides the next state, so a timeout
     * or spurious wake falls back to a new sync. The waits are 1 s for a handshake and 5 s for an
     * ack.
     */
    private inner class StateMachine : Runnable {
        private val tag = "GeotabStateMachine"
        private var eState = State.SEND_SYNC
        override fun run() {
            Log.i(TAG, "Third party SM started")
            while (!Thread.currentThread().isInterrupted) {
                lock.withLock {
                    try {
                        when (eState) {
                            State.SEND_SYNC -> {
                                val msg = byteArrayOf(HANDSHAKE_SYNC)
                                write(msg)
                                eState = State.WAIT_FOR_HANDSHAKE
                            }
                            State.WAIT_FOR_HANDSHAKE -> {
                                event.await(1000, TimeUnit.MILLISECONDS)
                                eState = if (handshakeReceived) {
                                    State.SEND_CONFIRMATION
                                } else {
                                    State.SEND_SYNC
                                }
                            }
                            State.SEND_CONFIRMATION -> {
                                val msg = buildMessage(HANDSHAKE_CONFIRMATION, hosAckConfig)
                                write(msg)
                                eState = State.PRE_IDLE
                            }
                            State.PRE_IDLE -> {
                                // Clears the flags after each finished exchange so an old
                                // handshake or ack is not taken as a new one.
                                handshakeReceived = false
                                ackReceived = false
                                hasMessageToSend = false
                                eState = State.IDLE
                            }
                            State.IDLE -> {
                                // Waits with no timeout until receiveMessage signals; a new
                                // handshake request wins over a pending message and repeats the
                                // confirmation.
                                if (!handshakeReceived && !hasMessageToSend) event.await()
                                eState = when {
                                    handshakeReceived -> State.SEND_CONFIRMATION
                                    hasMessageToSend -> {
                                        write(message)
                                        State.WAIT_FOR_ACK
                                    }
                                    else -> State.IDLE
                                }
                            }
                            State.WAIT_FOR_ACK -> {
                                event.await(5 * 1000, TimeUnit.MILLISECONDS)
                                eState = if (ackReceived) {
                                    State.PRE_IDLE
                                } else {
                                    State.SEND_SYNC
                                }
                            }
                        }
                    } catch (ie: InterruptedException) {
                        Log.w(tag, "StateMachine Interrupted", ie)
                        // await clears the interrupt flag when it throws; restoring it stops the
                        // while loop.
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }

    /**
     * event is signalled by receiveMessage on the reader thread and awaited by StateMachine.
     */
    private val lock = ReentrantLock()
    private val event: Condition = lock.newCondition()
    private var handshakeReceived = false
    private var ackReceived = false
    private var hasMessageToSend = false

    override fun startReader() {
        beforeRun()
        stateMachineThread = thread { StateMachine().run() }
        readerThread = thread { GeotabReaderRunnable(streamAdapter.inputStream).run() }
    }
    private var stateMachineThread: Thread? = null
    private var readerThread: Thread? = null

    /**
     * Written again by IDLE when hasMessageToSend is set, so it must be assigned before then.
     */
    private lateinit var message: ByteArray

    /**
     * Checks one received frame, then dispatches on its type byte at index 1. The layout matches
     * buildMessage: a start byte equal to ACK_FROM_GEOTAB, type, body length, body, two checksum
     * bytes, and end byte 0x03. That makes 6 bytes the minimum. Handshake and ack frames only set
     * a flag and signal. Frames that fail a check, or carry another type, are ignored.
     */
    fun receiveMessage(msg: ByteArray) {
        if (msg.size < 6) {
            return
        }

        val stx = msg[0]
        val len = msg[2]
        val etx = msg[msg.size - 1]

        if (stx != ACK_FROM_GEOTAB || etx != 0x03.toByte()) return

        // The checksum covers the start, type, length and body, len + 3 bytes; a 6-byte frame with
        // len 0 sums its first 3 bytes.
        if (len + 3 > msg.size) return

        // The received checksum is taken from just before the end byte, not from offset len + 3.
        val checksum = byteArrayOf(msg[msg.size - 3], msg[msg.size - 2])

        if (!checksum.contentEquals(msg.calcChecksum(len + 3))) return

        when (msg[1]) {
            HANDSHAKE_REQUEST -> {
                lock.withLock {
                    handshakeReceived = true
                    event.signal()
                }
            }
            ACK_FROM_GEOTAB -> {
                lock.withLock {
                    ackReceived = true
                    event.signal()
                }
            }
            GO_DEVICE_DATA -> {
                populateVbus(msg)
                message = buildMessage(HOS_DATA_ACK)
                write(message)
            }
        }
    }

    /**
     * Builds a frame of body.size + 6 bytes, with the checksum over everything before it. For
     * example, buildMessage(HOS_DATA_ACK) gives 02 84 00, then the sums 0x86 and 0x0E, then 03.
     */
    fun buildMessage(type: Byte, body: ByteArray = byteArrayOf()): ByteArray {
        val fullMessage = ByteArray(body.size + 6)

        fullMessage[0] = ACK_FROM_GEOTAB
        fullMessage[1] = type
        fullMessage[2] = body.size.toByte()

        System.arraycopy(body, 0, fullMessage, 3, body.size)

        val checksumIndex = 3 + body.size
        System.arraycopy(
            fullMessage.calcChecksum(checksumIndex),
            0,
            fullMessage,
            checksumIndex,
            2
        )

        val etxIndex = fullMessage.size - 1
        fullMessage[etxIndex] = 0x03

        return fullMessage
    }

    // Two running byte sums over the first len bytes
    private fun ByteArray.calcChecksum(len: Int): ByteArray {
        // Both sums wrap modulo 256 through toByte. The second adds the first after every byte, so
        // byte order changes the result. A len of 0 returns two zeros.
        val checksum = byteArrayOf(0, 0)

        if (len > 0) {
            var i = 0
            do {
                checksum[0] = (checksum[0] + this[i]).toByte()
                checksum[1] = (checksum[1] + checksum[0]).toByte()
                i += 1
            } while (i < len)
        }

        return checksum
    }


    /**
     * Both the state machine and the reader thread call this, so each frame is written and flushed
     * under the output stream's monitor to keep frames from interleaving.
     */
    fun write(abData: ByteArray) {
        try {
            synchronized(streamAdapter.outputStream) {
                streamAdapter.outputStream.write(abData)
                streamAdapter.outputStream.flush()

            }
        } catch (e: IOException) {
            Log.w(TAG, "Exception writing to Geotab", e)
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "Exception writing to Geotab")
            }
            dispose()
        }


    }

    /**
     * Reads one field at a fixed little-endian offset and scales it. Latitude raw 450000000 / 10e6
     * gives 45.0. RPM raw 3200 × 0.25 gives 800.0. Odometer raw 12345 × 0.1 gives 1234.5.
     */
    private fun parseAndScaleVbusElement(data: ByteArray, dataType: String): Double? {
        // Engine hours reads a float at 27, which needs 31 bytes; in a 30-byte frame it ends in
        // the IndexOutOfBoundsException branch.
        if (data.size < 30) return null
        return try{
            when (dataType) {
                VbusData.VBUS_LATITUDE -> ByteBuffer.wrap(data).order(LITTLE_ENDIAN).getInt(7) / 10e6
                VbusData.VBUS_LONGITUDE -> ByteBuffer.wrap(data).order(LITTLE_ENDIAN).getInt(11) / 10e6
                VbusData.VBUS_VEHICLE_SPEED_KPH -> data[15].toDouble()
                VbusData.VBUS_ENG_RPM -> ByteBuffer.wrap(data).order(LITTLE_ENDIAN).getShort(16).times(0.25)
                VbusData.VBUS_ODOMETER_KM -> ByteBuffer.wrap(data).order(LITTLE_ENDIAN).getInt(18).times(0.1)
                VbusData.VBUS_ENG_TOTAL_HOURS -> ByteBuffer.wrap(data).order(LITTLE_ENDIAN).getFloat(27).times(0.1)
                else -> null
            }
        }catch (e: BufferUnderflowException){
            Log.e("Error: ","Failed to parse Geotab $dataType")
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile("$TAG Error: ", "Failed to parse Geotab $dataType, ${String(data)}",e)
            }
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile("$TAG Should not be reached: ", "Failed to parse Geotab $dataType, ${String(data)}")
            }
            return null
        }catch (e: IndexOutOfBoundsException){
            Log.e("Error: ","Failed to parse Geotab $dataType")
            return null
        }
    }

    override fun beforeRun() {}

    /**
     * Interrupts both threads before the base cleanup; the state machine stops at its next loop
     * test or leaves an await.
     */
    override fun dispose() {
        stateMachineThread?.interrupt()
        readerThread?.interrupt()
        super.dispose()
    }
}
