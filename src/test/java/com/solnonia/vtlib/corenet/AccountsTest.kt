/*
 * Robolectric tests that run sign-in, the licence-agreement prompt, logout, a sign-in from
 * elsewhere, fuel receipts, the driver's settings and the start-up key fetch through the
 * application's own component graph, checked against the server that ServerStandIn runs. Each test
 * either drives the login screen with SignedInDriver.signIn or takes a ready session from
 * SignedInDriver.session, then reads the outcome from the component's applicationState,
 * accountGeneral and accountManager. Work that finishes later is awaited with
 * SignedInDriver.runUntil or by idling the main looper before anything is asserted. The
 * ServerStandIn is created with the test instance and stopped by stop() after every test.
 */
package com.solnonia.vtlib.corenet

import android.accounts.Account
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorFragment
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.KeyStoreUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** A3 sign-in, A4 logout, A6 sign-in elsewhere, A7 start-up (keystore), G1 fuel receipts, G3 the driver's settings. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val standIn = ServerStandIn()
    /**
     * The application and its component are shared across tests, so every check reads state
     * through them rather than through objects the test builds.
     */
    private val app = VtApplication.instance
    private val component = app.appComponent

    @After
    fun stop() = standIn.stop()

    @Test
    fun `a driver signs in from the login screen`() {
        // signIn returns the login fragment, and a finishing host activity is taken as the sign-in
        // having gone through.
        val screen = SignedInDriver.signIn()
        val session = component.applicationState.getUserSessionByAccountName(ServerStandIn.DRIVER)!!

        assertTrue(screen.requireActivity().isFinishing)
        assertEquals(standIn.driver["id"].asLong, session.userServerId)
        assertSame(session, component.applicationState.getForegroundSession())
        // The account's stored token must be the one the server issued for the company,
        // "carrier-token".
        assertEquals("carrier-token", component.accountGeneral.getAccountToken(session.androidAccount))
        // Sign-in also registers the unidentified-driver account, named by that record's e-mail on
        // the server.
        assertEquals(standIn.unidentifiedDriver["email"].asString, component.accountGeneral.getUnidentifiedAccount()?.name)
    }

    /**
     * Reads the error text that the login fragment shows below its fields.
     */
    private fun errorOf(screen: AuthenticatorFragment) = screen.requireView().findViewById<TextView>(R.id.login_error).text

    @Test
    fun `a wrong password or an unreachable server is told and no account is made`() {
        // The same screen reports two different failures: a refused password gives login_refused,
        // and once the server is stopped a correct password gives login_no_server.
        assertEquals(app.getString(R.string.login_refused), errorOf(SignedInDriver.signIn(password = "wrong")))
        standIn.stop()
        assertEquals(app.getString(R.string.login_no_server), errorOf(SignedInDriver.signIn()))
        // Neither failed attempt may leave an Android account behind under the driver's name.
        assertNull(component.accountGeneral.getAccountByName(ServerStandIn.DRIVER))
    }

    @Test
    fun `a driver who has not accepted the licence agreement signs in only after accepting it`() {
        // Clearing eulaAccepted on the server's driver record makes the next sign-in ask for the
        // agreement first.
        standIn.driver.addProperty("eulaAccepted", false)
        // Clicks a button of the most recent alert dialog, then idles the main looper so the work
        // the click posts runs before the next check.
        fun eula(answer: Int) {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(answer).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Declining leaves the login with the declined message and no account.
        val declined = SignedInDriver.signIn()
        eula(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(app.getString(R.string.login_eula_declined), errorOf(declined))
        assertNull(component.accountGeneral.getAccountByName(ServerStandIn.DRIVER))

        // Accepting lets sign-in finish, and the server's record then reads true, so the
        // acceptance was sent to it.
        val accepted = SignedInDriver.signIn()
        eula(DialogInterface.BUTTON_POSITIVE)
        SignedInDriver.runUntil { accepted.requireActivity().isFinishing }
        assertNotNull(component.applicationState.getUserSessionByAccountName(ServerStandIn.DRIVER))
        assertTrue(standIn.driver["eulaAccepted"].asBoolean)
    }

    @Test
    fun `logout ends the session and syncs the driver's data`() {
        val account = SignedInDriver.session().androidAccount

        // performLogout must drop the session, clear the logged-in row, stamp LAST_LOGOUT_TIME on
        // the account and request a sync.
        component.applicationState.performLogout(account)

        assertNull(component.applicationState.getUserSessionByAccountName(ServerStandIn.DRIVER))
        assertFalse(LoggedInUserDbHelper(app).isVtAccountLoggedIn(ServerStandIn.DRIVER))
        assertNotNull(component.accountManager.getUserData(account, "LAST_LOGOUT_TIME"))
        // The last request is logout's own (sign-in asked for a full sync, the events for their own tables).
        val lastSync = ShadowContentResolver.getStatus(account, VtContract.CONTENT_AUTHORITY).syncExtras
        // Logout asks for an incremental sync of every object type.
        assertEquals(ServerObjectType.ALL.name, lastSync.getString(SyncRequest.EXTRA_OBJECT_TYPE))
        assertEquals(SyncRequestType.INCREMENTAL_SYNC.name, lastSync.getString(SyncRequest.EXTRA_REQUEST_TYPE))
    }

    @Test
    fun `A6 a sign-in of the same driver elsewhere logs the driver out here`() {
        val session = SignedInDriver.session()
        // The main screen must be running so the forced logout has an activity to finish.
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        (URL(standIn.server.baseUrl + "api/v1/login").openConnection() as HttpURLConnection).run {
            doOutput = true
            outputStream.write("username=${ServerStandIn.DRIVER}&password=${ServerStandIn.PASSWORD}".toByteArray())
            assertEquals(200, responseCode)
        }

        // A USER sync is what brings the news of the other sign-in to this device.
        SyncManager.perform(session.androidAccount, ServerObjectType.USER)
        SignedInDriver.runUntil { main.isFinishing }
        // Drains started activities until the splash one; generateSequence stops at the first
        // null, and first throws if the splash was never started.
        val handOff = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == SplashActivity::class.java.name }
        // The splash is told which account was logged out through its EXTRA_ACCOUNT_LOGGED_OUT
        // extra.
        assertEquals(session.androidAccount, handOff.getParcelableExtra<Account>(SplashActivity.EXTRA_ACCOUNT_LOGGED_OUT))
    }

    @Test
    fun `G1 with IFTA on the company's account the drawer offers fuel receipts, and a receipt saved there is uploaded`() {
        // IFTA is turned on in the server's account record before sign-in, so the session reads it
        // when it loads.
        standIn.account.addProperty("iftaEnabled", true)
        val account = SignedInDriver.session().androidAccount
        val main = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        // The drawer row is found by its drawerItemId rather than a fixed position, so the test
        // does not depend on the drawer's order; first throws if the fuel-receipts item is absent.
        val position = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as MainActivityDrawerItem).drawerItemId == MainActivityDrawer.DRAWER_ITEM_FUEL_RECEIPTS }
        drawer.performItemClick(drawer, position, position.toLong())
        // Idling after the click and after the button below lets the fragment transaction and the
        // new screen settle before views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (main.supportFragmentManager.findFragmentById(R.id.frame_container) as DriverDocumentListFragment).requireView().findViewById<View>(R.id.addDocumentFab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<EditText>(R.id.fuelReferenceNumberEt).setText("R-1001")
        main.findViewById<View>(R.id.saveDocumentBtn).performClick()
        // The documents list may not exist yet, so the null-safe chain waits until it is shown
        // with the one saved receipt.
        SignedInDriver.runUntil { main.findViewById<ListView>(R.id.documentsLV)?.adapter?.count == 1 }

        SyncManager.perform(account, ServerObjectType.DRIVER_DAILY_DOCUMENT)
        // The uploaded receipt is recognised on the server by its reference number anywhere in the
        // record.
        assertTrue(standIn.server.all("driver-documents").any { it.toString().contains("R-1001") })
    }

    @Test
    fun `G3 the settings of a signed-in driver show the licence the server holds`() {
        SyncManager.perform(SignedInDriver.session().androidAccount, ServerObjectType.ALL, SyncRequestType.FULL_SYNC) // the sign-in's sync

        // The preferences screen reads what the full sync stored locally, so that sync must run
        // before the activity is built.
        val settings = Robolectric.buildActivity(AppPreferencesActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("IL", settings.findViewById<EditText>(R.id.settingsCdlIssuingStateET).text.toString())
    }

    @Test
    fun `start-up fetches the account's private key into the keystore`() {
        val account = SignedInDriver.session().androidAccount
        // The keystore entry is keyed by the account's id, not its name.
        val accountId = component.accountGeneral.getAccountIdFromAccount(account)

        component.applicationState.initializeApplicationState()

        // getPrivateKey may throw until the key has arrived; runCatching turns that into null so
        // the wait keeps going.
        SignedInDriver.runUntil {
            runCatching { KeyStoreUtil.getPrivateKey(app, accountId, "carrier-token") }.getOrNull() != null
        }
    }
}
