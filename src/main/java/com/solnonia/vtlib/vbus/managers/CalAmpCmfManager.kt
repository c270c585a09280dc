/*
 * Manages a vehicle bus connection whose link state is reported by a separate service through
 * broadcasts. connect registers a receiver for connection status broadcasts and then sends a
 * request, so the service reports the current status. The first status, and every later one that
 * differs from the last, either starts a data reader on the worker handler or resets the
 * connection. dispose unregisters the receiver before the parent cleans up.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BadParcelableException
import android.os.Handler
import android.os.Parcelable
import android.util.Log

import com.calamp.mdt.cmfapi.CmfConnectionStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

class CalAmpCmfManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    /**
     * Last reported connection state; together with isFirstTime it filters out repeated status
     * broadcasts.
     */
    private var isLmuConnected = false
    /**
     * Forces the first status to be acted on even when it equals the initial false of
     * isLmuConnected.
     */
    private var isFirstTime = true

    private val lmuConnectStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, rxIntent: Intent) {
            var rxMsg: Parcelable?

            try {
                // A parcel of an unknown class throws BadParcelableException; it is then treated
                // as no message, and the broadcast is ignored.
                @Suppress("DEPRECATION")
                rxMsg = rxIntent.getParcelableExtra("com.calamp.mdt.cmf.extra.DATA_NAME")
            } catch (e: BadParcelableException) {
                Log.i(TAG, "encountered a bad parcel. unknown msg type.")
                rxMsg = null
            }

            if (rxMsg is CmfConnectionStatus) {
                Log.d(TAG, "LMU connection status received.")

                // Example: after a connected status, a second connected status returns here, so a
                // second data reader is not created.
                if (isLmuConnected == rxMsg.isConnectedToLmu && !isFirstTime) {
                    return
                }

                isFirstTime = false
                isLmuConnected = rxMsg.isConnectedToLmu

                if (isLmuConnected) {
                    // Creating and starting the reader is posted to the worker handler instead of
                    // running on the main thread, where onReceive runs.
                    workerHandler.post {
                        setAndStartDataReader(dataReaderFactory.createCMFDataReader(acctPropUtils.calampCmfVariableMap))
                    }

                } else {
                    // A disconnect, including a first status that already reports disconnected,
                    // resets the connection through the parent.
                    resetConnection("Disconnected from LMU4230", true)
                }
            }
        }
    }

    protected override fun connect() {
        super.connect()
        // The receiver is registered before the request is sent, so the reply to the request can
        // be received.
        appContext.registerReceiver(lmuConnectStatusReceiver, IntentFilter("com.calamp.mdt.cmf.action.RECEIVED_LMU_CONNECT_STATUS"))
        appContext.sendBroadcast(Intent("com.calamp.mdt.cmf.action.REQUEST_LMU_CONNECT_STATUS"))
    }

    override fun dispose() {
        try {
            // Throws IllegalArgumentException if the receiver is not registered, such as when
            // dispose runs without a prior connect; the exception is reported to Crashlytics and
            // dispose continues.
            appContext.unregisterReceiver(lmuConnectStatusReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        super.dispose()
    }
}
