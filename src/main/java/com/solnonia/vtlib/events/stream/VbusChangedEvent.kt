package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

/**
 * The latest vehicle bus reading. Each publish is a new event, so the same VbusData object
 * published again still reaches collectors.
 */
class VbusChangedEvent(val vbusData: VbusData)
