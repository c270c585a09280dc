package com.solnonia.vtlib.fcm

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.work.VtWorkerFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

/**
 * Push messages from the server. A message tells that objects of one type ("objectType", a
 * ServerObjectType name) changed for a user ("userId"), optionally which ("ids", comma
 * separated); that user's account, if it is on this device, syncs them. A new token is
 * registered with the server for every account. A message of "messageType" MULTIPLE_LOGIN tells
 * that the user ("userId") signed in on another device; that user, if signed in here, is warned.
 */
class FcmService : FirebaseMessagingService() {
    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var applicationScope: CoroutineScope
    @Inject lateinit var appUtils: AppUtils
    @Inject lateinit var appState: ApplicationState
    @Inject lateinit var crashlytics: FirebaseCrashlytics
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var loggedInUserDbHelper: LoggedInUserDbHelper
    @Inject lateinit var activityInitializerFactory: ActivityInitializerFactory
    @Inject lateinit var requestDataMetricDao: RequestDataMetricDao
    @Inject lateinit var syncHelper: SyncHelper
    @Inject lateinit var userUtils: UserUtils

    override fun onCreate() {
        super.onCreate()
        VtApplication.instance.appComponent.inject(this)
    }

    override fun onNewToken(token: String) {
        VtWorkerFactory.scheduleMessagingTokenUpload(applicationContext, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        if (data["messageType"] == MULTIPLE_LOGIN) return warnOfLoginElsewhere(data)
        val objectType = data["objectType"]?.let { name -> ServerObjectType.values().firstOrNull { it.name == name } } ?: return
        val userServerId = data["userId"]?.toLongOrNull() ?: return
        val account = accountGeneral.getAccountByUserServerId(userServerId) ?: return
        if (!loggedInUserDbHelper.isVtAccountLoggedIn(account.name) && !accountGeneral.isUnidentifiedDriverAccount(account)) return
        val ids = data["ids"]?.split(',')?.mapNotNull { it.trim().toLongOrNull() } ?: emptyList()
        syncHelper.createSyncRequest(account, objectType, SyncRequestType.INCREMENTAL_SYNC, ids)
    }

    private fun warnOfLoginElsewhere(data: Map<String, String>) {
        val userServerId = data["userId"]?.toLongOrNull() ?: return
        val account = accountGeneral.getAccountByUserServerId(userServerId) ?: return
        val session = appState.getUserSessionByAccountName(account.name) ?: return
        activityInitializerFactory.create(session).sendDriverMultWarn(userUtils.getFullName(userServerId), account)
    }

    private companion object {
        const val MULTIPLE_LOGIN = "MULTIPLE_LOGIN"
    }
}
