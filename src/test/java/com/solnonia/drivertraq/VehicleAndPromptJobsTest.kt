/*
 * Tests vehicles, the lock screen and the prompts sent to the driver, working the screens as a
 * driver would. Some tests use the simulator truck. simulatorTruck routes RxJava's computation
 * scheduler to the TestScheduler timers. simulate enters speed and position in the simulator's
 * dialog. simulated advances the system clock and timers one second at a time until a condition
 * holds. The scheduler handler is global, so stopTruck resets RxJavaPlugins and stops the truck's
 * services after every test. Other tests publish readings straight to vbusEvents, or raise prompts
 * through integrationSenderFactory and open the activity each one starts.
 */
package com.solnonia.drivertraq

import android.content.DialogInterface
import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonArray
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.VbusTestTruck
import com.solnonia.vtlib.services.service_vbus.SetVbusDataDialog
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.sync.service.ServerObjectType
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** B12–B17 and C7: vehicles, the lock screen, and the prompts that come to the driver. */
@RunWith(RobolectricTestRunner::class)
class VehicleAndPromptJobsTest : DriverScreens() {

    private val eventFactory get() = appComponent.eventFactory
    /**
     * Shared by simulatorTruck and simulated; time on it moves only when simulated advances it.
     */
    private val timers = TestScheduler()

    @After
    fun stopTruck() {
        // Runs after every test, whether or not that test used the simulator.
        VbusTestTruck.stopServices()
        // Undoes the scheduler handler set by simulatorTruck, so later tests get RxJava's usual
        // schedulers.
        RxJavaPlugins.reset()
    }

