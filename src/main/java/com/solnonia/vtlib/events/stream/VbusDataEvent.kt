package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.VbusData

/**
 * A VbusData event, flagged as complete or not.
 *
 * @property vbusData the VbusData
 * @property isComplete true if the VbusData is considered complete, false otherwise.
 */
class VbusDataEvent(val vbusData: VbusData, val isComplete: Boolean)
