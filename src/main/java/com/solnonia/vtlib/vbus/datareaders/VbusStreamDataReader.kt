/*
 * Runs a stream reader's poll loop on a dedicated thread named after the manager. startReader
 * stores that thread in a volatile field, and dispose interrupts it, clears the field, then closes
 * the stream. The loop ends on interrupt or on IOException. The error handler is asked to reset
 * only when an IOException arrives while the field is still set.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.util.EnumSet
import kotlin.concurrent.thread

/**
 * A reader that polls a device over a byte stream on its own thread: beforeRun once, then
 * populateVbus and processVbusData in a loop until disposed. A failed stream resets the
 * connection.
 */
abstract class VbusStreamDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    protected val streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java)
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents,
    excludeRequiredVbusVars
) {
    /**
     * Volatile because dispose writes it on the caller's thread while the reader thread reads it
     * in its catch block.
     */
    @Volatile
    private var readerThread: Thread? = null

    /** Prepares the device before the first poll. */
    protected abstract fun beforeRun()

    /** Reads one round of values from the stream into vbusData. */
    protected open fun populateVbus(vbusData: VbusData) {}

    override fun startReader() {
        readerThread = thread(name = managerName) {
            try {
                beforeRun()
                // The interrupt flag is checked only between rounds, so a round already inside
                // populateVbus runs on until it returns or throws.
                while (!Thread.currentThread().isInterrupted) {
                    populateVbus(vbusData)
                    // The result replaces vbusData, and the next round populates whatever object
                    // processVbusData returned.
                    vbusData = processVbusData(vbusData)
                }
            } catch (e: IOException) {
                Log.e(TAG, "Stream to $managerName failed", e)
                // dispose clears readerThread before closing the stream, so an IOException caused
                // by that close is only logged and does not reset the connection.
                if (readerThread != null) errorHandler.resetConnection("Stream to $managerName failed", true)
            }
        }
    }

    override fun dispose() {
        readerThread?.interrupt()
        readerThread = null
        try {
            streamAdapter.close()
        } catch (e: IOException) {
            Log.d(TAG, "Failed to close stream", e)
        }
        super.dispose()
    }
}
