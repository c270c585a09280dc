/*
 * Automatic intermediate event whose type and presence depend on personal conveyance and country.
 * The type getter and addEvent read the same two conditions. Outside Canada, personal conveyance
 * yields interRP. In Canada, personal conveyance suppresses the record entirely. Records also
 * carry the shipping-docs manifest number on top of the auto fields.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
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
 * The constructor forwards its arguments unchanged. All of its behaviour lives in the overrides
 * below.
 */
class AutoIntermediateEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractAutoEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * A getter rather than a stored value, so it is computed again on each read from the current
     * rHosAlg and userPrefs state.
     */
    override val eventType: EventType
        get() {
            // With personal conveyance on and a non-Canada country, the result is interRP. With
            // personal conveyance off, the result is inter for any country.
            return if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && !userPrefs.country.isCanada) {
                EventType.interRP
            } else {
                // This branch is also reached for personal conveyance in Canada, but addEvent
                // returns before recording in that case.
                EventType.inter
            }
        }

    /**
     * Calls super first so the Auto origin and note are kept, then adds the manifest number.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The value is read from userPrefs when the builder is made, not when the event is
        // constructed.
        builder.shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
        return builder
    }


    /**
     * No intermediate event is recorded during personal conveyance in Canada.
     */
    override suspend fun addEvent(): IDriverHistory? {
        // This is the same condition as the getter, but with isCanada not negated. When it is
        // true, null is returned and super.addEvent is never called, so nothing is recorded.
        return if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && userPrefs.country.isCanada) {
            null
        } else super.addEvent()
    }
}