    /** Picks the simulator truck; its reader ticks on simulated seconds, as in VbusSimulatorTest. */
    private fun simulatorTruck() {
        // Set before the truck is selected, so computation-scheduler work started from then on
        // runs on timers.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        VbusTestTruck.select(VbusTestTruck.seed(standIn, session))
        // Waits, in simulated seconds, for the connection state to become CONNECTED.
        simulated { appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
    }

    /** Lets simulated seconds pass until the condition holds. */
    private fun simulated(condition: () -> Boolean) = SignedInDriver.runUntil {
        // Both clocks move together, so code reading the system clock and code on the computation
        // scheduler see the same second.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        timers.advanceTimeBy(1, TimeUnit.SECONDS)
        condition()
    }

    /** Enters speed and position in the simulator's dialog and saves them, as a driver does. */
    private fun simulate(speedKph: String, latitude: String? = null, longitude: String? = null) {
        // Built and set up as its own activity, so no screen needs to be open.
        val dialog = Robolectric.buildActivity(SetVbusDataDialog::class.java).setup().get()
        dialog.findViewById<EditText>(R.id.speedEt).setText(speedKph)
        // An engine speed of 1500 goes with every reading.
        dialog.findViewById<EditText>(R.id.engineRpmEt).setText("1500")
        // Position fields keep whatever the dialog shows when no value is passed.
        latitude?.let { dialog.findViewById<EditText>(R.id.latitudeEt).setText(it) }
        longitude?.let { dialog.findViewById<EditText>(R.id.longitudeEt).setText(it) }
        dialog.findViewById<android.view.View>(R.id.vtDialogPositiveBtn).performClick()
    }

    @Test
    fun `B12 the driver switches to a truck of the company`() {
        VbusTestTruck.seed(standIn, session)
        openMain()
        tap(HosButton.EQUIPMENT)
        // The equipment button shows SwitchEquipmentDialog under this tag.
        val dialog = main.supportFragmentManager.findFragmentByTag("switchTruckDialogFragment") as SwitchEquipmentDialog
        dialog.view<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 7")
        dialog.view<android.view.View>(R.id.changeVehicleSaveBtn).click()

        // The choice reaches both the app's selected vehicle and today's daily record.
        assertEquals("Truck 7", appComponent.applicationState.selectedVehicle?.name)
        assertEquals("Truck 7", session.driverDailyCache.getDaily(DateTime.now()).vehicle?.name)
    }

    @Test
    fun `B12 picking again the truck saved from the last shift records it on today's log`() {
        val truckId = VbusTestTruck.seed(standIn, session)
        // Only the saved truck id is set; applySelectedVehicle then picks that truck again.
        session.userPrefs.setVehicleAssetId(truckId) // the driver's saved truck; none is selected yet
        appComponent.applicationState.applySelectedVehicle(truckId)

        // Checked with no wait: applying the vehicle must have recorded it on today's log by the
        // time the call returns.
        assertEquals("Truck 7", session.driverDailyCache.getDaily(DateTime.now()).vehicle?.name)
    }

    @Test
    fun `B12 a trailer hooked in the switch-truck dialog is recorded as attached`() {
        VbusTestTruck.seed(standIn, session)
        // A trailer with no visibility sets, pulled in by the asset sync so the dialog can find it
        // by name.
        standIn.server.put("equipment", ServerStandIn.json("""{"name":"Reefer R-17","assetType":"Trailer","visibilitySetIds":[]}"""))
        SyncManager.perform(session.androidAccount, ServerObjectType.ASSET)
        openMain()
        tap(HosButton.EQUIPMENT)
        val dialog = main.supportFragmentManager.findFragmentByTag("switchTruckDialogFragment") as SwitchEquipmentDialog
        dialog.view<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 7")
        dialog.view<AutoCompleteTextView>(R.id.trailerNameACT).setText("Reefer R-17")
        dialog.view<android.view.View>(R.id.changeVehicleSaveBtn).click()

        // Waits for a switchTrailer event naming the trailer; the newest one's note must match
        // exactly.
        eventually { rHosAlg.hosList.any { it.eventType == EventType.switchTrailer && it.note.contains("Reefer R-17") } }
        assertEquals("Trailer attached: Reefer R-17", rHosAlg.hosList.last { it.eventType == EventType.switchTrailer }.note)
    }

    @Test
    fun `B13 a driver without equipment rights gets no Manage button and no add button`() {
        openMain()
        tap(HosButton.EQUIPMENT)
        val dialog = main.supportFragmentManager.findFragmentByTag("switchTruckDialogFragment") as SwitchEquipmentDialog
        // With the default permissions the Manage button is gone from the dialog.
        assertEquals(android.view.View.GONE, dialog.view<android.view.View>(R.id.changeVehicleManageBtn).visibility)

        // The equipment screen is built directly, since the driver cannot reach it through Manage.
        val screen = Robolectric.buildActivity(EquipmentActivity::class.java).setup().get()
        assertEquals(android.view.View.GONE, screen.findViewById<android.view.View>(R.id.addEquipmentFab).visibility)
    }

    @Test
    fun `B13 a vehicle added on the equipment screen is listed, a blank name is refused`() {
        // Gives the driver PERM_EDIT_VEHICLE and syncs the user, so the Manage button is shown.
        standIn.driver.add("permissions", JsonArray().apply { listOf("PERM_IS_DRIVER", "PERM_EDIT_VEHICLE").forEach(::add) })
        standIn.server.put("users", standIn.driver)
        SyncManager.perform(session.androidAccount, ServerObjectType.USER)
        openMain()
        tap(HosButton.EQUIPMENT)
        (main.supportFragmentManager.findFragmentByTag("switchTruckDialogFragment") as SwitchEquipmentDialog)
            .view<android.view.View>(R.id.changeVehicleManageBtn).click()
        val screen = open<EquipmentActivity>(started())
        screen.findViewById<android.view.View>(R.id.addEquipmentFab).click()
        val dialog = shownIn<AddOrEditEquipmentDialog>(screen)

        // Saving with an empty name is refused, with the error set on the name field.
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.equipment_name_required), dialog.view<EditText>(R.id.equipmentNameEt).error.toString())

