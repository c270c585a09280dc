/*
 * Broadcasts malfunction, ELD login/logout and cargo securement events to collectors through three
 * shared flows. Each publish call launches a coroutine in the application scope on the computation
 * dispatcher and emits there, so the call returns before delivery. The flows have no replay, so
 * only collectors already subscribed receive an event.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class DriverEvents(
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * Five extra buffer slots let emit finish without waiting for slow collectors; once they are
     * full, the launched coroutine suspends until space frees.
     */
    private val _malfunctionEvents = MutableSharedFlow<MalfunctionEvent>(extraBufferCapacity = 5)
    val malfunctionEvents: SharedFlow<MalfunctionEvent> = _malfunctionEvents.asSharedFlow()

    private val _loginLogoutEvents = MutableSharedFlow<EldLoginLogoutEvent>(extraBufferCapacity = 5)
    val loginLogoutEvents: SharedFlow<EldLoginLogoutEvent> = _loginLogoutEvents.asSharedFlow()

    private val _cargoSecurementEvents = MutableSharedFlow<CargoSecurementEvent>(extraBufferCapacity = 5)
    val cargoSecurementEvents: SharedFlow<CargoSecurementEvent> = _cargoSecurementEvents.asSharedFlow()

    /**
     * Each call launches its own coroutine, so the delivery order of separate calls depends on the
     * dispatcher.
     */
    fun publishMalfunctionEvent(eventType: EventType.MalDiag) {
        applicationScope.launch(dispatcherProvider.computation) {
            _malfunctionEvents.emit(MalfunctionEvent(eventType))
        }
    }

    fun publishLoginLogoutEvent(eventType: EventType.EldLoginLogout) {
        applicationScope.launch(dispatcherProvider.computation) {
            _loginLogoutEvents.emit(EldLoginLogoutEvent(eventType))
        }
    }

    /**
     * A null history is accepted and passed on inside the event.
     */
    fun publishCargoSecurementEvent(driverHistory: IDriverHistory?) {
        applicationScope.launch(dispatcherProvider.computation) {
            _cargoSecurementEvents.emit(CargoSecurementEvent(driverHistory))
        }
    }
}
