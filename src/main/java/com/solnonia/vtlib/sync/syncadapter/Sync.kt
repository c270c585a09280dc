/*
 * Runs one sync request inside the Android sync framework. onPerformSync rebuilds the request from
 * the extras SyncRequest.toBundle wrote, picks the per-type syncs, calls each one's handleRequest
 * in turn, and sends every step as a local broadcast that SyncHelper's receiver turns into
 * listener callbacks. recordError counts each failure in the SyncResult and yields the code sent
 * with the final broadcast. onSyncCanceled can run on another thread and shares the cancelled flag
 * and currentStatus with the loop.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.AbstractSync
import com.solnonia.vtlib.sync.AccountPropertySync
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.DriverDailyDocumentSync
import com.solnonia.vtlib.sync.DriverDailySync
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.sync.DvirFormRecordSync
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.DvirSync
import com.solnonia.vtlib.sync.EldMalfunctionSync
import com.solnonia.vtlib.sync.JobSiteSync
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.UserPreferenceSync
import com.solnonia.vtlib.sync.UserSync
import com.solnonia.vtlib.sync.VbusDataSync
import com.solnonia.vtlib.sync.WorkOrderSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * The sync adapter. For one request (see SyncRequest) it syncs the requested object type and
 * the types that depend on it, or every type for ALL, in the order of ServerObjectType, and
 * reports each step to SyncHelper by local broadcast. A failed type is counted in the SyncResult
 * and the next type still runs, unless the request asks to stop on the first error.
 */
class Sync(context: Context) : AbstractThreadedSyncAdapter(context, true) {
    /**
     * The sixteen sync fields from here to workOrderSync make up allSyncs. Sync_MembersInjector
     * fills all of these fields, and reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var accountPropertySync: AccountPropertySync
    @Inject lateinit var assetSync: AssetSync
    @Inject lateinit var driverCalcSync: DriverCalcSync
    @Inject lateinit var driverDailyDocumentSync: DriverDailyDocumentSync
    @Inject lateinit var driverDailySync: DriverDailySync
    @Inject lateinit var driverHistorySync: DriverHistorySync
    @Inject lateinit var dvirFormRecordSync: DvirFormRecordSync
    @Inject lateinit var dvirFormTemplateSync: DvirFormTemplateSync
    @Inject lateinit var dvirSync: DvirSync
    @Inject lateinit var eldMalfunctionSync: EldMalfunctionSync
    @Inject lateinit var jobSiteSync: JobSiteSync
    @Inject lateinit var terminalSync: TerminalSync
    @Inject lateinit var userPreferenceSync: UserPreferenceSync
    @Inject lateinit var userSync: UserSync
    @Inject lateinit var vbusDataSync: VbusDataSync
    @Inject lateinit var workOrderSync: WorkOrderSync
    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var acctPropUtils: AccountPropertyUtil
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var userDbHelper: UserDbHelper
    @Inject lateinit var userPrefsDbHelper: UserPreferenceDbHelper
    @Inject lateinit var userUtils: UserUtils
    @Inject lateinit var res: Resources

    /**
     * Written by onSyncCanceled and read by the loop on the sync thread, hence volatile. It is
     * reset at the start of every run.
     */
    @Volatile
    private var cancelled = false

    @Volatile
    private var currentStatus: Intent? = null

    /**
     * Rebuilt on each read. Sorting by ordinal fixes the run order to ServerObjectType's
     * declaration order, whatever order listOf names the syncs in; for example, TERMINAL at
     * ordinal 0 runs before USER at 1.
     */
    private val allSyncs: List<AbstractSync<*>>
        get() = listOf(
            terminalSync, userSync, accountPropertySync, dvirFormTemplateSync, assetSync, userPreferenceSync,
            driverDailySync, driverHistorySync, driverCalcSync, driverDailyDocumentSync, dvirFormRecordSync,
            dvirSync, eldMalfunctionSync, vbusDataSync, jobSiteSync, workOrderSync,
        ).sortedBy { it.objectType.ordinal }

