/*
 * Runs the app's ELD service, VtService, under Robolectric and checks what it does with a
 * signed-in driver's events. It covers the foreground notification, the driver status upload, the
 * wake lock set by battery level, warnings, dialogs and the diagnostics it records. signIn
 * registers the warning sound with the media player shadow, signs a driver in, seeds a truck with
 * eldDevice NONE and selects it. Most tests create events through the app's event factory and then
 * start the service. They then advance Robolectric's clock or poll with SignedInDriver.runUntil
 * until the effect shows. stop() restores the Joda clock and ends the services.
 */
package com.solnonia.vtlib.services

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementWarningActivityDialog
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import java.time.Duration as JavaDuration
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource

/**
 * The ELD service the app starts at sign-in (I1) and its cores: driver status upload (I3, kept
 * while offline), violation warnings (I4), cargo securement (I5), the Canadian personal conveyance
 * limit (I6), unassigned driving and missing data elements (I7 diagnostics) and event creation and
 * editing (J4). The driver has picked a truck without an ELD device, so no vehicle bus runs.
 */
@RunWith(RobolectricTestRunner::class)
class VtServiceTest {
    private val standIn = ServerStandIn()
    private val app = VtApplication.instance
    private val component = app.appComponent
    private lateinit var session: IUserSession
    /**
     * The local id of the seeded truck, as VbusTestTruck.seed returns it; malfunction lookups use
     * it as their key.
     */
    private var truck = 0L

