/*
 * Tests how outside apps use this app, by starting its exported activities with intents that
 * hostRequest builds. Each flow dismisses or fills the dialog under the "ExportedDialog" tag and
 * waits with SignedInDriver.runUntil until the activity finishes. It then decodes the result
 * intent with getHosResponse, and success replies carry request code 3 and ServerStandIn.DRIVER.
 * SignedInDriver.session() must run before an activity is built, so a driver is already signed in.
 * The last test switches devicePrefs.appTypeIntegration and checks whether the sender starts a
 * local activity or sends broadcasts.
 */
package com.solnonia.hos_integration

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.dorderix.hos.mobile_interface.shared.DriverAlertsUpdate
import com.dorderix.hos.mobile_interface.shared.DriverUiUpdate
import com.dorderix.hos.mobile_interface.shared.HosAddRemarkDialogResponse
import com.dorderix.hos.mobile_interface.shared.HosDvirResponse
import com.dorderix.hos.mobile_interface.shared.HosHistoryChangeDialogResponse
import com.dorderix.hos.mobile_interface.shared.HosLoginResponse
import com.dorderix.hos.mobile_interface.shared.HosShippingDocsDialogResponse
import com.dorderix.hos.mobile_interface.shared.HosUncertifiedLogsDialogResponse
import com.dorderix.hos.mobile_interface.shared.Response
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.getHosResponse
import com.dorderix.hos.mobile_interface.shared.getSubscriptionResponse
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** K17: host apps open this app's dialogs and sign drivers in; B18: driver alerts go to local screens or to the host app. */
@RunWith(RobolectricTestRunner::class)
class IntegrationScreensTest {
    /**
     * A new test instance, and so a new standIn, is made for each test method, and stop closes it
     * after that test.
     */
    private val standIn = ServerStandIn()
    /**
     * A process-wide instance: the last test reads its appComponent and registers a receiver on
     * it.
     */
    private val app = VtApplication.instance

    @After
    fun stop() = standIn.stop()

    /**
     * Every request has the same extras, so each success reply below is expected to echo request
     * code 3 as its first argument.
     */
    private fun hostRequest(action: String) = Intent("com.solnonia.intent.action.$action")
        .putExtra("REQUEST_CODE", 3).putExtra("com.solnonia.intent.INTERNAL_COUNTER", 9L)

    @Test
    fun `K17 a dialog opened by a host app answers when closed, an unknown one at once`() {
        SignedInDriver.session()
        // setup() runs the activity through create, start and resume, so the dialog fragment is
        // attached before it is looked up.
        val activity = Robolectric.buildActivity(ExportedActivity::class.java, hostRequest("HOS_UNCERTIFIED_LOGS_DIALOG")).setup().get()
        (activity.supportFragmentManager.findFragmentByTag("ExportedDialog") as DialogFragment).dismiss()
        // Dismissing doesn't finish the activity at once, so the test polls until it is finishing
        // before it reads the result.
        SignedInDriver.runUntil { activity.isFinishing }
        assertEquals(
            Response.Success(HosUncertifiedLogsDialogResponse(3, ServerStandIn.DRIVER)),
            getHosResponse(shadowOf(activity).resultIntent)
        )

        // the remark dialog answers nobody itself: the screen answers once it is gone
        val remark = Robolectric.buildActivity(ExportedActivity::class.java, hostRequest("HOS_ADD_REMARK_DIALOG")).setup().get()
        (remark.supportFragmentManager.findFragmentByTag("ExportedDialog") as DialogFragment).dismiss()
        SignedInDriver.runUntil { remark.isFinishing }
        assertEquals(Response.Success(HosAddRemarkDialogResponse(3, ServerStandIn.DRIVER)), getHosResponse(shadowOf(remark).resultIntent))

        // Nothing is dismissed or awaited here: the result intent can be read right after setup.
        val unknown = Robolectric.buildActivity(ExportedActivity::class.java, hostRequest("HOS_NO_SUCH_DIALOG")).setup().get()
        assertEquals(Response.Error(ResultCode.HOS_UNKNOWN_ERROR), getHosResponse(shadowOf(unknown).resultIntent))
        // The logout asks for a user id that is not the signed-in driver, so no user is found.
        val logout = Robolectric.buildActivity(ExportedActivity::class.java, hostRequest("HOS_LOGOUT").putExtra("HOS_USER_ID", "x@y.z")).setup().get()
        assertEquals(Response.Error(ResultCode.HOS_ERROR_NO_USER_FOUND), getHosResponse(shadowOf(logout).resultIntent))
    }

