/*
 * Client side of the sync adapter. sync turns a SyncRequest into a ContentResolver.requestSync
 * call and starts a timeout coroutine keyed by the request id. statusReceiver, registered at
 * construction, reads the intents Sync broadcasts and fans them out to every registered listener.
 * A COMPLETE or CANCELLED event cancels the request's timeout; otherwise the timeout fires
 * onSyncTimeout. The typed syncX methods and forceUpload build a request and pass it to sync.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SyncResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends sync requests to the Android sync adapter (Sync) and relays the adapter's progress,
 * which it broadcasts locally, to the registered SyncListeners. A request that reports no end
 * within SYNC_TIMEOUT_MS is reported as timed out.
 */
class SyncHelper(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {
    /**
     * SYNC_EXPEDITED makes SyncRequest.toBundle add the expedited and manual extras; SYNC_NORMAL
     * adds nothing.
     */
    enum class SyncPriority { SYNC_NORMAL, SYNC_EXPEDITED }

    private val appContext = context.applicationContext
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback. Adding the
     * same listener twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<SyncListener>()
    /**
     * Maps each request id to its pending timeout job. Entries are written by sync and removed by
     * the receiver or by the job itself, hence a concurrent map.
     */
    private val timeouts = ConcurrentHashMap<Long, Job>()

    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(SyncRequest.EXTRA_REQUEST_ID, -1L)
            // Every intent Sync broadcasts sets the object type, including the cancellation notice
            // built from currentStatus, which is what the !! depends on.
            val type = ServerObjectType.valueOf(intent.getStringExtra(SyncRequest.EXTRA_OBJECT_TYPE)!!)
            // STARTED and CANCELLED intents carry no SyncResult, so they fall back to an empty
            // one.
            val result = intent.getParcelableExtra(EXTRA_SYNC_RESULT) ?: SyncResult()
            val total = intent.getIntExtra(EXTRA_TOTAL, 0)
            when (intent.getStringExtra(EXTRA_EVENT)) {
                EVENT_STARTED -> listeners.forEach { it.onSyncStarted(id, type, total) }
                EVENT_PROGRESS -> listeners.forEach {
                    it.onSyncProgress(id, type, total, intent.getIntExtra(EXTRA_COMPLETE, 0), result, intent.getStringExtra(EXTRA_PROGRESS_TYPE)!!)
                }
                EVENT_COMPLETE -> {
                    // Cancelling the job means a request that ends within the timeout never also
                    // gets onSyncTimeout.
                    timeouts.remove(id)?.cancel()
                    // A value of -1, Sync's marker for no coded failure, reaches listeners as
                    // null.
                    val errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1).takeIf { it != -1 }
                    listeners.forEach { it.onSyncComplete(id, type, result, errorCode) }
                }
                EVENT_CANCELLED -> {
                    timeouts.remove(id)?.cancel()
                    listeners.forEach { it.onSyncCancelled(id, type) }
                }
            }
        }
    }

    init {
        // The receiver does not filter by request id, so each SyncHelper sees every status
        // broadcast in the process, including those for requests another instance sent.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(statusReceiver, IntentFilter(ACTION_SYNC_STATUS))
    }

    fun addSyncListener(listener: SyncListener) {
        listeners.add(listener)
    }

    fun removeSyncListener(listener: SyncListener) {
        listeners.remove(listener)
    }

    /**
     * Returns the request, whose requestId the listeners' callbacks carry.
     */
    fun sync(request: SyncRequest): SyncRequest {
        // This only queues the request; the sync manager calls Sync.onPerformSync later, on its
        // own thread.
        ContentResolver.requestSync(request.account, VtContract.CONTENT_AUTHORITY, request.toBundle())
        // The timer starts when the request is queued, not when it begins running, so time spent
        // waiting in the sync manager's queue counts against SYNC_TIMEOUT_MS.
        timeouts[request.requestId] = applicationScope.launch(dispatcherProvider.main) {
            delay(SYNC_TIMEOUT_MS)
            // The job is removed before listeners are notified, but a COMPLETE that arrives later
            // is still passed on, so one request can report both a timeout and a completion.
            timeouts.remove(request.requestId)
            listeners.forEach { it.onSyncTimeout(request.requestId, request.objectType) }
        }
        return request
    }

    /**
     * Priority stays normal, cancelOnError stays false and no count type is set. The Builder with
     * sync(request) covers those settings.
     */
    fun createSyncRequest(account: Account, objectType: ServerObjectType, requestType: SyncRequestType, extraParams: List<Long> = emptyList()) =
        sync(
            SyncRequest.Builder()
                .setAccount(account)
                .setServerObjectType(objectType)
                .setSyncRequestType(requestType)
                .setExtraParams(extraParams)
                .build()
        )

    private fun sync(type: SyncRequestType, userSession: IUserSession, objectType: ServerObjectType) =
        createSyncRequest(userSession.androidAccount, objectType, type)

    fun syncAll(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.ALL)
    fun syncAccountProperties(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.ACCOUNT_PROPERTY)
    fun syncAssets(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.ASSET)
    fun syncDriverCalc(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.DRIVER_CALC)
    fun syncDriverDaily(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.DRIVER_DAILY)
    fun syncDriverHistory(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.DRIVER_HISTORY)
    /**
     * Requests DVIR_FORM_RECORD, so the run covers that type plus whatever its sync lists in
     * dependentObjectTypes.
     */
    fun syncDvirs(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.DVIR_FORM_RECORD)
    fun syncEldMalfunction(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.ELD_MALFUNCTION)
    fun syncUserPreference(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.USER_PREFERENCE)
    fun syncVbusData(type: SyncRequestType, userSession: IUserSession) = sync(type, userSession, ServerObjectType.VBUS_DATA)

    /**
     * Sends every signed-in account's pending changes now, for example after certified logs were
     * generated.
     */
    fun forceUpload() {
        // Each account gets its own incremental ALL request with its own id and timeout. With no
        // accounts, nothing is sent.
        accountGeneral.getAccounts().forEach {
            sync(
                SyncRequest.Builder().setAccount(it).setSyncPriority(SyncPriority.SYNC_EXPEDITED).build()
            )
        }
    }

    companion object {
        /**
         * Sync and statusReceiver both use these constants. An event value missing from the
         * receiver's when branches produces no callback.
         */
        const val ACTION_SYNC_STATUS = "com.solnonia.vtlib.sync.SYNC_STATUS"
        const val EXTRA_EVENT = "event"
        const val EXTRA_TOTAL = "total"
        const val EXTRA_COMPLETE = "complete"
        const val EXTRA_PROGRESS_TYPE = "progressType"
        const val EXTRA_SYNC_RESULT = "syncResult"
        const val EXTRA_ERROR_CODE = "errorCode"
        const val EVENT_STARTED = "STARTED"
        const val EVENT_PROGRESS = "PROGRESS"
        const val EVENT_COMPLETE = "COMPLETE"
        const val EVENT_CANCELLED = "CANCELLED"
        /**
         * 5 × 60 × 1000 = 300,000 ms, which is five minutes.
         */
        const val SYNC_TIMEOUT_MS = 5 * 60 * 1000L
    }
}
