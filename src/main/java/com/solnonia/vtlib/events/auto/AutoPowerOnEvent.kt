/*
 * Records a vehicle power-on event, first showing personal-conveyance or yard-move warning dialogs
 * when needed. The type is powerOnRP during personal conveyance, otherwise powerOn. addEvent sets
 * the power-on flag and skips the event in AOBRD or LOGBOOK mode for type codes other than 1. It
 * processes the dialogs, then skips the event during personal conveyance in Canada. A successful
 * add resets the auto-driving end timestamp that AutoPowerOffEvent stored. The dialog checks read
 * flags that AutoPowerOffEvent sets and send dialogs through the session's ActivityInitializer,
 * and only for background accounts.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoPowerOnEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val assetDbHelper: AssetDbHelper,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(
    userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents
) {

    /**
     * Unlike power-off, the country is not checked here. In Canada during personal conveyance,
     * addEvent returns before adding, so powerOnRP is not recorded there.
     */
    override val eventType: EventType
        get() {
            val dutyStatus = rHosAlg.currentDutyStatusEvent
            return if (dutyStatus.isPersonalConveyance) {
                EventType.powerOnRP
            } else {
                EventType.powerOn
            }
        }

    /**
     * Created once, when the object is built. Only the two dialog methods use it.
     */
    private val sender: ActivityInitializer = activityInitializerFactory.create(userSession)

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
        // Set before any early return, so the vehicle counts as powered on even when no event is
        // added.
        appState.isVehiclePowerOn = true

        // In AOBRD and LOGBOOK modes, power events are only added for event type 1
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && eventType.type != 1) {
            return null
        }

        val curHistory = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory

        // Runs before the Canada check below, so a Canadian personal-conveyance power-on can still
        // send a warning even though no event is recorded.
        if (curHistory.isPersonalConveyance) {
            processPersonalConveyanceActivity()
        }

        if (curHistory.isYardMoves) {
            processYardMovesActivity()
        }

        if (curHistory.isPersonalConveyance && userPrefs.country.isCanada) {
            return null
        }

        val addedHistory = super.addEvent()

        if (addedHistory != null) {
            // Clears the timestamp that AutoPowerOffEvent set after its own successful add.
            eldEventActions.resetAutoDrivingEndTimestamp()
        }

        return addedHistory
    }

    private fun processPersonalConveyanceActivity() {
        // Reads the latest connection state. In Canada in ELD mode with the bus disconnected, no
        // warning is sent unless internal debug mode is on.
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        if (!devicePrefs.isDebugModeInternal &&
            userPrefs.country.isCanada &&
            regulationMode.isELD &&
            !connectionStatus.isConnected
        ) {
            return
        }

        // If the latest power-type event in the list is powerOffRP, the warning is sent even when
        // the stored dialog flag is off.
        val curStatus = rHosAlg.hosList.findLast { it.eventType.isPowerType() }
        val isPowerOffRpEvent = curStatus?.eventType == EventType.powerOffRP

        // Skipped once today's daily record has canPCLimitReachedTs. The flag is not cleared here.
        if (userSession.driverDailyCache.getDaily(DateTime.now()).canPCLimitReachedTs == null &&
            (devicePrefs.showPersonalConveyanceWarningDialog(userSession) || isPowerOffRpEvent)) {
            if (userSession.isBackgroundAccount) {
                sender.sendPcWarningDialog()
            }
        }
    }

    private fun processYardMovesActivity() {
        // AutoPowerOffEvent sets this flag in Canada. It is not cleared here.
        if (devicePrefs.showYardMovesWarningDialog(userSession)) {
            if (userSession.isBackgroundAccount) {
                sender.sendYmWarningDialog()
            }
        }
    }
}
