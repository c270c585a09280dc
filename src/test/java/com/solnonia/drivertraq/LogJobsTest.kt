/*
 * Drives the driver's log screens under Robolectric, from the logs list on the dashboard to a
 * single day on the grid, and checks what each action leaves behind: rHosAlg.hosList, the driver's
 * daily cache, or the next started activity. Tests reach a screen through logCards and viewToday.
 * Both reopen the main screen, so each test builds its own path from the start. viewToday relies
 * on the first card being today's, which the C1 test checks. Account properties and driver history
 * are put on standIn.server and pulled in with SyncManager.perform before the screen that needs
 * them is opened. Most results are awaited with eventually rather than read as soon as the click
 * returns.
 */
package com.solnonia.drivertraq

import android.content.DialogInterface
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog
import com.solnonia.drivertraq.dialogs.AddCargoInspectedDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dialogs.HistoryChangeDialog
import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos.model.getLastCargoSecurementRemark
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.hours
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithCheckbox
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.VbusTestTruck
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementWarningActivityDialog
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import kotlin.math.roundToLong

/** C1–C6, C8 and B10: the driver's logs, one day on the grid and what can be done to it. */
@RunWith(RobolectricTestRunner::class)
class LogJobsTest : DriverScreens() {

    /**
     * A getter, so each read takes the current time and turns it into a date through rHosAlg; the
     * date is not fixed when the test class is built.
     */
    private val today get() = rHosAlg.toLocalDate(DateTime.now())

    /** The logs drawer (C1), opened from the dashboard's LOGS button. */
    private fun logCards(): RecyclerView {
        // Opening the main screen first puts the dashboard in place, so the LOGS tap has a button
        // to hit.
        openMain()
        tap(HosButton.LOGS)
        // The cards fragment is found by its class's simple name used as the tag; the cast fails
        // the test if no such fragment was added.
        val logs = main.supportFragmentManager.findFragmentByTag(DriverLogsCardFragment::class.java.simpleName) as DriverLogsCardFragment
        return logs.requireView().findViewById(R.id.driverLogsRV)
    }

    /** Today's log on the grid, opened from its card. */
    private fun viewToday(): ViewLogFragment {
        // Child 0 is today's card: the C1 test shows that its grid opens ViewLogActivity with
        // today's date.
        logCards().getChildAt(0).findViewById<View>(R.id.gridView).click()
        // The grid click only fires an intent; open starts the activity from it, and shownIn
        // returns the ViewLogFragment inside it.
        val screen = open<ViewLogActivity>(started())
        return shownIn(screen)
    }

    /**
     * Clicks a view found by id under the fragment's root view; the call throws if that id is not
     * in the current layout.
     */
    private fun ViewLogFragment.tapView(id: Int) = requireView().findViewById<View>(id).click()

    @Test
    fun `C1 the logs list has a card per day of the cycle and today, and opens a day on the grid`() {
        val cards = logCards()
        // Nine cards, per the rule in the test's name; getChildAt(0) below also needs the first
        // card to be laid out.
        assertEquals(9, cards.adapter!!.itemCount)

        cards.getChildAt(0).findViewById<View>(R.id.gridView).click()
        // started() gives the intent fired by the grid click, whose target and date extra show
        // that today's day is opened.
        val intent = started()
        assertEquals(ViewLogActivity::class.java.name, intent.component?.className)
        assertEquals(today.toString(), intent.getStringExtra(ViewLogActivity.EXTRA_VIEW_DATE))
    }

    /** The account offers one edit reason, "Forgot to change status". */
    private fun offerEditReason() {
        // A single enabled reason; the property's value is itself a JSON array held as a string,
        // hence the escaped quotes.
        standIn.server.put("account-properties", ServerStandIn.json(
            """{"name":"historyEditReasons","value":"[{\"reason\":\"Forgot to change status\",\"isEnabled\":true}]"}"""
        ))
        // Pulls the property from standIn.server into the driver's account so the edit screens can
        // offer the reason.
        SyncManager.perform(session.androidAccount, ServerObjectType.ACCOUNT_PROPERTY)
        idle() // the account properties' observer drops their cache
    }

