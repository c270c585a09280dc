/*
 * Writes an automatic remark when HOS exceptions are added. The note lists the added exceptions.
 * makeBuilder attaches a JSON work-time-extension payload that is chosen from the user's preferred
 * HOS exceptions, not from the added set.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class AddedExceptionRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    addedExceptions: Set<RHosException>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        addedExceptions.joinToString(", ", "Added "),
        eventTime = eventTime,
        eventType = EventType.addedException,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ) {
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // intersect keeps the order of xrsExceptions. If the prefs hold both DrivingWindow16Hour
        // and AdverseDrivingConditions, e is AdverseDrivingConditions. If the prefs hold none of
        // the three, e is null.
        val e = xrsExceptions.intersect(userPrefs.hosExceptions).firstOrNull()

        // Both adverse-conditions variants produce the same payload.
        val eventTypeSpecificData = when (e) {
            RHosException.DrivingWindow16Hour -> AddedExceptionEventTypeSpecificData("BigDay", "Other")
            RHosException.AdverseDrivingConditions -> AddedExceptionEventTypeSpecificData(
                "AdverseDrivingConditions",
                "Other"
            )
            RHosException.CanAdverseDrivingConditions -> AddedExceptionEventTypeSpecificData(
                "AdverseDrivingConditions",
                "Other"
            )
            else -> null
        }

        return super.makeBuilder(eventType).apply {
            modifiedAt(DateTime.now())
            recordOrigin(RecordOrigin.Auto)
            // When no matching exception is found, the payload is the JSON null literal rather
            // than an object.
            eventTypeSpecificData(Json.encodeToString(eventTypeSpecificData))
        }
    }

    /**
     * Serialized as a JSON object with these two keys.
     */
    @Serializable
    data class AddedExceptionEventTypeSpecificData(
        val workTimeExtensionType: String,
        val workTimeExtensionSubType: String
    )

    companion object {
        /**
         * The order of this set decides which exception firstOrNull picks when several match.
         */
        private val xrsExceptions = setOf(
            RHosException.AdverseDrivingConditions,
            RHosException.CanAdverseDrivingConditions,
            RHosException.DrivingWindow16Hour
        )
    }
}