    @Test
    fun `K17 a duty status saved in the host app's change dialog is answered with success`() {
        // The session is kept so the test can check the duty event it saves, not only the reply.
        val session = SignedInDriver.session()
        val activity = Robolectric.buildActivity(ExportedActivity::class.java, hostRequest("HOS_HISTORY_CHANGE_DIALOG")).setup().get()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("ExportedDialog") as DialogFragment).requireDialog()
        SignedInDriver.runUntil { dialog.findViewById<EditText>(R.id.odometerET).text.isNotEmpty() } // the dialog has loaded its values
        // Picks on duty, enters a location and saves, in that order.
        dialog.findViewById<View>(R.id.onDutyEventCv).performClick()
        dialog.findViewById<EditText>(R.id.locationET).setText("Peoria, IL")
        dialog.findViewById<View>(R.id.changeStatusSaveBtn).performClick()
        // Both conditions are needed: finishing alone would not show that the new status reached
        // session.rHosAlg.
        SignedInDriver.runUntil { activity.isFinishing && session.rHosAlg.currentDutyStatusEvent.location == "Peoria, IL" }
        assertEquals(Response.Success(HosHistoryChangeDialogResponse(3, ServerStandIn.DRIVER)), getHosResponse(shadowOf(activity).resultIntent))
    }

    @Test
    fun `B11 shipping documents entered in the host app's dialog come back one per field`() {
        SignedInDriver.session()
        val activity = Robolectric.buildActivity(ExportedActivity::class.java, hostRequest("HOS_SHIPPING_DOC_DIALOG")).setup().get()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("ExportedDialog") as DialogFragment).requireDialog()
        dialog.findViewById<EditText>(R.id.manifestNumberET).setText("PRO-9001")
        // This click appends another EditText to manifestNumberLL, so the last child is the newly
        // added field.
        dialog.findViewById<View>(R.id.addShipperNum).performClick()
        dialog.findViewById<LinearLayout>(R.id.manifestNumberLL).let { (it.getChildAt(it.childCount - 1) as EditText).setText("PRO-9002") }
        dialog.findViewById<View>(R.id.shippingDocsOkBtn).performClick()
        SignedInDriver.runUntil { activity.isFinishing }
        val reply = (getHosResponse(shadowOf(activity).resultIntent) as Response.Success<*>).data as HosShippingDocsDialogResponse
        // The reply lists the numbers in field order: the first field, then the added one.
        assertEquals(listOf("PRO-9001", "PRO-9002"), reply.documentNumbers)
    }

    @Test
    fun `K17 a host app signs a driver in, a wrong password is refused`() {
        // Starts the login dialog with the driver id and the given password, waits until it
        // finishes, and returns its result intent.
        fun login(password: String): Intent? {
            val activity = Robolectric.buildActivity(
                LoginTaskActivityDialog::class.java,
                hostRequest("HOS_LOGIN").putExtra("HOS_USER_ID", ServerStandIn.DRIVER).putExtra("HOS_EXTRA_PASSWORD", password)
            ).setup().get()
            SignedInDriver.runUntil { activity.isFinishing }
            return shadowOf(activity).resultIntent
        }
        // A wrong password is answered as HOS_CANCELED, not as a separate login error.
        assertEquals(Response.Error(ResultCode.HOS_CANCELED), getHosResponse(login("wrong")))
        val reply = (getHosResponse(login(ServerStandIn.PASSWORD)) as Response.Success<*>).data as HosLoginResponse
        assertEquals(EventType.DutyStatus.OffDuty, reply.currentEventType)
        // 11 × 3,600,000 ms = 39,600,000 ms, that is 11 hours of driving for a driver who is off
        // duty.
        assertEquals(11 * 3_600_000L, reply.availableDriveMillis)
    }

    @Test
    fun `K17 a host app opens an inspection of a truck and gets its status, unknown equipment is refused`() {
        // Only "Truck 7" is added, so the "Truck 8" request below names equipment that is not
        // there.
        addEquipment(AssetType.Vehicle, "Truck 7", SignedInDriver.session())
        fun dvir(vehicle: String) = Robolectric.buildActivity(
            ExportedActivity::class.java,
            hostRequest("HOS_DVIR").putExtra("HOS_DVIR_VEHICLE_NAME", vehicle)
                .putExtra("HOS_DVIR_INSPECTOR_TYPE", "DRIVER").putExtra("HOS_DVIR_TRIP_TYPE", "PRE_TRIP")
        ).setup().get()

        // The unknown vehicle is refused through the result intent, and no inspection screen is
        // needed for that.
        val unknown = dvir("Truck 8")
        SignedInDriver.runUntil { unknown.isFinishing }
        assertEquals(Response.Error(ResultCode.DVIR_ERROR_EQUIPMENT_NOT_FOUND), getHosResponse(shadowOf(unknown).resultIntent))

        val host = dvir("Truck 7")
        var inspection: ShadowActivity.IntentForResult? = null
        SignedInDriver.runUntil {
            // nextStartedActivityForResult takes each started intent off the queue in turn, so the
            // loop skips everything until the inspection screen appears.
            inspection = shadowOf(host).nextStartedActivityForResult?.takeIf { it.intent.component?.className == PerformDvirActivity::class.java.name }
            inspection != null
        }
        // Sends back RESULT_OK with no data, as if the inspection screen had closed. The host then
        // answers with review status NOT_STARTED.
        shadowOf(host).receiveResult(inspection!!.intent, Activity.RESULT_OK, null)
        assertEquals(
            Response.Success(HosDvirResponse(3, ServerStandIn.DRIVER, DvirReviewStatus.NOT_STARTED)),
            getHosResponse(shadowOf(host).resultIntent)
        )
    }

    @Test
    fun `B18 without a host app the alert is a local screen, with one it is broadcast`() {
        val session = SignedInDriver.session()
        val appComponent = app.appComponent
        // With no integration type, the warning is shown by starting
        // YardMovesWarningActivityDialog on this device.
        appComponent.devicePrefs.appTypeIntegration = AppType.NONE
        appComponent.integrationSenderFactory.create(session).sendYmWarningDialog()
        assertEquals(YardMovesWarningActivityDialog::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val sent = mutableListOf<Intent>()
        // The receiver is registered before the type is switched to XRS, so it catches both kinds
        // of update.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { sent += intent }
        }, IntentFilter().apply {
            addAction("com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE")
            addAction("com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE")
        })
        appComponent.devicePrefs.appTypeIntegration = AppType.XRS
        // A new sender is made after the preference changes, instead of reusing the one made under
        // NONE.
        val broadcaster = appComponent.integrationSenderFactory.create(session)
        broadcaster.sendYmWarningDialog()
        broadcaster.sendYmWarningDialog() // K18: the same update within a minute is not sent again
        broadcaster.sendYmSwitchDialog()
        // Three sends give two broadcasts: the repeated warning is dropped, and the switch dialog
        // is sent.
        SignedInDriver.runUntil { sent.size >= 2 }
        // Only the part after the last '.' is compared, e.g.
        // "com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE" becomes "HOS_DRIVER_UI_UPDATE".
        assertEquals(listOf("HOS_DRIVER_UI_UPDATE", "HOS_DRIVER_ALERTS_UPDATE"), sent.map { it.action!!.substringAfterLast('.') })

        // the host app opens this app's screen for the action...
        assertEquals("com.solnonia.intent.action.HOS_END_YARD_MOVES", (getSubscriptionResponse(sent[0]) as DriverUiUpdate).dialogAction.actionKey)
        // ...or shows the alert and sends back the answer's action
        val alert = getSubscriptionResponse(sent[1]) as DriverAlertsUpdate
        // The alert names the action the host app sends back when the driver answers.
        assertEquals("com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES", alert.dialogAction.actionKey)
        // The button order is fixed: the positive action comes first, then the negative one.
        assertEquals(listOf("DRIVER_ALERT_POSITIVE_ACTION", "DRIVER_ALERT_NEGATIVE_ACTION"), alert.hosButtons.map { it.action })
    }
}
