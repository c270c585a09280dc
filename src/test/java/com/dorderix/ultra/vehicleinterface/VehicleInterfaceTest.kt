package com.dorderix.ultra.vehicleinterface

import android.app.Application
import com.dorderix.ultra.telematics.TelematicsServiceStandIn
import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.ipc.AuthenticationResponse
import com.dorderix.ultra.telematics.common.ipc.DeviceIdType
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.VehicleEntityAttributeState
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The vehicle interface the app builds, against the telematics service stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VehicleInterfaceTest {

    companion object {
        private lateinit var service: TelematicsServiceStandIn

        @BeforeClass
        @JvmStatic
        fun startService() {
            service = TelematicsServiceStandIn(VehicleInterfaceFactory.target.substringAfterLast(':').toInt()).start()
        }

        @AfterClass
        @JvmStatic
        fun stopService() = service.stop()
    }

    private val vehicleInterface = VehicleInterfaceFactory.getInstance().apply {
        initialize(RuntimeEnvironment.getApplication(), needToWait = true)
    }

    /** Subscribes to [stream], publishes once the service has the subscription, and returns what the stream gave. */
    private fun <T> receive(stream: Flowable<T>, publish: () -> Int): T {
        val subscriber = stream.test()
        while (publish() == 0) Thread.sleep(50)
        subscriber.awaitCount(1)
        return subscriber.values().single()
    }

    @Test
    fun linksAndReceivesEngineAndMotionEvents() = runBlocking {
        val device = SelectedDeviceInfo("00:11:22:33:44:55", DeviceIdType.BLUETOOTH_MAC, TelematicsDeviceType.RELAY, "{}", "101")
        assertEquals(AuthenticationResponse.DRIVER_AUTH_RESULT_SUCCESS.result, vehicleInterface.initializeLink(device))
        assertTrue(vehicleInterface.getDeviceConnectStatus())
        assertEquals(device, service.linkedDevice)

        val engine = EngineStateEvent(1_700_000_000_000, EngineState.RUNNING, totalVehicleDistance = 1200.5, totalEngineHours = 300.0)
        val motion = EldMotionStateEvent(1_700_000_060_000, HosState.DRIVING, latitude = 53.5, longitude = -113.5)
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
    fun failedRequestGivesTheFallback() = runBlocking {
        // the service does not implement this request, so the call fails and its empty reply casts to nothing
        assertEquals("Failed to retrieve Vehicle Entity Attributes", vehicleInterface.getVehicleEntityAttributes())
    }
}
