/*
 * Creates IUserSession objects from either an app account record or a raw Android account. Both
 * public entry points converge on the private create. It reads the unidentified-driver status and
 * the server id from the Android account, builds a preference store keyed by that id inside
 * UserPreferenceUtil, and then constructs UserSession with the factory's shared dependencies,
 * including the HOS manager factory. If UserSession construction fails, the server id is attached
 * to Crashlytics and the exception is rethrown.
 */
package com.solnonia.vtlib.di.factories

import android.accounts.Account
import android.content.Context
import android.content.res.Resources
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class UserSessionFactory(
    private val accountGeneral: AccountGeneral,
    private val userPrefsDbHelper: UserPreferenceDbHelper,
    private val acctPropUtil: AccountPropertyUtil,
    private val res: Resources,
    private val hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    private val context: Context,
    private val devicePreferences: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val applicationScope: CoroutineScope
) {

    /**
     * Looks up the Android account by the record's accountName. When no account matches, no
     * session is built and ObjectNotFoundException is thrown.
     */
    fun create(vtAccount: IVtAccount): IUserSession {
        val androidAccount = accountGeneral.getAccountByName(vtAccount.accountName)
        if (androidAccount != null) {
            return create(vtAccount, androidAccount)
        } else {
            throw ObjectNotFoundException(getTAG() + " androidAccount)")
        }
    }

    /**
     * Wraps the Android account in a VtAccount named after it with isConnectedAppAccountEnabled
     * set to false, so sessions created through this path always start with that flag off.
     */
    fun create(account: Account): IUserSession {
        return create(
            account = VtAccount(
                accountName = account.name,
                isConnectedAppAccountEnabled = false
            ),
            androidAccount = account
        )
    }

    /**
     * The account lookups and the preference setup run before the try, so an exception from them
     * propagates without the Crashlytics key being set.
     */
    private fun create(account: IVtAccount, androidAccount: Account): IUserSession {
        val isUnidentifiedDriver =
            accountGeneral.isUnidentifiedDriverAccount(androidAccount)
        val userServerId = accountGeneral.getUserServerIdFromAccount(androidAccount)
        // Each session gets its own UserPreferenceUtil and data store, built from the account's
        // server id and the shared preference db helper.
        val userPreferenceUtil = UserPreferenceUtil(
            acctPropUtils = acctPropUtil,
            isUnidentifiedDriver = isUnidentifiedDriver,
            prefsDataStore = UserPreferenceDataStore(
                userServerId = userServerId,
                userPrefsDbHelper = userPrefsDbHelper
            ),
            res = res
        )
        // Only the UserSession constructor is guarded, so the catch sees only failures raised
        // while the session itself is being built.
        return try {
            UserSession(
                accountGeneral = accountGeneral,
                androidAccount = androidAccount,
                hosAlgUpdateManagerFactory = hosAlgUpdateManagerFactory,
                isUnidentifiedDriver = isUnidentifiedDriver,
                userPreferenceUtil = userPreferenceUtil,
                vtAccount = account,
                acctPropUtil = acctPropUtil,
                context = context,
                devicePreferences = devicePreferences,
                driverDailyDbHelper = driverDailyDbHelper,
                eventFactory = eventFactory,
                syncHelper = syncHelper,
                userUtils = userUtils,
                vbusChangedEvents = vbusChangedEvents,
                applicationScope = applicationScope
            )
        } catch (e: Exception) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Records which server id was being processed under create_user_session. The original
            // exception is then rethrown unchanged, so callers still see the failure.
            crashlytics.setCustomKey("create_user_session", userServerId)
            throw e
        }
    }
}
