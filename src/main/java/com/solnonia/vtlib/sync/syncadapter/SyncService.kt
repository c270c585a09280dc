package com.solnonia.vtlib.sync.syncadapter

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.solnonia.vtlib.app.VtApplication

/**
 * Hosts the sync adapter for the Android sync manager; one adapter serves the whole process.
 */
class SyncService : Service() {

    override fun onCreate() {
        super.onCreate()
        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = Sync(applicationContext).also { VtApplication.instance.appComponent.inject(it) }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder = syncAdapter!!.syncAdapterBinder

    private companion object {
        val lock = Any()
        var syncAdapter: Sync? = null
    }
}
