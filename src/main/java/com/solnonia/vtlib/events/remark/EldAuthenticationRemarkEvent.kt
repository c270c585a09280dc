/*
 * Records an authenticate or unauthenticate remark for a driver session and, before saving it,
 * launches co-driver remarks for the other sessions. The action picks both the remark note, from
 * the enum, and the side work done in addEvent. Login adds co-driver remarks and may run an
 * intrastate check. Logout adds removal remarks and may flag the personal conveyance warning. The
 * co-driver remarks run on applicationScope and are never awaited, so nothing orders them against
 * the record this event returns.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The event time is read once, when the object is constructed, so a later call to addEvent still
 * carries that construction time.
 */
class EldAuthenticationRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val action: ActionType,
    private val driverDailyUtil: DriverDailyUtil,
    override val eventType: EventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = action.note,
    eventTime = DateTime.now(),
    eventType = eventType,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Without equipment for the selected vehicle, the remark still gets built, with no asset id and
     * an empty VIN.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // The selected vehicle is read each time a builder is made, not when the event was
        // created.
        val equip: IAsset? = equipmentUtil.getEquipmentById(appState.selectedVehicleId)
        return super.makeBuilder(eventType)
            .vehicleAssetId(equip?.id)
            .vin(equip?.vin ?: "")
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The side work runs before super.addEvent, so the co-driver remarks are launched before
        // this remark is stored, though they may finish after it.
        if (action == ActionType.DRIVER_AUTHENTICATE) {
            addCoDriversLoginRemark()

            // The intrastate check runs only on authenticate, and only when the user preference
            // asks for it.
            if (userPrefs.shouldPerformIntrastateCheck) {
                performIntrastateCheck()
            }
        } else if (action == ActionType.DRIVER_UNAUTHENTICATE) {
            addCoDriversLogoutRemark()

            // This reads the duty status at logout, before this remark is added.
            if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
                devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
            }
        }

        // Both actions end in the base add, whose result is returned unchanged.
        return super.addEvent()
    }

    private fun addCoDriversLoginRemark() {
        val allUserSessions = VtApplication.getApplicationState(appContext).allUserSessions

        // A lone session has no co-drivers, so nothing is launched; two or more sessions launch
        // one remark each.
        if (allUserSessions.size < 2) return

        // Every session, the foreground one included, gets a remark. The foreground note lists its
        // co-drivers' names, and each other note names the user behind userPrefs.userServerId. For
        // example, three sessions launch three remarks.
        for (session in allUserSessions) {
            val note: String = if (session.isForeground) {
                "Co-Driver(s): " + driverDailyUtil.getCoDriversFullName(session, allUserSessions)
            } else {
                "Co-driver Added: " + userUtils.getFullName(userPrefs.userServerId)
            }
            // DateTime.now() is read inside each coroutine, so these times can be slightly later
            // than this event's time.
            applicationScope.launch {
                eventFactory.createCoDriverAddedRemarkEvent(
                    session = session,
                    vbusData = vbusData,
                    eventTime = DateTime.now(),
                    coDriverName = note,
                )
            }
        }
    }

    private fun addCoDriversLogoutRemark() {
        // One note is built and shared by every co-driver's remark.
        val note = "Co-driver Removed: " + userUtils.getFullName(userPrefs.userServerId)

        // Unlike login, there is no size check here; an empty co-driver list simply launches
        // nothing.
        for (session in userSession.getCoDrivers()) {
            applicationScope.launch {
                eventFactory.createCoDriverRemovedRemarkEvent(
                    session = session,
                    vbusData = vbusData,
                    eventTime = DateTime.now(),
                    coDriverName = note,
                )
            }
        }
    }

    /**
     * The note string becomes the remark note through the constructor.
     */
    enum class ActionType(val note: String) {
        DRIVER_AUTHENTICATE("Authenticate"),
        DRIVER_UNAUTHENTICATE("Unauthenticate")
    }
}
