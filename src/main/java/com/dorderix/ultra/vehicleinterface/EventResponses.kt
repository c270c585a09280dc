/*
 * Turns a raw vehicle event into a typed response. The event extension matches the event's type
 * value against each known EventType, runs that type's payload mapper on the event, and passes the
 * mapper's result to the matching caster. It then wraps what the caster returns in that type's
 * response class. Callers tell the kind of event by the response's class rather than by a shared
 * field.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.event.LegacyEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList
import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.dorderix.ultra.telematics.common.event.VehicleInfoEvent
import com.dorderix.ultra.telematics.common.event.VehicleState

/**
 * Each response holds exactly one decoded event kind. Its field is nullable, so a response can
 * exist with no content, and a caller must still null-check the value after matching the class.
 */
class VehicleStateResponse(val vehicleState: VehicleState?)
class EldMotionStateEventResponse(val event: EldMotionStateEvent?)
class EngineStateEventResponse(val event: EngineStateEvent?)
class VehicleInfoEventResponse(val event: VehicleInfoEvent?)
class DiagnosticMalfunctionEventResponse(val event: DiagnosticMalfunctionEvent?)
class UnassignedEldMotionStateEventListResponse(val event: UnassignedEldMotionStateEventList?)
class UnassignedIntermediateEventResponse(val event: UnassignedIntermediateEvent?)
class LegacyEventResponse(val event: LegacyEvent?)

/**
 * The content of a vehicle event: its payload, mapped and cast by its event type, in that type's
 * response. An event of a type this client does not know has none.
 */
internal val Event.event: Any?
    get() = when (eventType) {
        /**
         * Every branch applies its mapper first and its caster second, and both must come from the
         * same event type, since each caster takes that type's mapped payload.
         */
        EventType.VEHICLE_STATE.type ->
            VehicleStateResponse(VehicleStateCaster.apply(VehicleStatePayloadMapper.apply(this)))
        EventType.ELD_MOTION_STATE_EVENT.type ->
            EldMotionStateEventResponse(EldMotionStateEventCaster.apply(EldMotionStateEventPayloadMapper.apply(this)))
        EventType.ENGINE_STATE_EVENT.type ->
            EngineStateEventResponse(EngineStateEventCaster.apply(EngineStateEventPayloadMapper.apply(this)))
        EventType.VEHICLE_INFO_EVENT.type ->
            VehicleInfoEventResponse(VehicleInfoEventCaster.apply(VehicleInfoEventPayloadMapper.apply(this)))
        EventType.ELD_DM_EVENT.type -> DiagnosticMalfunctionEventResponse(
            DiagnosticMalfunctionEventCaster.apply(DiagnosticMalfunctionEventPayloadMapper.apply(this))
        )
        EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST.type -> UnassignedEldMotionStateEventListResponse(
            UnassignedEldMotionStateEventListCaster.apply(UnassignedEldMotionStateEventListPayloadMapper.apply(this))
        )
        EventType.UNASSIGNED_INTERMEDIATE_EVENT.type -> UnassignedIntermediateEventResponse(
            UnassignedIntermediateEventCaster.apply(UnassignedIntermediateEventPayloadMapper.apply(this))
        )
        EventType.LEGACY.type -> LegacyEventResponse(LegacyEventCaster.apply(LegacyEventPayloadMapper.apply(this)))
        else -> null
    }
