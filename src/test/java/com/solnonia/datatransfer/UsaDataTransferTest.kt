package com.solnonia.datatransfer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.sync.service.ServerObjectType
import kotlinx.coroutines.runBlocking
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
 * The two outcome actions; the receiver listens for both, and each broadcast is kept in results.
 */
private const val SUCCESS = "com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION"
private const val FAILURE = "com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION"

/** D4's transfer: the US output file goes to FMCSA's web service through the app's server, or the refusal is told. */
@RunWith(RobolectricTestRunner::class)
class UsaDataTransferTest {
    private val standIn = ServerStandIn()
    private val results = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            results += intent
        }
    }

    @Before
    fun signIn() {
        val session = SignedInDriver.session()
        // The driver's licence, as the settings screen stores it (the file's header names it).
        (session.userPrefs as UserPreferenceUtil).prefsDataStore.apply {
            putString(VtApplication.instance.getString(R.string.key_prefs_cdl_number), "D1234567")
            putString(VtApplication.instance.getString(R.string.key_prefs_cdl_issuing_state), "IL")
        }
        standIn.server.put("account-properties", ServerStandIn.json("""{"name":"eldIdentifier","value":"ELD001"}"""))
        // The registration ids arrive as a JSON map from identifier to id, here ELD001 to REG1.
        standIn.server.put("account-properties", ServerStandIn.json("""{"name":"eldRegistrationIds","value":"{\"ELD001\":\"REG1\"}"}"""))
        // Sync, then wait until the app's property util reports the identifier, so no send runs
        // before it is stored.
        SyncManager.perform(session.androidAccount, ServerObjectType.ACCOUNT_PROPERTY)
        SignedInDriver.runUntil { VtApplication.instance.appComponent.accountPropertyUtil.eldIdentifier == "ELD001" }
        LocalBroadcastManager.getInstance(VtApplication.instance)
            .registerReceiver(receiver, IntentFilter(SUCCESS).apply { addAction(FAILURE) })
    }

    @After
    fun stop() = standIn.stop()

    /** Sends truck T-100's file the default way (the web service), and returns how it ended. */
    private fun send(comment: String): Intent {
        // Cleared so single() sees only this send's outcome.
        results.clear()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val transfer = UsaDataTransferDialog.newInstance(Asset().apply { name = "T-100" })
        transfer.show(activity.supportFragmentManager, UsaDataTransferDialog.TAG)
        // Runs the pending fragment transaction so transfer.dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = transfer.dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.outputFileCommentEt)!!.setText(comment)
        // The positive button sends by whatever method the dialog has selected by default.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        SignedInDriver.runUntil { results.isNotEmpty() }
        // single() fails if the send produced no broadcast or more than one.
        return results.single()
    }

    @Test
    fun `an unregistered ELD is refused, a registered one's file reaches FMCSA`() {
        // No eld-registrations record exists yet, so the first send is refused with this message.
        val refused = send("first try")
        assertEquals(FAILURE, refused.action)
        assertEquals("No ELD is registered with this identifier and registration id", refused.getStringExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE"))

        // With the identifier and id pair registered, the same send succeeds.
        standIn.server.put("eld-registrations", ServerStandIn.json("""{"eldIdentifier":"ELD001","eldRegistrationId":"REG1"}"""))
        assertEquals(SUCCESS, send("roadside 42").action)
        val file = standIn.server.all("fmcsa-transfers").single()
        // The server's transfer record carries the identifier, the registration id and the typed
        // comment.
        assertEquals(listOf("ELD001", "REG1", "roadside 42"), listOf("eld-identifier", "eld-registration-id", "output-file-comment").map { file[it].asString })
        assertEquals(true, file["filename"].asString.endsWith(".csv"))
    }

    @Test
    fun `the file holds the driver's own records, not the rules engine's 1970 start`() {
        val session = VtApplication.instance.appComponent.applicationState.getForegroundSession()
        // Writes a real on-duty event now, then waits until the rules engine's list holds it, so
        // the file has the driver's own record.
        runBlocking { VtApplication.instance.appComponent.eventFactory.createDriverOnDutyEvent(session, null, "Pre-trip", DateTime.now()) }
        SignedInDriver.runUntil { session.rHosAlg.hosList.any { it.eventType == EventType.onDuty } }
        // The driver writes the file to USB, whose screen gets the file's text.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val transfer = UsaDataTransferDialog.newInstance(Asset().apply { name = "T-100" })
        transfer.show(activity.supportFragmentManager, UsaDataTransferDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = transfer.dialog as AlertDialog
        // Switches the radio group to USB before pressing send.
        dialog.findViewById<RadioGroup>(R.id.transferMethodRg)!!.check(R.id.usbRb)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var usb: Intent? = null
        SignedInDriver.runUntil {
            // Drains the started-activity queue looking for the USB screen's intent;
            // generateSequence stops when the queue is empty, and runUntil tries again.
            usb = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == UsbDataTransferActivity::class.java.name }
            usb != null
        }

        // The whole output file travels in the intent extra, with carriage-return line breaks.
        val lines = usb!!.getStringExtra(UsbDataTransferActivity.EXTRA_OUTPUT_FILE)!!.split("\r")
        val events = lines.subList(lines.indexOf("ELD Event List:") + 1, lines.indexOf("ELD Event Annotations or Comments:"))
        assertTrue(events.isNotEmpty())
        // Field 5 of an event row is its date; no row may carry the date the rules engine starts
        // from.
        assertEquals(emptyList<String>(), events.filter { it.split(',')[5] == "010170" })
    }
}
