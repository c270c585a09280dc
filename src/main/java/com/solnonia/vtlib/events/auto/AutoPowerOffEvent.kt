/*
 * Records a vehicle power-off event and runs the follow-up work for yard moves, unidentified
 * driving and auto-driving timing. The type is powerOffRP during personal conveyance outside
 * Canada, otherwise powerOff. addEvent clears the power-on flag first, then may skip the event: in
 * AOBRD or LOGBOOK mode for type codes other than 1, and in Canada during personal conveyance.
 * When the base class returns an added event, the code may clear yard moves, add an auto on-duty
 * event for an unidentified driver, and store the power-off time. makeBuilder adds trailer names
 * and the shipping manifest to the base builder.
 */
package com.solnonia.vtlib.events.auto

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.isActive
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AutoPowerOffEvent(
    userSession: IUserSession,
    vbusData: VbusData,
    private val assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(
    userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents
) {
    /**
     * Recomputed on every read from the current duty status. Personal conveyance in the US gives
     * powerOffRP. Personal conveyance in Canada, or no personal conveyance, gives powerOff.
     */
    override val eventType: EventType
        get() {
            val curHistory = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
            return if (curHistory.isPersonalConveyance && !userPrefs.country.isCanada) {
                EventType.powerOffRP
            } else {
                EventType.powerOff
            }
        }

    /**
     * Trailer names for the attached trailer ids are joined with ", ", so trailers A and B give
     * "A, B". If no equipment is found, the string is empty.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val assets = assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
        val trailerNames = assets.joinToString(", ") { it.name }
        val builder = super.makeBuilder(eventType)
        builder.apply {
            shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
            trailerNumbers(trailerNames)
        }
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Cleared before any early return, so the power state changes even when no event is
        // recorded.
        appState.isVehiclePowerOn = false

        // In AOBRD and LOGBOOK modes, power events are only added for event type 1
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && eventType.type != 1) {
            return null
        }

        val curHistory = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
        // Set before the Canada check below, so a Canadian personal-conveyance power-off still
        // turns on the warning that AutoPowerOnEvent reads, although no event is added.
        if (curHistory.isPersonalConveyance) {
            devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
        }
        if (userPrefs.country.isCanada && curHistory.isPersonalConveyance) {
            return null
        }

        val addedHistory = super.addEvent()

        if (addedHistory != null) {
            // Reads the duty status again after super.addEvent, instead of reusing curHistory.
            if (rHosAlg.currentDutyStatusEvent.isYardMoves) {
                if (userPrefs.country != Country.Canada) {
                    // With HOS3 integration, yard moves are cleared only when the termination type
                    // is POWER_CYCLE or BOTH. The early return also skips the unidentified-driver
                    // step and the timestamp update below. Without HOS3 integration, yard moves
                    // are always cleared.
                    if (devicePrefs.appTypeIntegration.isHos3 &&
                        userPrefs.yardMovesTerminationType != YardMovesTerminationType.POWER_CYCLE &&
                        userPrefs.yardMovesTerminationType != YardMovesTerminationType.BOTH
                    ) {
                        return addedHistory
                    } else {
                        // Launched without waiting, and stamped with the added event's time rather
                        // than the current time.
                        applicationScope.launch {
                            eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, addedHistory.eventTime)
                        }
                    }
                } else {
                    // In Canada, yard moves stay active and only the warning flag is set.
                    // AutoPowerOnEvent.processYardMovesActivity checks that flag.
                    devicePrefs.setShowYardMovesWarningDialog(userSession, true)
                }
            }

            if (userSession.isUnidentifiedDriver) {
                createUvaAutoOnDuty()
            }

            // AutoPowerOnEvent resets this timestamp after it adds its own event.
            eldEventActions.updateAutoDrivingEndTimestamp(addedHistory.eventTime)
        }

        return addedHistory
    }

    /**
     * If the last active duty status for this vehicle is driving, an auto on-duty event is
     * launched, stamped with the current time rather than the power-off time.
     */
    private fun createUvaAutoOnDuty() {
        // get relevant events
        val history: List<IDriverHistory> = userSession.rHosAlg.hosList
        // Keeps events for the selected vehicle and events that have no vehicle. When no vehicle
        // is selected, every event is kept.
        val targetHistoryList = history.filter { event ->
            event.vehicleAssetId == appState.selectedVehicleId ||
                    appState.selectedVehicleId == null ||
                    event.vehicleAssetId == null
        }

        val lastDutyStatus = targetHistoryList.findLast { it.isActive() && it.eventType.isDutyStatus() }
        if (lastDutyStatus?.eventType?.isDriving() == true) {
            applicationScope.launch {
                eventFactory.createAutoOnDutyEvent(userSession, vbusData, DateTime.now())
            }
        }
    }
}
