/*
 * Carries a vehicle bus ConnectionStatus to collectors of connection changes.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.ConnectionStatus

class VbusConnectionChangedEvent(val connectionStatus: ConnectionStatus)
