/*
 * Wraps a telematics gRPC service behind suspend calls and RxJava streams, gated on a health poll.
 * startServerHealthMonitoring polls the health service every five seconds and stores the result in
 * serverStatus, and every request helper and stream opener waits, by delay or Thread.sleep, until
 * that status is SERVING. One-shot commands serialize a parameter object, send it as a typed
 * Request through the blocking stub on the IO dispatcher and decode the reply bytes. Vehicle
 * events and device states arrive over two long-lived streams that the first subscription change
 * opens; they are relayed through vehicleEventStream and activityStream. Per-type subscription
 * maps, each guarded by its own mutex, skip repeated requests and are cleared when a stream fails
 * or the monitor stops.
 */
package com.dorderix.ultra.vehicleinterface.vehicledataservice

import com.google.protobuf.ByteString
import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.RequestType
import com.dorderix.ultra.telematics.common.deserialize
import com.dorderix.ultra.telematics.common.serialize
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.AuthenticationResponse
import com.dorderix.ultra.telematics.common.ipc.FileDownloadRequest
import com.dorderix.ultra.telematics.common.ipc.FirmwareUploadRequest
import com.dorderix.ultra.telematics.common.ipc.InitializeLinkRequest
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.SimpleResponse
import com.dorderix.ultra.telematics.common.ipc.SimpleStringResponse
import com.dorderix.ultra.telematics.common.ipc.UpdateLinkRequest
import com.dorderix.ultra.telematics.common.ipc.UserlistUploadRequest
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.BooleanState
import com.dorderix.ultra.telematics.common.state.DeviceCommunicationMode
import com.dorderix.ultra.vehicleinterface.Event
import com.dorderix.ultra.vehicleinterface.EventSubscribeRequest
import com.dorderix.ultra.vehicleinterface.Request
import com.dorderix.ultra.vehicleinterface.Response
import com.dorderix.ultra.vehicleinterface.State
import com.dorderix.ultra.vehicleinterface.StateSubscribeRequest
import com.dorderix.ultra.vehicleinterface.TelematicsServiceGrpc
import grpc.health.v1.HealthCheckRequest
import grpc.health.v1.HealthGrpc
import io.grpc.stub.ClientCallStreamObserver
import io.grpc.stub.ClientResponseObserver
import io.grpc.stub.StreamObserver
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import java.util.Collections
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * The blocking telematics stub serves one-shot requests, the async stub serves streamed calls and
 * subscriptions, and the blocking health stub is polled by the monitor; each instance also owns
 * its own coroutine scopes and subscriber id.
 */
