package com.solnonia.vtlib.services.service_vbus

import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.DATA_RECORDING_COMPLIANCE
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.ENGINE_SYNC
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent.DmCode.POWER_DATA
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.EngineStateEvent
import com.solnonia.hos_rules.model.EventType.MalDiag
import com.solnonia.hos_rules.model.EventType.MalDiag.Diagnostic
import com.solnonia.hos_rules.model.EventType.MalDiag.DiagnosticClear
import com.solnonia.hos_rules.model.EventType.MalDiag.Malfunction
import com.solnonia.hos_rules.model.EventType.MalDiag.MalfunctionClear
import com.solnonia.vtlib.model.impl.UnassignedInterEvent

import kotlin.collections.binarySearch

/**
 * Only RUNNING counts as on; UNKNOWN and a null state count as off. There is no else branch, so a
 * new EngineState value must be handled here before this compiles.
 */
fun isPowerOn(event: EngineStateEvent): Boolean =
    when (event.engineState) {
        null -> false
        EngineState.UNKNOWN -> false
        EngineState.OFF -> false
        EngineState.RUNNING -> true
    }

/**
 * Active codes give the event and inactive ones give its clear. Any other code, active or not,
 * gives DiagOther and never a clear.
 */
fun getHosEventType(event: DiagnosticMalfunctionEvent): MalDiag =
    when {
        event.isActive && event.dmCode == POWER_DATA -> Diagnostic.DiagPower
        event.isActive && event.dmCode == ENGINE_SYNC -> Diagnostic.DiagSync
        event.isActive && event.dmCode == DATA_RECORDING_COMPLIANCE -> Malfunction.MalRecord
        event.isActive.not() && event.dmCode == POWER_DATA -> DiagnosticClear.DiagPowerClear
        event.isActive.not() && event.dmCode == ENGINE_SYNC -> DiagnosticClear.DiagSyncClear
        event.isActive.not() && event.dmCode == DATA_RECORDING_COMPLIANCE -> MalfunctionClear.MalRecordClear
        else -> Diagnostic.DiagOther
    }

/**
 * Ignores isActive, so a cleared event maps the same as an active one.
 */
fun getDiagMalfType(event: DiagnosticMalfunctionEvent): MalDiag =
    when (event.dmCode) {
        POWER_DATA -> Diagnostic.DiagPower
        ENGINE_SYNC -> Diagnostic.DiagSync
        DATA_RECORDING_COMPLIANCE -> Malfunction.MalRecord
        else -> Diagnostic.DiagOther
    }

// Returns the event at or just after the given GPS time, or the last event if none is later.
fun closestValue(list: List<UnassignedInterEvent>, timestampMillis: Long): UnassignedInterEvent {
    // Needs the list sorted by GPS time ascending. A miss returns -(insertion point) - 1, so -3
    // becomes index 2.
    val index =
        list.binarySearch { event -> event.gpsDateTime.millis.compareTo(timestampMillis) }.let { index -> if (index < 0) -index - 1 else index }

    // The index equals size when the time is past every event. An empty list throws here.
    return if (index > list.size - 1) {
        list.last()
    } else {
        list[index]
    }
}
