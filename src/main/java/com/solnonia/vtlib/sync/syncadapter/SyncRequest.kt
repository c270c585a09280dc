/*
 * Carries one sync request from SyncHelper to Sync. The Builder fills in defaults and hands out a
 * process-wide unique id, and toBundle flattens the fields into extras that Sync.onPerformSync
 * reads back under the same keys.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.ContentResolver
import android.os.Bundle
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import java.util.concurrent.atomic.AtomicLong

/**
 * One request to the sync adapter. It travels to Sync as the extras of ContentResolver.requestSync.
 */
class SyncRequest private constructor(
    val requestId: Long,
    val account: Account,
    val objectType: ServerObjectType,
    val requestType: SyncRequestType,
    val priority: SyncHelper.SyncPriority,
    val syncCountServerType: ServerObjectType?,
    val cancelOnError: Boolean,
    val extraParams: List<Long>,
) {

    /**
     * Enums travel by name and are read back with valueOf. Ids are joined with commas; for
     * example, [12, 7] becomes "12,7", and an empty list becomes "".
     */
    fun toBundle() = Bundle().apply {
        putLong(EXTRA_REQUEST_ID, requestId)
        putString(EXTRA_OBJECT_TYPE, objectType.name)
        putString(EXTRA_REQUEST_TYPE, requestType.name)
        // Left out when null, so Sync's total counts every type it runs.
        syncCountServerType?.let { putString(EXTRA_COUNT_TYPE, it.name) }
        putBoolean(EXTRA_CANCEL_ON_ERROR, cancelOnError)
        putString(EXTRA_PARAMS, extraParams.joinToString(","))
        // The expedited flag moves the sync ahead in the sync manager's queue. The manual flag
        // makes it ignore backoff and the user's sync settings, so it runs even with automatic
        // sync turned off.
        if (priority == SyncHelper.SyncPriority.SYNC_EXPEDITED) {
            putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
            putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        }
    }

    class Builder {
        private var account: Account? = null
        private var objectType = ServerObjectType.ALL
        private var requestType = SyncRequestType.INCREMENTAL_SYNC
        private var priority = SyncHelper.SyncPriority.SYNC_NORMAL
        private var syncCountServerType: ServerObjectType? = null
        private var cancelOnError = false
        private var extraParams = emptyList<Long>()

        fun setAccount(account: Account) = apply { this.account = account }
        fun setServerObjectType(objectType: ServerObjectType) = apply { this.objectType = objectType }
        fun setSyncRequestType(requestType: SyncRequestType) = apply { this.requestType = requestType }
        fun setSyncPriority(priority: SyncHelper.SyncPriority) = apply { this.priority = priority }
        fun setSyncCountServerType(type: ServerObjectType?) = apply { syncCountServerType = type }
        fun setCancelOnError(cancelOnError: Boolean) = apply { this.cancelOnError = cancelOnError }
        fun setExtraParams(extraParams: List<Long>) = apply { this.extraParams = extraParams }

        /**
         * Each build takes a new id, even for identical settings. Building without setAccount
         * fails with IllegalArgumentException.
         */
        fun build() = SyncRequest(
            nextRequestId.incrementAndGet(), requireNotNull(account) { "A sync request needs an account" },
            objectType, requestType, priority, syncCountServerType, cancelOnError, extraParams,
        )
    }

    companion object {
        const val EXTRA_REQUEST_ID = "vt_sync_request_id"
        const val EXTRA_OBJECT_TYPE = "vt_sync_object_type"
        const val EXTRA_REQUEST_TYPE = "vt_sync_request_type"
        const val EXTRA_COUNT_TYPE = "vt_sync_count_type"
        const val EXTRA_CANCEL_ON_ERROR = "vt_sync_cancel_on_error"
        const val EXTRA_PARAMS = "vt_sync_extra_params"

        /**
         * Starts at 0 and is incremented before use, so ids begin at 1 and never equal Sync's -1
         * default. The counter lasts only as long as the process.
         */
        private val nextRequestId = AtomicLong()
    }
}
