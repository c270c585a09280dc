/*
 * Signs a driver in at a host app's request and returns the outcome as the activity result.
 * onCreate injects dependencies, then login runs on the lifecycle scope: it proves the name and
 * password or PIN locally when the driver already has a session or the request is SSO, and
 * otherwise signs in to the server and creates the account. Every path ends in finishWith, which
 * echoes the request's counter and code and, when a session exists, adds the remaining drive and
 * shift time, duty status and cycle.
 */
package com.solnonia.hos_integration.dialogs

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.name
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Signs a driver in for a host app (HOS_LOGIN with HOS_USER_ID and HOS_EXTRA_PASSWORD;
 * HOS_LOGIN_SSO with HOS_USER_ID and the driver's HOS_EXTRA_USER_PIN, for an account already on
 * this device) and answers "<action>_RESULT" with the driver's available drive and shift time,
 * duty status and cycle.
 */
class LoginTaskActivityDialog : AppCompatActivity() {

    @Inject lateinit var accountCreator: AccountCreator
    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var acctPropUtils: AccountPropertyUtil
    @Inject lateinit var applicationScope: CoroutineScope
    @Inject lateinit var appUtils: AppUtils
    @Inject lateinit var broadcastHandlerFactory: BroadcastHandlerFactory
    @Inject lateinit var credentialValidator: CredentialValidator
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var dispatcherProvider: CoroutineDispatcherProvider
    @Inject lateinit var activityInitializerFactory: ActivityInitializerFactory
    @Inject lateinit var loggedInUserDbHelper: LoggedInUserDbHelper
    @Inject lateinit var networkUtils: NetworkUtils
    @Inject lateinit var userPrefsDbHelper: UserPreferenceDbHelper
    @Inject lateinit var userUtils: UserUtils

    /**
     * Read through the factory on every use, so login and finishWith reach whatever session store
     * it holds.
     */
    private val appState get() = broadcastHandlerFactory.appState

    /**
     * Injection has to come before login is launched, since login reads the injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as VtApplication).appComponent.authenticationComponent().build().inject(this)
        // A touch outside the dialog must not close it, since only finishWith sets the result the
        // caller waits for.
        setFinishOnTouchOutside(false)
        // Runs in the activity's lifecycle scope, so the sign-in is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { login() }
    }

    private suspend fun login() {
        val userName = intent.getStringExtra("HOS_USER_ID")?.trim().orEmpty()
        val isSso = intent.action == "com.solnonia.intent.action.HOS_LOGIN_SSO"
        // SSO requests carry a PIN, others a password; both go through the same checks.
        val credential = intent.getStringExtra(if (isSso) "HOS_EXTRA_USER_PIN" else "HOS_EXTRA_PASSWORD").orEmpty()
        if (userName.isEmpty() || credential.isEmpty()) return finishWith(ResultCode.HOS_CANCELED, "User name and credential are required")

        // signedIn looks at open sessions, known at accounts stored on the device; the local path
        // needs an account but not a session.
        val signedIn = appState.getUserSessionByAccountName(userName) != null
        val known = accountGeneral.getAccountByName(userName) != null
        when {
            // A driver already signed in, or an SSO account on this device, proves the credential locally.
            signedIn || isSso -> {
                if (!known) return finishWith(ResultCode.HOS_ERROR_NO_USER_FOUND, "No account for $userName")
                if (!credentialValidator.isValid(userName, credential, isSso)) {
                    // A refused PIN answers HOS_ERROR_NO_PIN_FOUND, a refused password
                    // HOS_CANCELED.
                    return finishWith(if (isSso) ResultCode.HOS_ERROR_NO_PIN_FOUND else ResultCode.HOS_CANCELED, "Credential refused")
                }
                withContext(dispatcherProvider.io) { appState.addUserSessionAndSetAsForegroundSession(userName) }
            }
            // Without a session or SSO the credential can only be checked by the server, so no
            // network ends the request.
            !networkUtils.isNetworkAvailable() -> return finishWith(ResultCode.HOS_UNKNOWN_ERROR, "No network")
            else -> try {
                withContext(dispatcherProvider.io) {
                    val result = accountCreator.signIn(userName, credential)
                    // The licence agreement can only be accepted in this app's own login screen.
                    check(result.eulaAccepted) { "The licence agreement is not accepted yet" }
                    // The account is created only after the server accepted the credential and the
                    // licence check passed; an exception from either lands in the catch below.
                    accountCreator.createAccount(userName, credential, result.token)
                }
            } catch (e: Exception) {
                // A cancelled sign-in (activity recreated) is restarted by the new instance.
                if (e is CancellationException) throw e
                return finishWith(ResultCode.HOS_CANCELED, e.message ?: "Sign-in failed")
            }
        }
        // Both paths end here; a sign-in that left no session for the name still answers
        // HOS_ERROR_NO_USER_FOUND.
        val session = appState.getUserSessionByAccountName(userName)
            ?: return finishWith(ResultCode.HOS_ERROR_NO_USER_FOUND, "No session for $userName")
        finishWith(ResultCode.HOS_SUCCESS, "Signed in", session)
    }

    private fun finishWith(resultCode: ResultCode, desc: String, session: IUserSession? = null) {
        // The reply action is the request action plus _RESULT, for example
        // com.solnonia.intent.action.HOS_LOGIN_RESULT; a missing counter is echoed as 0 and a
        // missing request code as -1.
        val result = Intent(intent.action + "_RESULT")
            .putExtra("com.solnonia.intent.INTERNAL_COUNTER", intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0L))
            .putExtra("REQUEST_CODE", intent.getIntExtra("REQUEST_CODE", -1))
            .putExtra("RESULT_CODE", resultCode.code)
            .putExtra("HOS_USER_ID", session?.username ?: intent.getStringExtra("HOS_USER_ID"))
            .putExtra("RESULT_DESC", desc)
        // The clocks are added only when the session has an algorithm; a single now is used so
        // both clocks describe the same instant.
        session?.rHosAlg?.let { alg ->
            val now = DateTime.now()
            result.putExtra("HOS_EXTRA_AVAILABLE_DRIVE_MILLIS", alg.calcShiftDriveRClock(now).left.millis)
                .putExtra("HOS_EXTRA_AVAILABLE_SHIFT_MILLIS", alg.calcShiftElapsedRClock(now).left.millis)
                .putExtra("HOS_EXTRA_CURRENT_STATUS", alg.currentDutyStatusEvent.eventType.name)
                .putExtra("HOS_EXTRA_CURRENT_CYCLE", session.userPrefs.cycle.name)
        }
        setResult(resultCode.code, result)
        finish()
    }
}
