/*
 * Checks each dashboard job from the main screen through the dialog it opens to the state it
 * leaves. openDashboard opens the main screen before each test; changeStatusTo and tap reach the
 * dialogs, and view, type, click and press drive them, idling the main looper after each step.
 * Results are read from the rules engine's current event and list, the user preferences, the
 * driver's daily cache and the dashboard's own text views. eventually waits for work that lands
 * after a tap rather than within it.
 */
package com.solnonia.drivertraq

import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.hours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.VbusTestTruck
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner

/** B1–B9, B11: the HOS dashboard and what its buttons open. */
@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest : DriverScreens() {

    @Before
    fun openDashboard() {
        openMain()
    }

    /**
     * Looks up the event type's display string, so the checks match the screen whatever the string
     * resources say.
     */
    private fun label(type: EventType) = app.getString(type.label)

    /**
     * Opens the duty status dialog from the dashboard, picks the radio, types the location and
     * saves; the dialog is returned for checks on what it shows.
     */
    private fun changeStatusTo(radioId: Int, location: String): DutyStatusChangeDialog {
        main.findViewById<android.view.View>(R.id.dutyStatusLL).click()
        val dialog = shown<DutyStatusChangeDialog>()
        dialog.view<android.widget.RadioButton>(radioId).click()
        dialog.view<EditText>(R.id.locationET).type(location)
        dialog.view<android.view.View>(R.id.changeStatusSaveBtn).click()
        return dialog
    }

    @Test
    fun `B1 the dashboard shows the driver, the status and the configured buttons`() {
        // A fresh driver: off duty, no truck, and slot 5 of the default layout holding the recap.
        val view = dashboard.requireView()
        assertEquals("Dana Driver", view.findViewById<TextView>(R.id.driverNameTV).text.toString())
        assertEquals(label(EventType.offDuty), view.findViewById<TextView>(R.id.dutyStatusTV).text.toString())
        assertEquals(app.getString(R.string.none), view.findViewById<TextView>(R.id.truckIdTV).text.toString())
        val recap = main.window.decorView.findViewWithTag<TextView>("hosButton5")
        assertEquals(app.getString(R.string.hos_button_recap), recap.text.toString())
    }

    @Test
    fun `B2 going on duty writes the event and starts the shift clock`() {
        changeStatusTo(R.id.onDutyEventCv, "Springfield, IL")

        eventually { rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
        assertEquals("Springfield, IL", (rHosAlg.currentDutyStatusEvent as IDriverHistory).location)
        // One hour after now, less than 14 hours are left of the shift, so the shift clock started
        // with the event.
        assertTrue(rHosAlg.calcShiftElapsedRClock(DateTime.now().plus(1.hours)).left isShorterThan 14.hours)
        // Waits for the label too, since the dashboard updates after the event is written.
        eventually { dashboard.requireView().findViewById<TextView>(R.id.dutyStatusTV).text.toString() == label(EventType.onDuty) }
    }

    @Test
    fun `B2 a location too short for an ELD vehicle is refused with its message`() {
        // A seeded test truck is selected, making this an ELD vehicle, for which the two-letter
        // location is too short.
        appComponent.applicationState.applySelectedVehicle(VbusTestTruck.seed(standIn, session))

        changeStatusTo(R.id.onDutyEventCv, "AB")

        val error = shown<ErrorDialog>()
        assertEquals(app.getString(R.string.es_error_message_location_too_short),
            error.requireDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The refusal writes nothing: the driver is still off duty.
        assertEquals(EventType.offDuty, rHosAlg.currentDutyStatusEvent.eventType)
    }

    @Test
    fun `B3 a break started from the dashboard is an off-duty event with its note and length`() {
        // Put on duty first so the break moves the status to off duty.
        runBlocking { appComponent.eventFactory.createDriverOnDutyEvent(session, VbusData(), "Loading", DateTime.now()) }
        eventually { rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
        main.findViewById<android.view.View>(R.id.startBreakBtn).click()
        val dialog = shown<StartBreakDialog>()
        dialog.view<android.view.View>(R.id.startBreakBtn).click()

        eventually { rHosAlg.currentDutyStatusEvent.eventType == EventType.offDuty }
        // The break's note names 30 minutes off duty, matching the stored break length.
        assertTrue((rHosAlg.currentDutyStatusEvent as IDriverHistory).note.contains("30 min off duty"))
        assertEquals(30L, userPrefs.breakDuration.standardMinutes)
    }

    @Test
    fun `B4 the clocks dialog shows the full drive time of a rested driver`() {
        main.findViewById<android.view.View>(R.id.timeRemainingELL).click()
        val dialog = shown<TimeRemainingClocksDialog>()

        val drive = dialog.view<ArcProgress>(R.id.drive_arcprogress)
        // The drive arc counts seconds: 11 hours is 39,600, and a rested driver's progress equals
        // it.
        assertEquals(11 * 3600, drive.max)
        assertEquals(drive.max, drive.progress)
    }

    @Test
    fun `B5 gain time tells a rested driver that the resets are complete`() {
        tap(HosButton.GAIN_TIME)
        val dialog = shown<GainTimeAtDialog>()

        // With no time used, the dialog shows its not-applicable message.
        assertEquals(app.getString(R.string.gain_time_message_na), dialog.view<TextView>(R.id.gainTimeNaMessage).text.toString())
    }

    @Test
    fun `B6 the cycle recap has a row per cycle day with the whole cycle available`() {
        tap(HosButton.RECAP)
        val dialog = shown<CycleRecapDialog>()

        val rows = dialog.view<LinearLayout>(R.id.cycleRecapRowsLL)
        // Eight rows, one per cycle day; index 7, the last row, is today, and its available time
        // is the full 70 hours.
        assertEquals(8, rows.childCount)
        val today = rows.getChildAt(7)
        assertEquals("70:00", today.findViewById<TextView>(R.id.tvRecapAvailableTime).text.toString())
    }

    @Test
    fun `B7 choosing Canada moves the driver to the southern zone`() {
        main.findViewById<android.view.View>(R.id.countryFlagIV).click()
        val dialog = shown<CountryCycleSelectorDialog>()
        // Choosing Canada and confirming the zone prompt both sets the zone preference and writes
        // a southern-zone event.
        dialog.view<android.widget.RadioButton>(R.id.countryCanRb).click()
        dialog.view<android.view.View>(R.id.saveBtn).click()
        shown<LimitOperatingZoneDialog>().press(DialogInterface.BUTTON_POSITIVE)

        assertEquals(OperatingZone.CanadaSouth, userPrefs.operatingZone)
        eventually { rHosAlg.hosList.any { it.eventType == EventType.canSouthZone } }
    }

    @Test
    fun `B8 an exception needs a remark, then it is on the day`() {
        (userPrefs as UserPreferenceUtil).prefsDataStore.putString(app.getString(R.string.key_prefs_available_exceptions), RHosException.AdverseDrivingConditions.name)
        userPrefs.reinitialize()
        tap(HosButton.EXCEPTION)
        val dialog = shown<AddExceptionDialog>()
        val list = dialog.view<ListView>(R.id.lvExceptions)
        list.performItemClick(list.getChildAt(0), 0, 0)
        // OK without a remark must show the validation text and not yet add the exception.
        dialog.view<android.view.View>(R.id.exceptionOkBtn).click()
        assertEquals(android.view.View.VISIBLE, dialog.view<android.view.View>(R.id.input_validation).visibility)

        dialog.view<EditText>(R.id.etExceptionRemarks).type("Snow on the pass")
        dialog.view<android.view.View>(R.id.exceptionOkBtn).click()

        // With the remark, the exception is on today's daily record.
        assertTrue(RHosException.AdverseDrivingConditions in session.driverDailyCache.getDaily(DateTime.now()).exceptions)
    }

    @Test
    fun `B9 additional hours of a Canadian day are recorded`() {
        driveInCanada()
        tap(HosButton.ADDITIONAL_HOURS)
        shown<CanAdlHoursListDialog>().view<android.view.View>(R.id.adlHoursAddBtn).click()
        val input = shown<CanAdlHoursInputDialog>()
        // Saves the dialog's unchanged defaults; the confirmation must be accepted before the
        // canAdlHoursOption2 event appears.
        input.view<android.view.View>(R.id.adlHoursSaveBtn).click()
        shown<ConfirmationDialog>().press(DialogInterface.BUTTON_POSITIVE)

        eventually { rHosAlg.hosList.any { it.eventType == EventType.canAdlHoursOption2 } }
    }

    @Test
    fun `B11 shipping documents go to today's log and the preferences`() {
        tap(HosButton.SHIPPING_DOCS)
        val dialog = shown<ShippingDocsDialog>()
        // The commodity text holds a comma, and the preference check below expects it stored
        // whole.
        dialog.view<EditText>(R.id.manifestNumberET).type("BOL-1001")
        dialog.view<EditText>(R.id.shipperCommodityET).type("Acme, steel coils")
        dialog.view<android.view.View>(R.id.shippingDocsOkBtn).click()

        assertEquals("BOL-1001", session.driverDailyCache.getDaily(DateTime.now()).shippingDocsManifest)
        assertEquals("Acme, steel coils", userPrefs.shippingDocsShipperCommodity)
        // The dialog is dismissed after saving.
        assertFalse(dialog.isAdded)
    }
}
