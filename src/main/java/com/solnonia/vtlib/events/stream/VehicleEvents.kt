package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State of the selected vehicle: the vehicle itself and whether it is moving. Like VbusEvents,
 * each flow holds a current value that a new collector receives at once.
 */
class VehicleEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {
    private val _vehicleUpdatedEvents = MutableStateFlow(VehicleUpdatedEvent(null))
    val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent> = _vehicleUpdatedEvents.asStateFlow()

    private val _vehicleMovementEvents = MutableStateFlow(false)
    val vehicleMovementEvents: StateFlow<Boolean> = _vehicleMovementEvents.asStateFlow()

    fun publishVehicleUpdatedEvent(vehicle: IAsset?) {
        _vehicleUpdatedEvents.value = VehicleUpdatedEvent(vehicle)
    }

    fun publishVehicleMovementEvent(isMoving: Boolean) {
        _vehicleMovementEvents.value = isMoving
    }
}