        dialog.view<EditText>(R.id.equipmentNameEt).type("Truck 9")
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        // The vehicle is stored by the time the save returns; the list is awaited separately.
        assertNotNull(appComponent.equipmentUtil.getEquipmentByName("Truck 9", AssetType.Vehicle))
        eventually { screen.findViewById<ListView>(R.id.equipmentLV).texts().contains("Truck 9") }
    }

    @Test
    fun `B14 a moving truck locks the app until it stops`() {
        // With the WARNING style, a moving truck starts LockScreenWarningActivity.
        userPrefs.lockScreenStyle = LockScreenStyle.WARNING
        openMain()
        val vbus = appComponent.vbusEvents
        // The truck is both connected and at 80 km/h before the lock is expected.
        vbus.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        vbus.publishVbusChangedEvent(VbusData().apply { vehicleSpeedKph = 80.0 })
        idle()
        val lock = open<LockScreenWarningActivity>(started())

        // A speed of 0 must finish the lock screen.
        vbus.publishVbusChangedEvent(VbusData().apply { vehicleSpeedKph = 0.0 })
        eventually { lock.isFinishing }
    }

    @Test
    fun `B14 with the clocks style the lock screen is the clocks dialog`() {
        userPrefs.lockScreenStyle = LockScreenStyle.CLOCKS
        openMain()
        appComponent.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTED)
        appComponent.vbusEvents.publishVbusChangedEvent(VbusData().apply { vehicleSpeedKph = 80.0 })
        idle()

        // With CLOCKS the lock is a TimeRemainingClocksDialog added under the tag
        // LockedTimeRemainingClocks, not an activity.
        assertTrue(main.supportFragmentManager.findFragmentByTag("LockedTimeRemainingClocks") is TimeRemainingClocksDialog)
    }

    @Test
    fun `B15 answering no to the yard-moves prompt ends yard moves`() {
        // Yard moves as the duty status dialog starts them: on duty, then the yard-moves event.
        runBlocking {
            val now = DateTime.now()
            appComponent.eventFactory.createDriverOnDutyEvent(session, VbusData(), "", now)
            appComponent.eventFactory.createDriverYardMovesEvent(session, VbusData(), now, "Yard")
        }
        // Yard moves must be the current status before the prompt is raised.
        eventually { (rHosAlg.currentDutyStatusEvent as IDriverHistory).isYardMoves }
        openMain()
        // Raises the yard-moves prompt, which comes up as an activity.
        appComponent.integrationSenderFactory.create(session).sendYmWarningDialog()
        val prompt = open<YardMovesWarningActivityDialog>(started())

        // Answering no ends yard moves with a clearYM event and closes the prompt.
        prompt.findViewById<android.view.View>(R.id.vtDialogNegativeBtn).click()

        eventually { rHosAlg.hosList.any { it.eventType == EventType.clearYM } }
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun `B15 the yard-moves prompt a host app opens answers it with its request code`() {
        // Sent as a host app would send it: the HOS_END_YARD_MOVES action with request code 7.
        val intent = Intent(app, YardMovesWarningActivityDialog::class.java)
            .setAction("com.solnonia.intent.action.HOS_END_YARD_MOVES")
            .putExtra("REQUEST_CODE", 7)
        val prompt = Robolectric.buildActivity(YardMovesWarningActivityDialog::class.java, intent).setup().get()

        prompt.findViewById<android.view.View>(R.id.vtDialogPositiveBtn).click()

        assertTrue(prompt.isFinishing)
        // The request code comes back as the activity's result code.
        assertEquals(7, shadowOf(prompt).resultCode)
    }

    @Test
    fun `B15 after no to the personal conveyance prompt the driver is off duty and driving is recorded`() {
        // The simulator truck is needed so driving can be detected after the prompt.
        simulatorTruck()
        runBlocking {
            val now = DateTime.now()
            eventFactory.createDriverOffDutyEvent(session, VbusData(), "", now)
            // Off duty, then personal conveyance at the same time.
            eventFactory.createDriverPersonalConveyanceEvent(session, VbusData(), now, "Yard")
        }
        eventually { (rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance }
        openMain()
        appComponent.integrationSenderFactory.create(session).sendPcWarningDialog()
        open<PersonalConveyanceWarningActivityDialog>(started()).findViewById<android.view.View>(R.id.vtDialogNegativeBtn).click()

        // Both the clearPC event and the end of personal conveyance are required before the truck
        // moves.
        eventually { rHosAlg.hosList.any { it.eventType == EventType.clearPC } && !(rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance }
        // 60 km/h on the simulator must now become a driving status.
        simulate(speedKph = "60")
        simulated { rHosAlg.currentDutyStatusEvent.eventType == EventType.driving }
    }

    @Test
    fun `B16 driving from Indiana into Illinois records the crossing into Illinois`() {
        simulatorTruck()
        // The first fix, in Indiana. The next step waits until the app's position holds it, so the
        // crossing starts from a known state.
        simulate(speedKph = "60", latitude = "39.768", longitude = "-86.158")
        simulated { appComponent.applicationState.eldPos.latitude == 39.768 }
        // The second fix, in Illinois, still at 60 km/h.
        simulate(speedKph = "60", latitude = "40.0", longitude = "-88.5")

        simulated { rHosAlg.hosList.any { it.eventType == EventType.borderCrossing && it.note.contains("Illinois") } }
        // The note names both the new state and the one left.
        assertEquals("Crossed into Illinois, USA from Indiana, USA", rHosAlg.hosList.last { it.eventType == EventType.borderCrossing }.note)
    }

    @Test
    fun `B16 crossing into Ontario, the driver accepts the Canadian zone`() {
        openMain()
        // Raises the zone prompt for Ontario, offering CanadaSouth in place of USA.
        appComponent.integrationSenderFactory.create(session)
            .sendChangeOperatingZoneDialog("", StateCountry.ON, OperatingZone.CanadaSouth, OperatingZone.USA, false)
        val prompt = open<ZoneChangeConfirmationActivityDialog>(started())
        // The message must name the offered zone.
        assertTrue(prompt.findViewById<TextView>(R.id.messageTv).text.contains(OperatingZone.CanadaSouth.toString()))

        prompt.findViewById<android.view.View>(R.id.vtDialogPositiveBtn).click()

        // Accepting saves the zone to userPrefs at once and records a canSouthZone event.
        assertEquals(OperatingZone.CanadaSouth, userPrefs.operatingZone)
        eventually { rHosAlg.hosList.any { it.eventType == EventType.canSouthZone } }
    }

    @Test
    fun `B17 and C7 the start of day prompts, and a missing location filled in`() {
        (userPrefs as UserPreferenceUtil).prefsDataStore.putBoolean(app.getString(R.string.key_prefs_exempt_driver), true)
        // The exempt flag is written to the stored preferences; reinitialize makes userPrefs read
        // it again before the prompts run.
        userPrefs.reinitialize()
        val event = runBlocking {
            // An on-duty event with an empty location, which the missing-location list must offer.
            eventFactory.createDriverManualEvent(session, VbusData(), false, EventType.onDuty, "", 0.0, 0.0, "", "", emptyList(), 0.0, OdometerSource.Manual, DateTime.now())
        }!!
        eventually { rHosAlg.hosList.any { it.id == event.id } }

        openMain(Intent(app, MainActivityDrawer::class.java).putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true))

        // The exempt-driver prompt is added as a fragment under the tag ExemptDriverPrompt.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("ExemptDriverPrompt") as? ConfirmExemptDriverDialog)
        // The missing-location list runs in its own activity, started by the main screen.
        val missing = open<EventMissingLocationActivity>(started())
        val list = shownIn<EventMissingLocationListDialog>(missing)
        // Row 0 is the event created above.
        val row = list.view<ListView>(R.id.missingLocationsLV).getChildAt(0)
        row.findViewById<EditText>(R.id.locationET).type("Joliet, IL")
        list.view<android.view.View>(R.id.missingLocationsBtn).click()

        // The typed location is saved to the stored event, which is read back by its id.
        eventually { appComponent.driverHistoryDbHelper.get(event.id)?.location == "Joliet, IL" }
        // Saving closes the list: the dialog is either gone or no longer added.
        assertNull(missing.supportFragmentManager.findFragmentByTag("EventMissingLocationListDialog")?.takeIf { it.isAdded })
    }
}