    @Test
    fun `C2 an on-duty period drawn on the grid becomes an event with the chosen reason`() {
        // The reason is loaded before the day is opened, so the spinner has it to offer.
        offerEditReason()
        val log = viewToday()
        // The create-duty button opens the edit form inside the same fragment, which is why its
        // fields are found on log.requireView().
        log.tapView(R.id.fabCreateDutyButton)
        val view = log.requireView()
        view.findViewById<RadioGroup>(R.id.statusRadioGroup).check(R.id.onDutyEventCv)
        view.findViewById<EditText>(R.id.editEventLocationEt).type("Springfield, IL")
        // Position 1 holds the account's one reason, as the assertion on editReason below
        // confirms.
        view.findViewById<Spinner>(R.id.historyChangeReasonSp).setSelection(1)
        // Lets the spinner's selection reach its listener before the save.
        idle()
        log.tapView(R.id.editHistorySaveBtn)

        // Waits for an Active on-duty event at the typed location, the record the save must
        // produce.
        eventually { rHosAlg.hosList.any { it.recordStatus == RecordStatus.Active && it.eventType == EventType.onDuty && it.location == "Springfield, IL" } }
        // last picks the newest event at that location, and its reason must be the one chosen in
        // the spinner.
        assertEquals("Forgot to change status", rHosAlg.hosList.last { it.location == "Springfield, IL" }.editReason)
    }

    @Test
    fun `C2 saving a drawn period before a status is chosen records nothing and keeps the screen`() {
        offerEditReason()
        val log = viewToday()
        log.tapView(R.id.fabCreateDutyButton)
        val view = log.requireView()
        // No status radio button is checked, unlike the test above; location and reason are filled
        // so that only the status is missing.
        view.findViewById<EditText>(R.id.editEventLocationEt).type("Springfield, IL")
        view.findViewById<Spinner>(R.id.historyChangeReasonSp).setSelection(1)
        idle()
        log.tapView(R.id.editHistorySaveBtn)

        // Checked at once: a refused save writes nothing, so there is nothing to wait for.
        assertTrue(rHosAlg.hosList.none { it.location == "Springfield, IL" })
    }

    @Test
    fun `C3 an on-duty event edited on the grid keeps its recorded position`() {
        offerEditReason()
        runBlocking {
            // An on-duty event an hour ago at the fixed coordinates 41.52, -88.08, giving the edit
            // below a recorded position to keep.
            appComponent.eventFactory.createDriverManualEvent(
                session, VbusData(), false, EventType.onDuty, "", 41.52, -88.08, "Joliet, IL", "", emptyList(), 0.0,
                OdometerSource.Manual, DateTime.now().minus(1.hours)
            )
        }
        // The day is opened only after the event is Active, so its row is in the list.
        eventually { rHosAlg.hosList.any { it.recordStatus == RecordStatus.Active && it.location == "Joliet, IL" } }
        val log = viewToday()
        val rows = log.requireView().findViewById<RecyclerView>(R.id.list)
        // The row adapter fills after the screen opens; searching it before it has items would
        // find no row.
        eventually { rows.adapter!!.itemCount > 0 }
        // A RecyclerView only has child views for the rows it has laid out, so each position is
        // scrolled to and its attached children are searched for the location text. firstNotNullOf
        // throws if no position yields the row.
        val row = (0 until rows.adapter!!.itemCount).firstNotNullOf { position ->
            rows.scrollToPosition(position)
            idle()
            (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.texts().contains("Joliet, IL") }
        }
        row.findViewById<View>(R.id.editEventsBtn).click()
        val view = log.requireView()
        // Only the odometer is typed; the position fields are left alone.
        view.findViewById<EditText>(R.id.editEventOdometerEt).type("1234")
        view.findViewById<Spinner>(R.id.historyChangeReasonSp).setSelection(1)
        idle()
        log.tapView(R.id.editHistorySaveBtn)

        // odometerKm > 0.0 marks the edited version, since the original event was created with an
        // odometer of 0.0.
        eventually { rHosAlg.hosList.any { it.recordStatus == RecordStatus.Active && it.location == "Joliet, IL" && it.odometerKm > 0.0 } }
        val edited = rHosAlg.hosList.last { it.recordStatus == RecordStatus.Active && it.location == "Joliet, IL" }
        // Compared with a delta of 0.0: the edited event must carry exactly the coordinates first
        // recorded.
        assertEquals(41.52, edited.latitude, 0.0)
        assertEquals(-88.08, edited.longitude, 0.0)
    }

