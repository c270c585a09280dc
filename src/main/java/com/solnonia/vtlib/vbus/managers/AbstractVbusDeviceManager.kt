/*
 * Runs the connection life cycle of one vehicle-bus device as a DISCONNECTED, CONNECTING and
 * CONNECTED state machine guarded by one lock. Each transition is stored through the
 * connection-status helper, published to VbusEvents and the integration publisher, and shown in
 * the service notification. startVbusManager posts connect to the worker handler, and subclasses
 * install a reader through setAndStartDataReader and report success through onDeviceConnected.
 * resetConnection drops the reader and schedules another connect two seconds later, and leaving
 * CONNECTED starts a five-minute timer that records a disconnected event unless a reconnect
 * cancels it. dispose sets isShutdown, after which the guarded transitions into CONNECTING or
 * CONNECTED return early and resetConnection schedules nothing.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.ConnectionStatus.CONNECTED
import com.solnonia.vtlib.model.impl.ConnectionStatus.CONNECTING
import com.solnonia.vtlib.model.impl.ConnectionStatus.DISCONNECTED
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Also registers itself in init as the error handler of the reader factory, so stream errors from
 * the readers come back to this manager.
 */
abstract class AbstractVbusDeviceManager(
    val selectedVehicle: VbusVehicle,
    val userSession: IUserSession,
    val workerHandler: Handler,
    private val connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    val devicePrefs: VtDevicePreferences,
    val dataReaderFactory: VbusDataReaderFactory,
    private val eventFactory: EventFactory,
    private val vbusEvents: VbusEvents,
    val applicationScope: CoroutineScope
) : IVbusManager,
    IVbusDataStreamErrorHandler {
    /**
     * Holds at most one reader at a time; setAndStartDataReader ignores a new reader while this is
     * set, so stopDataReader must clear it before a replacement is accepted.
     */
    protected var dataReader: IVbusDataReader? = null

    /**
     * Cleared only when the timer fires, not when it is disposed, so a non-null value after a
     * reconnect means the outage lasted under five minutes.
     */
    private var fiveMinuteVbusDisconnectedSubscription: Disposable? = null

    /**
     * Read outside the lock in startVbusManager, so it is volatile to make the shutdown visible
     * across threads.
     */
    @Volatile
    protected var isShutdown = false
        private set

    /**
     * Makes startVbusManager take effect once; it is never reset, so a manager cannot be started
     * again.
     */
    private var isStarted = false

    private var vbusDeviceConnectListener: VbusDeviceConnectListener? = null

    /**
     * Wait between a reset and the next connect attempt, 2000 ms.
     */
    private val RECONNECTION_DELAY = Duration.standardSeconds(2)

    private val SPEED_DEBOUNCE_COUNT = 2

    final override val managerName: String = selectedVehicle.vbusDevice.label

    private val lock = Any()
    /**
     * One shared Runnable instance, so removeCallbacks can find and cancel a connect that is
     * already queued.
     */
    private val connectRunnable = Runnable { connect() }

    val appContext: Context = VtApplication.getInstance().appComponent.applicationContext
    protected val acctPropUtils: AccountPropertyUtil = VtApplication.getInstance().appComponent.accountPropertyUtil
    private val integrationPointsPublisher: IntegrationPointsPublisher =
        VtApplication.getInstance().appComponent.integrationPointsPublisher

    @Volatile
    protected var connectionStatus: ConnectionStatus = DISCONNECTED
        private set

    /**
     * Read from the session on every access, so the server id stored with each status row follows
     * the current session prefs.
     */
    private val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    override val speedDebounceCount: Int
        get() = SPEED_DEBOUNCE_COUNT

    init {
        dataReaderFactory.setManagerName(managerName)
        dataReaderFactory.errorHandler = this
    }

    override val cachedDataObservable: Observable<VbusData>
        get() = dataReaderFactory.cachedDataObservable

    override val observable: Observable<VbusData>
        get() = dataReaderFactory.getObservable()

    /**
     * Created when the manager is built; the first tick comes 18 hours later and then every 18
     * hours, on RxJava's computation scheduler rather than the worker handler. It is disposed only
     * in dispose.
     */
    private val firmwareUpdateTimer =
        Observable
            .interval(18, TimeUnit.HOURS)
            .subscribe { onStartFirmwareUpdater() }

    fun isConnected() = connectionStatus == ConnectionStatus.CONNECTED

    fun isConnecting() = connectionStatus == ConnectionStatus.CONNECTING

    fun isDisconnected() = connectionStatus == ConnectionStatus.DISCONNECTED

    /**
     * Called by subclasses once they have a reader; a second call while a reader is held is
     * silently ignored.
     */
    protected fun setAndStartDataReader(dataReader: IVbusDataReader) {
        if (this.dataReader == null) {
            this.dataReader = dataReader
            startDataReader()
        }
    }

    /**
     * Only the first call before shutdown does anything; the hook runs on the caller's thread
     * while connect runs later on the worker handler thread.
     */
    override fun startVbusManager() {
        if (!isStarted && !isShutdown) {
            isStarted = true
            onVbusManagerStarted()

            workerHandler.post(connectRunnable)
        }
    }

    override fun setVbusDeviceConnectListener(vbusDeviceConnectListener: VbusDeviceConnectListener) {
        this.vbusDeviceConnectListener = vbusDeviceConnectListener
    }

    protected open fun onVbusManagerStarted() {}

    open fun onStartFirmwareUpdater() {}

    /**
     * Notifies the listener first and then moves to CONNECTING; the move does nothing when the
     * status is already CONNECTING or CONNECTED or the manager is shut down.
     */
    protected open fun connect() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(getTAG(), "CONNECT connect starting connectionStatus=$connectionStatus")
        }

        vbusDeviceConnectListener?.onVbusDeviceConnect()
        onDeviceConnecting("Connecting to ${selectedVehicle.vbusDevice.label}")

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(getTAG(), "connect finishing connectionStatus: $connectionStatus")
        }
    }

    /**
     * A reset while CONNECTING leaves the status at CONNECTING, because only a CONNECTED status is
     * torn down here; the following connect then finds CONNECTING and changes nothing.
     */
    override fun resetConnection(
        message: String,
        showResetDialog: Boolean
    ) {
        Log.d(getTAG(), "resetConnection: $message")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "RESET CONNECTION starting. device=${selectedVehicle.vbusDevice.label} " +
                    "connectionStatus=$connectionStatus message=$message"
            )
        }

        synchronized(lock) {
            if (isShutdown) return

            if (isConnected()) onDeviceDisconnected("Disconnected")

            if (showResetDialog) {
                showVbusConnectionResetDialog()
            }
            // Sent on every reset that is not cut short by shutdown, whether or not the reset
            // dialog was requested.
            showLossOfDataDialog()

            stopDataReader()

            updateVbusServiceNotification(message)
            // Removing the queued connect before posting a new one means that, for example, three
            // resets within two seconds produce one connect, two seconds after the last reset.
            workerHandler.removeCallbacks(connectRunnable)
            workerHandler.postDelayed(connectRunnable, RECONNECTION_DELAY.millis)
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "resetConnection finishing. connectionStatus=$connectionStatus message=$message"
            )
        }
    }

    /**
     * Returns early when already connected, so duplicate calls add no extra status rows, events or
     * sounds.
     */
    override fun onDeviceConnected(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "onDeviceConnected starting connectionStatus=$connectionStatus message=$message"
            )
        }

        synchronized(lock) {
            if (isConnected() || isShutdown) return@onDeviceConnected

            connectionStatus = CONNECTED
            val vehicleId = selectedVehicle.vehicleId

            connectionStatusDbHelper.insertCurrentConnectionStatus(CONNECTED, userPrefs.userServerId, vehicleId)
            vbusEvents.publishConnectionChangedEvent(CONNECTED)

            integrationPointsPublisher.publishVbusConnectionChanged(CONNECTED)

            logVbusConnected(vehicleId)

            updateVbusServiceNotification(
                message,
                Uri.parse("android.resource://${appContext.packageName}/${R.raw.alert_connect_sound}")
            )

            // Runs the firmware hook on every successful connect as well as on the 18-hour timer.
            onStartFirmwareUpdater()

            stopFiveMinuteVbusDisconnectedSubscription()

            // The connected event is written only if no disconnect timer is still held, meaning
            // the last outage already produced its disconnected event or no outage was timed. For
            // example, a four-minute outage writes neither event, and a six-minute outage writes
            // both.
            if (acctPropUtils.createVbusConnectionRemark &&
                !userSession.isUnidentifiedDriver &&
                fiveMinuteVbusDisconnectedSubscription == null
            ) {
                // The vehicle data is read now, under the lock, so the launched coroutine records
                // the values at connect time.
                val vbusData =
                    vbusEvents.vbusChangedEvents.value.vbusData
                applicationScope.launch {
                    eventFactory.createVbusConnectedEvent(userSession, vbusData, DateTime.now())
                }
            }
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(getTAG(), "onDeviceConnected finishing connectionStatus=$connectionStatus")
        }
    }

    /**
     * Called only while resetConnection or dispose already holds the lock; JVM monitors are
     * reentrant, so the nested synchronized does not block.
     */
    private fun onDeviceDisconnected(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "onDeviceDisconnected starting connectionStatus=$connectionStatus message=$message"
            )
        }

        synchronized(lock) {
            // Skipping an already disconnected manager avoids a second DISCONNECTED row and event.
            if (isDisconnected()) return

            val vehicleId = selectedVehicle.vehicleId
            connectionStatusDbHelper.insertCurrentConnectionStatus(DISCONNECTED, userPrefs.userServerId, vehicleId)
            vbusEvents.publishConnectionChangedEvent(DISCONNECTED)

            integrationPointsPublisher.publishVbusConnectionChanged(DISCONNECTED)

            logVbusDisconnected()

            val wasConnected = isConnected()
            connectionStatus = DISCONNECTED
            if (wasConnected) {
                // The previous state is captured before the status is set to DISCONNECTED above:
                // the disconnect sound and the five-minute timer happen only when
                // leaving CONNECTED, not when a connection attempt is abandoned.
                updateVbusServiceNotification(
                    message,
                    Uri.parse("android.resource://${appContext.packageName}/${R.raw.alert_disconnect_sound}")
                )
                startFiveMinuteVbusDisconnectedSubscription()
            }
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "onDeviceDisconnected finishing connectionStatus=$connectionStatus message=$message"
            )
        }
    }

    /**
     * Reached only through connect; CONNECTED is never lowered to CONNECTING here.
     */
    private fun onDeviceConnecting(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "onDeviceConnecting starting connectionStatus=$connectionStatus message=$message"
            )
        }

        synchronized(lock) {
            if (isConnecting() || isConnected() || isShutdown) return
            connectionStatus = CONNECTING

            val vehicleId = selectedVehicle.vehicleId
            connectionStatusDbHelper.insertCurrentConnectionStatus(CONNECTING, userPrefs.userServerId, vehicleId)
            vbusEvents.publishConnectionChangedEvent(CONNECTING)

            integrationPointsPublisher.publishVbusConnectionChanged(CONNECTING)

            updateVbusServiceNotification(message)
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "onDeviceConnecting finishing connectionStatus=$connectionStatus message=$message"
            )
        }
    }

    /**
     * The time passed in is when the disconnect started, not when the five-minute timer fired.
     */
    private fun addVbusDisconnectedEvent(time: DateTime) {
        if (userSession.isUnidentifiedDriver) return

        val vbusData =
            vbusEvents.vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createVbusDisconnectedEvent(userSession, vbusData, time)
        }
    }

    /**
     * Any earlier timer is disposed first, so only the latest disconnect can produce an event.
     */
    private fun startFiveMinuteVbusDisconnectedSubscription() {
        stopFiveMinuteVbusDisconnectedSubscription()

        if (!acctPropUtils.createVbusConnectionRemark) return

        // After shutdown no timer is started, so the disconnected event is written at once; a
        // dispose while CONNECTED ends up here.
        if (isShutdown) {
            addVbusDisconnectedEvent(DateTime.now())
            return
        }

        val time = DateTime.now()
        // The local variable lets the callback compare itself with the field, so a timer that has
        // been replaced or disposed writes nothing.
        var subscription: Disposable? = null
        subscription =
            Observable
                .timer(5, TimeUnit.MINUTES)
                .subscribe {
                    Log.i(getTAG(), "fiveMinuteVbusDisconnectedTimer: ${DateTime.now().toString("hh:mm:ss")}")
                    synchronized(lock) {
                        // The check is true when the subscription is null or disposed, or when the
                        // field now points at a newer timer.
                        if (subscription?.isDisposed != false ||
                            fiveMinuteVbusDisconnectedSubscription !== subscription
                        ) return@synchronized
                        addVbusDisconnectedEvent(time)
                        fiveMinuteVbusDisconnectedSubscription = null
                    }
                }
        fiveMinuteVbusDisconnectedSubscription = subscription
    }

    /**
     * Leaves the field pointing at the disposed subscription, which the connect check in
     * onDeviceConnected relies on.
     */
    private fun stopFiveMinuteVbusDisconnectedSubscription() {
        fiveMinuteVbusDisconnectedSubscription?.dispose()
    }

    /**
     * Opens a vbusConnected malfunction record that starts now; logVbusDisconnected closes it
     * through the helper.
     */
    private fun logVbusConnected(vehicleId: Long) {
        eldMalfunctionDbHelper.insertVbusConnectionStatus(
            EldMalfunction
                .Builder()
                .eventType(EventType.vbusConnected)
                .beginTimestamp(DateTime.now())
                .build(),
            DateTime.now(),
            userPrefs.userServerId,
            vehicleId
        )
    }

    private fun logVbusDisconnected() {
        eldMalfunctionDbHelper.endVbusConnectionStatus()
    }

    /**
     * Updates the notification without a sound; connect and disconnect pass their own sound URIs
     * to the private overload.
     */
    internal fun updateVbusServiceNotification(message: String) {
        updateVbusServiceNotification(message, null)
    }

    private fun updateVbusServiceNotification(
        message: String,
        uri: Uri?
    ) {
        // Passes the current connectionStatus, so callers that change the status first get the new
        // status in the notification.
        VbusService.showVbusNotification(userSession, appContext, message, uri, connectionStatus)
    }

    /**
     * True when the current duty-status event from the session's rules algorithm has the driving
     * type.
     */
    protected fun isDriving(): Boolean = (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).eventType == EventType.driving

    /**
     * The flag is set first, under the lock, so transitions racing with disposal see the shutdown
     * and return. A disconnect timer that is already pending is not stopped here and still fires
     * later.
     */
    override fun dispose() {
        Log.d(getTAG(), "AbstractVbusDeviceManager.Dispose")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "dispose starting connectionStatus=$connectionStatus"
            )
        }

        firmwareUpdateTimer.dispose()
        synchronized(lock) {
            isShutdown = true

            connectionStatusDbHelper.endActiveConnectionStatus()

            workerHandler.removeCallbacks(connectRunnable)

            // A CONNECTING manager is also moved to DISCONNECTED, but without a sound or timer,
            // because it was never CONNECTED.
            if (isConnected() || isConnecting()) onDeviceDisconnected("Disconnected")

            stopDataReader()
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(
                getTAG(),
                "dispose finishing connectionStatus=$connectionStatus"
            )
        }
    }

    /**
     * Throws when no reader is set. If shutdown happened in the meantime, the reader is disposed
     * instead of started. Otherwise DEVICE_FOUND is published before the reader starts.
     */
    private fun startDataReader() {
        if (dataReader == null) {
            throw IllegalStateException(
                "A data reader must be assigned first before calling this method."
            )
        }

        synchronized(lock) {
            if (isShutdown) {
                stopDataReader()
            } else {
                vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DEVICE_FOUND)
                dataReader?.startReader()
            }
        }
    }

    /**
     * Open for subclasses; it takes no lock itself, and the calls in this class all run while the
     * lock is held.
     */
    open fun stopDataReader() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(getTAG(), "stopDataReader")
        }
        dataReader?.dispose()
        dataReader = null
    }

    /**
     * Skipped for an unidentified driver; otherwise the failed-connection dialog names the device
     * label.
     */
    private fun showVbusConnectionResetDialog() {
        if (userSession.isUnidentifiedDriver) return

        VtApplication.getInstance().appComponent.integrationSenderFactory
            .create(userSession)
            .sendVbusConnectionFailedDialog(selectedVehicle.vbusDevice.label)
    }

    /**
     * Skipped for an unidentified driver; the warning text comes from the app's string resources.
     */
    private fun showLossOfDataDialog() {
        if (userSession.isUnidentifiedDriver) return

        val warningMessage = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)

        VtApplication.getInstance().appComponent.integrationSenderFactory
            .create(userSession)
            .sendVbusDataLossWarnDialog(warningMessage)
    }

    /**
     * Invoked at the start of every connect attempt, before the status can change to CONNECTING.
     */
    interface VbusDeviceConnectListener {
        fun onVbusDeviceConnect()
    }
}
