/*
 * Feeds vehicle bus readers scripted or hand-built input and checks the VbusData readings, or the
 * connection resets, that come out of them. Each test builds a VbusDataReaderFactory through
 * factoryFor and subscribes to its observable before the reader starts. The reader's work runs on
 * one HandlerThread that the test quits afterwards. ELM readers talk to ScriptedElm, which turns
 * each carriage-return-ended command into a queued reply. The IOSiX and ATrack readers get records
 * or bytes pushed straight into their callbacks, and the USB test drives a UsbStreamAdapter
 * against a Robolectric USB device.
 */
package com.solnonia.vtlib.services

import android.bluetooth.BluetoothAdapter
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.HandlerThread
import android.preference.PreferenceManager
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldDataRecord
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.AtrackTIODataReader
import com.solnonia.vtlib.vbus.datareaders.IOSiXBleDataCallback
import com.solnonia.vtlib.vbus.datareaders.IOSiXBleDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.UsbStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.telit.terminalio.TIOPeripheral
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * H2 decoding: an ELM327 in J1939 mode answers the reader's parameter group requests, and the
 * answers come out as one VbusData reading; an ELM325 does the same with J1587 parameters.
 */
@RunWith(RobolectricTestRunner::class)
class ElmReaderTest {
    private val standIn = ServerStandIn()
    /**
     * One worker thread per test, started at once so that its looper exists when factoryFor and
     * the IOSiX test build handlers on it.
     */
    private val worker = HandlerThread("elm").apply { start() }

    @After
    fun stop() {
        // Quitting the looper drops any reader work still queued, so nothing of this test runs
        // into the next.
        worker.quit()
        standIn.stop()
    }

    /** An adapter that answers each command ("\r"-terminated) with its scripted reply and a prompt. */
    private class ScriptedElm(private val replies: Map<String, String>) : IStreamAdapter {
        /**
         * Reply characters waiting to be read, one Int per char: writes fill it and reads drain
         * it, possibly on another thread.
         */
        private val pending = LinkedBlockingQueue<Int>()
        /**
         * Characters of the command being written, up to its carriage return.
         */
        private val command = StringBuilder()
        override val outputStream = object : OutputStream() {
            override fun write(b: Int) {
                // Any character but the carriage return only extends the command; run wraps the
                // append so the early return has Unit type.
                if (b.toChar() != '\r') return run { command.append(b.toChar()) }
                // Spaces are stripped before the lookup, so a command written as "AT ST ff"
                // matches the key "ATSTff"; a command with no script gets "OK".
                val reply = replies[command.toString().replace(" ", "")] ?: "OK"
                // The command is cleared so the next one starts empty, and then the reply is
                // queued with two carriage returns and the ">" prompt that ends each answer.
                command.setLength(0)
                "$reply\r\r>".forEach { pending.put(it.code) }
            }
        }
        override val inputStream = object : InputStream() {
            // Blocks up to 5 s for the next reply character; if none comes, -1 tells the reader
            // its stream has ended.
            override fun read(): Int = pending.poll(5, TimeUnit.SECONDS) ?: -1
        }
        /**
         * Nothing to release, because both streams live only in memory.
         */
        override fun close() {}
    }

    /** Runs the reader of [device] against an adapter that gives [replies], until one reading comes out. */
    private fun firstReading(device: VbusDevice, replies: Map<String, String>): VbusData {
        // Any connection reset fails the test, since error() throws an IllegalStateException
        // carrying the reset message.
        val factory = factoryFor(device) { error(it) }
        // Subscribing first puts the test observer in place before the reader can publish
        // anything.
        val readings = factory.observable.test()

        val reader = factory.createElmDataReader(ScriptedElm(replies))
        reader.startReader()
        // Blocks until a reading arrives or awaitCount's default timeout runs out; in the second
        // case first() below fails on an empty list.
        readings.awaitCount(1)
        // Disposed before the assertions so the reader stops talking to the scripted adapter.
        reader.dispose()
        return readings.values().first()
    }

