/*
 * Records a driver's switch from one vehicle to another as a remark event, passing a formatted
 * message and the switchVehicle type to RemarkEvent. When the history builder is made, it attaches
 * a JSON summary of asset ids and odometer readings on each side of the switch and marks the
 * record as coming from the driver.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SwitchVehicleRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    private val previousVehicle: IAsset?,
    private val newVehicle: IAsset,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    String.format("Switched vehicle %s to %s", previousVehicle?.name ?: "", newVehicle.name),
    "",
    eventTime,
    null,
    null,
    EventType.switchVehicle,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Under default Json settings, properties left at their null defaults are left out of the
     * encoded string, and the two uuid fields are never assigned here.
     */
    @Serializable
    private data class SwitchVehicleEventTypeSpecificData(
        var previousAssetId: Long? = null,
        val previousAssetUuid: String? = null,
        var previousOdometerKm: Double? = null,
        var currentAssetId: Long? = null,
        val currentAssetUuid: String? = null,
        var currentOdometerKm: Double? = null
    )

    /**
     * Extends the parent builder rather than replacing it, so the base remark fields stay and only
     * the JSON and origin are added.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).also {
            it.eventTypeSpecificData(eventTypeSpecificData)
            it.recordOrigin(RecordOrigin.Driver)
        }
    }

    /**
     * Computed on every read, and runBlocking holds the calling thread until each odometer lookup
     * finishes.
     */
    private val eventTypeSpecificData: String
        get() = runBlocking {
            SwitchVehicleEventTypeSpecificData().apply {

                // A missing previous vehicle, or one matching the none placeholder by name
                // (ignoring case), fills only the current side; this check runs first, so a
                // none-to-none switch also lands here.
                if (previousVehicle == null || EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(previousVehicle.name, ignoreCase = true)) {
                    // Only current
                    currentAssetId = newVehicle.serverId
                    currentOdometerKm = newVehicle.id.getOdometerKm()

                } else if (EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(newVehicle.name, ignoreCase = true)) {
                    // Only previous
                    previousAssetId = previousVehicle.serverId
                    previousOdometerKm = previousVehicle.id.getOdometerKm()
                } else {
                    // Previous and current
                    currentAssetId = newVehicle.serverId
                    currentOdometerKm = newVehicle.id.getOdometerKm()

                    previousAssetId = previousVehicle.serverId
                    previousOdometerKm = previousVehicle.id.getOdometerKm()
                }
            }.let { Json.encodeToString(it) }
        }

    /**
     * Uses the receiver as an asset id to look up that asset's total odometer in the application
     * state.
     */
    private suspend fun Long.getOdometerKm(): Double? {
        val applicationState = VtApplication.getApplicationState(appContext)
        val odometer = applicationState.getAssetStatus(this)?.totalOdometerKm ?: 0.0
        // Zero, negative or missing readings become null, so 0.0 yields null and is then left out
        // of the JSON, while 1523.4 stays 1523.4.
        return if (odometer > 0) odometer else null
    }
}
