/*
 * Connects an app to a separate telematics package: it starts and stops that package's services
 * with explicit intents, runs a broadcast round trip for registration, and forwards every other
 * request to the injected VehicleDataServiceClient. Each event stream property filters the
 * client's shared vehicleEventStream by EventType, casts and rebuilds the payload, and asks the
 * service for that event type on the client's stream coroutine scope; each matching close method
 * withdraws that request on the same scope. Suspend calls catch every Exception, log it and return
 * a fixed fallback value instead of throwing. initialize sets up logging, the service and health
 * monitoring, and stopTelematicsService undoes all three.
 */
package com.dorderix.ultra.vehicleinterface

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.event.LegacyEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent
import com.dorderix.ultra.telematics.common.event.VehicleState
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.AuthenticationResponse
import com.dorderix.ultra.telematics.common.ipc.DiscoveredDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.RegistrationInfo
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.SimpleResponse
import com.dorderix.ultra.telematics.common.logging.LogcatTree
import com.dorderix.ultra.telematics.common.logging.UltraTree
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.DeviceCommunicationMode
import com.dorderix.ultra.telematics.common.state.IActivity
import com.dorderix.ultra.vehicleinterface.vehicledataservice.ServerStatus
import com.dorderix.ultra.vehicleinterface.vehicledataservice.VehicleDataServiceClient

import io.reactivex.Flowable

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import timber.log.Timber

/**
 * Holds no state of its own apart from ipcClient, which supplies the remote calls, the shared
 * event and activity streams, the server status and the coroutine scope used for subscribe and
 * unsubscribe work.
 */
class VehicleInterface(private val ipcClient: VehicleDataServiceClient) {

    /**
     * Returns whatever Boolean the response receiver completes the deferred with; registration
     * data travels as a JSON string extra encoded from registrationInfo.
     */
    suspend fun register(context: Context, registrationInfo: RegistrationInfo): Boolean {
        Timber.i("register()")
        val intent = Intent()
        intent.action = "com.dorderix.ultra.telematics.INTENT_ACTION_REGISTER"
        val json = Json.encodeToString(registrationInfo)
        intent.putExtra("com.dorderix.ultra.telematics.EXTRA_REGISTRATION_INFO", json)
        intent.putExtra(
            "metadata",
            "Saving Registration Info..."
        )

        // The deferred links the broadcast receiver to this suspended call: the receiver completes
        // it and await below resumes with that value.
        val deferred = CompletableDeferred<Boolean>()
        val responseReceiver = RegistrationResponseReceiver.create(deferred)
        val responseFilter = IntentFilter("com.dorderix.ultra.telematics.INTENT_ACTION_REGISTRATION_RESPONSE")
        // The receiver is registered before the service is started, so a response broadcast sent
        // right after the service starts cannot arrive before anything is listening.
        context.registerReceiver(responseReceiver, responseFilter)
        Timber.i("receiver registered!")

        startRegistrationService(context, intent)

        Timber.i("telematics service started, waiting...")

        // If no response broadcast is ever received, this suspends until the calling coroutine is
        // cancelled.
        return deferred.await()
    }

    /**
     * Call this before the stream properties or the suspend calls, because it starts the service
     * and the server health monitoring that ipcClient.serverStatus depends on.
     */
    fun initialize(
        context: Context,
        needToWait: Boolean = false
    ) {
        // Plants a LogcatTree only when neither a LogcatTree nor an UltraTree is already planted,
        // so repeated calls do not duplicate log output.
        if (Timber.forest().none { it is LogcatTree || it is UltraTree }) {
            Timber.plant(LogcatTree())
        }
        val intent = Intent()
        intent.action = "com.dorderix.ultra.telematics.INTENT_ACTION_INITIALIZE"
        intent.putExtra("metadata", "Running...")
        startTelematicsService(context, intent)
        ipcClient.startServerHealthMonitoring()
        if (needToWait) {
            Timber.i("initialize blocks until service is initialized")
            // Polls once per second with Thread.sleep and has no timeout, so with needToWait true
            // the calling thread blocks until the status becomes SERVING, however long that takes.
            while (ipcClient.serverStatus != ServerStatus.SERVING) {
                Thread.sleep(1000L)
            }
        }
        Timber.i("initialize returns")
    }

    /**
     * The intent's component is overwritten, so any action and extras already on the intent are
     * kept and it is sent explicitly to the telematics service.
     */
    private fun startTelematicsService(context: Context, intent: Intent = Intent()) {
        intent.component = ComponentName(
            "com.dorderix.ultra.telematics",
            "com.dorderix.ultra.telematics.services.TelematicsService"
        )
        startForegroundService(context, intent)
    }

