package com.solnonia.vtlib.services

import android.app.Service
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.testutil.SyncManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.sync.service.ServerObjectType
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.job
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * A truck with the given ELD device, known to the server and synced to the app, and the vehicle
 * bus service the app starts once a driver picks that truck.
 */
object VbusTestTruck {
    const val VIN = "3B7HC13Z2WG155910"

    fun seed(standIn: ServerStandIn, session: IUserSession, eldDevice: String = "SIMULATOR", gpsSource: String = "EITHER_DEVICE", vin: String = VIN): Long {
        val serverId = standIn.server.put("equipment", ServerStandIn.json(
            """{"name":"Truck 7","assetType":"Vehicle","vin":"$vin","eldDevice":"$eldDevice","regulationMode":"ELD",
                "gpsSource":"$gpsSource","vbusConnectionRequired":true,"visibilitySetIds":[]}"""
        ))["id"].asLong
        SyncManager.perform(session.androidAccount, ServerObjectType.ASSET)
        return VtApplication.instance.appComponent.equipmentUtil.getEquipmentByServerId(serverId)!!.id
    }

    /** Picks the truck as SwitchEquipmentDialog does and runs the services the app then starts. */
    fun select(vehicleId: Long): ServiceController<VbusService> {
        VtApplication.instance.appComponent.applicationState.applySelectedVehicle(vehicleId)
        return startedService(VbusService::class.java)
    }

    private val running = mutableListOf<ServiceController<*>>()

    /**
     * Stops the services the test ran, as the app does at logout, and waits for the work they had in
     * hand (a check on the worker thread, the app's coroutines) so none of it runs into the next test.
     */
    fun stopServices() {
        running.forEach { it.destroy() }
        val workers = running.mapNotNull { (it.get() as? VtService)?.workerThread ?: (it.get() as? VbusService)?.workerThread }
        running.clear()
        val appWork = VtApplication.instance.appComponent.applicationScope.coroutineContext.job
        SignedInDriver.runUntil { workers.none { it.isAlive } && appWork.apply { cancelChildren() }.children.none() }
    }

    /**
     * Runs, as the system would, the services the app asked for (Robolectric only records them),
     * until [cls] is among them, and returns that one.
     */
    fun <T : Service> startedService(cls: Class<T>): ServiceController<T> {
        val app = shadowOf(VtApplication.instance)
        var found: ServiceController<T>? = null
        SignedInDriver.runUntil {
            generateSequence { app.nextStartedService }.forEach { intent ->
                @Suppress("UNCHECKED_CAST")
                val c = Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
                running += c
                if (intent.component!!.className == cls.name) @Suppress("UNCHECKED_CAST") (c as ServiceController<T>).let { found = it }
            }
            found != null
        }
        return found!!
    }
}
