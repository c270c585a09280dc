package com.solnonia.hvat.main_activity

import android.accounts.Account
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashFragmentViewModel(
    accountCreator: AccountCreator,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    context: Context,
    private val applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    syncHelper: SyncHelper,
    userPreferenceDbHelper: UserPreferenceDbHelper,
    userUtils: UserUtils
) : ViewModel() {

    enum class Destination { MAIN, LOGIN }

    private val _destination = MutableLiveData<Destination>()
    val destination: LiveData<Destination> = _destination

    /**
     * Sets up the sessions off the main thread: a logout hand-off ends the logged-out account's
     * session; otherwise the named account becomes the foreground session (a new session after a
     * login, none after a switch, which has already happened), and with [restartServices] it also
     * becomes the driving session whose services run. Leads to the login when no driver is left.
     */
    fun start(launchType: Int, accountName: String?, restartServices: Boolean, accountLoggedOut: Account?) {
        if (_destination.value != null) return
        viewModelScope.launch {
            withContext(dispatcherProvider.io) {
                if (launchType == SplashActivity.LAUNCH_TYPE_LOGOUT) {
                    accountLoggedOut?.let { applicationState.performLogout(it) }
                } else if (accountName != null) {
                    if (launchType != 1) {
                        applicationState.addUserSessionAndSetAsForegroundSession(accountName)
                    }
                    if (restartServices) {
                        applicationState.getUserSessionByAccountName(accountName)
                            ?.let { applicationState.switchBackgroundVtAccount(it) }
                    }
                }
                Unit
            }
            _destination.value =
                if (applicationState.allUserSessions.isEmpty()) Destination.LOGIN else Destination.MAIN
        }
    }
}