    @Test
    fun `C2 deleting a malfunction's event from the day deletes the malfunction`() {
        // Seeds a truck and selects it; the malfunction is looked up by that truck's id.
        val truckId = VbusTestTruck.seed(standIn, session)
        appComponent.applicationState.applySelectedVehicle(truckId)
        runBlocking { appComponent.eventFactory.createDiagMalfunctionEvent(session, VbusData(), EventType.malPos, "", DateTime.now()) }
        // single() requires exactly one active malPos malfunction for the truck.
        val malfunction = appComponent.eldMalfunctionDbHelper.getActiveMalfunctions(truckId, EventType.malPos).single()
        // The malfunction stores the UUID of its history event; the delete below needs that
        // event's local id.
        eventually { rHosAlg.hosList.any { it.uuid == malfunction.driverHistoryUUID } }

        // Deletes through EldEventActions directly rather than through the screen, by the history
        // event's id.
        EldEventActions(session).deleteHistory(rHosAlg.hosList.first { it.uuid == malfunction.driverHistoryUUID }.id)

        // Checked with no wait: the malfunction must be cleared by the time deleteHistory returns.
        assertTrue(appComponent.eldMalfunctionDbHelper.getActiveMalfunctions(truckId, EventType.malPos).isEmpty())
    }

    @Test
    fun `C4 and C3 a remark is added to the day, then its location is changed`() {
        val log = viewToday()
        log.tapView(R.id.fabRemarkButton)
        val remark = shownIn<AddRemarkDialog>(log.requireActivity())
        remark.view<EditText>(R.id.remarkEt).type("Gas")
        remark.press(DialogInterface.BUTTON_POSITIVE)
        // The short note "Gas" is refused with the note-length error and the dialog stays open, so
        // the same dialog takes the corrected text.
        assertEquals(app.getString(R.string.scd_note_char_limit_error), remark.view<EditText>(R.id.remarkEt).error.toString())
        remark.view<EditText>(R.id.remarkEt).type("Fuel stop")
        remark.press(DialogInterface.BUTTON_POSITIVE)
        // Only the second text is recorded as a remark.
        eventually { rHosAlg.hosList.any { it.eventType == EventType.remark && it.note == "Fuel stop" } }

        val rows = log.requireView().findViewById<RecyclerView>(R.id.list)
        eventually { rows.adapter!!.itemCount == 3 } // off duty, the sign-in's authentication, the remark
        val row = (0 until rows.adapter!!.itemCount).firstNotNullOf { position ->
            rows.scrollToPosition(position)
            idle()
            (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.texts().contains("Fuel stop") }
        }
        // The row's edit button opens HistoryChangeDialog for the remark.
        row.findViewById<View>(R.id.editEventsBtn).click()
        val change = shownIn<HistoryChangeDialog>(log.requireActivity())
        change.view<EditText>(R.id.locationET).type("Joliet, IL")
        change.view<View>(R.id.PositiveBtn).click()

        // The remark keeps its note while its location changes, and the version with both is
        // Active.
        eventually { rHosAlg.hosList.any { it.recordStatus == RecordStatus.Active && it.note == "Fuel stop" && it.location == "Joliet, IL" } }
    }

    @Test
    fun `C4 the cargo securement reminder opens the cargo-inspected remark, which records location and odometer`() {
        // The sender raises the reminder as an activity, which shadowOf(app).nextStartedActivity
        // hands to open.
        appComponent.integrationSenderFactory.create(session).sendCargoSecurementCoreDialog()
        val reminder = open<CargoSecurementWarningActivityDialog>(shadowOf(app).nextStartedActivity)
        reminder.findViewById<View>(R.id.vtDialogPositiveBtn).click()
        val inspected = shownIn<AddCargoInspectedDialog>(reminder)
        inspected.view<EditText>(R.id.locationEt).type("Regina, SK")
        inspected.view<EditText>(R.id.odometerEt).type("1234")
        inspected.view<View>(R.id.okBtn).click()

        // The odometer is typed in the driver's units. Converting 1234 from
        // userPrefs.odometerUnits to kilometres gives the value the remark must store; it stays
        // 1234 if the units are already kilometres.
        val odometerKm = AppUtils.convertValueToUnit(1234.0, userPrefs.odometerUnits, OdometerUnits.KILOMETERS)
        eventually { rHosAlg.hosList.getLastCargoSecurementRemark()?.let { it.location == "Regina, SK" && it.odometerKm == odometerKm } == true }
        // Saving the remark also closes the reminder.
        assertTrue(reminder.isFinishing)
    }