    /**
     * Same as startTelematicsService, but the intent is directed at the registration service that
     * register() waits on.
     */
    private fun startRegistrationService(context: Context, intent: Intent = Intent()) {
        intent.component = ComponentName(
            "com.dorderix.ultra.telematics",
            "com.dorderix.ultra.telematics.services.RegistrationService"
        )
        startForegroundService(context, intent)
    }

    /**
     * Uses the application context, so the start is not tied to the caller's Activity or Service
     * lifetime.
     */
    private fun startForegroundService(context: Context, intent: Intent) {
        Timber.i("start foreground service $intent")
        // From API 26 the platform requires startForegroundService for this kind of start; older
        // versions fall back to plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val start = context.applicationContext.startForegroundService(intent)
            Timber.d("in build O or greater and service start status $start")
        } else {
            Timber.d("in build N or lower")
            context.applicationContext.startService(intent)
        }
    }

    /**
     * Order: the service is stopped first, then health monitoring, then logging; initialize()
     * plants a LogcatTree again on the next start.
     */
    fun stopTelematicsService(context: Context) {
        stopTelematicsServiceImpl(context)
        ipcClient.stopHealthMonitor()
        // uprootAll removes every planted Timber tree, including trees that other code in the app
        // planted.
        Timber.uprootAll()
    }

    private fun stopTelematicsServiceImpl(context: Context) {
        val intent = Intent()
        intent.component = ComponentName(
            "com.dorderix.ultra.telematics",
            "com.dorderix.ultra.telematics.services.TelematicsService"
        )
        Timber.i("stop foreground service $intent")
        context.applicationContext.stopService(intent)
    }

    /**
     * Any exception from the remote call is logged and reported as false, the same result as an
     * unsuccessful unregister.
     */
    suspend fun unregister(): Boolean = try {
        ipcClient.unregister()
    } catch (e: Exception) {
        Timber.e(e, "unregister(): Exception")
        false
    }


    /**
     * Reports this library's build version name, not the service's; getTelematicsServiceVersion
     * asks the service instead.
     */
    val version: String get() {
        return LibraryBuildConfig.versionName
    }

    /**
     * Each read builds a new Flowable and immediately launches a subscribe request, at read time
     * rather than when an Rx subscriber attaches, so reading the property twice sends two
     * requests.
     */
    val vehicleStateStream: Flowable<VehicleState> get() {

        // A payload of a different response class throws ClassCastException and a null payload
        // throws NullPointerException, and either one ends this Flowable with an error.
        return filterEvent(ipcClient.vehicleEventStream, EventType.VEHICLE_STATE)
            .map { event -> (event.event!! as VehicleStateResponse).vehicleState }
            .map { state ->
                fun tryMap(): VehicleState {
                    // requireNotNull throws IllegalArgumentException if the response carries no
                    // vehicleState, which also ends the stream with an error.
                    return VehicleState.newBuilder(requireNotNull(state)).build()
                }
                tryMap()
            }.alsoAsync {
                ipcClient.subscribeToEventStream(EventType.VEHICLE_STATE)
            }
    }


    /**
     * Returns the launched Job; the unsubscribe runs asynchronously and can finish before or after
     * a subscribe request launched by an earlier read of the property.
     */
    fun closeVehicleStateStream() = ipcClient.streamCoroutineScope.launch {
        ipcClient.unsubscribeFromEventStream(EventType.VEHICLE_STATE)
    }

    /**
     * Same pipeline as vehicleStateStream for ELD_MOTION_STATE_EVENT, with requireNotNull catching
     * a null payload.
     */
    val eldMotionStateEventStream: Flowable<EldMotionStateEvent> get() {
        return filterEvent(ipcClient.vehicleEventStream, EventType.ELD_MOTION_STATE_EVENT)
            .map { event -> (event.event!! as EldMotionStateEventResponse).event }
            .map { state ->
                fun tryMap(): EldMotionStateEvent {
                    return EldMotionStateEvent.newBuilder(requireNotNull(state)).build()
                }
                tryMap()
            }.alsoAsync {
                ipcClient.subscribeToEventStream(EventType.ELD_MOTION_STATE_EVENT)
            }
    }

    fun closeEldMotionStateEventStream() = ipcClient.streamCoroutineScope.launch {
        ipcClient.unsubscribeFromEventStream(EventType.ELD_MOTION_STATE_EVENT)
    }

    val engineStateEventStream: Flowable<EngineStateEvent> get() {
        // Here the payload is asserted with !!, so a null event fails with NullPointerException
        // before requireNotNull is reached.
        return filterEvent(ipcClient.vehicleEventStream, EventType.ENGINE_STATE_EVENT)
            .map { event -> (event.event!! as EngineStateEventResponse).event!! }
            .map { state ->
                fun tryMap(): EngineStateEvent {
                    return EngineStateEvent.newBuilder(requireNotNull(state)).build()
                }
                tryMap()
            }
            .alsoAsync {
                ipcClient.subscribeToEventStream(EventType.ENGINE_STATE_EVENT)
            }
    }

    fun closeEngineStateEventStream() = ipcClient.streamCoroutineScope.launch {
        ipcClient.unsubscribeFromEventStream(EventType.ENGINE_STATE_EVENT)
    }

    /**
     * Same pipeline for VEHICLE_INFO_EVENT; a null payload fails at the !! with
     * NullPointerException.
     */
    val vehicleInfoEventStream: Flowable<VehicleInfoEvent> get() {
        return filterEvent(ipcClient.vehicleEventStream, EventType.VEHICLE_INFO_EVENT)
            .map { event -> (event.event!! as VehicleInfoEventResponse).event!! }
            .map { state ->
                fun tryMap(): VehicleInfoEvent {
                    return VehicleInfoEvent.newBuilder(requireNotNull(state)).build()
                }
                tryMap()
            }.alsoAsync {
                ipcClient.subscribeToEventStream(EventType.VEHICLE_INFO_EVENT)
            }
    }

    fun closeVehicleInfoEventStream() = ipcClient.streamCoroutineScope.launch {
        ipcClient.unsubscribeFromEventStream(EventType.VEHICLE_INFO_EVENT)
    }

    /**
     * Events of type ELD_DM_EVENT arrive as DiagnosticMalfunctionEventResponse and are rebuilt as
     * DiagnosticMalfunctionEvent.
     */
    val diagnosticMalfunctionEventStream: Flowable<DiagnosticMalfunctionEvent> get() {
        return filterEvent(ipcClient.vehicleEventStream, EventType.ELD_DM_EVENT)
            .map { event -> (event.event!! as DiagnosticMalfunctionEventResponse).event }
            .map { state ->
                fun tryMap(): DiagnosticMalfunctionEvent {
                    return DiagnosticMalfunctionEvent.newBuilder(requireNotNull(state)).build()
                }
                tryMap()
            }.alsoAsync {
                ipcClient.subscribeToEventStream(EventType.ELD_DM_EVENT)
            }
    }

    fun closeDiagnosticMalfunctionEventStream() = ipcClient.streamCoroutineScope.launch {
        ipcClient.unsubscribeFromEventStream(EventType.ELD_DM_EVENT)
    }

    /**
     * Same pipeline for UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST; the matching close method is named
     * closeUnassignedEldMotionStateEventStream.
     */
    val unassignedEldMotionStateEventListStream: Flowable<UnassignedEldMotionStateEventList> get() {
        return filterEvent(
            ipcClient.vehicleEventStream,
            EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST
        )
            .map { event -> (event.event!! as UnassignedEldMotionStateEventListResponse).event!! }
            .map { state ->
                fun tryMap(): UnassignedEldMotionStateEventList {
                    // No requireNotNull here, because the !! in the previous map already rejects a
                    // null list.
                    return UnassignedEldMotionStateEventList.newBuilder(state).build()
                }
                tryMap()
            }.alsoAsync {
                ipcClient.subscribeToEventStream(EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST)
            }
    }

    fun closeUnassignedEldMotionStateEventStream() = ipcClient.streamCoroutineScope.launch {
        ipcClient.unsubscribeFromEventStream(EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST)
    }

    /**
     * Same pipeline for UNASSIGNED_INTERMEDIATE_EVENT, with requireNotNull catching a null
     * payload.
     */
    val unassignedIntermediateEventStream: Flowable<UnassignedIntermediateEvent> get() {
        return filterEvent(ipcClient.vehicleEventStream, EventType.UNASSIGNED_INTERMEDIATE_EVENT)
            .map { event -> (event.event!! as UnassignedIntermediateEventResponse).event }
            .map { state ->
                fun tryMap(): UnassignedIntermediateEvent {
                    return UnassignedIntermediateEvent.newBuilder(requireNotNull(state)).build()
                }
                tryMap()
            }.alsoAsync {
                ipcClient.subscribeToEventStream(EventType.UNASSIGNED_INTERMEDIATE_EVENT)
            }
    }

    fun closeUnassignedIntermediateEventStream() = ipcClient.streamCoroutineScope.launch {
        ipcClient.unsubscribeFromEventStream(EventType.UNASSIGNED_INTERMEDIATE_EVENT)
    }

    /**
     * Same pipeline for EventType.LEGACY, with payloads cast to LegacyEventResponse.
     */
    val legacyEventStream: Flowable<LegacyEvent> get() {
        return filterEvent(ipcClient.vehicleEventStream, EventType.LEGACY)
            .map { event -> (event.event!! as LegacyEventResponse).event }
            .map { state ->
                fun tryMap(): LegacyEvent {
                    return LegacyEvent.newBuilder(requireNotNull(state)).build()
                }
                tryMap()
            }.alsoAsync {
                ipcClient.subscribeToEventStream(EventType.LEGACY)
            }
    }

    /**
     * Unlike the other close methods, this one returns Unit rather than the launched Job, so
     * callers cannot wait for the unsubscribe to finish.
     */
    fun closeLegacyEventStream() {
        ipcClient.streamCoroutineScope.launch {
            ipcClient.unsubscribeFromEventStream(EventType.LEGACY)
        }
    }

    /**
     * The activity stream is not filtered by type: every state from ipcClient.activityStream is
     * mapped through ActivityType.toActivity.
     */
    fun getActivityStream(): Flowable<IActivity> {
        return ipcClient.activityStream.map { state ->
                ActivityType.toActivity(state)
            }.alsoAsync {
                // All activity types are subscribed in turn inside one coroutine, so a failure
                // partway leaves the types after it unsubscribed.
                ActivityType.values().forEach { type ->
                    ipcClient.subscribeToActivityStream(type)
                }
            }
    }

    /**
     * One coroutine is launched per activity type, so these unsubscribes run independently and in
     * no fixed order.
     */
    fun closeActivityStream() {
        ActivityType.values().forEach {
            ipcClient.streamCoroutineScope.launch {
                ipcClient.unsubscribeFromActivityStream(it)
            }
        }
    }

    /**
     * Each scan payload goes through DeviceScanPayloadMapper and then DiscoveredDeviceInfoCaster
     * before being rebuilt; unlike the event streams, this sends no separate subscribe request.
     */
    fun performDeviceScan(): Flowable<DiscoveredDeviceInfo> = ipcClient.performDeviceScan()
        .map(DeviceScanPayloadMapper).map(DiscoveredDeviceInfoCaster)
        .map { info -> DiscoveredDeviceInfo.newBuilder(info).build() }

    /**
     * Returns the numeric result of the service's AuthenticationResponse, so callers get an Int
     * code even when the call fails.
     */
    suspend fun initializeLink(
        info: SelectedDeviceInfo,
        allowAllEventTypes: Boolean = true,
        id: String = String.EMPTY
    ): Int = try {
        ipcClient.initializeLink(info, allowAllEventTypes, id).result
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        // A failed call maps to the unknown-error code, which callers cannot tell apart from the
        // service itself returning that code.
        AuthenticationResponse.DRIVER_AUTH_RESULT_UNKNOWN_ERROR.result
    }

    /**
     * true only when the response code is SUCCESS; any other code and any exception both give
     * false.
     */
    suspend fun updateLink(allowAllEventTypes: Boolean = true): Boolean = try {
        ipcClient.updateLink(allowAllEventTypes).responseCode == SimpleResponse.ResponseCode.SUCCESS
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    /**
     * A failed call reads as not connected, the same as a real disconnected answer.
     */
    suspend fun getDeviceConnectStatus(): Boolean = try {
        ipcClient.getDeviceConnectionStatus()
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    /**
     * On failure the mode is reported as NONE.
     */
    suspend fun getDeviceCommunicationMode(): DeviceCommunicationMode = try {
        ipcClient.getDeviceCommunicationMode()
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        DeviceCommunicationMode.NONE
    }

    /**
     * On failure a fixed message string is returned in place of a version, so callers must compare
     * against that text to spot the error.
     */
    suspend fun getTelematicsServiceVersion(): String = try {
        ipcClient.getTelematicsServiceVersion()
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        "Telematics Service Down"
    }

    /**
     * As with updateLink, only a SUCCESS response code gives true.
     */
    suspend fun associateDriver(): Boolean = try {
        ipcClient.driverAssociate().responseCode == SimpleResponse.ResponseCode.SUCCESS
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    suspend fun disassociateDriver(): Boolean = try {
        ipcClient.driverDisassociate().responseCode == SimpleResponse.ResponseCode.SUCCESS
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    /**
     * As with the service version, failure returns descriptive text rather than attribute data.
     */
    suspend fun getVehicleEntityAttributes(): String = try {
        ipcClient.getVehicleEntityAttributes()
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        "Failed to retrieve Vehicle Entity Attributes"
    }

    suspend fun setVehicleEntityAttributes(attributes: String): Boolean = try {
        ipcClient.setVehicleEntityAttributes(attributes)
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    suspend fun getTelematicsDeviceSoftwareVersions(): String = try {
        ipcClient.getTelematicsDeviceSoftwareVersions()
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        "Failed to retrieve telematics device software versions"
    }

    /**
     * Both acknowledge calls pass the service's Boolean through and return false on any exception.
     */
    suspend fun acknowledgeUnassociatedUnassignedEvents(eventList: AcknowledgedUnassignedEventList): Boolean =
        try {
            ipcClient.acknowledgeUnassociatedUnassignedEvents(eventList)
        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            false
        }

    suspend fun acknowledgeAssociatedUnassignedEvents(eventRecordOrigin: Int): Boolean = try {
        ipcClient.acknowledgeAssociatedUnassignedEvents(eventRecordOrigin)
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    /**
     * The remaining calls follow the same pattern: the service's Boolean is passed through, and an
     * exception is logged and returned as false.
     */
    suspend fun closeWifiHotspot(): Boolean = try {
        ipcClient.closeWifiHotspot()
    } catch (e: Exception) {
        Timber.e(e, "Telematics Service Down")
        false
    }

    suspend fun updateConfiguration(configuration: String): Boolean = try {
        ipcClient.updateConfiguration(configuration)
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    suspend fun clearDeviceData(): Boolean = try {
        ipcClient.clearDeviceData()
    } catch (e: Exception) {
        Timber.e(e, "unable to make gRPC call to telematics service")
        false
    }

    /**
     * Every argument defaults to String.EMPTY and is forwarded to the service unchanged.
     */
    suspend fun relayFirmwareUpdate(
        deviceId: String = String.EMPTY,
        url: String = String.EMPTY,
        hash: String = String.EMPTY,
        version: String = String.EMPTY
    ): Boolean = try {
        ipcClient.relayFirmwareUpdate(deviceId, url, hash, version)
    } catch (e: Exception) {
        Timber.e(e, "Telematics Service Down")
        false
    }

    /**
     * Internal, so it is reachable only inside this module, unlike legacyUploadUserList.
     */
    internal suspend fun uploadUserList(json: String): Boolean = try {
        ipcClient.uploadUserList(json)
    } catch (e: Exception) {
        Timber.e(e, "Telematics Service Down")
        false
    }

    internal suspend fun downloadFile(filenameOrChecksum: String, localLocation: String): Boolean =
        try {
            ipcClient.downloadFile(filenameOrChecksum, localLocation)
        } catch (e: Exception) {
            Timber.e(e, "Telematics Service Down")
            false
        }

    /**
     * Uses the service's legacy user-list upload, separate from the internal uploadUserList.
     */
    suspend fun legacyUploadUserList(json: String): Boolean = try {
        ipcClient.legacyUploadUserList(json)
    } catch (e: Exception) {
        Timber.e(e, "Telematics Service Down")
        false
    }

    suspend fun legacyDownloadUserList(): Boolean = try {
        ipcClient.legacyDownloadUserList()
    } catch (e: Exception) {
        Timber.e(e, "Telematics Service Down")
        false
    }

    /**
     * Asks the service to create a black box event; the result is the service's Boolean, or false
     * when the call throws.
     */
    suspend fun requestPanicBlackBoxEventCreation(): Boolean = try {
        ipcClient.requestBlackBoxEventCreation()
    } catch (e: Exception) {
        Timber.e(e, "Telematics Service Down")
        false
    }

    /**
     * Keeps only events whose eventType equals the enum's type value; events of every other type
     * are dropped without error.
     */
    private fun filterEvent(
        observable: Flowable<Event>,
        eventType: EventType
    ): Flowable<Event> = observable.filter { event -> event.eventType == eventType.type }

    /**
     * Compares the state's stateType with the activity type's id.
     */
    private fun filterState(
        observable: Flowable<State>,
        activityType: ActivityType
    ): Flowable<State> = observable.filter { state -> state.stateType == activityType.id }

    // Runs the given suspend block on the stream scope and returns the receiver unchanged.
    private inline fun <T> T.alsoAsync(
        crossinline function: suspend (T) -> Unit
    ): T {
        // The launched job is not awaited, so the receiver is returned right away and the block
        // runs later on the stream scope.
        ipcClient.streamCoroutineScope.launch {
            function(this@alsoAsync)
        }
        return this
    }
}