class VehicleDataServiceClient(
        private val telematicsServiceSync: TelematicsServiceGrpc.TelematicsServiceBlockingStub,
        private val telematicsServiceAsync: TelematicsServiceGrpc.TelematicsServiceStub,
        private val healthSync: HealthGrpc.HealthBlockingStub
) {

    /**
     * The emitter is captured only when this Flowable gets its first subscriber, and share() keeps
     * that one upstream while at least one subscriber remains. Until something subscribes to
     * vehicleEventStream, vehicleEventEmitter is uninitialized, and events from the gRPC observer
     * are dropped. BUFFER keeps every undelivered event in memory for slow
     * subscribers.
     */
    val vehicleEventStream: Flowable<Event> = Flowable.create<Event>({ emitter ->
        vehicleEventEmitter = emitter
    }, BackpressureStrategy.BUFFER).share()

    /**
     * Assigned only inside the create lambda above, so it is checked with isInitialized before
     * each use; a later first subscriber after all others left replaces it with a new emitter.
     */
    private lateinit var vehicleEventEmitter: FlowableEmitter<Event>

    /**
     * Same lazy, shared, buffered pattern as vehicleEventStream, fed by the device state
     * subscription stream instead of the event stream.
     */
    val activityStream: Flowable<State> = Flowable.create<State>({ emitter ->
        activityStreamEmitter = emitter
    }, BackpressureStrategy.BUFFER).share()

    private lateinit var activityStreamEmitter: FlowableEmitter<State>

    /**
     * Request side of the open event subscription; null means no stream is open, and the next
     * subscription change opens one. It is set to null by onError and by stopHealthMonitor.
     */
    private var vehicleDataSubscriptionStream: StreamObserver<EventSubscribeRequest>? = null
    private var deviceStateSubscriptionStream: StreamObserver<StateSubscribeRequest>? = null
    /**
     * Guards startServerHealthMonitoring against launching a second loop and is the loop's exit
     * condition; stopHealthMonitor clears it together with cancelling healthMonitorJob.
     */
    private var healthMonitorRunning: Boolean = false
    private var healthMonitorJob: Job? = null
    /**
     * Sent with every subscribe and unsubscribe request so the service can tell this client's
     * subscriptions apart; a new value is generated for each instance.
     */
    private val subscriberId = UUID.randomUUID().toString()

    /**
     * Last subscription state sent per event type: true subscribed, false unsubscribed, absent
     * never sent. Synchronized because gRPC callbacks clear it from their own threads while
     * coroutines write it.
     */
    internal val vehicleEventSubscriptions: MutableMap<EventType, Boolean> = Collections.synchronizedMap(LinkedHashMap<EventType, Boolean>())
    internal val deviceStateSubscriptions: MutableMap<ActivityType, Boolean> = Collections.synchronizedMap(LinkedHashMap<ActivityType, Boolean>())

    /**
     * Runs only the health polling loop; streamCoroutineScope below is separate and not used by
     * the code here.
     */
    private val pollingCoroutineScope = CoroutineScope(Dispatchers.Default)

    /*
    * The service status is updated asynchronously by {@link #startServerHealthMonitoring()}.
    * */
    var serverStatus = ServerStatus.NOT_SERVING

    val streamCoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Serializes subscribe and unsubscribe for device states, so the check of
     * deviceStateSubscriptions, the lazy stream opening and the send run as one step per call.
     */
    private val deviceStateChangeMutex: Mutex = Mutex()

    /**
     * Counterpart of deviceStateChangeMutex for vehicle events; the two streams are changed
     * independently.
     */
    private val vehicleEventChangeMutex: Mutex = Mutex()

    /**
     * Returns false when the reply does not decode to a BooleanState, which includes the empty
     * bytes the request helper returns after a failed call.
     */
    suspend fun getDeviceConnectionStatus(): Boolean {
        Timber.i("getDeviceConnectionStatus() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.DEVICE_STATUS.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is BooleanState) {
                Timber.i("getDeviceConnectionStatus() returned %s.state", response)
                response.state
            } else {
                false
            }
        }
    }


    /**
     * Only numbers the debug log lines, so a log reader can pair each "waiting for lock" with its
     * "lock achieved".
     */
    private var debugCounter = 0

    /**
     * Holding the mutex while the change runs means a call that has to open the stream also waits,
     * inside the lock, for the server to serve; later changes queue behind it.
     */
    suspend fun subscribeToActivityStream(type: ActivityType) {
        val callNumber = debugCounter++
        Timber.d("subscribeToActivityStream(): [%d] waiting for lock...", callNumber)
        deviceStateChangeMutex.withLock {
            Timber.d("subscribeToActivityStream(): [%d] lock achieved", callNumber)
            changeDeviceStateStreamSubscription(type, true)
        }
    }

    /**
     * Returns once the request has been sent or skipped; the events themselves arrive on
     * vehicleEventStream.
     */
    suspend fun subscribeToEventStream(type: EventType) {
        val callNumber = debugCounter++
        Timber.d("subscribeToEventStream(): [%d] waiting for lock...", callNumber)
        vehicleEventChangeMutex.withLock {
            Timber.d("subscribeToEventStream(): [%d] lock achieved", callNumber)
            changeEventStreamSubscription(type, true)
        }
    }

    /**
     * Sends nothing if this type was never subscribed, because changeDeviceStateStreamSubscription
     * only sends an unsubscribe for a type recorded as true.
     */
    suspend fun unsubscribeFromActivityStream(type: ActivityType) {
        Timber.i("unsubscribeFromActivityStream()")
        deviceStateChangeMutex.withLock {
            changeDeviceStateStreamSubscription(type, false)
        }
    }

    suspend fun unsubscribeFromEventStream(type: EventType) {
        Timber.i("unsubscribeFromEventStream()")
        vehicleEventChangeMutex.withLock {
            changeEventStreamSubscription(type, false)
        }
    }

    /**
     * Casts the decoded reply directly, so a reply of another type, for example after a failed
     * call, raises ClassCastException to the caller instead of returning a default.
     */
    suspend fun getDeviceCommunicationMode(): DeviceCommunicationMode {
        Timber.i("getDeviceCommunicationMode() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.DEVICE_COMMUNICATION_MODE.index, parameterBytes)

            val response = responseBytes.deserialize() as DeviceCommunicationMode
            Timber.i("getDeviceConnectionStatus() returned %s", response)
            response
        }
    }

    /**
     * authenticationInfo defaults to an empty string; the request object bundles all three
     * arguments and is serialized before switching dispatchers.
     */
    suspend fun initializeLink(
            deviceInfo: SelectedDeviceInfo,
            autoAssociateDriver: Boolean = true,
            authenticationInfo: String = String.EMPTY
    ): AuthenticationResponse {
        // The authentication value is replaced by a fixed mask so it never reaches the log.
        Timber.i(
                "initializeLink() called with deviceInfo=%s, autoAssociateDriver=%s, authenticationInfo=%s",
                deviceInfo, autoAssociateDriver, "***"
        )
        val request = InitializeLinkRequest(deviceInfo, autoAssociateDriver, authenticationInfo)
        val parameterBytes = request.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.INITIALIZE_LINK.index, parameterBytes)

            val response = responseBytes.deserialize() as AuthenticationResponse
            Timber.i("initializeLink() returned %s", response)
            response
        }
    }

    /**
     * keepLink is carried in an UpdateLinkRequest and the full SimpleResponse is returned, leaving
     * the caller to read its code.
     */
    suspend fun updateLink(keepLink: Boolean = true): SimpleResponse {
        Timber.i("updateLink() called with keepLink=%s", keepLink)
        val parameterBytes = UpdateLinkRequest(keepLink).serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.UPDATE_LINK.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleResponse
            Timber.i("updateLink() returned %s", response)
            response
        }
    }

    /**
     * Sends an empty parameter payload and returns the service's SimpleResponse unchanged.
     */
    suspend fun driverAssociate(): SimpleResponse {
        Timber.i("driverAssociate() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.DRIVER_ASSOCIATE.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleResponse
            Timber.i("driverAssociate() returned %s", response)
            response
        }
    }

    suspend fun driverDisassociate(): SimpleResponse {
        Timber.i("driverDisassociate() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.DRIVER_DISASSOCIATE.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleResponse
            Timber.i("driverDisassociate() returned %s", response)
            response
        }
    }

    /**
     * Returns the responseInfo text of the SimpleStringResponse; a reply of any other type throws
     * on the cast.
     */
    suspend fun getTelematicsServiceVersion(): String {
        Timber.i("getTelematicsServiceVersion() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.VERSION_NUMBER.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleStringResponse
            Timber.i("getTelematicsServiceVersion() returned %s.responseInfo", response)
            response.responseInfo
        }
    }

    /**
     * Succeeds only when the response code is SUCCESS; every other code maps to false.
     */
    suspend fun acknowledgeUnassociatedUnassignedEvents(list: AcknowledgedUnassignedEventList): Boolean {
        Timber.i("acknowledgeUnassociatedUnassignedEvents() called")
        val parameterBytes = list.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.ACKNOWLEDGE_UNASSOCIATED_UNASSIGNED_EVENTS.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleResponse
            Timber.i("acknowledgeUnassociatedUnassignedEvents() returned %s.responseCode", response)
            response.responseCode == SimpleResponse.ResponseCode.SUCCESS
        }
    }

    /**
     * The bare event id is serialized as the whole parameter payload, with no wrapping request
     * object.
     */
    suspend fun acknowledgeAssociatedUnassignedEvents(eventId: Int): Boolean {
        Timber.i("acknowledgeAssociatedUnassignedEvents() called")
        val parameterBytes = eventId.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.ACKNOWLEDGE_ASSOCIATED_UNASSIGNED_EVENTS.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleResponse
            Timber.i("acknowledgeAssociatedUnassignedEvents() returned responseCode = %s.responseCode", response)
            response.responseCode == SimpleResponse.ResponseCode.SUCCESS
        }
    }

    /**
     * This and the similar commands below use an is-check instead of a cast, so an unexpected or
     * failed reply yields false rather than an exception.
     */
    suspend fun closeWifiHotspot(): Boolean {
        Timber.i("closeWifiHotspot() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.CLOSE_WIFI_HOTSPOT.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("closeWifiHotspot() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    /**
     * The configuration string is logged and sent as is, serialized directly without a request
     * wrapper.
     */
    suspend fun updateConfiguration(configuration: String): Boolean {
        Timber.i("updateConfiguration() called with %s", configuration)
        val parameterBytes = configuration.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.UPDATE_CONFIGURATION.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("updateConfiguration() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    suspend fun clearDeviceData(): Boolean {
        Timber.i("clearDeviceData() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.CLEAR_DEVICE_DATA.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("clearDeviceData() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    /**
     * The four firmware fields are bundled into one FirmwareUploadRequest; the result is true only
     * for a SimpleResponse with code SUCCESS.
     */
    suspend fun relayFirmwareUpdate(
            firmwareName: String,
            firmwareVersion: String,
            firmwareUrl: String,
            firmwareChecksum: String
    ): Boolean {
        Timber.i("relayFirmwareUpdate() called with %s, %s, %s, %s", firmwareName, firmwareVersion, firmwareUrl, firmwareChecksum)
        val request = FirmwareUploadRequest(firmwareName, firmwareVersion, firmwareUrl, firmwareChecksum)
        val parameterBytes = request.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.RELAY_FIRMWARE_UPDATE.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("relayFirmwareUpdate() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    /**
     * The file string goes inside a UserlistUploadRequest, unlike legacyUploadUserList, which
     * serializes the bare string under its own request type.
     */
    suspend fun uploadUserList(userListFile: String): Boolean {
        Timber.i("uploadListFile() called with %s", userListFile)
        val parameterBytes = UserlistUploadRequest(userListFile).serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.UPLOAD_USER_LIST.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("uploadListFile() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    /**
     * Source and destination travel together in one FileDownloadRequest; the result is true only
     * if the service answers SUCCESS.
     */
    suspend fun downloadFile(source: String, destination: String): Boolean {
        Timber.i("downloadFile() called to download  %s to %s", source, destination)
        val request = FileDownloadRequest(source, destination)
        val parameterBytes = request.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.DOWNLOAD_FILE.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("downloadFile() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    /**
     * Same shape as uploadUserList but with a plain serialized string and the legacy request type.
     */
    suspend fun legacyUploadUserList(userListFile: String): Boolean {
        Timber.i("legacyUploadUserList() called with %s", userListFile)
        val parameterBytes = userListFile.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.LEGACY_UPLOAD_USER_LIST.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("legacyUploadUserList() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    suspend fun legacyDownloadUserList(): Boolean {
        Timber.i("legacyDownloadUserList() called to download user list")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.LEGACY_DOWNLOAD_USER_LIST.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("legacyDownloadUserList() returned responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    /**
     * Returns the attribute text from a SimpleStringResponse; setVehicleEntityAttributes sends
     * text of the same kind back.
     */
    suspend fun getVehicleEntityAttributes(): String {
        Timber.i("getVehicleEntityAttributes() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.VEHICLE_ENTITY_ATTRIBUTES.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleStringResponse
            Timber.i("getVehicleEntityAttributes() returned %s.responseInfo", response)
            response.responseInfo
        }
    }

    /**
     * The attributes string is serialized directly; any reply other than a SimpleResponse with
     * SUCCESS yields false.
     */
    suspend fun setVehicleEntityAttributes(attributes: String): Boolean {
        Timber.i("setVehicleEntityAttributes() called")
        val parameterBytes = attributes.serialize()
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.SET_VEHICLE_ENTITY_ATTRIBUTES.index, parameterBytes)

            val response = responseBytes.deserialize()
            if (response is SimpleResponse) {
                Timber.i("getVehicleEntityAttributes() responseCode = %s.responseCode", response)
                response.responseCode == SimpleResponse.ResponseCode.SUCCESS
            } else {
                false
            }
        }
    }

    /**
     * Like the other cast-based commands, this throws if the decoded reply is not a
     * SimpleResponse.
     */
    suspend fun unregister(): Boolean {
        Timber.i("unregister() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.UNREGISTER.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleResponse
            Timber.i("unregister() returned %s", response.responseCode)
            response.responseCode == SimpleResponse.ResponseCode.SUCCESS
        }
    }

    /**
     * Sends an empty payload and reports only whether the service answered SUCCESS.
     */
    suspend fun requestBlackBoxEventCreation(): Boolean {
        Timber.i("requestBlackBoxEventCreation() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.BLACK_BOX_EVENT_CREATION.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleResponse
            Timber.i("requestBlackBoxEventCreation() returned %s", response.responseCode)
            response.responseCode == SimpleResponse.ResponseCode.SUCCESS
        }
    }

    /**
     * Returns the service's responseInfo text as is.
     */
    suspend fun getTelematicsDeviceSoftwareVersions(): String {
        Timber.i("getTelematicsDeviceSoftwareVersions() called")
        val parameterBytes = ByteString.EMPTY
        return withContext(Dispatchers.Default) {
            val responseBytes = getSynchronousResponseThroughGrpc(RequestType.TELEMATICS_DEVICE_SOFTWARE_VERSIONS.index, parameterBytes)

            val response = responseBytes.deserialize() as SimpleStringResponse
            Timber.i("getTelematicsDeviceSoftwareVersions() returned %s.responseInfo", response)
            response.responseInfo
        }
    }

    /**
     * Not a suspend function, so the wait for SERVING inside the stream helper blocks the calling
     * thread before the Flowable is even returned.
     */
    fun performDeviceScan(): Flowable<ByteString> {
        Timber.i("performDeviceScan() called")
        val parameterBytes = ByteString.EMPTY
        val request = Request.newBuilder().setType(RequestType.DEVICE_SCAN.index).setParameters(parameterBytes).build()
        return getSynchronousStreamResponseThroughGrpc(request)
    }

    /**
     * Sends a single-response request to the telematics service on the IO dispatcher.
     * Returns an empty ByteString if the call fails.
     */
    private suspend fun getSynchronousResponseThroughGrpc(type: Int, parameters: ByteString): ByteString {
        return withContext(Dispatchers.IO) {
            //wait till server is online to send the request
            while (serverStatus != ServerStatus.SERVING) {
                // Polls once a second; the status only changes when the health monitor runs, so
                // without it this loop never ends.
                delay(1000)
            }
            try {
                val request = Request.newBuilder().setType(type).setParameters(parameters).build()
                // The blocking stub waits here for the single reply, which is why the call runs on
                // the IO dispatcher rather than the callers' Default dispatcher.
                telematicsServiceSync.sendSingleResponseRequest(request).getResponseBytes()
            } catch (e: Exception) {
                Timber.e(e, "unable to make gRPC call to telematics service")
                // Empty bytes signal failure to callers; the is-checked methods then fall through
                // to false.
                ByteString.EMPTY
            }
        }
    }

    /**
     * The gRPC call is made inside Flowable.create, so it starts only on subscription and a new
     * call is sent for each subscriber.
     */
    private fun getSynchronousStreamResponseThroughGrpc(request: Request): Flowable<ByteString> {
        return try {
            //block until the server is online
            while (serverStatus != ServerStatus.SERVING) {
                // Thread.sleep blocks the caller's thread for one second per check until the
                // health monitor reports SERVING.
                Thread.sleep(1000)
            }
            Flowable.create<ByteString>({ emitter ->
                telematicsServiceAsync.sendMultipleResponseRequest(request, object : ClientResponseObserver<Request, Response> {
                    override fun beforeStart(requestStream: ClientCallStreamObserver<Request>) {
                        // Disposing the subscriber cancels the gRPC call, so the server stops
                        // streaming once no one listens.
                        emitter.setCancellable { requestStream.cancel("subscriber disposed", null) }
                    }

                    override fun onNext(value: Response) {
                        emitter.onNext(value.responseBytes)
                    }

                    override fun onError(t: Throwable) {
                        // Cancelling the call makes gRPC report a CANCELLED error to this
                        // observer; skipping it after disposal keeps it out of RxJava's global
                        // error handler.
                        if (!emitter.isCancelled) emitter.onError(t)
                    }

                    override fun onCompleted() {
                        emitter.onComplete()
                    }
                })
            }, BackpressureStrategy.BUFFER)
        } catch (e: Exception) {
            Timber.e(e, "unable to make gRPC call to telematics service")
            // Reached only if waiting or building the Flowable throws; errors of the call itself
            // are signalled through the emitter instead.
            Flowable.empty()
        }
    }

    /**
     * Opens the vehicle event subscription stream once the server is serving; received events are
     * relayed to [vehicleEventStream].
     */
    internal suspend fun initializeVehicleDataSubscriptionStream() {
        //wait till server is online to request event subscription
        while (serverStatus != ServerStatus.SERVING) {
            delay(1000)
        }
        vehicleDataSubscriptionStream = telematicsServiceAsync.subscribeToVehicleEvent(object : StreamObserver<Event> {
            override fun onNext(value: Event) {
                if (::vehicleEventEmitter.isInitialized) vehicleEventEmitter.onNext(value)
            }

            // Errors drop the stored stream reference and recorded subscriptions, so the next change
            // opens a new stream; completion is only logged. No event reaches subscribers of
            // vehicleEventStream.
            override fun onError(t: Throwable) {
                Timber.e(t, "vehicle event stream %s failed", vehicleDataSubscriptionStream)
                vehicleDataSubscriptionStream = null
                vehicleEventSubscriptions.clear()
            }

            override fun onCompleted() {
                Timber.i("vehicle event stream %s completed", vehicleDataSubscriptionStream)
            }
        })
    }

    /**
     * Counterpart of initializeVehicleDataSubscriptionStream; states received are relayed to
     * activityStream once it has a subscriber.
     */
    internal suspend fun initializeDeviceStateSubscriptionStream() {
        //wait till server is online to request device state change subscription
        while (serverStatus != ServerStatus.SERVING) {
            delay(1000)
        }
        deviceStateSubscriptionStream = telematicsServiceAsync.subscribeToDeviceState(object : StreamObserver<State> {
            override fun onNext(value: State) {
                // States arriving before activityStream has had its first subscriber are dropped.
                if (::activityStreamEmitter.isInitialized) activityStreamEmitter.onNext(value)
            }

            // activityStream subscribers receive no error or completion; an error drops the stored
            // stream reference and recorded subscriptions.
            override fun onError(t: Throwable) {
                Timber.e(t, "device state stream %s failed", deviceStateSubscriptionStream)
                deviceStateSubscriptionStream = null
                deviceStateSubscriptions.clear()
            }

            override fun onCompleted() {
                Timber.i("device state stream %s completed", deviceStateSubscriptionStream)
            }
        })
    }

    /**
     * Callers hold vehicleEventChangeMutex; force sends the request even if the map already
     * records the same state.
     */
    internal suspend fun changeEventStreamSubscription(type: EventType, subscribe: Boolean, force: Boolean = false) {
        //avoid sending superfluous un/subscribe commands
        if (vehicleEventSubscriptions[type] == null && subscribe || vehicleEventSubscriptions[type] == subscribe.not() || force) {
            Timber.i(
                    "sending request to %s to %s event on stream %s!",
                    if (subscribe) "subscribe" else "unsubscribe",
                    type,
                    vehicleDataSubscriptionStream
            )
            // Opening the stream may suspend here until the server serves, while the caller still
            // holds the mutex.
            if (vehicleDataSubscriptionStream == null) {
                initializeVehicleDataSubscriptionStream()
            }
            try {
                // Copied to a local because onError can set the field to null from a gRPC thread
                // between the check and the send.
                val stream = vehicleDataSubscriptionStream
                if (stream != null) {
                    stream.onNext(
                            EventSubscribeRequest.newBuilder()
                                    .setEventType(type.type)
                                    .setSubscriberId(subscriberId)
                                    .setIsSubscribing(subscribe)
                                    .build()
                    )
                    // Recorded only once the send succeeded; a repeat of the same request is then
                    // skipped unless force is set.
                    vehicleEventSubscriptions[type] = subscribe
                } else {
                    Timber.w("vehicleDataSubscriptionStream failed to initialize!")
                }
            } catch (e: Exception) {
                Timber.e(e, "changeEventStreamSubscription(): Exception:")
            }
        } else {
            Timber.d("changeEventStreamSubscription(): Already %s", if (subscribe) "subscribed" else "unsubscribed")
        }
    }

    internal suspend fun changeDeviceStateStreamSubscription(type: ActivityType, subscribe: Boolean, force: Boolean = false) {
        //avoid sending superfluous un/subscribe commands
        if (deviceStateSubscriptions[type] == null && subscribe || deviceStateSubscriptions[type] == subscribe.not() || force) {
            Timber.i(
                    "sending request to %s to %s state on stream %s!",
                    if (subscribe) "subscribe" else "unsubscribe",
                    type,
                    deviceStateSubscriptionStream
            )
            // Lazily opens the stream on the first change after start-up, after a stream error, or
            // after stopHealthMonitor has cleared it.
            if (deviceStateSubscriptionStream == null) {
                initializeDeviceStateSubscriptionStream()
            }
            try {
                val stream = deviceStateSubscriptionStream
                if (stream != null) {
                    stream.onNext(
                            StateSubscribeRequest.newBuilder()
                                    .setStateType(type.id)
                                    .setSubscriberId(subscriberId)
                                    .setIsSubscribing(subscribe)
                                    .build()
                    )
                    // Stored only once the send succeeded, so an identical later call is skipped
                    // unless forced.
                    deviceStateSubscriptions[type] = subscribe
                } else {
                    Timber.w("deviceStateSubscriptionStream failed to initialize!")
                }
            } catch (e: Exception) {
                Timber.e(e, "changeStateStreamSubscription(): Exception:")
            }
        } else {
            Timber.d("changeDeviceStateSreamSubscription(): Already %s", if (subscribe) "subscribed" else "unsubscribed")
        }
    }

    /**
     * Marks NOT_SERVING first, so requests issued from now on wait instead of being sent. The
     * polling loop is cancelled at once.
     */
    fun stopHealthMonitor() {
        // Clearing the flag also ends the loop at its next check should the cancellation not reach
        // a cycle in progress.
        healthMonitorRunning = false
        healthMonitorJob?.cancel()
        Timber.v("stopHealthMonitor(): begin, status=%s", serverStatus)
        serverStatus = ServerStatus.NOT_SERVING
        // Completing the request sides ends both subscriptions with the service; the maps are
        // cleared so the next subscribe is sent again on a new stream.
        try {
            vehicleDataSubscriptionStream?.onCompleted()
            deviceStateSubscriptionStream?.onCompleted()
            deviceStateSubscriptions.clear()
            vehicleEventSubscriptions.clear()
        } catch (e: Exception) {
            Timber.e("stopHealthMonitor(): grpc exception %s", e.message)
        }
        // Nulled outside the try so they are reset even if completing a stream threw.
        vehicleDataSubscriptionStream = null
        deviceStateSubscriptionStream = null
    }

    /**
     * Must run before any request can go out, since all request paths wait for SERVING and only
     * this loop ever sets it.
     */
    fun startServerHealthMonitoring() {
        Timber.v("startServerHealthMonitor(): begin, status=%s", serverStatus)
        // A second call while the loop runs returns at once; after stopHealthMonitor the flag is
        // false and a new loop can be launched.
        if (healthMonitorRunning) return
        healthMonitorRunning = true

        healthMonitorJob = pollingCoroutineScope.launch {
            try {
                while (healthMonitorRunning) {
                    performOnePollingCycle()
                    // Five seconds between cycles, so a server that comes up is noticed within
                    // about five seconds plus the check's deadline.
                    delay(5000)
                }
            } catch (e: Exception) {
                Timber.e("healthMonitor(): grpc exception %s", e.message)
            }
        }
    }

    /**
     * Writes serverStatus on every cycle; any failure, including a missed deadline, sets UNKNOWN,
     * which the waiting loops treat like not serving.
     */
    private fun performOnePollingCycle() {
        // An empty service name in a standard gRPC health check asks about the server as a whole
        // rather than one named service.
        val request = HealthCheckRequest.newBuilder().setService("").build()
        serverStatus = try {
            // The 200 ms deadline keeps a hung server from stalling the loop; exceeding it throws
            // and the catch sets UNKNOWN.
            val response = healthSync.withDeadlineAfter(200, TimeUnit.MILLISECONDS).check(request)
            // Logs only when the status changes, so a steady server produces no log line every
            // five seconds.
            if (serverStatus != (ServerStatus.get(response.status.number) ?: ServerStatus.UNKNOWN)) {
                Timber.v("performOnePollingCycle(): server status %s", response.status)
            }
            ServerStatus.get(response.status.number) ?: ServerStatus.UNKNOWN
        } catch (e: Exception) {
            // Warns only on the first failure in a row; while the status stays UNKNOWN, repeated
            // failures are not logged.
            if (serverStatus != ServerStatus.UNKNOWN) Timber.w("performOnePollingCycle(): gRPC exception %s", e.message)
            ServerStatus.UNKNOWN
        }
    }

}
