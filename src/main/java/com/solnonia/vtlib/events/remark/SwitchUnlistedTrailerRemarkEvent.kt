/*
 * Builds the driver history record for attaching or detaching unlisted trailers. It starts from
 * the RemarkEvent builder for the switchUnlistedTrailer event type. It then adds a localized note
 * naming the trailers and a JSON list of each trailer's name and plate, and marks the record as
 * driver-entered.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SwitchUnlistedTrailerRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    private val trailers: List<UnlistedTrailer>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = EventType.switchUnlistedTrailer,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // Names are joined in list order with a comma and space, e.g. trailers A and B give "A,
        // B"; an empty list gives an empty string.
        val trailerNames = trailers.joinToString(", ") { it.name }

        // The flag only picks which localized note template is used; the joined names are
        // substituted into it with String.format.
        if (isAttachTrailer)
            builder.note(
                String.format(
                    appContext.getString(R.string.st_attached_trailer_note),
                    trailerNames
                )
            )
        else
            builder.note(
                String.format(
                    appContext.getString(R.string.st_detached_trailer_note),
                    trailerNames
                )
            )

        // One entry per trailer, in the same order; the licensePlate value is carried in the field
        // named license.
        val switchUnlistedTrailerEventTypeSpecificData = trailers.map {
            SwitchUnlistedTrailerEventTypeSpecificData(it.name, it.licensePlate)
        }

        // The list is serialized as a JSON array, e.g. [{"name":"A","license":"X1"}], or [] when
        // there are no trailers.
        builder.eventTypeSpecificData(
            Json.encodeToString(
                switchUnlistedTrailerEventTypeSpecificData
            )
        )
        builder.recordOrigin(RecordOrigin.Driver)

        return builder
    }

    /**
     * This is the serializable shape of each element in the event-type-specific JSON, and its
     * property names become the JSON keys.
     */
    @Serializable
    data class SwitchUnlistedTrailerEventTypeSpecificData constructor(
        /**
         * Name of trailer.
         */
        val name: String,
        /**
         * License plate of trailer.
         */
        val license: String
    )
}
