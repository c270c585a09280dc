package com.solnonia.vtlib.sync.syncadapter

import android.content.SyncResult
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * Told about every sync request SyncHelper sends, on the main thread. progressType is "STARTING"
 * before an object type is synced and "FINISHING" after it.
 */
interface SyncListener {
    fun onSyncStarted(syncRequestId: Long, syncObjectType: ServerObjectType, syncCountTotal: Int)
    fun onSyncProgress(syncRequestId: Long, currentSyncObject: ServerObjectType, syncCountTotal: Int, syncCountComplete: Int, syncResult: SyncResult, progressType: String)
    fun onSyncComplete(syncRequestId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, errorCode: Int?)
    fun onSyncCancelled(syncRequestId: Long, syncObjectType: ServerObjectType)
    fun onSyncTimeout(syncRequestId: Long, syncObjectType: ServerObjectType)
}
