/*
 * Records an ELD malfunction or data diagnostic. addEvent builds an EldMalfunction from the
 * selected vehicle and the given times, then stores and syncs it. It then alerts the driver,
 * publishes the event and finally defers to the base event. The stored malfunction is kept in a
 * field so the history builder can reuse its vehicle, start time and UUID. For a power diagnostic,
 * a clear is launched straight after the insert, and runComplianceTests starts the power
 * compliance test.
 */
package com.solnonia.vtlib.events.malfunction

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getDescription
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.compliance_tests.MalfunctionUtil
import com.solnonia.vtlib.compliance_tests.PowerComplianceTest_b
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.getTAG
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Adds a malfunction to the malfunction database.
 *
 * @param endTime A value of null indicates an active malfunction
 */
class AddMalfunctionEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    override val eventType: EventType.MalDiag,
    private val note: String,
    eventTime: DateTime,
    private val endTime: DateTime?,

    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Set on the first line of addEvent. makeBuilder reads it, so makeBuilder must not run before
     * addEvent has assigned it.
     */
    private lateinit var eldMalfunction: EldMalfunction

    /**
     * Posted to the main looper only for malfunctions, not diagnostics. It builds a Bundle holding
     * the warning title and the out-of-service message, then asks the activity initializer to show
     * the device service dialog.
     */
    private val deviceOutOfServiceWarningRunnable = {
        val args = Bundle().apply {
            putString("TITLE", appContext.getString(R.string.warning))
            putString("MESSAGE", appContext.getString(R.string.device_out_of_service_message))
        }
        activityInitializerFactory.create(userSession).sendDeviceServiceDialog(args)
    }
    /**
     * Returns null when the event is skipped. Otherwise the steps run in a fixed order (insert,
     * optional clear, sync, alerts, publish) and it returns super.addEvent().
     */
    override suspend fun addEvent(): IDriverHistory? {
        // Built before the skip check, so the field is set even when null is returned. It throws
        // ObjectNotFoundException when no vehicle is selected.
        eldMalfunction = makeMalfunctionBuilder(eventType).build()
        // Ignore this malfunction generation if driver is on PC in Canada with a blank location
        if ((eventType == EventType.malPos || eventType == EventType.diagMissing) &&
            rHosAlg.currentDutyStatusEvent.location.isBlank() &&
            rHosAlg.currentDutyStatusEvent.isPersonalConveyance && userPrefs.country.isCanada
        ) {
            // An early return here means nothing is inserted, synced, shown or published for this
            // event.
            return null
        }
        eldMalfunctionDbHelper.insert(eldMalfunction)

        // a power diagnostic is cleared again right after it is inserted
        if (eldMalfunction.eventType == EventType.diagPower) {
            // The clear is launched rather than awaited, so it may run before or after the rest of
            // this method.
            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, eldMalfunction)
            }
        }

        syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // True selects the popup, the out-of-service warning and the malfunction unread flag.
        // False sets only the data-diagnostic unread flag.
        val malfunctionsEvent = isMalfunction(eventType)
        MalfunctionUtil().apply {
            showMalfunctionNotification(
                eldMalfunction.vehicleAssetId,
                eventType.getDescription(appContext).orEmpty(),
                malfunctionsEvent
            )

            if (malfunctionsEvent) {
                showMalfunctionPopupDialog(
                    userSession,
                    eventType,
                    activityInitializerFactory
                )

                // Posted to the main looper because the runnable shows a dialog, which Android
                // requires on the UI thread.
                Handler(Looper.getMainLooper()).post(deviceOutOfServiceWarningRunnable)
                setUnreadMalfunctionAlertFlag(userSession, true)
            } else {
                setUnreadDataDiagnosticAlertFlag(userSession, true)
            }

            // Mal Indication: Location Error: There is a duty status (ON, D, or PC) entry with null value for
            // location field, and the device determines that there is a location broadcast failure.
            if ((eventType == EventType.malPos || eventType == EventType.diagMissing)) {
                if (rHosAlg.currentDutyStatusEvent.location.isBlank()) {
                    // PC in Canada with a blank location already returned before the insert above.
                    showMissingLocationDialog(userSession, activityInitializerFactory)
                }
            }
        }

        // Subscribers are notified only after the malfunction has been inserted.
        driverEvents.publishMalfunctionEvent(eventType)
        integrationPointsPublisher.publishEldMalfunctionUpdates(eldMalfunction, userSession)
        return super.addEvent()
    }

    private fun makeMalfunctionBuilder(eventType: EventType): EldMalfunction.Builder {
        // The selected vehicle is required. Without one, no builder is made and addEvent fails.
        val vehicleAssetId = appState.selectedVehicleId ?: throw ObjectNotFoundException("${getTAG()} vehicleAssetId")
        return EldMalfunction.Builder().apply {
            beginTimestamp(eventTime)
            endTimestamp(endTime)
            description(note)
            // A fresh UUID for each event. makeBuilder copies it into the history record, so the
            // malfunction row and the history entry share one key.
            driverHistoryUuid(UUID.randomUUID())
            eventType(eventType)
            userServerId(userPrefs.userServerId)
            vehicleAssetId(vehicleAssetId)
            restState(RestState.DIRTY)
        }
    }

    /**
     * Copies vehicle, begin time and UUID from eldMalfunction, so the history entry matches the
     * stored malfunction rather than the base defaults. The note is this class's note field, not
     * the builder's.
     */
    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            vehicleAssetId(eldMalfunction.vehicleAssetId)
            eventTime(eldMalfunction.beginTimestamp)
            uuid(eldMalfunction.driverHistoryUUID)
            note(this@AddMalfunctionEvent.note)
            recordOrigin(RecordOrigin.Auto)
        }
    }

    override fun runComplianceTests(h: IDriverHistory) {
        // Only power diagnostics trigger a test. The test is launched in applicationScope, so this
        // method returns without waiting for it.
        if (h.eventType == EventType.diagPower) {
            applicationScope.launch {
                PowerComplianceTest_b(
                    applicationScope,
                    userSession,
                    null,
                    eldMalfunctionDbHelper,
                    driverHistoryDbHelper,
                    devicePrefs,
                    syncHelper,
                    vbusConnectionChangedEvents,
                    vbusChangedEvents
                ).executeTest()
            }
        }
    }
}