    @Test
    fun `C4 retyping the shown odometer in the cargo-inspected remark keeps the truck's reading`() {
        val truck = VbusTestTruck.seed(standIn, session)
        appComponent.applicationState.applySelectedVehicle(truck)
        // A truck reading of 1000 km, which the dialog shows in its odometer field.
        appComponent.vbusEvents.publishVbusChangedEvent(VbusData().apply { odometerKm = 1000.0 })
        appComponent.integrationSenderFactory.create(session).sendCargoSecurementCoreDialog()
        // Selecting the truck can start other activities first. The sequence takes started intents
        // until it reaches the reminder's, and first fails if the queue runs out.
        val reminder = open<CargoSecurementWarningActivityDialog>(
            generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CargoSecurementWarningActivityDialog::class.java.name }
        )
        reminder.findViewById<View>(R.id.vtDialogPositiveBtn).click()
        val inspected = shownIn<AddCargoInspectedDialog>(reminder)
        inspected.view<EditText>(R.id.locationEt).type("Regina, SK")
        val odometer = inspected.view<EditText>(R.id.odometerEt)
        // Waits for the field to be filled from the truck's reading.
        eventually { odometer.text.isNotEmpty() }
        val shown = odometer.text.toString()
        // Deleting the last digit and typing the full text back leaves the field as it was shown;
        // the remark must still count as the truck's reading.
        odometer.type(shown.dropLast(1))
        odometer.type(shown)
        inspected.view<View>(R.id.okBtn).click()

