/*
 * Connects PacificTrack-family trackers through the SDK's TrackerManager. connect runs the
 * inherited steps, then, on the main dispatcher, makes a PacificTrack reader, starts it, and
 * connects the tracker by the vehicle's ELD MAC address with a listener. The listener forwards
 * telemetry, vehicle info and tracker info to that reader by posting to workerHandler.
 * stopDataReader disconnects the tracker before the inherited stop steps run.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.pt.sdk.TelemetryEvent
import com.pt.sdk.TrackerManager
import com.pt.ws.TrackerInfo
import com.pt.ws.VehicleInfo
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * PacificTrack, PT40, Atlas and MGN trackers through the PacificTrack SDK: its telemetry, vehicle
 * and tracker reports are handed to the reader on the worker thread.
 */
class PacificTrackBleManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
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
     * One TrackerManager, built from appContext when the manager is constructed, serves every
     * connect and stop of this manager.
     */
    private val trackerManager = TrackerManager(appContext)

    override fun connect() {
        super.connect()
        applicationScope.launch(dispatcherProvider.main) {
            val reader = dataReaderFactory.createPacificTrackDataReader()
            // The reader is started before the tracker connects, so it is already running when the
            // listener can first be called.
            setAndStartDataReader(reader)
            trackerManager.connect(selectedVehicle.eldMacAddress, object : TrackerManager.Listener {
                override fun onTelemetry(event: TelemetryEvent) {
                    // Posting moves each SDK callback onto the worker thread, and the posts run in
                    // the order they were made. Each callback uses the reader captured in this
                    // connect.
                    workerHandler.post { reader.handleData(event) }
                }

                override fun onVehicleInfo(info: VehicleInfo) {
                    workerHandler.post { reader.setVin(info) }
                }

                override fun onTrackerInfo(info: TrackerInfo) {
                    workerHandler.post { reader.setFirmwareVersion(info) }
                }
            })
        }
    }

    override fun stopDataReader() {
        // The tracker is disconnected first, then the inherited stop runs.
        trackerManager.disconnect()
        super.stopDataReader()
    }
}
