/*
 * Drives the main screen under Robolectric to check what a signed-in driver reaches from its
 * drawer, account header and buttons: the DVIR and settings screens, handing the wheel to a
 * co-driver, the login-elsewhere warning, the post-trip DVIR prompt at logout, work-order check-in
 * and check-out, the saved e-mail address, the partner-app button and malfunction pop-ups. Each
 * test seeds data in one of two ways: it puts them on standIn.server and then runs
 * SyncManager.perform for the matching object type, or it writes them through appComponent
 * utilities. It then clicks through views, dialogs and started intents and asserts on what
 * appears. In every test that calls openMain, the seeding comes before it.
 */
package com.solnonia.hvat

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.hvat.workorder.CheckOutConfirmationDialog
import com.solnonia.hvat.workorder.WorkOrderListFragment
import com.solnonia.hos.util.description
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionListActivity
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionPopupDialogActivity
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.fcm.FcmService
import com.solnonia.vtlib.form.FormScreens
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** A2, A5, A6, F5, G2, G3, G5 and I8: what the driver reaches from the main screen's drawer and bars. */
@RunWith(RobolectricTestRunner::class)
class DrawerJobsTest : FormScreens() {

    /**
     * Puts one account property on the server and syncs only the ACCOUNT_PROPERTY type. The idle
     * step comes after the sync so the observer named in the comment can run before a later read.
     */
    private fun property(name: String, value: String) {
        standIn.server.put("account-properties", ServerStandIn.json("""{"name":"$name","value":"$value"}"""))
        SyncManager.perform(session.androidAccount, ServerObjectType.ACCOUNT_PROPERTY)
        idle() // the account properties' observer drops their cache
    }

    /**
     * Reads every title through the navigation_items adapter, casting each entry to
     * MainActivityDrawerItem. Any other entry type throws ClassCastException, and an empty adapter
     * gives an empty list.
     */
    private fun drawerTitles(): List<String> {
        val list = main.findViewById<ListView>(R.id.navigation_items)
        return (0 until list.adapter.count).map { (list.adapter.getItem(it) as MainActivityDrawerItem).title }
    }

