// Stand-in for the telematics service of the companion app (a host that can't be had here): a gRPC
// server on this machine, on the port the app's setting telematics.service.target names (0: any
// free port). It answers the health check, links a device and (dis)associates the driver, and
// streams the vehicle events and device states handed to it to the clients subscribed to their
// type. Other requests fail as unimplemented.
package com.dorderix.ultra.telematics

import com.dorderix.ultra.telematics.common.RequestType
import com.dorderix.ultra.telematics.common.deserialize
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.ipc.AuthenticationResponse
import com.dorderix.ultra.telematics.common.ipc.InitializeLinkRequest
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.SimpleResponse
import com.dorderix.ultra.telematics.common.ipc.SimpleStringResponse
import com.dorderix.ultra.telematics.common.ipc.UpdateLinkRequest
import com.dorderix.ultra.telematics.common.serialize
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.BooleanState
import com.dorderix.ultra.vehicleinterface.Event
import com.dorderix.ultra.vehicleinterface.EventSubscribeRequest
import com.dorderix.ultra.vehicleinterface.Request
import com.dorderix.ultra.vehicleinterface.Response
import com.dorderix.ultra.vehicleinterface.State
import com.dorderix.ultra.vehicleinterface.StateSubscribeRequest
import com.dorderix.ultra.vehicleinterface.TelematicsServiceGrpc
import grpc.health.v1.HealthCheckRequest
import grpc.health.v1.HealthCheckResponse
import grpc.health.v1.HealthGrpc
import io.grpc.Status
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder
import io.grpc.stub.StreamObserver
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Reads each request's type as an index into RequestType's values, so an unknown or out-of-range
 * type gets UNIMPLEMENTED, and answers the others with one serialized reply; driver association
 * and disassociation answer FAILURE while no device is linked, and an UPDATE_LINK without keepLink
 * clears both the device and the association. Each subscription stream keeps its own concurrent
 * set of type ids, which its requests add to or remove from, until an error or completion drops
 * it; publishEvent and publishState write to every stream whose set holds the type, locking each
 * stream while writing.
 */
class TelematicsServiceStandIn(port: Int) {

    var linkedDevice: SelectedDeviceInfo? = null
        private set
    var driverAssociated = false
        private set

    private val eventSubscribers = ConcurrentHashMap<StreamObserver<Event>, MutableSet<Int>>()
    private val stateSubscribers = ConcurrentHashMap<StreamObserver<State>, MutableSet<Int>>()

    private val service = object : TelematicsServiceGrpc.TelematicsServiceImplBase() {
        override fun sendSingleResponseRequest(request: Request, observer: StreamObserver<Response>) {
            val reply: Serializable = when (RequestType.values().getOrNull(request.type)) {
                RequestType.INITIALIZE_LINK -> {
                    val link = request.parameters.deserialize() as InitializeLinkRequest
                    linkedDevice = link.deviceInfo
                    driverAssociated = link.autoAssociateDriver
                    AuthenticationResponse.DRIVER_AUTH_RESULT_SUCCESS
                }
                RequestType.UPDATE_LINK -> {
                    if (!(request.parameters.deserialize() as UpdateLinkRequest).keepLink) unlink()
                    SimpleResponse(SimpleResponse.ResponseCode.SUCCESS)
                }
                RequestType.DEVICE_STATUS -> BooleanState(linkedDevice != null)
                RequestType.DRIVER_ASSOCIATE -> linked { driverAssociated = true }
                RequestType.DRIVER_DISASSOCIATE -> linked { driverAssociated = false }
                RequestType.VERSION_NUMBER -> SimpleStringResponse("telematics service stand-in")
                else -> return observer.onError(Status.UNIMPLEMENTED.withDescription("request ${request.type}").asException())
            }
            observer.onNext(Response.newBuilder().setResponseBytes(reply.serialize()).build())
            observer.onCompleted()
        }

        override fun subscribeToVehicleEvent(observer: StreamObserver<Event>): StreamObserver<EventSubscribeRequest> =
            subscriptions(eventSubscribers, observer) { it.eventType to it.isSubscribing }

        override fun subscribeToDeviceState(observer: StreamObserver<State>): StreamObserver<StateSubscribeRequest> =
            subscriptions(stateSubscribers, observer) { it.stateType to it.isSubscribing }
    }

    private val health = object : HealthGrpc.HealthImplBase() {
        override fun check(request: HealthCheckRequest, observer: StreamObserver<HealthCheckResponse>) {
            observer.onNext(HealthCheckResponse.newBuilder().setStatus(HealthCheckResponse.ServingStatus.SERVING).build())
            observer.onCompleted()
        }
    }

    private val server = NettyServerBuilder.forPort(port).addService(service).addService(health).build()

    /** The port it listens on (the one it was given, or the free one chosen for port 0). */
    val port: Int get() = server.port

    fun start() = apply { server.start() }

    fun stop() {
        server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS)
    }

    /** Sends [payload] as an event of [type] to every client subscribed to it; returns how many got it. */
    fun publishEvent(type: EventType, payload: Serializable): Int =
        publish(eventSubscribers, type.type, Event.newBuilder().setEventType(type.type).setEventPayload(payload.serialize()).build())

    /** Sends [state] as a device state of [type] to every client subscribed to it; returns how many got it. */
    fun publishState(type: ActivityType, state: Serializable): Int =
        publish(stateSubscribers, type.id, State.newBuilder().setStateType(type.id).setStatePayload(state.serialize()).build())

    private fun unlink() {
        linkedDevice = null
        driverAssociated = false
    }

    private fun linked(change: () -> Unit) = SimpleResponse(
        if (linkedDevice == null) SimpleResponse.ResponseCode.FAILURE else SimpleResponse.ResponseCode.SUCCESS.also { change() }
    )

    private fun <T, R> subscriptions(
        subscribers: MutableMap<StreamObserver<T>, MutableSet<Int>>,
        observer: StreamObserver<T>,
        change: (R) -> Pair<Int, Boolean>
    ): StreamObserver<R> {
        val types = ConcurrentHashMap.newKeySet<Int>()
        subscribers[observer] = types
        return object : StreamObserver<R> {
            override fun onNext(request: R) {
                val (type, subscribing) = change(request)
                if (subscribing) types.add(type) else types.remove(type)
            }

            override fun onError(t: Throwable) {
                subscribers.remove(observer)
            }

            override fun onCompleted() {
                subscribers.remove(observer)
                observer.onCompleted()
            }
        }
    }

    private fun <T> publish(subscribers: Map<StreamObserver<T>, Set<Int>>, type: Int, message: T): Int =
        subscribers.filterValues { type in it }.keys.onEach { synchronized(it) { it.onNext(message) } }.size
}
