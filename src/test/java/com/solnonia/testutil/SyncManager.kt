package com.solnonia.testutil

import android.accounts.Account
import android.content.SyncResult
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.Sync
import com.solnonia.vtlib.sync.syncadapter.SyncRequest

/**
 * Plays the device's sync manager, which Robolectric does not run: hands one request to the
 * app's sync adapter, as the system would after ContentResolver.requestSync.
 */
object SyncManager {
    fun perform(account: Account, objectType: ServerObjectType, type: SyncRequestType = SyncRequestType.INCREMENTAL_SYNC): SyncResult {
        val app = VtApplication.instance
        val sync = Sync(app).also { app.appComponent.inject(it) }
        val request = SyncRequest.Builder().setAccount(account).setServerObjectType(objectType).setSyncRequestType(type).build()
        return SyncResult().also { sync.onPerformSync(account, request.toBundle(), VtContract.CONTENT_AUTHORITY, null, it) }
    }
}