    @Test
    fun `A2 the drawer lists the company's items, opens the DVIR screen and the settings`() {
        openMain()
        val titles = app.resources.getStringArray(R.array.nav_drawer_items)
        // containsAll checks only that both items are present, not their order and not that no
        // others are. titles is indexed by the same DRAWER_ITEM_ constants the drawer uses.
        assertTrue(drawerTitles().containsAll(listOf(titles[MainActivityDrawer.DRAWER_ITEM_DVIR], titles[MainActivityDrawer.DRAWER_ITEM_WORKORDER])))

        drawerItem(MainActivityDrawer.DRAWER_ITEM_DVIR)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame_container) is SelectDvirFormFragment)
        // Position 5 is chosen by number, not by constant, so reordering the drawer changes what
        // this click opens.
        drawerItem(5) // settings
        assertEquals(AppPreferencesActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun `A2 with today's log certified the DVIR item asks to uncertify it first`() {
        // Today's daily is marked certified and saved through driverDailyUtil before main opens.
        val daily = session.driverDailyCache.getDaily(DateTime.now())
        daily.certified = true
        appComponent.driverDailyUtil.updateDaily(session, daily)
        openMain()
        drawerItem(MainActivityDrawer.DRAWER_ITEM_DVIR)
        // The DVIR fragment must not replace the frame. Some DialogFragment must show instead;
        // only its type is checked, not its text.
        assertFalse(main.supportFragmentManager.findFragmentById(R.id.frame_container) is SelectDvirFormFragment)
        shown<androidx.fragment.app.DialogFragment>()
    }

    @Test
    fun `A5 the driver hands the wheel to a signed-in co-driver from the account header`() {
        // Team driving is switched on by account property before the co-driver list is used.
        property("teamDrivingSupported", "true")
        // accountId comes from standIn.account, so the new user belongs to the signed-in driver's
        // account, and PERM_IS_DRIVER is among its permissions.
        standIn.server.put("users", ServerStandIn.json(
            """{"email":"cody@carrier.test","password":"pw","firstName":"Cody","lastName":"Driver","alias":"","suffix":"","active":true,
                "accountId":${standIn.account["id"].asLong},"eulaAccepted":true,"enabledFeatures":["HOS","ELD"],"permissions":["PERM_IS_DRIVER"]}"""
        ))
        SignedInDriver.signIn("cody@carrier.test", "pw")
        val appState = appComponent.applicationState
        // The !! fails the test if signing in left no session for that account name.
        val cody = appState.getUserSessionByAccountName("cody@carrier.test")!!
        openMain()
        main.findViewById<View>(R.id.account_container).click()
        val dialog = shown<ManageCoDriversDialog>()
        val list = dialog.view<ListView>(R.id.coDriversLV)
        // Rows are built through getView, so the names are compared as the list renders them.
        assertEquals(listOf("Cody Driver"), (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.coDriverListNameTV).text.toString()
        })
        // The switch is clicked on a newly built view for row 0, not on a laid-out child, so only
        // the listener the adapter attaches is exercised.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.switchCoDriver).click()
        val auth = shown<DriverAuthenticationDialog>()
        // The password put on the server above confirms the hand-over.
        auth.passwordField.type("pw")
        auth.view<View>(R.id.driverAuthOkBtn).click()

        // Both histories are polled: the co-driver's gains AssumeRoleAsActiveDriver and the
        // current driver's gains RemoveRoleAsActiveDriver.
        eventually { cody.rHosAlg.hosList.any { it.eventType == EventType.Internal.AssumeRoleAsActiveDriver } }
        eventually { session.rHosAlg.hosList.any { it.eventType == EventType.Internal.RemoveRoleAsActiveDriver } }
        val splash = started()
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // The SplashActivity intent names the co-driver in its account_name extra.
        assertEquals("cody@carrier.test", splash.getStringExtra("account_name"))
    }

    @Test
    fun `A6 the warning of a login elsewhere syncs the driver and logs them out`() {
        // A MULTIPLE_LOGIN push carrying the current driver's server id is fed directly into a
        // created FcmService.
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("server").setData(mapOf("messageType" to "MULTIPLE_LOGIN", "userId" to standIn.driver["id"].asString)).build()
        )
        val warning = open<MultipleLoginWarningActivityDialog>(startedOf(MultipleLoginWarningActivityDialog::class.java))
        // The warning text must contain the signed-in driver's name.
        assertTrue(warning.findViewById<TextView>(R.id.vtDialogMessageTv).text.contains("Dana Driver"))
        warning.findViewById<View>(R.id.vtDialogPositiveBtn).click()
        shown<LogoutDialog>(warning.supportFragmentManager).view<View>(R.id.okBtn).click()
        // The steps run in order: the warning's positive button, the logout dialog's OK, then the
        // sync dialog dismissed with its negative button. The activity must still finish after
        // that dismissal.
        shown<SyncDialog>(warning.supportFragmentManager).press(DialogInterface.BUTTON_NEGATIVE) // dismiss

        assertTrue(warning.isFinishing)
        val handOff = startedOf(SplashActivity::class.java)
        // The launch_type extra defaults to 0 when absent, so a missing extra fails this check.
        assertEquals(2, handOff.getIntExtra("launch_type", 0))
    }

    @Test
    fun `F5 logging out after a pre-trip DVIR and no post-trip one asks for the post-trip DVIR`() {
        // The !! fails the test if no equipment has the id that truckWithForm returns.
        val truck = appComponent.equipmentUtil.getEquipmentById(truckWithForm())!!
        runBlocking {
            val dvirUtil = appComponent.dvirUtil
            // single() throws unless exactly one DVIR form template exists.
            val record = dvirUtil.buildDvirRecordFromDvirForm(dvirUtil.getAllDvirFormTemplates().single(), truck.id, DateTime.now())
            val dvir = dvirUtil.buildDvirFromDvirForms(session, truck, listOf(record), InspectionType.PRE_TRIP, InspectorType.DRIVER, appComponent.dvirFormApiRequest)
            // The start time, CERTIFIED status and end time are set before the insert, so the
            // stored pre-trip DVIR is certified with both times filled in.
            dvir.startTime = DateTime.now()
            dvir.status = DvirStatus.CERTIFIED
            dvir.endTime = DateTime.now()
            dvirUtil.updateOrInsertDvir(dvir)
        }
        openMain()
        // Position 4 is chosen by number, not by constant.
        drawerItem(4) // logout
        (main.supportFragmentManager.findFragmentByTag("PerfPostTripDvir") as ConfirmationDialog).press(DialogInterface.BUTTON_POSITIVE)

        // Accepting the post-trip prompt must start SelectDvirFormActivity. The second check
        // passes when the logout dialog is either absent or present but not added.
        assertEquals(SelectDvirFormActivity::class.java.name, started().component!!.className)
        assertTrue(main.supportFragmentManager.findFragmentByTag("LOGOUT_DIALOG_TAG")?.isAdded != true)
    }

    @Test
    fun `G2 a work order is checked in, then out, and its time worked is uploaded`() {
        // put returns the stored site, whose id links the work order to it. userServerId assigns
        // the order to the current driver.
        val site = standIn.server.put("job-sites", ServerStandIn.json("""{"name":"North Yard","fullAddress":"1 Main St, Joliet, IL"}"""))
        standIn.server.put("work-orders", ServerStandIn.json(
            """{"description":"Pour slab","jobSiteId":${site["id"]},"userServerId":${standIn.driver["id"]}}"""
        ))
        // Both object types are synced before main opens, and the site's name must then appear in
        // the first row.
        SyncManager.perform(session.androidAccount, ServerObjectType.JOB_SITE)
        SyncManager.perform(session.androidAccount, ServerObjectType.WORK_ORDER)
        openMain()
        drawerItem(MainActivityDrawer.DRAWER_ITEM_WORKORDER)
        val list = (main.supportFragmentManager.findFragmentById(R.id.frame_container) as WorkOrderListFragment).requireView().findViewById<ListView>(R.id.list)
        // row() rebuilds the first row on each call, so after each click it shows the adapter's
        // current state.
        fun row() = list.adapter.getView(0, null, list)
        assertEquals("North Yard", row().findViewById<TextView>(android.R.id.text2).text.toString())

        // The first click checks in; the second asks for check-out confirmation.
        list.performItemClick(row(), 0, 0)
        assertEquals(app.getString(R.string.checked_in_at, "North Yard"), row().findViewById<TextView>(android.R.id.text2).text.toString())
        list.performItemClick(row(), 0, 0)
        // Sync requests are counted before confirming, so the +1 shows that confirming requested
        // exactly one sync for the account on CONTENT_AUTHORITY.
        val requests = ShadowContentResolver.getStatus(session.androidAccount, VtContract.CONTENT_AUTHORITY).syncRequests
        shown<CheckOutConfirmationDialog>().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(requests + 1, ShadowContentResolver.getStatus(session.androidAccount, VtContract.CONTENT_AUTHORITY).syncRequests)

        // After a WORK_ORDER sync the single order on the server must carry a non-empty
        // actualStopTime. On failure the message prints the whole JSON.
        SyncManager.perform(session.androidAccount, ServerObjectType.WORK_ORDER)
        val uploaded = standIn.server.all("work-orders").single()
        assertTrue(uploaded.toString(), uploaded.has("actualStopTime") && uploaded["actualStopTime"].asString.isNotEmpty())
    }

    @Test
    fun `G3 the e-mail address saved on the settings screen fills in the e-mail screen`() {
        openMain()
        drawerItem(5) // settings
        // The intent captured from the drawer is built into a real AppPreferencesActivity. The
        // pause after typing, before the e-mail screen opens, is what the test relies on to store
        // the address.
        val settings = org.robolectric.Robolectric.buildActivity(AppPreferencesActivity::class.java, started()).setup()
        idle()
        settings.get().findViewById<EditText>(R.id.pdfReportDefaultEmailAddressET).type("office@carrier.test")
        settings.pause()

        // A freshly opened e-mail screen must already hold the saved address in sendEmailToET.
        val email = open<SendEmailActivityDialog>(Intent(app, SendEmailActivityDialog::class.java))
        assertEquals("office@carrier.test", email.findViewById<EditText>(R.id.sendEmailToET).text.toString())
    }

    @Test
    fun `G5 the partner-app button opens the partner app, or says it is missing`() {
        // Both properties are set before main opens: one enables the button, and the other
        // supplies the action of the intent it starts.
        property("partnerAppNavEnabled", "true")
        property("partnerAppNavAction", "com.carrier.intent.action.NAVIGATE")
        openMain()
        val button = main.window.decorView.findViewById<View>(R.id.partnerAppNavigationBtn)
        button.click()
        assertEquals("com.carrier.intent.action.NAVIGATE", started().action)

        // With checkActivities(true), Robolectric throws for an intent that no activity resolves.
        // The second click therefore takes the missing-app path and must show an ErrorDialog.
        shadowOf(app).checkActivities(true)
        button.click()
        shown<ErrorDialog>()
    }

    @Test
    fun `I8 a malfunction pops up, and its notification opens the list of malfunctions`() {
        // The equipment id kept here is compared below with the vehicle extra in the
        // notification's intent.
        val truckId = truckWithForm()
        runBlocking {
            // Creates a MalPos malfunction event from an empty VbusData and an empty string.
            appComponent.eventFactory.createDiagMalfunctionEvent(session, VbusData(), EventType.MalDiag.Malfunction.MalPos, "", DateTime.now())
        }
        // The popup must show the text of MalPos's description resource.
        val popup = open<MalfunctionPopupDialogActivity>(startedOf(MalfunctionPopupDialogActivity::class.java))
        assertEquals(app.getString(EventType.MalDiag.Malfunction.MalPos.description), popup.findViewById<TextView>(R.id.vtDialogMessageTv).text.toString())

        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // The notification is polled for; single() then requires exactly one.
        eventually { notifications.allNotifications.isNotEmpty() }
        // savedIntent is the intent wrapped in the notification's PendingIntent, and it is opened
        // directly as MalfunctionListActivity.
        val intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(truckId, intent.getLongExtra(MalfunctionListActivity.ARG_VEHICLE_ASSET_ID, 0))
        val list = shownIn<MalfunctionListDialog>(open<MalfunctionListActivity>(intent)).view<ListView>(R.id.list)
        // The adapter can still be null when the dialog shows, so the test waits until it has
        // exactly one row.
        eventually { list.adapter?.count == 1 }
        assertEquals("L", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.mf_code).text.toString())
    }
}