    @Test
    fun `an ELM327 J1939 adapter's answers become one vehicle reading`() {
        // Each key is a command the reader sends, with spaces removed. With J1939 scaling, FEF1
        // bytes 2-3 are 0x6400 = 25600 / 256 = 100 km/h. F004 bytes 4-5 are 0x1940 = 6464 × 0.125
        // = 808 rpm. FEE0 bytes 5-8 are 0x000F4240 = 1,000,000 × 0.125 = 125000 km. FEE5 bytes 1-4
        // are 0x2710 = 10000 × 0.05 = 500 h. The FEEC answer comes in three numbered lines that
        // the reader must join into one VIN.
        val data = firstReading(VbusDevice.ELM327_J1939, mapOf(
            "00FEF1" to "FF 00 64 FF FF FF FF FF", // 100 km/h
            "00F004" to "FF FF FF 40 19 FF FF FF", // 808 rpm
            "00FEE0" to "FF FF FF FF 40 42 0F 00", // 125000 km
            "00FEE5" to "10 27 00 00 FF FF FF FF", // 500 h
            "00FEEC" to "1: 33 42 37 48 43 31 33 5A\r2: 32 57 47 31 35 35 39 31\r3: 30 2A FF FF FF FF FF FF"
        ))
        // A delta of 0.0 means that each scaled value must come out exact.
        assertEquals(100.0, data.vehicleSpeedKph!!, 0.0)
        assertEquals(808.0, data.engineRpm!!, 0.0)
        assertEquals(125000.0, data.odometerKm!!, 0.0)
        assertEquals(500.0, data.engineTotalHours!!, 0.0)
        assertEquals(VbusTestTruck.VIN, data.vin)
    }

    @Test
    fun `an ELM325 on the J1708 bus reads speed and rpm from the engine's J1587 answers`() {
        // J1587 gives no odometer, engine hours or VIN, so the device is set to require rpm only.
        PreferenceManager.getDefaultSharedPreferences(VtApplication.instance).edit()
            .putStringSet(VtApplication.instance.getString(R.string.preference_required_vars_key), setOf("RPM")).commit()
        // The rpm bytes 40 19 are read low byte first, as 0x1940; the single speed byte 0x7C is
        // 124, which gives 62 mph.
        val data = firstReading(VbusDevice.ELM325_J1708, mapOf(
            "0054" to "80 54 7C", // engine (MID 128), PID 84: 124 x 0.5 mph
            "00BE" to "80 BE 40 19" // PID 190: 6464 x 0.25 rpm
        ))
        // 99.82 is exactly 62 mph × 1.61, and the tight delta pins that conversion factor.
        assertEquals(99.82, data.vehicleSpeedKph!!, 1e-9)
        assertEquals(1616.0, data.engineRpm!!, 0.0)
    }

    /** A reader factory for [device] whose connection resets go to [onReset]. */
    private fun factoryFor(device: VbusDevice, onReset: (String) -> Unit): VbusDataReaderFactory {
        val app = VtApplication.instance
        // Uses the app component's device preferences and vbus events and a signed-in driver's
        // session.
        val factory = VbusDataReaderFactory(app, app.appComponent.devicePrefs, SignedInDriver.session(), app.appComponent.vbusEvents)
        // Every test's vehicle carries VbusTestTruck.VIN and the given device type.
        factory.vbusVehicle = VbusVehicle(1, "Truck 7", VbusTestTruck.VIN, device, RegulationMode.ELD,
            GpsSource.EITHER_DEVICE, "00:11:22:33:44:55", null, false)
        // Work that the factory posts through this handler runs on the test's worker thread.
        factory.handler = Handler(worker.looper)
        factory.setManagerName(device.label)
        // Every reset goes to onReset with its message only, whatever showResetDialog says.
        factory.errorHandler = object : IVbusDataStreamErrorHandler {
            override fun resetConnection(message: String, showResetDialog: Boolean) = onReset(message)
        }
        return factory
    }

    @Test
    fun `an ELM327 that keeps refusing a configuration command gets its connection reset`() {
        // A blocking queue hands the reset message from the thread that reports it to the test
        // thread.
        val resets = LinkedBlockingQueue<String>()
        // The adapter does not know the timeout command ("AT ST ff") and answers "?" each time.
        val reader = factoryFor(VbusDevice.ELM327_J1939) { resets.put(it) }.createElmDataReader(ScriptedElm(mapOf("ATSTff" to "?")))
        reader.startReader()
        // Waits up to 10 s; a null here means no reset came, and the assertion below fails.
        val reset = resets.poll(10, TimeUnit.SECONDS)
        reader.dispose()
        assertEquals("ELM connection timed out", reset)
    }

