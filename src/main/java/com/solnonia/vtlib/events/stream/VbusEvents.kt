/*
 * Holds the latest vehicle bus data, connection status and data-with-completeness as three state
 * flows. Each publish method sets a flow's value synchronously. A state flow keeps only its newest
 * value, so a slow collector can miss intermediate updates but always sees the latest.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VbusEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Starts with an empty VbusData so collectors get a value before anything is published.
     */
    private val _vbusChangedEvents = MutableStateFlow(VbusChangedEvent(VbusData()))
    val vbusChangedEvents: StateFlow<VbusChangedEvent> = _vbusChangedEvents.asStateFlow()

    /**
     * The connection state reads DISCONNECTED until a status is published.
     */
    private val _vbusConnectionChangedEvents = MutableStateFlow(VbusConnectionChangedEvent(ConnectionStatus.DISCONNECTED))
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent> = _vbusConnectionChangedEvents.asStateFlow()

    private val _vbusDataEvents = MutableStateFlow(VbusDataEvent(VbusData(), false))
    val vbusDataEvents: StateFlow<VbusDataEvent> = _vbusDataEvents.asStateFlow()

    fun publishVbusChangedEvent(vbusData: VbusData) {
        _vbusChangedEvents.value = VbusChangedEvent(vbusData)
    }

    fun publishConnectionChangedEvent(connectionStatus: ConnectionStatus) {
        _vbusConnectionChangedEvents.value = VbusConnectionChangedEvent(connectionStatus)
    }

    /**
     * Each call creates a new VbusDataEvent, and that class compares by identity, so every publish
     * counts as a change even when the data repeats.
     */
    fun publishVbusDataEvent(vbusData: VbusData, isComplete: Boolean) {
        _vbusDataEvents.value = VbusDataEvent(vbusData, isComplete)
    }
}
