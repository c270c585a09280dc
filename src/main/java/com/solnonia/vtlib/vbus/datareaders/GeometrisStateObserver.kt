/*
 * Turns the Whereqube service's disconnect broadcast into a connection reset: onReceive posts the
 * reset to the worker handler rather than running it inside the broadcast callback. register must
 * be called before any broadcast can arrive, and unregister may be called whether or not it was.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import com.geometris.wqlib.WherequbeService
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

/**
 * Watches the Whereqube link and resets the connection, on the worker thread, when it drops.
 */
class GeometrisStateObserver(
    private val workerHandler: Handler,
    private val errorHandler: IVbusDataStreamErrorHandler,
    private val devicePrefs: VtDevicePreferences
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile("GeometrisStateObserver", "Whereqube disconnected")
        workerHandler.post { errorHandler.resetConnection("Geometris disconnected", true) }
    }

    fun register(context: Context) {
        // The filter holds only the disconnect action, so onReceive treats every intent it gets as
        // a disconnect.
        context.registerReceiver(this, IntentFilter(WherequbeService.ACTION_DISCONNECTED))
    }

    fun unregister(context: Context) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so calling unregister before register, or twice, is ignored.
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            // never registered
        }
    }
}
