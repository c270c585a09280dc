/*
 * Runs the vehicle interface that VehicleInterfaceFactory builds against a local telematics
 * service started for each test instance. The fields start the service, point the TARGET system
 * property at its port, and only then create the interface. @Before initializes the interface, and
 * @After tears everything down and restores the property. Calls that may block go through within,
 * which fails after a time limit. Stream checks go through receive, which subscribes first and
 * then publishes until the service sees the subscription.
 */
package com.dorderix.ultra.vehicleinterface

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.dorderix.ultra.telematics.TelematicsServiceStandIn
import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.ipc.AuthenticationResponse
import com.dorderix.ultra.telematics.common.ipc.DeviceIdType
import com.dorderix.ultra.telematics.common.ipc.RegistrationInfo
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.VehicleEntityAttributeState
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import io.reactivex.Flowable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * System property holding the service address as host:port; it is set just before the factory is
 * called.
 */
private const val TARGET = "telematics.service.target"

/**
 * The vehicle interface as the app's factory builds it, against a telematics service stand-in of
 * its own on a free port that the setting points at, so nothing left over in the JVM is shared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VehicleInterfaceTest {

    /**
     * Started with 0; the port it actually listens on is read back from service.port below.
     */
    private val service = TelematicsServiceStandIn(0).start()
    /**
     * Read before the property is overwritten, so stop() can put the earlier value back, or clear
     * the property when there was none.
     */
    private val previousTarget: String? = System.getProperty(TARGET)
    /**
     * Field initializers run in order, so the service is up and its port known before the property
     * is set, and the property is set before create() is called.
     */
    private val vehicleInterface = System.setProperty(TARGET, "localhost:${service.port}").let { VehicleInterfaceFactory.create() }

    /**
     * Given 30 s instead of within's default 10, since initialize is asked with needToWait = true.
     */
    @Before
    fun initialize() = within(30) { vehicleInterface.initialize(RuntimeEnvironment.getApplication(), needToWait = true) }

    @After
    fun stop() {
        // The interface is stopped before the service it talks to.
        vehicleInterface.stopTelematicsService(RuntimeEnvironment.getApplication())
        service.stop()
        previousTarget?.let { System.setProperty(TARGET, it) } ?: System.clearProperty(TARGET)
    }

    /** Runs [block] on a thread of its own and fails, instead of hanging, when it takes more than [seconds]. */
    private fun <T> within(seconds: Long = 10, block: suspend () -> T): T {
        // runBlocking runs the suspending block on a new daemon thread, so a stuck call can't keep
        // the JVM from exiting. get throws TimeoutException after the given seconds, or an
        // ExecutionException wrapping what the block threw. cancel(true) then interrupts the
        // thread, and does nothing once the task is done.
        val task = FutureTask { runBlocking { block() } }
        thread(isDaemon = true, block = task::run)
        try {
            return task.get(seconds, TimeUnit.SECONDS)
        } finally {
            task.cancel(true)
        }
    }

    /** Subscribes to [stream], publishes once the service has the subscription, and returns what the stream gave. */
    private fun <T> receive(stream: Flowable<T>, publish: () -> Int): T {
        // Subscribes before the first publish, so the event can't go out before anyone listens.
        val subscriber = stream.test()
        val deadline = System.currentTimeMillis() + 10_000
        // A result of 0 is taken to mean the subscription hasn't reached the service yet, so
        // publishing is retried every 50 ms for up to 10 s.
        while (publish() == 0) {
            assertTrue("the subscription never reached the service", System.currentTimeMillis() < deadline)
            Thread.sleep(50)
        }
        // awaitCount waits with RxJava's default timeout and doesn't fail by itself; single() then
        // fails unless there is exactly one value.
        subscriber.awaitCount(1)
        return subscriber.values().single()
    }

    @Test
    fun linksAndReceivesEngineAndMotionEvents() {
        val device = SelectedDeviceInfo("00:11:22:33:44:55", DeviceIdType.BLUETOOTH_MAC, TelematicsDeviceType.RELAY, "{}", "101")
        // initializeLink runs inside within and must report the success result. The service must
        // then hold the same device it was linked with.
        assertEquals(AuthenticationResponse.DRIVER_AUTH_RESULT_SUCCESS.result, within { vehicleInterface.initializeLink(device) })
        assertTrue(within { vehicleInterface.getDeviceConnectStatus() })
        assertEquals(device, service.linkedDevice)

        val engine = EngineStateEvent(1_700_000_000_000, EngineState.RUNNING, totalVehicleDistance = 1200.5, totalEngineHours = 300.0)
        val motion = EldMotionStateEvent(1_700_000_060_000, HosState.DRIVING, latitude = 53.5, longitude = -113.5)
        // Each event must arrive equal to the one published, so every field survives the trip,
        // including the optional distance, hours and coordinates.
        assertEquals(engine, receive(vehicleInterface.engineStateEventStream) { service.publishEvent(EventType.ENGINE_STATE_EVENT, engine) })
        assertEquals(motion, receive(vehicleInterface.eldMotionStateEventStream) { service.publishEvent(EventType.ELD_MOTION_STATE_EVENT, motion) })
    }

    @Test
    fun deviceStateBecomesItsActivity() {
        val activity = receive(vehicleInterface.getActivityStream()) {
            service.publishState(ActivityType.VEH_ENTITY_ATTRIBUTE, VehicleEntityAttributeState.CHANGED)
        }
        assertEquals(ActivityType.VEH_ENTITY_ATTRIBUTE, activity.getType())
    }

    @Test
    fun failedRequestGivesTheFallback() {
        // the service does not implement this request, so the call fails and its empty reply casts to nothing
        assertEquals("Failed to retrieve Vehicle Entity Attributes", within { vehicleInterface.getVehicleEntityAttributes() })
    }

    @Test
    fun registrationWaitsForTheServiceAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // Clears what initialize started, so the next started service seen below is the
        // registration request.
        shadowOf(app).clearStartedServices()  // the telematics service that initialize started
        // register waits for the answer broadcast, so it runs on a daemon thread of its own while
        // this thread sends that answer.
        val registration = FutureTask { runBlocking { vehicleInterface.register(app, RegistrationInfo("com.solnonia.vtlib")) } }
        thread(isDaemon = true, block = registration::run)
        // The registration service is started, with the app's info, once the answer's receiver is in place.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(app).peekNextStartedService() == null) {
            // If register has already ended, get() rethrows its failure, so the test reports that
            // instead of the timeout below.
            if (registration.isDone) registration.get()  // its failure, if it failed
            assertTrue("the registration service was not started", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
        val request = shadowOf(app).nextStartedService
        assertEquals("com.dorderix.ultra.telematics.INTENT_ACTION_REGISTER", request.action)
        assertTrue(request.getStringExtra("com.dorderix.ultra.telematics.EXTRA_REGISTRATION_INFO")!!.contains("com.solnonia.vtlib"))

        // A true result is broadcast and the main looper idled so that the answer's receiver gets
        // it; register must then return true within 10 s.
        app.sendBroadcast(Intent("com.dorderix.ultra.telematics.INTENT_ACTION_REGISTRATION_RESPONSE")
            .putExtra("com.dorderix.ultra.telematics.EXTRA_REGISTRATION_RESULT", true))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(registration.get(10, TimeUnit.SECONDS))
    }
}
