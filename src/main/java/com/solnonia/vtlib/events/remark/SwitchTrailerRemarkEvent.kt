/*
 * Records a trailer attach or detach remark. No note goes to RemarkEvent; makeBuilder fills a
 * localized note template with the trailers' names. It also stores a JSON list of each trailer's
 * name and licence as event-type-specific data, and marks the record as Driver origin.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SwitchTrailerRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    private val trailers: List<IAsset>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime = eventTime,
    eventType = EventType.switchTrailer,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    @Suppress("MagicNumber")
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // Attaching an empty list names DUMMY_TRAILER_NONE in the note, while detaching an empty
        // list puts an empty string into the note.
        if (isAttachTrailer) {
            val attachedTrailerNames =
                if (trailers.isNotEmpty()) trailers.joinToString(", ", transform = { it.name }) else EquipmentUtil.DUMMY_TRAILER_NONE.name

            builder.note(
                String.format(appContext.getString(R.string.st_attached_trailer_note), attachedTrailerNames)
            )
        } else {
            builder.note(
                String.format(
                    appContext.getString(R.string.st_detached_trailer_note),
                    trailers.joinToString(", ", transform = { it.name })
                )
            )
        }

        // One entry per trailer, in list order; a null licence plate becomes an empty string so
        // every entry has both fields.
        val switchTrailerEventTypeSpecificDataList =
            trailers.map { asset: IAsset ->
                SwitchTrailerEventTypeSpecificData(
                    asset.name,
                    asset.licensePlate ?: ""
                )
            }

        // Trailers A with plate X and B with no plate encode as
        // [{"name":"A","license":"X"},{"name":"B","license":""}]; an empty list encodes as [].
        builder.eventTypeSpecificData(Json.encodeToString(switchTrailerEventTypeSpecificDataList))

        builder.recordOrigin(RecordOrigin.Driver)

        return builder
    }

    /**
     * The property names become the JSON keys, so renaming them changes the format of the stored
     * data.
     */
    @Serializable
    data class SwitchTrailerEventTypeSpecificData(
        val name: String,
        val license: String,
    )
}
