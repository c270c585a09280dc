package com.solnonia.vtlib.services

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.BluetoothNotEnabledActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.service_vbus.SetVbusDataDialog
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.solnonia.vtlib.vbus.utils.HighwayDrivingRandom
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.EldMalfunction
import java.time.Duration
import com.solnonia.hos_rules.time.Duration as HosDuration
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowSystemClock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * H1 connect, H2/H5 simulator data, H4 automatic duty status: the driver picks the simulator
 * truck, sets its readings in SetVbusDataDialog, and the vehicle bus turns them into automatic
 * driving and, once the truck stands still, automatic on duty; a device with another VIN is
 * questioned, and a Bluetooth device with Bluetooth off asks for it.
 */
@RunWith(RobolectricTestRunner::class)
class VbusSimulatorTest {
    private val standIn = ServerStandIn()
    private val component = VtApplication.instance.appComponent
    private val timers = TestScheduler()
    private lateinit var session: IUserSession

    @Before
    fun signIn() {
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        session = SignedInDriver.session()
    }

    @After
    fun stop() {
        VbusTestTruck.stopServices()
        RxJavaPlugins.reset()
        standIn.stop()
    }

    /** Lets simulated time pass, a second a step, until the condition holds (the reader ticks each second). */
    private fun runUntil(timeoutMs: Long = 20_000, stepSeconds: Long = 1, condition: () -> Boolean) = SignedInDriver.runUntil(timeoutMs) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(stepSeconds))
        timers.advanceTimeBy(stepSeconds, TimeUnit.SECONDS)
        condition()
    }

    /** Stores an earlier failure record of the truck (the self-tests sum them over a day). */
    private fun pastFailure(truck: Long, type: EventType, begin: DateTime, length: HosDuration) {
        component.eldMalfunctionDbHelper.insert(
            EldMalfunction.Builder().vehicleAssetId(truck).eventType(type).beginTimestamp(begin)
                .endTimestamp(begin.plus(length)).userServerId(session.userServerId).build()
        )
    }

    private val status get() = component.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
    private val duty get() = session.rHosAlg.currentDutyStatusEvent as IDriverHistory

    /** Enters the readings in the simulator's dialog and saves them, as a driver does. */
    private fun setSimulator(speedKph: String, rpm: String, odometerKm: String? = null) {
        val dialog = Robolectric.buildActivity(SetVbusDataDialog::class.java).setup().get()
        odometerKm?.let { dialog.findViewById<EditText>(R.id.odoKmEt).setText(it) }
        dialog.findViewById<EditText>(R.id.speedEt).setText(speedKph)
        dialog.findViewById<EditText>(R.id.engineRpmEt).setText(rpm)
        dialog.findViewById<View>(R.id.vtDialogPositiveBtn).performClick()
    }

    @Test
    fun `the simulator drives the driver into automatic driving and back on duty`() {
        VbusTestTruck.select(VbusTestTruck.seed(standIn, session))
        runUntil { status == ConnectionStatus.CONNECTED }

        setSimulator(speedKph = "100", rpm = "1500")
        runUntil { duty.eventType == EventType.driving }
        assertEquals(RecordOrigin.Auto, duty.recordOrigin)
        val data = component.vbusEvents.vbusChangedEvents.value.vbusData
        assertEquals(100.0, data.vehicleSpeedKph!!, 0.0)
        assertEquals(VbusTestTruck.VIN, data.vin)

        setSimulator(speedKph = "0", rpm = "1500")
        runUntil { component.vbusEvents.vbusChangedEvents.value.vbusData.vehicleSpeedKph == 0.0 }
        // The stationary timeout, then a minute of the go-on-duty dialog.
        runUntil(60_000) { duty.eventType == EventType.onDuty }
        assertEquals(RecordOrigin.Auto, duty.recordOrigin)
    }

    @Test
    fun `Trackit and Azuga trucks, whose readings carry no ignition, drive into automatic driving and back on duty`() {
        for ((device, action) in listOf("TRACKIT" to "com.solnonia.eld.action.VEHICLE_DATA_UPDATED", "AZUGA" to "com.azuga.eld.action.VEHICLE_DATA_UPDATED")) {
            VbusTestTruck.select(VbusTestTruck.seed(standIn, session, eldDevice = device))
            // The device's app broadcasts a reading a second (Azuga's tells the VIN apart, here with no ignition value).
            val report = { kph: Double ->
                VtApplication.instance.sendBroadcast(Intent("com.azuga.eld.action.IGNITION_UPDATED").putExtra("vin", VbusTestTruck.VIN))
                VtApplication.instance.sendBroadcast(Intent(action).putExtra("vin", VbusTestTruck.VIN).putExtra("vehicleSpeed", kph)
                    .putExtra("engineRpm", 1500.0).putExtra("engineHours", 500.0).putExtra("odometer", 1000.0))
            }
            runUntil { report(60.0); duty.eventType == EventType.driving }
            assertEquals(RecordOrigin.Auto, duty.recordOrigin)
            // Android 14 refuses a receiver of another app's broadcasts that is not registered as exported.
            val receiver = shadowOf(VtApplication.instance).registeredReceivers.single { it.intentFilter.hasAction(action) }
            assertEquals(Context.RECEIVER_EXPORTED, receiver.flags and Context.RECEIVER_EXPORTED)
            runUntil(60_000) { report(0.0); duty.eventType == EventType.onDuty }
            assertEquals(RecordOrigin.Auto, duty.recordOrigin)
            VbusTestTruck.stopServices()
        }
    }

    @Test
    fun `a simulator reading carries trip engine hours and trip fuel, each from its own counter`() {
        val data = HighwayDrivingRandom().getRandomVbusData()
        // Both counters start halfway up their ranges (10000 h, 100 fuel); hours step by 1, fuel by under 0.1.
        assertEquals(5001.0, data.tripEngineHours!!, 0.0)
        assertEquals(50.05, data.tripFuelUsed!!, 0.05)
    }

    @Test
    fun `the engine stopping at a standstill logs a power off, but not while the truck still rolls`() {
        VbusTestTruck.select(VbusTestTruck.seed(standIn, session))
        runUntil { status == ConnectionStatus.CONNECTED }
        val lastPowerEvent = { session.rHosAlg.hosList.lastOrNull { it.eventType is EventType.Power }?.eventType }

        setSimulator(speedKph = "0", rpm = "1500")
        runUntil { lastPowerEvent() == EventType.Power.PowerOn }
        setSimulator(speedKph = "40", rpm = "0")
        // Well past the rpm debounce (3 readings) while still rolling.
        runUntil { component.vbusEvents.vbusChangedEvents.value.vbusData.engineRpm == 0.0 }
        var seconds = 0
        runUntil { ++seconds > 10 }
        assertEquals(EventType.Power.PowerOn, lastPowerEvent())

        setSimulator(speedKph = "0", rpm = "0")
        runUntil { lastPowerEvent() == EventType.Power.PowerOff }
    }

    @Test
    fun `a lost device connection is reported and the connection comes back`() {
        VbusTestTruck.select(VbusTestTruck.seed(standIn, session))
        runUntil { status == ConnectionStatus.CONNECTED }

        val dialog = Robolectric.buildActivity(SetVbusDataDialog::class.java).setup().get()
        dialog.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.loseConnectionSwitch).isChecked = true

        runUntil { status == ConnectionStatus.DISCONNECTED }
        runUntil { status == ConnectionStatus.CONNECTED }
    }

    @Test
    fun `a Bluetooth device with Bluetooth off asks the driver to turn it on`() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        VbusTestTruck.select(VbusTestTruck.seed(standIn, session, eldDevice = "ELM327_J1939"))

        val app = shadowOf(VtApplication.instance)
        runUntil { generateSequence { app.nextStartedActivity }.any { it.component?.className == BluetoothNotEnabledActivityDialog::class.java.name } }
    }

    @Test
    fun `a device that reports another truck's VIN makes the driver confirm the truck`() {
        VbusTestTruck.select(VbusTestTruck.seed(standIn, session, vin = "1FUJGLDR5CLBP8834"))
        runUntil { status == ConnectionStatus.CONNECTED }

        val app = shadowOf(VtApplication.instance)
        var dialog: Intent? = null
        runUntil {
            dialog = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == VinMismatchDialogActivity::class.java.name }
            dialog != null
        }
        assertEquals(VbusTestTruck.VIN, dialog!!.getStringExtra("ARG_VIN_NUMBER"))
        assertEquals("1FUJGLDR5CLBP8834", dialog!!.getStringExtra("ARG_VEHICLE_VIN_NUMBER"))
    }

    @Test
    fun `driving without a position fix is logged and past an hour a day raises the position malfunction`() {
        val truck = VbusTestTruck.seed(standIn, session, gpsSource = "MOBILE_DEVICE")
        // The records' times are wall-clock times, so the last seconds of the hour pass for real.
        pastFailure(truck, EventType.gpsNoFix, DateTime.now().minus(HosDuration.standardMinutes(180)), HosDuration.standardSeconds(59 * 60 + 58))
        VbusTestTruck.select(truck)
        runUntil { status == ConnectionStatus.CONNECTED }

        // The phone has no fix and the truck covers 5000 km more than the device reported first.
        setSimulator(speedKph = "90", rpm = "1500", odometerKm = "5000")
        runUntil(60_000) { component.eldMalfunctionDbHelper.hasMalfunction(truck, EventType.malPos) }
        assertTrue(component.applicationState.eldPos.isInPosComplianceFault)
    }

    @Test
    fun `over 30 minutes of engine sync failures in a day raise the sync malfunction, cleared once they age out`() {
        val truck = VbusTestTruck.seed(standIn, session)
        VbusTestTruck.select(truck)
        runUntil { status == ConnectionStatus.CONNECTED }
        // Failures that began yesterday: 30 min 5 s of them fall in the last 24 hours (wall-clock
        // time, so they age out within seconds; the self-test runs every 5 simulated minutes).
        pastFailure(truck, EventType.SyncEngine, DateTime.now().minus(HosDuration.standardMinutes(24 * 60 + 5)), HosDuration.standardSeconds(35 * 60 + 5))
        setSimulator(speedKph = "0", rpm = "1500")

        val active = { component.eldMalfunctionDbHelper.getActiveMalfunctions(truck, EventType.MalSync).isNotEmpty() }
        runUntil(30_000, stepSeconds = 10) { active() }
        runUntil(60_000, stepSeconds = 10) { !active() }
    }
}
