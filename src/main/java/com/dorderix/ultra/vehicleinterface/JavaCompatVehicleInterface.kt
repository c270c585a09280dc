/*
 * Exposes the operations of a VehicleInterface to Java callers by forwarding each method to the
 * wrapped instance. Calls made inside runBlocking become plain blocking methods: the calling
 * thread waits until the wrapped call completes, then gets its result, and any exception thrown in
 * the block is rethrown to the caller. Each get...Stream method hands back the wrapped RxJava
 * Flowable unchanged and has a matching close method whose result comes straight from the wrapped
 * instance. The wrapped reference is the only state, and any required order between calls is left
 * to VehicleInterface.
 */
package com.dorderix.ultra.vehicleinterface

import android.content.Context

import com.dorderix.ultra.telematics.common.EMPTY
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.LegacyEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent
import com.dorderix.ultra.telematics.common.event.VehicleState
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.common.ipc.DiscoveredDeviceInfo
import com.dorderix.ultra.telematics.common.ipc.RegistrationInfo
import com.dorderix.ultra.telematics.common.ipc.SelectedDeviceInfo
import com.dorderix.ultra.telematics.common.state.DeviceCommunicationMode
import com.dorderix.ultra.telematics.common.state.IActivity

import io.reactivex.Flowable

import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/**
 * Java compatible interface for [VehicleInterface]
 *
 * @param vehicleInterface The [VehicleInterface] instance associated with this Java interface
 */
class JavaCompatVehicleInterface(vehicleInterface: VehicleInterface) {
    /**
     * Held for the wrapper's whole lifetime; every method delegates to it, so this class keeps no
     * state of its own.
     */
    private val vehicleInterface = vehicleInterface

    //<Region 1> Initialization

    fun initialize(context: Context, block: Boolean = false) {
        // Blocks the calling thread until the wrapped initialize finishes, whatever the block flag
        // says; the flag is only passed on. With no @JvmOverloads, Java sees just the two-argument
        // form and must pass block explicitly.
        runBlocking {
            vehicleInterface.initialize(context, block)
        }
    }

    /**
     * Forwarded without runBlocking, so it runs as an ordinary call on the caller's thread.
     */
    fun stopTelematicsService(context: Context) {
        vehicleInterface.stopTelematicsService(context)
    }

    //</Region>
    //<Region 2> Connection Control

    fun register(
        context: Context,
        registrationInfo: RegistrationInfo
    ): Boolean {
        // The Boolean from the wrapped register becomes the value of runBlocking and so the return
        // value here.
        return runBlocking {
            vehicleInterface.register(context, registrationInfo)
        }
    }

    /**
     * Takes no Context, unlike register, and waits for the wrapped unregister to finish before
     * returning its Boolean.
     */
    fun unregister(): Boolean {
        return runBlocking {
            vehicleInterface.unregister()
        }
    }

    //</Region>

    //<Region 3> Utility

    fun getVersion(): String = vehicleInterface.version

    //</Region>

    //<Region 4> Event Functions

    fun getVehicleStateStream(): Flowable<VehicleState> = vehicleInterface.vehicleStateStream
    /**
     * Hands back the Job from the wrapped close call without waiting on it, so the stream may
     * still be closing when this returns.
     */
    fun closeVehicleStateStream(): Job = vehicleInterface.closeVehicleStateStream()

    /**
     * Not wrapped in runBlocking; the Flowable is returned as is, and subscribing to it is left to
     * the caller.
     */
    fun getEldMotionStateEventStream(): Flowable<EldMotionStateEvent> = vehicleInterface.eldMotionStateEventStream
    fun closeEldMotionStateEventStream(): Job = vehicleInterface.closeEldMotionStateEventStream()

    fun getEngineStateEventStream(): Flowable<EngineStateEvent> = vehicleInterface.engineStateEventStream
    fun closeEngineStateEventStream(): Job = vehicleInterface.closeEngineStateEventStream()

    fun getVehicleInfoEventStream(): Flowable<VehicleInfoEvent> = vehicleInterface.vehicleInfoEventStream
    fun closeVehicleInfoEventStream(): Job = vehicleInterface.closeVehicleInfoEventStream()

    fun getDiagnosticMalfunctionEventStream(): Flowable<DiagnosticMalfunctionEvent> = vehicleInterface.diagnosticMalfunctionEventStream
    fun closeDiagnosticMalfunctionEventStream(): Job = vehicleInterface.closeDiagnosticMalfunctionEventStream()

    fun getUnassignedEldMotionStateEventListStream(): Flowable<UnassignedEldMotionStateEventList> = vehicleInterface.unassignedEldMotionStateEventListStream
    fun closeUnassignedEldMotionStateEventStream(): Job = vehicleInterface.closeUnassignedEldMotionStateEventStream()

    fun getUnassignedIntermediateEventStream(): Flowable<UnassignedIntermediateEvent> = vehicleInterface.unassignedIntermediateEventStream
    fun closeUnassignedIntermediateEventStream(): Job = vehicleInterface.closeUnassignedIntermediateEventStream()