    override fun onPerformSync(account: Account, extras: Bundle, authority: String, provider: ContentProviderClient?, syncResult: SyncResult) {
        cancelled = false
        // A sync the framework starts on its own carries none of these extras, so it runs as an
        // incremental sync of ALL with request id -1 and no extra ids.
        val requestId = extras.getLong(SyncRequest.EXTRA_REQUEST_ID, -1L)
        val objectType = extras.getString(SyncRequest.EXTRA_OBJECT_TYPE)?.let { ServerObjectType.valueOf(it) } ?: ServerObjectType.ALL
        val requestType = extras.getString(SyncRequest.EXTRA_REQUEST_TYPE)?.let { SyncRequestType.valueOf(it) } ?: SyncRequestType.INCREMENTAL_SYNC
        val cancelOnError = extras.getBoolean(SyncRequest.EXTRA_CANCEL_ON_ERROR, false)
        // Example: "12,x,7" gives [12, 7]. An empty string splits into one empty piece that
        // toLongOrNull drops, so a request with no ids gets an empty list.
        val params = ServerRequestParams(requestType, extras.getString(SyncRequest.EXTRA_PARAMS)?.split(",")?.mapNotNull { it.toLongOrNull() } ?: emptyList())

        // For one type, this keeps that type's own sync plus the syncs whose types the requested
        // type's sync lists in dependentObjectTypes, still in ordinal order. The call to first
        // throws NoSuchElementException if no sync in allSyncs has the requested type.
        val syncs = if (objectType == ServerObjectType.ALL) allSyncs else allSyncs.filter {
            it.objectType == objectType || it.objectType in (allSyncs.first { s -> s.objectType == objectType }.dependentObjectTypes)
        }
        val countType = extras.getString(SyncRequest.EXTRA_COUNT_TYPE)?.let { ServerObjectType.valueOf(it) }
        // Lets progress count up to a chosen type. A count type at index 4 in syncs gives a total
        // of 5. A count type that is not in syncs gives index -1, which becomes 0 after adding
        // one, so the total falls back to syncs.size.
        val total = countType?.let { type -> syncs.indexOfFirst { it.objectType == type } + 1 }?.takeIf { it > 0 } ?: syncs.size

        // This one intent is reused for every later broadcast, and putExtra changes it in place.
        // The COMPLETE broadcast therefore still carries the EXTRA_COMPLETE and
        // EXTRA_PROGRESS_TYPE of the last progress step.
        val status = Intent(SyncHelper.ACTION_SYNC_STATUS).putExtra(SyncRequest.EXTRA_REQUEST_ID, requestId).putExtra(SyncHelper.EXTRA_TOTAL, total)
        currentStatus = Intent(status).putExtra(SyncRequest.EXTRA_OBJECT_TYPE, objectType.name)
        broadcast(status, SyncHelper.EVENT_STARTED, objectType)
        // Stays -1 until a failure with a code occurs, and only the first such code is kept.
        var errorCode = -1
        for ((index, sync) in syncs.withIndex()) {
            // Cancellation is checked only between types, so a handleRequest already running is
            // not stopped by this flag. A cancelled run returns without a COMPLETE broadcast,
            // which leaves the CANCELLED broadcast from onSyncCanceled as the end event.
            if (cancelled) return
            broadcast(status.putExtra(SyncHelper.EXTRA_COMPLETE, index).putExtra(SyncHelper.EXTRA_PROGRESS_TYPE, "STARTING").putExtra(SyncHelper.EXTRA_SYNC_RESULT, syncResult), SyncHelper.EVENT_PROGRESS, sync.objectType)
            try {
                runBlocking { sync.handleRequest(account, params) }
            } catch (e: Exception) {
                Log.e(TAG, "Sync of ${sync.objectType} failed", e)
                val code = recordError(e, syncResult)
                if (errorCode == -1) errorCode = code
                // With cancelOnError the loop ends here. This skips this type's FINISHING
                // broadcast and every later type, but the COMPLETE broadcast below still goes out.
                if (cancelOnError) break
            }
            broadcast(status.putExtra(SyncHelper.EXTRA_COMPLETE, index + 1).putExtra(SyncHelper.EXTRA_PROGRESS_TYPE, "FINISHING").putExtra(SyncHelper.EXTRA_SYNC_RESULT, syncResult), SyncHelper.EVENT_PROGRESS, sync.objectType)
        }
        if (!cancelled) {
            broadcast(status.putExtra(SyncHelper.EXTRA_SYNC_RESULT, syncResult).putExtra(SyncHelper.EXTRA_ERROR_CODE, errorCode), SyncHelper.EVENT_COMPLETE, objectType)
        }
    }

    /**
     * Counts the failure in the SyncResult and returns the error code the listeners get: network
     * and server faults are soft (worth a retry), refused credentials, unreadable replies and
     * data the server rejected are hard, and anything else is a local store failure.
     */
    private fun recordError(e: Exception, syncResult: SyncResult): Int {
        // Only an IOException, or one set directly as the cause, maps to IoError. One nested
        // deeper, or any other exception, gets no code.
        val code = when {
            e is SolnoNiaException -> e.errorCode
            e is IOException || e.cause is IOException -> ErrorCode.IoError
            else -> null
        }
        when (code) {
            ErrorCode.IoError, ErrorCode.ServerError -> syncResult.stats.numIoExceptions++
            ErrorCode.AccessDenied, ErrorCode.SessionTimeout -> syncResult.stats.numAuthExceptions++
            ErrorCode.ParseError -> syncResult.stats.numParseExceptions++
            null -> syncResult.databaseError = true
            else -> syncResult.stats.numConflictDetectedExceptions++
        }
        // A failure without a code returns -1, the same value onPerformSync uses for "no error",
        // so it never takes the first-error slot.
        return code?.value ?: -1
    }

    private fun broadcast(status: Intent, event: String, objectType: ServerObjectType) {
        // Copies status, so the event and object type set here never reach the shared intent that
        // the loop keeps changing.
        val intent = Intent(status).putExtra(SyncHelper.EXTRA_EVENT, event).putExtra(SyncRequest.EXTRA_OBJECT_TYPE, objectType.name)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun onSyncCanceled() {
        cancelled = true
        // Uses the snapshot rather than the loop's intent, so the notice has no progress count or
        // SyncResult. Before any run, currentStatus is null and nothing is sent.
        currentStatus?.let { LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(it).putExtra(SyncHelper.EXTRA_EVENT, SyncHelper.EVENT_CANCELLED)) }
        super.onSyncCanceled()
    }
}
