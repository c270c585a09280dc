/*
 * Tests the roadside inspection hub and two drawer items under Robolectric. Each test opens the
 * main screen, reaches a screen through a dashboard button or a drawer item, and follows the
 * intents it starts. Before every test an on-duty event at Springfield, IL is recorded and
 * awaited, so the inspection views have a status of today to list. Inspection screens are reached
 * in order: hub, then the activity it starts, then that activity's fragment. The assertions read
 * that fragment's views.
 */
package com.solnonia.drivertraq

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.dvir.DvirHistoryActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.drivertraq.logreview.inspection.CanRoadsideInspectionFragment
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.logreview.inspection.UsaRoadsideInspectionFragment
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.hours
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.testutil.ServerStandIn
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.VbusTestTruck
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D1–D3 and F3 (the roadside inspection hub and what it shows), G1 and G4 (drawer items). */
@RunWith(RobolectricTestRunner::class)
class RoadsideAndDrawerJobsTest : DriverScreens() {

    /**
     * Runs before each test. The event at 0.0, 0.0 with the location Springfield, IL is what both
     * inspection views must list.
     */
    @Before
    fun onDutyInSpringfield() {
        runBlocking {
            appComponent.eventFactory.createDriverManualEvent(
                session, VbusData(), false, EventType.onDuty, "", 0.0, 0.0, "Springfield, IL", "", emptyList(), 0.0,
                OdometerSource.Manual, DateTime.now()
            )
        }
        // Waits until the event is the current duty status, so no test starts before it is
        // recorded.
        eventually { rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
    }

    /**
     * Opens the roadside hub from the dashboard button and starts the activity that the tap fired.
     */
    private fun hub(): RoadsideInspectionStartActivity {
        openMain()
        tap(HosButton.ROADSIDE_INSPECTION)
        return open(started())
    }

    private fun RoadsideInspectionStartActivity.tapView(id: Int) = findViewById<View>(id).click()

    @Test
    fun `D1 and D2 the hub opens the US inspection view listing today's events`() {
        val hub = hub()
        // Opening the hub is enough to turn on roadside inspection mode in devicePrefs.
        assertTrue(appComponent.devicePrefs.isRoadsideInspectionMode())
        hub.tapView(R.id.startInspectionBtn)

        // started(hub) reads the intent the hub fired, not one fired by the main screen.
        val inspection = open<RoadsideInspectionActivity>(started(hub))
        val view = shownIn<UsaRoadsideInspectionFragment>(inspection).requireView()
        // Waits for the status list to fill until today's on-duty location appears.
        eventually { view.findViewById<ViewGroup>(R.id.linear_statusListView).texts().contains("Springfield, IL") }
        assertEquals(ServerStandIn.DRIVER, view.findViewById<TextView>(R.id.driverId).text.toString())
        assertEquals("D1234567", view.findViewById<TextView>(R.id.driverLicenseNumber).text.toString())
    }

    @Test
    fun `D3 in a Canadian zone the inspector's comment leads to the Canadian view`() {
        // In a Canadian zone the start button first asks for the inspector's comment, before any
        // inspection view opens.
        driveInCanada()
        val hub = hub()
        hub.tapView(R.id.startInspectionBtn)
        val fragment = shownIn<RoadsideInspectionStartFragment>(hub)
        val comment = shown<ConfirmationDialogWithTextInput>(fragment.childFragmentManager)
        // The comment dialog's text field is not looked up by id here; it is found by searching
        // the dialog window's views.
        comment.requireDialog().window!!.decorView.firstEditText().type("Routine check")
        comment.press(DialogInterface.BUTTON_POSITIVE)

        val inspection = open<RoadsideInspectionActivity>(started(hub))
        val view = shownIn<CanRoadsideInspectionFragment>(inspection).requireView()
        eventually { view.findViewById<ViewGroup>(R.id.statusChangesTl).texts().contains("Springfield, IL") }
        // The comment typed in the dialog is carried through to the Canadian view.
        assertEquals("Routine check", view.findViewById<TextView>(R.id.commentTv).text.toString())
    }

    @Test
    fun `F3 the DVIR report shows the driver's inspections of the truck`() {
        // Seeds the truck and looks it up, since the DVIR form refers to it by serverId.
        val truck = appComponent.equipmentUtil.getEquipmentById(VbusTestTruck.seed(standIn, session))!!
        // A pre-trip inspection two hours ago by this driver on this truck, with no areas.
        standIn.server.put("dvir-forms", ServerStandIn.json(
            """{"userId":${standIn.driver["id"]},"equipmentId":${truck.serverId},"startTime":"${DateTimeSerializer.format(DateTime.now().minus(2.hours))}",
                "inspectionType":"PRE_TRIP","areas":[]}"""
        ))
        val hub = hub()
        hub.tapView(R.id.dvirReportBtn)

        val intent = started(hub)
        // The report is opened with this extra set, marking it as part of the roadside inspection.
        assertTrue(intent.getBooleanExtra("EXTRA_IS_ROADSIDE_INSPECTION", false))
        val report = open<DvirHistoryActivity>(intent)
        // The truck's name appears once the report has loaded the driver's forms.
        eventually { report.window.decorView.texts().contains("Truck 7") }
    }

    @Test
    fun `G1 a document added from the drawer is listed`() {
        openMain()
        drawerItem(MainActivityDrawer.DRAWER_ITEM_DOCUMENTS)
        // The documents list is shown in frame_container of the main screen.
        val list = main.supportFragmentManager.findFragmentById(R.id.frame_container) as DriverDocumentListFragment
        list.requireView().findViewById<View>(R.id.addDocumentFab).click()
        // The add form's fields are found on the main activity, not on the list fragment.
        main.findViewById<EditText>(R.id.documentNoteEt).type("Bill of lading 1001")
        main.findViewById<View>(R.id.saveDocumentBtn).click()

        // documentsLV is looked up with safe calls because it may be absent while the form is
        // showing; exactly one document must be listed.
        eventually { main.findViewById<ListView>(R.id.documentsLV)?.adapter?.count == 1 }
    }

    @Test
    fun `G4 user help opens the help page in the app's language`() {
        openMain()
        drawerItem(MainActivityDrawer.DRAWER_ITEM_USER_HELP)
        val intent = started()
        val url = intent.getStringExtra(UserHelpFragment.ARG_HELP_PAGE_URL)!!
        // The URL is uh_url followed by the language path /en and a primaryColor query.
        assertTrue(url.startsWith(app.getString(R.string.uh_url) + "/en?primaryColor="))

        val help = open<UserHelpActivity>(intent)
        val page = shownIn<UserHelpFragment>(help).requireView() as WebView
        // The WebView must load exactly the URL passed in the intent.
        assertEquals(url, shadowOf(page).lastLoadedUrl)
    }

    /**
     * Searches depth-first for the first EditText. runCatching skips children whose subtree has
     * none, and first() throws if no child yields one.
     */
    private fun View.firstEditText(): EditText = when (this) {
        is EditText -> this
        is ViewGroup -> (0 until childCount).asSequence().mapNotNull { runCatching { getChildAt(it).firstEditText() }.getOrNull() }.first()
        else -> error("no text field")
    }
}
