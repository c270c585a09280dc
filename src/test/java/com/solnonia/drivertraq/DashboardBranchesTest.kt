package com.solnonia.drivertraq

import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The branches beside the jobs' main paths: account-configured buttons, refused input, the other answer. */
@RunWith(RobolectricTestRunner::class)
class DashboardBranchesTest : DriverScreens() {

    @Test
    fun `the account's button configuration replaces the default slot`() {
        // The property nests the buttons under mainDashboardButtons and puts RECAP into slot
        // hosButton1.
        standIn.server.put("account-properties", ServerStandIn.json(
            """{"name":"hosButtons","value":"{\"mainDashboardButtons\":{\"buttons\":{\"hosButton1\":{\"hosButton\":\"RECAP\"}}}}"}"""
        ))
        SyncManager.perform(session.androidAccount, ServerObjectType.ACCOUNT_PROPERTY)
        idle() // the account properties' observer drops their cache
        // Opened only after the sync, so the dashboard builds its buttons from the new property.
        openMain()

        // Dashboard buttons are found by their slot name used as the view tag.
        val first = main.window.decorView.findViewWithTag<TextView>("hosButton1")
        assertEquals(app.getString(R.string.hos_button_recap), first.text.toString())
        first.click()
        shown<CycleRecapDialog>()
    }

    @Test
    fun `without a truck driving can't be chosen`() {
        // The session has no vehicle selected, so the duty dialog has no truck to drive.
        openMain()
        main.findViewById<View>(R.id.dutyStatusLL).click()
        val dialog = shown<DutyStatusChangeDialog>()

        assertFalse(dialog.view<RadioButton>(R.id.drivingEventCv).isEnabled)
        assertEquals(View.VISIBLE, dialog.view<View>(R.id.errorMessageTv).visibility)
    }

    @Test
    fun `additional hours whose split doesn't fill the shift are refused`() {
        // The rules follow the Canadian zone before the additional-hours dialog is opened.
        driveInCanada()
        openMain()
        tap(HosButton.ADDITIONAL_HOURS)
        shown<CanAdlHoursListDialog>().view<View>(R.id.adlHoursAddBtn).click()
        val input = shown<CanAdlHoursInputDialog>()
        // Changes one of the dialog's times to 06:00 through its time-set callback, so the split
        // no longer fills the shift.
        input.onTimeSet(1, null, 6, 0)
        idle()
        input.view<View>(R.id.adlHoursSaveBtn).click()

        val error = shown<ErrorDialog>()
        assertEquals(app.getString(R.string.additional_hours_dialog_error_input),
            error.requireDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun `a US driver on duty who changes cycle is warned that it changes without a reset`() {
        // Put on duty first; the warning tested here is the one for an on-duty driver.
        runBlocking { appComponent.eventFactory.createDriverOnDutyEvent(session, VbusData(), "", DateTime.now()) }
        eventually { rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
        openMain()
        main.findViewById<View>(R.id.countryFlagIV).click()
        val dialog = shown<CountryCycleSelectorDialog>()
        val cycles = dialog.view<Spinner>(R.id.spinnerUsaCycleType)
        // Picks the first spinner entry that differs from the stored cycle, whichever that is.
        cycles.setSelection((0 until cycles.count).first { cycles.getItemAtPosition(it) != userPrefs.cycle })
        dialog.view<View>(R.id.saveBtn).click()
        // Accepting the zone prompt lets the save go on to the cycle-change warning.
        shown<LimitOperatingZoneDialog>().press(DialogInterface.BUTTON_POSITIVE)

        assertTrue(main.supportFragmentManager.findFragmentByTag("WarningCycleChange") is ConfirmationDialog)
    }

    @Test
    fun `yes to the yard-moves prompt keeps the driver in yard moves`() {
        // Yard moves as the duty status dialog starts them: on duty, then the yard-moves event.
        runBlocking {
            // Both events share one instant, as the duty status dialog writes them.
            val now = DateTime.now()
            appComponent.eventFactory.createDriverOnDutyEvent(session, VbusData(), "", now)
            appComponent.eventFactory.createDriverYardMovesEvent(session, VbusData(), now, "Yard")
        }
        eventually { (rHosAlg.currentDutyStatusEvent as IDriverHistory).isYardMoves }
        openMain()
        // The integration sender starts the prompt as an activity; started() picks up its intent
        // and open builds it.
        appComponent.integrationSenderFactory.create(session).sendYmWarningDialog()
        val prompt = open<YardMovesWarningActivityDialog>(started())

        prompt.findViewById<View>(R.id.vtDialogPositiveBtn).click()

        assertTrue(prompt.isFinishing)
        idle()
        // Yes must not write a clearYM event; idle first so anything the tap triggered has been
        // processed.
        assertFalse(rHosAlg.hosList.any { it.eventType == EventType.clearYM })
    }
}