    fun getLegacyEventStream(): Flowable<LegacyEvent> = vehicleInterface.legacyEventStream
    /**
     * The return type is inferred from the wrapped closeLegacyEventStream rather than declared as
     * Job, so whatever that call returns is passed through.
     */
    fun closeLegacyEventStream() = vehicleInterface.closeLegacyEventStream()
    //</Region>

    //<Region 5> Activity Stream

    fun getActivityStream(): Flowable<IActivity> = vehicleInterface.getActivityStream()
    /**
     * As with closeLegacyEventStream, the result type is whatever the wrapped call returns.
     */
    fun closeActivityStream() = vehicleInterface.closeActivityStream()

    //</Region>
    //<Region 6> Device Connection

    fun performDeviceScan(): Flowable<DiscoveredDeviceInfo> = vehicleInterface.performDeviceScan()

    fun initializeLink(deviceInfo: SelectedDeviceInfo, autoAssociateDriver: Boolean = true, authenticationInfo: String = String.EMPTY) : Int {
        return runBlocking {
            vehicleInterface.initializeLink(deviceInfo, autoAssociateDriver, authenticationInfo)
        }
    }

    /**
     * The keepLink default likewise applies only to Kotlin callers.
     */
    fun updateLink(keepLink: Boolean = true): Boolean {
        return runBlocking {
            vehicleInterface.updateLink(keepLink)
        }
    }

    /**
     * The nullable result is passed through as is, so Java receives a java.lang.Boolean that may
     * be null and must be checked before unboxing.
     */
    fun getDeviceConnectStatus(): Boolean? {
        return runBlocking {
            vehicleInterface.getDeviceConnectStatus()
        }
    }

    /**
     * Waits for the wrapped call and returns its DeviceCommunicationMode value directly.
     */
    fun getDeviceCommunicationMode(): DeviceCommunicationMode {
        return runBlocking {
            vehicleInterface.getDeviceCommunicationMode()
        }
    }

    fun getTelematicsServiceVersion(): String {
        return runBlocking {
            vehicleInterface.getTelematicsServiceVersion()
        }
    }

    //</Region>
    //<Region 7> Device Commands

    fun associateDriver(): Boolean {
        // Like every runBlocking wrapper here, an exception from the wrapped call reaches the Java
        // caller as a thrown exception rather than a false result.
        return runBlocking {
            vehicleInterface.associateDriver()
        }
    }

    fun disassociateDriver(): Boolean {
        return runBlocking {
            vehicleInterface.disassociateDriver()
        }
    }

    fun getVehicleEntityAttributes(): String {
        return runBlocking {
            vehicleInterface.getVehicleEntityAttributes()
        }
    }

    /**
     * Passes the AcknowledgedUnassignedEventList object through unchanged; this wrapper does no
     * checking of its contents.
     */
    fun acknowledgeUnassociatedUnassignedEvents(eventsToAcknowledge: AcknowledgedUnassignedEventList): Boolean {
        return runBlocking {
            vehicleInterface.acknowledgeUnassociatedUnassignedEvents(eventsToAcknowledge)
        }
    }

    /**
     * Takes an Int rather than an event list, unlike the unassociated variant above, and forwards
     * it unchanged.
     */
    fun acknowledgeAssociatedUnassignedEvents(eventsToAcknowledge: Int): Boolean {
        return runBlocking {
            vehicleInterface.acknowledgeAssociatedUnassignedEvents(eventsToAcknowledge)
        }
    }

    fun closeWifiHotspot(): Boolean {
        return runBlocking {
            vehicleInterface.closeWifiHotspot()
        }
    }

    fun clearDeviceData(): Boolean {
        return runBlocking {
            vehicleInterface.clearDeviceData()
        }
    }

    /**
     * The configuration string reaches the wrapped call unparsed and unvalidated.
     */
    fun updateConfiguration(configuration: String): Boolean {
        return runBlocking {
            vehicleInterface.updateConfiguration(configuration)
        }
    }

    fun setVehicleEntityAttributes(attributes: String): Boolean {
        return runBlocking {
            vehicleInterface.setVehicleEntityAttributes(attributes)
        }
    }

    fun legacyUploadUserList(path: String): Boolean {
        return runBlocking {
            vehicleInterface.legacyUploadUserList(path)
        }
    }

    fun legacyDownloadUserList(): Boolean {
        return runBlocking {
            vehicleInterface.legacyDownloadUserList()
        }
    }

    /**
     * The four paths are forwarded in the same order they arrive, so swapping arguments at a call
     * site sends each file under the wrong parameter.
     */
    fun relayFirmwareUpdate(mpFilePath: String, cpFilePath: String, jcFilePath: String, trcFilePath: String): Boolean {
        return runBlocking {
            vehicleInterface.relayFirmwareUpdate(mpFilePath, cpFilePath, jcFilePath, trcFilePath)
        }
    }

    fun requestPanicBlackBoxEventCreation(): Boolean {
        return runBlocking {
            vehicleInterface.requestPanicBlackBoxEventCreation()
        }
    }

    /**
     * Returns the String exactly as the wrapped call produced it.
     */
    fun getTelematicsDeviceSoftwareVersions(): String {
        return runBlocking {
            vehicleInterface.getTelematicsDeviceSoftwareVersions()
        }
    }

    //</Region>
}
