package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.util.Log

import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.ipc.DeviceIdType
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.vehicleinterface.VehicleInterface
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UltraVehicleProperties
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.subjects.PublishSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Vbus device manager for communicating with telematics device via vehicle interface in the telematics service (TS).
 *
 * This separates the device manager logic from the data handling logic.
 */
class TelematicsServiceManager(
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
     * The single interface instance used everywhere here: it is initialized in init, queried for
     * the version, used for linking and driver association, and handed to the data reader.
     */
    private val vehicleInterface: VehicleInterface = VehicleInterfaceFactory.getInstance()

    /**
     * Each PublishSubject is both the sink given to the data reader (through the private Observer
     * getters) and the source of the matching public observable. A PublishSubject passes on only
     * events emitted after a subscriber attaches, so earlier events are not replayed.
     */
    private val eldMotionPublishSubject = PublishSubject.create<EldMotionStateEvent>()
    private val uvaPublishSubject = PublishSubject.create<List<UnassignedEldMotionStateEvent>>()
    private val uvaInterPublishSubject = PublishSubject.create<UnassignedIntermediateEvent>()
    private val engineStatePublishSubject = PublishSubject.create<EngineStateEvent>()
    private val diagMalfPublishSubject = PublishSubject.create<DiagnosticMalfunctionEvent>()


    /**
     * Runs on applicationScope at construction. It initializes the interface with appContext,
     * waits 1000 ms, then logs the service version. connect() does not wait for this coroutine, so
     * nothing shown orders initialization before linking or reading.
     */
    init {
        applicationScope.launch {
            vehicleInterface.initialize(appContext)
            delay(1000)
            getVersionNumber()
        }
    }

    /**
     * Each access builds a new observeOn chain. Whatever thread the data reader emits from,
     * subscribers receive events on the worker handler's looper thread.
     */
    val eldMotionObservable: Observable<EldMotionStateEvent>
        get() = eldMotionPublishSubject.observeOn(AndroidSchedulers.from(workerHandler.looper))

    /**
     * Hands out the subject typed only as an Observer, so the data reader can push events while
     * outside callers see only the Observable view.
     */
    private val eldMotionObserver: Observer<EldMotionStateEvent>
        get() = eldMotionPublishSubject

    val uvaObservable: Observable<List<UnassignedEldMotionStateEvent>>
        get() = uvaPublishSubject.observeOn(AndroidSchedulers.from(workerHandler.looper))

    private val uvaObserver: Observer<List<UnassignedEldMotionStateEvent>>
        get() = uvaPublishSubject

    val uvaInterObservable: Observable<UnassignedIntermediateEvent>
        get() = uvaInterPublishSubject.observeOn(AndroidSchedulers.from(workerHandler.looper))

    private val uvaInterObserver: Observer<UnassignedIntermediateEvent>
            get() = uvaInterPublishSubject

    val engineStateObservable: Observable<EngineStateEvent>
        get() = engineStatePublishSubject.observeOn(AndroidSchedulers.from(workerHandler.looper))

    private val engineStateObserver: Observer<EngineStateEvent>
        get() = engineStatePublishSubject

    val diagMalfObservable: Observable<DiagnosticMalfunctionEvent>
        get() = diagMalfPublishSubject.observeOn(AndroidSchedulers.from(workerHandler.looper))

    private val diagMalfObserver: Observer<DiagnosticMalfunctionEvent>
        get() = diagMalfPublishSubject


    /**
     * After the base connect, the work runs on the worker handler's thread. Only an
     * XRSRELAY_DIRECT vehicle is linked and has its driver associated, and both happen before the
     * reader starts. Other devices go straight to the reader.
     */
    override fun connect() {
        super.connect()
        applicationScope.launch(workerHandler.asCoroutineDispatcher()) {
            if (selectedVehicle.vbusDevice == VbusDevice.XRSRELAY_DIRECT) {
                linkSelectedDevice()
                associateDriver()
            }
            // The reader receives the interface and all five observers. Whatever it emits on one
            // of them reaches subscribers of the matching public observable.
            setAndStartDataReader(
                dataReaderFactory.createTelematicsServiceDataReader(
                    applicationScope,
                    vehicleInterface,
                    eldMotionObserver,
                    uvaObserver,
                    uvaInterObserver,
                    engineStateObserver,
                    diagMalfObserver
                )
            )
            // onDeviceConnected is reported from here only when the session has an unidentified
            // driver.
            if (userSession.isUnidentifiedDriver) {
                onDeviceConnected("Connected to $managerName")
            }
        }
    }

    /**
     * Asks the service for its version twice: once for logcat and once for the debug file.
     */
    private suspend fun getVersionNumber() {
        Log.e(TAG, "Telematics Service Version Num: ${vehicleInterface.getTelematicsServiceVersion()}")
        CrashUtils.logToDebugFile(
            TAG, "Telematics Service Version Num: ${vehicleInterface.getTelematicsServiceVersion()}"
        )
    }

    /**
     * Links the ELD by its Bluetooth MAC as a relay device. It passes the vehicle name and type
     * serialized to JSON as UltraVehicleProperties, the fixed "101" argument and true. The
     * returned link status is logged together with the same JSON string.
     */
    private suspend fun linkSelectedDevice() {
        Log.e(TAG,
            "Link Status: ${vehicleInterface.initializeLink(
                SelectedDeviceInfo(
                    selectedVehicle.eldMacAddress,
                    DeviceIdType.BLUETOOTH_MAC,
                    TelematicsDeviceType.RELAY,
                    Json.encodeToString(UltraVehicleProperties(selectedVehicle.name, TelematicsDeviceType.RELAY)),
                    "101"
                ),
                true
            )}" +
                "${Json.encodeToString(UltraVehicleProperties(selectedVehicle.name, TelematicsDeviceType.RELAY))}")
    }
    /**
     * The association status is only written to the debug file. Its result is not checked, so
     * connect goes on to start the reader whatever it returns.
     */
    private suspend fun associateDriver() {
        CrashUtils.logToDebugFile(
            TAG,
            "Association Status: ${vehicleInterface.associateDriver()}"
        )
    }
    /**
     * After base disposal, the data reader is disposed and its reference cleared. The debug-file
     * entry is written only in debug mode.
     */
    override fun dispose() {
        super.dispose()
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "stopDataReader")
        }
        dataReader?.dispose()
        dataReader = null
    }

    /**
     * Left empty, so in this manager the reader is stopped only through dispose.
     */
    override fun stopDataReader() {}
}
