/*
 * Builds a driver history entry from hand-entered values, carried in the constructor as the event
 * type, coordinates, location text, notes, odometer and edit details. makeBuilder copies them onto
 * the base builder, together with the current user's full name and a state looked up from the
 * coordinates. addEvent saves through AbstractDriverEvent. When an entry comes back outside AOBRD
 * and logbook mode in a Canadian operating zone, it then checks that entry for missing data
 * elements.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Event added manually
 */
class DriverManualEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val driverEdited: Boolean,
    override val eventType: EventType,
    private val editReason: String,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String,
    private val note: String,
    private val note2: List<String>,
    private val odometerKm: Double,
    private val odometerSource: OdometerSource?,
    eventTime: DateTime
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * The name is resolved from the logged-in user's server id rather than from the driver the
     * event is for, and both lookups run on every build.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {

        val changeRequestedByName = userUtils.getFullName(userPrefs.getUserServerId())
        // The lookup can yield null, for example for coordinates outside any known boundary, and
        // that null is passed straight to the builder.
        val state: StateCountry? = stateBoundariesUtil.getState(latitude, longitude)

        return super.makeBuilder(eventType).apply {
            changeRequestedByName(changeRequestedByName)
            isDriverEdited(this@DriverManualEvent.driverEdited)
            editReason(editReason)

            state(state)
            latitude(latitude)
            longitude(longitude)
            location(location)
            note(this@DriverManualEvent.note)
            note2(note2)
            odometerKm(odometerKm)
            // Without a source the builder keeps whatever the base builder set.
            odometerSource?.let { odometerSource(it) }

            // Builder's own flag, set just above
            if (driverEdited) {
                // The edit time is the wall-clock time at build, not eventTime, so an edit to a
                // past event still records when the edit was made.
                editTime(DateTime.now())
            }
        }
    }

    /**
     * ?.also means nothing extra happens when the base save returns null, unlike the logout event,
     * which runs follow-up work in that case too.
     */
    override suspend fun addEvent(): IDriverHistory? {
        return super.addEvent()?.also {
            val isAOBRDOrLogBook = regulationMode.isAOBRD || regulationMode.isLOGBOOK
            val operatingZone = userPrefs.getOperatingZone()

            if (!isAOBRDOrLogBook && operatingZone.isCanada) {
                validateMissingDataElements(it)
            }
        }
    }
}
