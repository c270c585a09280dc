/*
 * Base for compliance checks that decide whether one ELD malfunction type applies, then record it
 * or clear it. A subclass supplies test(). executeTest() gates on ELD mode, a selected vehicle and
 * a connected vehicle bus. It then reads the latest VbusData snapshot and either launches creation
 * of a diagnostic malfunction event or launches clearing of each active malfunction of this type,
 * followed by an incremental sync. The app context, state and event factory come from the
 * application component during construction, so VtApplication.instance must already be set up.
 */
package com.solnonia.vtlib.compliance_tests

import android.content.Context
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class AbstractComplianceTest(
    protected val applicationScope: CoroutineScope,
    protected val userSession: IUserSession,
    private val malfunctionType: EventType.MalDiag,
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    protected val devicePrefs: VtDevicePreferences,
    protected val syncHelper: SyncHelper,
    protected val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    protected val appContext: Context
    protected val appState: ApplicationState
    protected val eventFactory: EventFactory

    init {
        val appComponent = VtApplication.instance.appComponent
        appContext = appComponent.applicationContext
        appState = appComponent.applicationState
        eventFactory = appComponent.eventFactory
    }

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs
    protected val vehicleAssetId: Long?
        get() = appState.selectedVehicleId
    protected val mode: RegulationMode
        get() = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
    protected val vbusData2Test: VbusData
        get() = vbusChangedEvents.value.vbusData
    private val isVbusConnected: Boolean
        get() = vbusConnectionChangedEvents.value.connectionStatus.isConnected

    protected val isVehiclePowerOn: Boolean
        get() = appState.isVehiclePowerOn

    /**
     * Returns false both when the test is skipped and when nothing is detected. The add or clear
     * work runs in launched coroutines and may complete after this returns.
     */
    open fun executeTest(): Boolean {
        if (!shouldExecuteTest()) return false
        // Captured once so that test() and the add/clear step see the same snapshot, even if the
        // StateFlow updates in between.
        val vbusData = this.vbusData2Test
        val isMalfunctionDetected: Boolean = test(vbusData)
        if (isMalfunctionDetected) {
            this.addDiagnosticsMalfunctions(vbusData)
        } else {
            this.clearDiagnosticsMalfunctions(vbusData)
        }
        return isMalfunctionDetected
    }

    protected open fun shouldExecuteTest(): Boolean {
        return (mode == RegulationMode.ELD) && (vehicleAssetId != null) && isVbusConnected
    }

    protected open fun addDiagnosticsMalfunctions(vbusData: VbusData) {
        applicationScope.launch {
            eventFactory.createDiagMalfunctionEvent(userSession, vbusData, malfunctionType, getNote(), DateTime.now())
        }
    }

    protected open fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // Returns early when no vehicle is currently selected, so no coroutine is launched without
        // an asset id.
        vehicleAssetId ?: return
        applicationScope.launch {
            val malfunctions =
                eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId!!, malfunctionType)

            // Each active malfunction of this type gets its own clear event. The sync below runs
            // only when at least one was found, so a healthy check with nothing stored causes no
            // sync traffic.
            for (malfunction in malfunctions) {
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, malfunction)
            }

            if (malfunctions.isNotEmpty()) syncHelper.syncEldMalfunction(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )
        }
    }

    /**
     * The default note is empty. Subclasses may override it to attach text to the created
     * malfunction event.
     */
    protected open fun getNote(): String = ""

    /** Returns true when the malfunction condition is detected. */
    protected abstract fun test(vbusData: VbusData): Boolean
}
