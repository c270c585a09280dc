/*
 * Tests the authenticated HTTP client against an expired session, a push message that asks for a
 * sync, the worker that registers a push token, and the removal of old logged-out accounts. Each
 * test signs in through SignedInDriver, then calls the component's parts, an authenticator service
 * or an FCM service built by Robolectric, and checks the result on the server or in the sync
 * status the shadow content resolver records. The ServerStandIn is stopped after each test, and
 * some tests stop it early to make the server unreachable.
 */
package com.solnonia.vtlib.corenet

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.ErrorCode
import kotlinx.coroutines.runBlocking
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.solnonia.vtlib.work.VtWorkerFactory
import java.util.UUID
import java.util.concurrent.Executor
import org.junit.After
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.vtlib.fcm.FcmService
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver

/** J7 the authenticated client with an expired token; J3 push messages, the push-token worker and the old-accounts worker task. */
@RunWith(RobolectricTestRunner::class)
class TokenAndWorkersTest {
    private val standIn = ServerStandIn()
    private val app = VtApplication.instance
    private val component = app.appComponent

    @After
    fun stop() = standIn.stop()

    /**
     * Makes an authenticated GET of the my-user path through okHttpHelper, waits for it with
     * runBlocking and returns the body; use closes the response, and a missing body fails with a
     * null-pointer error.
     */
    private fun myUser(account: android.accounts.Account) = runBlocking {
        val helper = component.okHttpHelper
        helper.executeCall(helper.buildGetRequest(account, app.getString(R.string.api_my_user), null)).use { it.body()!!.string() }
    }

    @Test
    fun `an expired token is refused, then renewed by signing in again with the stored password`() {
        val account = SignedInDriver.session().androidAccount
        // The token held before expiry, to compare with the renewed one.
        val oldToken = component.accountManager.peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS)
        standIn.server.expireSessions()

        // If the call did not throw, exceptionOrNull gives null and the cast fails the test.
        val refused = runCatching { myUser(account) }.exceptionOrNull() as SolnoNiaException
        val service = Robolectric.buildService(SolnoNiaAuthenticator::class.java).create().get()
        // getAuthToken is called with a null response, and the returned bundle's token must differ
        // from the expired one.
        val bundle = service.Authenticator(app).getAuthToken(null, account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null)

        assertEquals(ErrorCode.SessionTimeout, refused.errorCode)
        assertNotEquals(oldToken, bundle.getString(android.accounts.AccountManager.KEY_AUTHTOKEN))
        // The renewed token must be accepted: the my-user call now returns the driver.
        assertTrue(myUser(account).contains(ServerStandIn.DRIVER))
    }

    @Test
    fun `a push message about changed records asks for their sync`() {
        val account = SignedInDriver.session().androidAccount
        // A lambda, so the status is fetched again after the message rather than kept from before
        // it.
        val status = { ShadowContentResolver.getStatus(account, VtContract.CONTENT_AUTHORITY) }
        val requests = status().syncRequests
        val service = Robolectric.buildService(FcmService::class.java).create().get()

        // The data names the object type, the driver's server id and the record ids, and each is
        // expected back in the sync request.
        service.onMessageReceived(
            RemoteMessage.Builder("server").setData(
                mapOf("objectType" to "DRIVER_HISTORY", "userId" to standIn.driver["id"].asString, "ids" to "4,5")
            ).build()
        )

        // Exactly one sync request must be added.
        assertEquals(requests + 1, status().syncRequests)
        assertEquals("DRIVER_HISTORY", status().syncExtras.getString(SyncRequest.EXTRA_OBJECT_TYPE))
        assertEquals("4,5", status().syncExtras.getString(SyncRequest.EXTRA_PARAMS))
    }

    @Test
    fun `a new push token is registered with the server, and retried while the server is out of reach`() {
        // The worker needs a signed-in account to register the token for.
        SignedInDriver.session()
        // doWork() alone uses none of the executors and updaters WorkManager would hand in.
        @Suppress("UNCHECKED_CAST") fun <T> unused() = null as T
        // Builds a new worker each call through the application's worker factory, with KEY_TOKEN
        // set, run attempt 0 and an executor that runs tasks at once; the cast to Worker allows
        // calling doWork synchronously.
        fun tokenWorker() = app.workerFactory.createWorker(
            app, VtWorkerFactory.MessagingTokenWorker::class.java.name,
            WorkerParameters(UUID.randomUUID(), Data.Builder().putString(VtWorkerFactory.KEY_TOKEN, "token-1").build(), emptyList(),
                WorkerParameters.RuntimeExtras(), 0, Executor { it.run() }, unused(), app.workerFactory, unused(), unused())
        ) as Worker

        assertEquals(ListenableWorker.Result.success(), tokenWorker().doWork())
        assertTrue(standIn.server.all("push-tokens").any { it["token"].asString == "token-1" })
        standIn.stop()
        // With the server stopped the same work must ask WorkManager to retry rather than fail.
        assertEquals(ListenableWorker.Result.retry(), tokenWorker().doWork())
    }

    @Test
    fun `accounts logged out two weeks ago are removed`() {
        val account = SignedInDriver.session().androidAccount
        // Logout stamps the account's logout time, which the removal task measures from.
        component.applicationState.performLogout(account)

        // Thirteen days after logout the account is kept and fifteen days after it is removed, so
        // the limit lies between the two.
        component.removeAccountTask.removeOldAccounts(DateTime.now().plusDays(13))
        assertEquals(account, component.accountGeneral.getAccountByName(account.name))
        component.removeAccountTask.removeOldAccounts(DateTime.now().plusDays(15))
        assertNull(component.accountGeneral.getAccountByName(account.name))
    }
}