    @Before
    fun signIn() {
        // The warning sound the monitor plays (Robolectric's player needs to know the file).
        val sound = Uri.parse("android.resource://${app.packageName}/${R.raw.hos_warning_sound}")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), ShadowMediaPlayer.MediaInfo())
        session = SignedInDriver.session()
        // Device NONE keeps the vehicle bus out of these tests, while the truck still exists on
        // the server and in the app.
        truck = VbusTestTruck.seed(standIn, session, eldDevice = "NONE")
        // The truck is selected without starting any services, so each test starts VtService
        // itself when it is ready.
        component.applicationState.applySelectedVehicle(truck)
    }

    @After
    fun stop() {
        // Puts Joda's current-time source back on the system clock in case a test fixed it.
        DateTimeUtils.setCurrentMillisSystem()
        VbusTestTruck.stopServices()
        standIn.stop()
    }

    /**
     * The current duty status event of the driver's HOS calculation; the cast fails if that event
     * is not an IDriverHistory.
     */
    private val duty get() = session.rHosAlg.currentDutyStatusEvent as IDriverHistory

    /**
     * Starts the services the app has asked for until VtService is among them, and returns the
     * service itself.
     */
    private fun startVtService() = VbusTestTruck.startedService(VtService::class.java).get()

    /** Lets [minutes] pass on the service's worker clock, then waits for the condition. */
    private fun afterMinutes(minutes: Long, condition: () -> Boolean) {
        ShadowSystemClock.advanceBy(JavaDuration.ofMinutes(minutes))
        // Polls the condition until it holds or the default timeout of runUntil runs out.
        SignedInDriver.runUntil(condition = condition)
    }

    /**
     * Drains the started-activity queue up to the first match and discards the intents taken
     * before it, so each call sees only activities started since the previous call.
     */
    private fun startedActivity(cls: Class<out Activity>): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }

    /**
     * Creates an automatic driving event for [by] starting at [since]; the !! fails the test if
     * the factory returns null.
     */
    private fun drive(since: DateTime, by: IUserSession = session, vbusData: VbusData? = null) =
        runBlocking { component.eventFactory.createAutoDrivingEvent(by, vbusData, since) }!!

    @Test
    fun `the app starts the ELD service in the foreground at sign-in and it reports the driver status`() {
        val service = startVtService()
        // The service must have gone to the foreground with this notification id and on this
        // channel.
        assertEquals(177171, shadowOf(service).lastForegroundNotificationId)
        assertEquals("vt_service_channel", shadowOf(service).lastForegroundNotification.channelId)

        // The upload has to carry this driver-made on-duty event to the server.
        runBlocking { component.eventFactory.createDriverOnDutyEvent(session, null, "Loading", DateTime.now()) }
        val driverId = standIn.driver["id"].asLong
        SignedInDriver.runUntil {
            // eventType is compared as JSON text, so the expected string keeps its quotes.
            standIn.server.all("driver-status").any { it["userId"].asLong == driverId && it["eventType"].toString() == "\"OnDuty\"" }
        }
    }

    @Test
    fun `the service keeps the phone awake until the battery is down to 5 percent`() {
        (session.userPrefs as UserPreferenceUtil).prefsDataStore.putBoolean(app.getString(R.string.preference_stay_awake_key), true)
        // The preferences are read again after the data store is written directly, so that the
        // service sees stay awake as on.
        session.userPrefs.reinitialize()
        startVtService()
        // The battery intent has scale 100, so a level of n means n percent.
        val battery = { level: Int -> Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100) }
        app.sendBroadcast(battery(6))
        // At 6 percent the service must take a wake lock and hold it.
        SignedInDriver.runUntil { ShadowPowerManager.getLatestWakeLock()?.isHeld == true }
        app.sendBroadcast(battery(5))
        // At 5 percent that lock must be let go; getLatestWakeLock returns the most recent lock
        // created.
        SignedInDriver.runUntil { ShadowPowerManager.getLatestWakeLock()?.isHeld == false }
    }

    @Test
    fun `with stay awake off the service leaves the phone free to sleep`() {
        val service = startVtService()
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // 50 of 100 reaches the service as 0.5, which proves the broadcast was handled before the
        // lock is checked.
        SignedInDriver.runUntil { service.batteryLevel == 0.5 }
        // Passes if no lock was ever made or if the latest lock is not held.
        assertFalse(ShadowPowerManager.getLatestWakeLock()?.isHeld == true)
    }

    @Test
    fun `a driver status made without network is kept and sent once the network is back`() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Kept so it can be restored later, because the shadow reports no active network from the
        // next line on.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        runBlocking { component.eventFactory.createDriverOnDutyEvent(session, null, "Fuel", DateTime.now()) }
        SignedInDriver.runUntil {
            // The event is stored locally first; the test polls this driver's latest 5 statuses
            // for it.
            runBlocking { component.driverStatusDao.getLatestByUserServerIdAndCount(session.userServerId, 5) }.any { it.eventType == EventType.onDuty }
        }
        val driverId = standIn.driver["id"].asLong
        val sent = { standIn.server.all("driver-status").any { it["userId"].asLong == driverId && it["eventType"].toString() == "\"OnDuty\"" } }
        // Nothing may have reached the server while the phone was offline.
        assertFalse(sent())

        connectivity.setActiveNetworkInfo(network)
        // Restores the saved network and broadcasts the change, after which the stored status must
        // reach the server.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        SignedInDriver.runUntil(condition = sent)
    }

    @Test
    fun `the violation monitor warns an hour before the break the rules require`() {
        // Driving began 6 h 58 min 30 s ago, that is 7 × 60 − 1 minutes plus 30 s.
        drive(since = DateTime.now().minus(Duration.standardMinutes(7 * 60 - 1)).minus(Duration.standardSeconds(30)))
        startVtService()
        // the driver's calculation is brought up to date off the caller's thread
        SignedInDriver.runUntil { duty.getViolations().any { it.timestamp > DateTime.now() } }
        // The first violation still in the future is the one the warning has to name.
        val violation = duty.getViolations().first { it.timestamp > DateTime.now() }

        // One simulated minute later, a warning broadcast must have appeared.
        afterMinutes(1) { shadowOf(app).broadcastIntents.any { it.action == WARNING } }
        val warning = shadowOf(app).broadcastIntents.last { it.action == WARNING }
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(violation.timestamp.millis), warning.getSerializableExtra("HOS_EXTRA_DW_TIMESTAMP_MILLIS") as List<Long>)
        // When the warning comes, more than 59 minutes are left to the violation.
        assertTrue(Duration(DateTime.now(), violation.timestamp) > Duration.standardMinutes(59))
    }

    @Test
    fun `a Canadian driver is reminded of cargo securement after three hours of driving`() {
        // The reminder is checked here with a Canadian zone and with cargo securement turned on.
        session.userPrefs.operatingZone = OperatingZone.CanadaSouth
        session.userPrefs.isCargoSecurementEnabled = true
        // Driving counts from the last cargo securement remark.
        runBlocking {
            // The remark is 190 minutes old, 5 minutes before driving starts, so 185 minutes of
            // driving follow it, past three hours.
            component.eventFactory.createCargoSecurementRemarkEvent(
                session, null, DateTime.now().minus(Duration.standardMinutes(190)), "Load secured", 0.0, OdometerSource.Manual
            )
        }
        drive(since = DateTime.now().minus(Duration.standardMinutes(185)))
        startVtService()

        // One minute after the service starts, the reminder dialog must have been started.
        afterMinutes(1) { startedActivity(CargoSecurementWarningActivityDialog::class.java) != null }
    }

    /** The driver goes off duty in personal conveyance in Canada at [startKm], as the duty status dialog records it; the truck then reads [nowKm] and the service starts. */
    private fun startCanadianPersonalConveyance(startKm: Double, nowKm: Double) {
        SignedInDriver.clockAtNoon() // the session and its distance fall on one log day at any hour
        session.userPrefs.operatingZone = OperatingZone.CanadaSouth
        // Both events start 10 minutes ago, at the same start odometer.
        val start = DateTime.now().minus(Duration.standardMinutes(10))
        val odometer = VbusData().apply { odometerKm = startKm }
        runBlocking {
            component.eventFactory.createDriverOffDutyEvent(session, odometer, eventTime = start)
            component.eventFactory.createDriverPersonalConveyanceEvent(session, odometer, start, "Home")
        }
        // The calculation must show personal conveyance before the new odometer is published.
        SignedInDriver.runUntil { duty.isPersonalConveyance }
        // Published before the service starts, so the value is already there when the service
        // starts.
        component.vbusEvents.publishVbusChangedEvent(VbusData().apply { odometerKm = nowKm })
        startVtService()
    }

    @Test
    fun `personal conveyance ends at 75 km a day in Canada`() {
        // 1080 − 1000 = 80 km driven, past the 75 km limit.
        startCanadianPersonalConveyance(startKm = 1000.0, nowKm = 1080.0)

        // The dialog must report the limit as reached, and then a clear-PC event must end the
        // session.
        SignedInDriver.runUntil { startedActivity(PersonalConveyanceLimitActivityDialog::class.java)?.getBooleanExtra("ARG_LIMIT_REACHED", false) == true }
        SignedInDriver.runUntil { session.rHosAlg.hosList.any { it.eventType == EventType.clearPC } }
    }

    @Test
    fun `the open personal conveyance session counts once toward the 75 km`() {
        // 2040 − 2000 = 40 km driven, below the limit.
        startCanadianPersonalConveyance(startKm = 2000.0, nowKm = 2040.0)

        val daily = { session.driverDailyCache.getDaily(DateTime.now()) }
        SignedInDriver.runUntil { daily().canTotalPCDist > 0.0 }
        // Exactly 40 and not 80, so the open session is counted once.
        assertEquals(40.0, daily().canTotalPCDist, 0.0)
        assertFalse(session.rHosAlg.hosList.any { it.eventType == EventType.clearPC })

        // 2075 − 2000 = 75 km, which reaches the limit.
        component.vbusEvents.publishVbusChangedEvent(VbusData().apply { odometerKm = 2075.0 })
        // the core checks on its timer; minutes pass until a check has read the new odometer
        SignedInDriver.runUntil {
            // Each failed check moves the clock on one minute so that the core's timer fires
            // again.
            session.rHosAlg.hosList.any { it.eventType == EventType.clearPC }.also { if (!it) ShadowSystemClock.advanceBy(JavaDuration.ofMinutes(1)) }
        }
    }

    @Test
    fun `unassigned driving raises the unidentified driver diagnostic and the driver can claim it`() {
        // The session that records driving with no known driver; the !! fails the test if the app
        // has none.
        val unidentified = component.applicationState.unidentifiedDriverSession!!
        // This gives 40 minutes of unassigned driving, from 45 until 5 minutes ago, when the
        // automatic on-duty event below ends it.
        val segment = drive(since = DateTime.now().minus(Duration.standardMinutes(45)), by = unidentified)
        runBlocking { component.eventFactory.createAutoOnDutyEvent(unidentified, null, DateTime.now().minus(Duration.standardMinutes(5))) }
        startVtService()

        // One minute after the service starts, the truck must carry the unidentified driver
        // diagnostic.
        afterMinutes(1) { component.eldMalfunctionDbHelper.hasMalfunction(truck, EventType.DiagUnidentified) }

        // The driver accepts the segment, which must then appear in the driver's own list with the
        // unidentified-driver origin.
        EldEventActions(session).acceptHistory(segment)
        SignedInDriver.runUntil {
            session.rHosAlg.hosList.any { it.eventType == EventType.driving && it.recordOrigin == RecordOrigin.FromUnidentifiedDriver }
        }
    }

    @Test
    fun `an intermediate log without odometer and engine hours raises the missing data diagnostic, a complete one clears it`() {
        val diagnostics = { component.eldMalfunctionDbHelper.getActiveMalfunctions(truck, EventType.diagMissing) }
        // An empty VbusData has neither an odometer nor engine hours.
        runBlocking { component.eventFactory.createAutoIntermediateEvent(session, VbusData(), DateTime.now()) }
        SignedInDriver.runUntil { diagnostics().isNotEmpty() }
        // The description names both missing elements, in this order.
        assertEquals("Missing: EngineHours, Odometer", diagnostics().single().description)

        val readings = VbusData().apply { odometerKm = 1000.0; engineTotalHours = 500.0 }
        runBlocking { component.eventFactory.createAutoIntermediateEvent(session, readings, DateTime.now()) }
        // An event that carries both values must clear the diagnostic.
        SignedInDriver.runUntil { diagnostics().isEmpty() }
    }

    @Test
    fun `a duty status event carries the vehicle's readings and an edit keeps the old version`() {
        val readings = VbusData().apply { odometerKm = 123456.5; engineTotalHours = 4321.5; vin = VbusTestTruck.VIN }
        // The event is made by the driver, so its origin is Driver, and it takes the selected
        // truck and the readings.
        val event = runBlocking { component.eventFactory.createDriverOnDutyEvent(session, readings, "Fuel", DateTime.now()) }!!
        SignedInDriver.runUntil { duty.eventType == EventType.onDuty }
        assertEquals(RecordOrigin.Driver, event.recordOrigin)
        assertEquals(truck, event.vehicleAssetId)
        assertEquals(123456.5, event.odometerKm, 0.0)
        assertEquals(VbusTestTruck.VIN, event.vin)
        // The note is checked on the stored row.
        assertEquals("Fuel", component.driverHistoryDbHelper[event.id]!!.note)

        // The edit is an update of the stored row with a new note.
        EldEventActions(session).updateHistory(component.driverHistoryDbHelper[event.id]!!.apply { note = "Fuel and DEF" })
        SignedInDriver.runUntil { duty.note == "Fuel and DEF" }
        // The original row stays but is marked InactiveChanged, and a new row becomes the current
        // duty status.
        assertEquals(RecordStatus.InactiveChanged, component.driverHistoryDbHelper[event.id]!!.recordStatus)
        assertTrue(duty.id != event.id)
    }

    private companion object {
        /**
         * The action of the broadcast that the violation monitor sends.
         */
        const val WARNING = "com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE"
    }
}