    @Test
    fun `an IOSiX record the reader cannot read is logged and the next record still gives a reading`() {
        val factory = factoryFor(VbusDevice.IOSIX) {}
        val readings = factory.observable.test()
        // The cast is needed because IOSiXBleDataCallback takes the concrete reader.
        val reader = factory.createIOSiXDataReader() as IOSiXBleDataReader
        // The callback the reader hands the IOSiX SDK, on the same worker thread.
        val callback = IOSiXBleDataCallback(Handler(worker.looper), VtApplication.instance.appComponent.devicePrefs, reader)
        // A null record comes first, and the reader has to get past it without publishing.
        callback.OnDataRecord(null, EldBroadcastTypes.ELD_DATA_RECORD)
        callback.OnDataRecord(EldDataRecord().apply {
            vin = VbusTestTruck.VIN; speed = 100.0; rpm = 808.0; odometer = 125000.0; engineHours = 500.0
        }, EldBroadcastTypes.ELD_DATA_RECORD)
        readings.awaitCount(1)
        reader.dispose()
        // Exactly one reading, with speed 100, shows that the null record published nothing and
        // that the next record was read normally.
        assertEquals(listOf(100.0), readings.values().map { it.vehicleSpeedKph })
    }

    @Test
    fun `an ATrack chunk carrying two reports gives two readings`() {
        val factory = factoryFor(VbusDevice.ATRACKAK11) {}
        val readings = factory.observable.test()
        // The TIO peripheral wraps a Bluetooth device at the vehicle's address; the cast lets the
        // test call onDataReceived directly.
        val reader = factory.createATrackTIODataReader(
            TIOPeripheral(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))) as AtrackTIODataReader
        // J1939 fields 27-31: rpm (1/8), speed (1/256 km/h), odometer, engine hours (1/20), VIN.
        val report = { speed: String ->
            (0..31).joinToString(",") {
                when (it) {
                    // All 32 fields are "0" except these. Field 28 at 1/256 km/h turns 25600 into
                    // 100 km/h and 0 into 0. Field 27 at 1/8 turns 12000 into 1500 rpm, and field
                    // 30 at 1/20 turns 10000 into 500 h.
                    5 -> "1700000000"; 8 -> "-87650000"; 9 -> "41850000"; 27 -> "12000"; 28 -> speed
                    29 -> "125000"; 30 -> "10000"; 31 -> VbusTestTruck.VIN; else -> "0"
                }
            }
        }
        // Both reports arrive in one chunk, each ended by \r\n, so the reader has to split the
        // chunk itself.
        reader.onDataReceived(null, "${report("25600")}\r\n${report("0")}\r\n".toByteArray())
        readings.awaitCount(2)
        reader.dispose()
        // The order is kept: 100 from the first report, then 0 from the second.
        assertEquals(listOf(100.0, 0.0), readings.values().map { it.vehicleSpeedKph })
    }

    @Test
    fun `an unplugged USB serial device ends its stream with an error, a quiet one keeps it`() {
        // Endpoint 0x81 has the direction bit set, so it is the bulk IN endpoint and 0x01 the bulk
        // OUT; both have 64-byte packets.
        val bulk = arrayOf(0x81, 0x01).map { UsbEndpoint(it, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) }.toTypedArray()
        // One interface of class 255, the USB vendor-specific class, holding both endpoints.
        val serial = UsbInterface(0, 0, null, 255, 0, 0).apply { setEndpoints(bulk) }
        val config = UsbConfiguration(1, null, 0, 0).apply { setInterfaces(arrayOf(serial)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, null, null, "1.0", arrayOf(config), null,
            false, false, false, false, false).build(IUsbSerialReader.Default())
        val context = RuntimeEnvironment.getApplication()
        // The device is added with permission granted, so the adapter can open it without asking.
        val usb = shadowOf(context.getSystemService(UsbManager::class.java)).apply { addOrUpdateUsbDevice(device, true) }
        // By the time the constructor returns, the adapter's private connection field is set, as
        // the reflection below needs.
        val adapter = UsbStreamAdapter(context)
        // From here each transfer fails, as a timeout's does: while the device is attached that is a quiet second.
        ReflectionHelpers.getField<UsbDeviceConnection>(adapter, "connection").releaseInterface(serial)
        // With the device still attached, a failed transfer reads as 0 bytes, not as end of stream
        // or an error.
        assertEquals(0, adapter.inputStream.read(ByteArray(4)))
        usb.removeUsbDevice(device)
        // Once the device is removed, the same failure becomes an IOException.
        assertThrows(IOException::class.java) { adapter.inputStream.read(ByteArray(4)) }
    }
}
