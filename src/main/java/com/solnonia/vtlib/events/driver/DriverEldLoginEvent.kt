/*
 * Records the driver's ELD login, with the note "ELD Connection". addEvent wraps the parent's
 * recording in steps that depend on mode and zone. It may skip recording entirely, publishes the
 * login to the driver event stream for background accounts, and runs the intrastate check when the
 * preferences ask for it. It then records the event and, in a Canadian zone outside cluster mode,
 * validates missing data elements on the stored record.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverEldLoginEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    public override val eventType = EventType.EldLoginLogout.Login

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super
            .makeBuilder(eventType)
            .note("ELD Connection")
    }

    override suspend fun addEvent(): IDriverHistory? {
        val isClusterMode = regulationMode.isAOBRD || regulationMode.isLOGBOOK

        // In AOBRD or logbook mode, an event whose type is not 1 returns null here, before any
        // publishing, check or recording.
        if (isClusterMode && eventType.type != 1) return null

        if (userSession.isBackgroundAccount) {
            driverEvents.publishLoginLogoutEvent(eventType)
        }

        if (userPrefs.shouldPerformIntrastateCheck) {
            performIntrastateCheck()
        }

        val event = super.addEvent()

        val opZone = userPrefs.operatingZone

        // Validation runs only when the parent actually produced a record.
        if (event != null && !isClusterMode && opZone.isCanada) {
            validateMissingDataElements(event)
        }

        return event
    }
}