        eventually { rHosAlg.hosList.getLastCargoSecurementRemark()?.location == "Regina, SK" }
        val remark = rHosAlg.hosList.getLastCargoSecurementRemark()!!
        // 1000 km with source ECU: the retyped value is taken as the truck's reading, not as a
        // manual entry.
        assertEquals(1000.0, remark.odometerKm, 0.001)
        assertEquals(OdometerSource.ECU, remark.odometerSource)
    }

    @Test
    fun `C5 certifying today marks the day certified`() {
        // Certifying needs a stored signature, kept as a Base64 string without line breaks.
        userPrefs.driverSignature = Base64.encodeToString(SIGNATURE_PNG, Base64.NO_WRAP)
        // The drawn PDF (the settings' legacy mode); the optimized one is printed by a WebView.
        userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.LEGACY
        val cards = logCards()
        // Certify on the first card, which is today's.
        cards.getChildAt(0).findViewById<View>(R.id.certifyBT).click()
        // The helper fragment is added under the tag CertifyLogFragmentHelper and shows its
        // confirmation in its own child fragment manager.
        val helper = main.supportFragmentManager.findFragmentByTag("CertifyLogFragmentHelper") as CertifyLogFragmentHelper
        shown<ConfirmationDialogWithCheckbox>(helper.childFragmentManager).press(DialogInterface.BUTTON_POSITIVE)

        // Certification is read back from today's record in the daily cache.
        eventually { session.driverDailyCache.getDaily(today).certified }
    }

    @Test
    fun `C5 logout anyway on the uncertified logs prompt syncs the driver and logs them out`() {
        openMain()
        // The prompt is shown directly, with true and the driver's account, rather than reached
        // through a logout.
        UncertifiedLogsDialog.newInstance(true, arrayListOf(session.androidAccount)).show(main.supportFragmentManager, "UncertifiedLogsDialog")
        shown<UncertifiedLogsDialog>().view<View>(R.id.okBtn).click()
        shown<SyncDialog>().press(DialogInterface.BUTTON_NEGATIVE) // dismiss

        val handOff = started()
        assertEquals(SplashActivity::class.java.name, handOff.component?.className)
        // The splash screen comes next, carrying launch_type 2; 0 is only the default returned if
        // the extra is missing.
        assertEquals(2, handOff.getIntExtra("launch_type", 0))
    }

    @Test
    fun `C6 a pending edit from the office is accepted at the start of the day`() {
        // The office's edit arrives with the driver's log sync.
        val uuid = UUID.randomUUID().toString()
        // An edit request from the office, with status InactiveChangeRequested and a time one hour
        // ago; the random uuid is used to find it later.
        standIn.server.put("driver-history", ServerStandIn.json(
            """{"userServerId":${session.userServerId},"eventType":"OnDuty","eventTime":"${DateTimeSerializer.format(DateTime.now().minus(1.hours))}",
                "uuid":"$uuid","location":"Office yard","editReason":"Missed pre-trip","note":"","recordOrigin":"EditRequest",
                "recordStatus":"InactiveChangeRequested","versionNum":1}"""
        ))
        SyncManager.perform(session.androidAccount, ServerObjectType.DRIVER_HISTORY)
        // The edit is in the history before the main screen opens, so the start-of-day dialogs can
        // list it.
        eventually { rHosAlg.hosList.any { it.uuid.toString() == uuid } }

        // With this extra the main screen runs its start-of-day dialogs, which include the pending
        // edits.
        openMain(Intent(app, MainActivityDrawer::class.java).putExtra("HOS_SHOW_START_OF_DAY_DIALOGS", true))
        val suggestions = shown<ViewHistorySuggestionsDialog>()
        // Accept on the first row opens AcceptHistoryDialog for that edit.
        suggestions.view<ListView>(android.R.id.list).getChildAt(0).findViewById<View>(R.id.listViewAcceptBtn).click()
        shown<AcceptHistoryDialog>().press(DialogInterface.BUTTON_POSITIVE)

        // The accepted edit becomes Active under the same uuid.
        eventually { rHosAlg.hosList.any { it.uuid.toString() == uuid && it.recordStatus == RecordStatus.Active } }
        eventually { !suggestions.isAdded } // the list follows the accepted edit: none is left, so it closes
    }

    @Test
    fun `C6 an unidentified driving record still open shows the distance driven up to the truck's odometer`() {
        // An unidentified driving record with no end, at an odometer of 1000 km.
        standIn.server.put("driver-history", ServerStandIn.json(
            """{"userServerId":${session.userServerId},"eventType":"Driving","eventTime":"${DateTimeSerializer.format(DateTime.now().minus(1.hours))}",
                "uuid":"${UUID.randomUUID()}","odometerKm":1000.0,"recordOrigin":"FromUnidentifiedDriver",
                "recordStatus":"InactiveChangeRequested","versionNum":1}"""
        ))
        SyncManager.perform(session.androidAccount, ServerObjectType.DRIVER_HISTORY)
        // single(): the synced record must be the driver's only change request.
        val record = appComponent.driverHistoryDbHelper.getChangeRequests(session.userServerId).single()
        // The truck now reads 1040 km, which is 40 km past the record's odometer.
        appComponent.vbusEvents.publishVbusChangedEvent(VbusData().apply { odometerKm = 1040.0 })
        openMain()
        // Shown directly for the record's local id, with the other two arguments null.
        AcceptHistoryDialog.newInstance(record.id, null, null).show(main.supportFragmentManager, "AcceptHistoryDialog")

        // 40 km is about 24.85 miles, which roundToLong makes 25; that is the text the dialog must
        // show.
        val miles = AppUtils.convertValueToUnit(40.0, OdometerUnits.KILOMETERS, OdometerUnits.MILES).roundToLong()
        assertEquals(miles.toString(), shown<AcceptHistoryDialog>().view<android.widget.TextView>(R.id.eventVehicleMilesTV).text.toString())
    }

    @Test
    fun `C8 the daily log form saves the carrier of the day`() {
        val cards = logCards()
        // The form button on today's card opens DriverLogFormDialog.
        cards.getChildAt(0).findViewById<View>(R.id.editDriverLogFormBtn).click()
        val form = shown<DriverLogFormDialog>()
        form.view<EditText>(R.id.etCarrier).type("Prairie Haulers")
        form.view<EditText>(R.id.etCarrierDotNumber).type("1234567")
        form.view<View>(R.id.logFormSaveBtn).click()

        // Carrier and DOT number are saved to today's daily record; the DOT number is read only
        // once the carrier has arrived.
        eventually { session.driverDailyCache.getDaily(today).carrier == "Prairie Haulers" }
        assertEquals("1234567", session.driverDailyCache.getDaily(today).carrierDotNumber)
    }

    @Test
    fun `B10 a Canadian driver defers an hour of off-duty time to tomorrow`() {
        driveInCanada()
        val log = viewToday()
        log.tapView(R.id.fabCanDeferOffDutyHoursButton)
        val dialog = shownIn<CanOffDutyDeferralDialog>(log.requireActivity())
        // Defers to day 1; the amount comes from the spinner's position 1.
        dialog.view<RadioGroup>(R.id.deferralRadioGroup).check(R.id.deferDay1Rb)
        dialog.view<Spinner>(R.id.deferredTimeSpinner).setSelection(1)
        dialog.press(DialogInterface.BUTTON_POSITIVE)

        // The daily record holds the deferral with no wait, while its history event is awaited.
        assertEquals(CanOffDutyDeferDay.Day1, session.driverDailyCache.getDaily(today).canOffDutyDeferDay)
        eventually { rHosAlg.hosList.any { it.eventType == EventType.canOffDutyDeferDay1 } }
    }

    /**
     * Holds the signature bytes in the companion, so they are decoded once for the class.
     */
    private companion object {
        /** A 1x1 PNG, the driver's stored signature. */
        val SIGNATURE_PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", Base64.DEFAULT)
    }
}
