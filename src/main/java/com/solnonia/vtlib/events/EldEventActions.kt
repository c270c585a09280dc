package com.solnonia.vtlib.events

import android.content.OperationApplicationException
import android.os.RemoteException
import android.util.Log
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getPrevPowerOnEventByDateTime
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.getHistoryByUuid
import com.solnonia.hos.util.getLastPuYmEvent
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.isEldEventType
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isCanCycle1
import com.solnonia.hos_rules.model.isCanCycle2
import com.solnonia.hos_rules.model.isCanCycleType
import com.solnonia.hos_rules.model.isCanNorth
import com.solnonia.hos_rules.model.isCanNorthZone
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.model.isCanSouthZone
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.model.isCycle2
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isMexZone
import com.solnonia.hos_rules.model.isOperatingZoneType
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.model.isUSAZone
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.util.extensions.retainPrefix
import kotlinx.coroutines.launch

/**
 * This class will handle user actions related to the creation and changes of an [IDriverHistory].
 */

class EldEventActions(private val userSession: IUserSession) : IEldEventActions {

    private val eventSequenceIdentiferLock = Any()

    private val appContext = VtApplication.instance
    private val appComp = appContext.appComponent
    private val applicationScope = appComp.applicationScope
    private val crashlytics = appComp.firebaseCrashlytics
    private val devicePrefs = appComp.devicePrefs
    private val driverHistoryDbHelper = appComp.driverHistoryDbHelper
    private val driverDailyUtil = appComp.driverDailyUtil
    private val eventFactory = appComp.eventFactory
    private val appState = appComp.applicationState
    private val syncHelper = appComp.syncHelper
    private val vbusConnectionChangedEvents = appComp.vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents = appComp.vbusEvents.vbusChangedEvents
    private val userPrefs = userSession.userPrefs

    private val hosAlgUpdateManager = userSession.hosAlgUpdateManager

    /**
     * Add the following history and persist it on disk.
     */
    override fun addHistory(history: IDriverHistory): IDriverHistory {
        // This is the power event preceding the history's time, used as input to the data check.
        val prevPowerEvent = hosAlgUpdateManager.rHosAlg.hosList.getPrevPowerOnEventByDateTime(
            history.eventTime
        )

        // Records not created automatically get modifiedAt equal to their event time.
        if (history.recordOrigin != RecordOrigin.Auto) {
            history.modifiedAt = history.eventTime
        }

        // The sequence identifier and data check are both set before insert, so the stored row
        // carries them.
        setEventSequenceIdentifier(history)

        val currentEvent = userSession.rHosAlg.currentDutyStatusEvent

        history.dataCheck = DataCheck().calcEventDataCheck(
            history,
            prevPowerEvent,
            currentEvent.isPersonalConveyance
        )
        // DIRTY marks the row for upload by the next sync.
        history.restState = RestState.DIRTY

        val newHistoryUri = driverHistoryDbHelper.insert(history)

        // insert returns a content URI whose last segment is the new row id. A null URI is treated
        // as failure and thrown.
        val newRowId = (newHistoryUri?.lastPathSegment
            ?: throw RuntimeException("${getTAG()} null")).toLong()

        // Recalculation, sync and the unidentified session update happen only when a row was
        // created.
        if (newRowId > 0) {
            val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()
            historyChangesBuilder.create(history)
            val historyChanges = historyChangesBuilder.build()
            hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)

            // Start-of-day odometer events do not request a sync of their own.
            if (history.eventType != EventType.startOfDayOdo) {
                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }

            // Update the unidentified driver session, so that it can maintain the parity with
            // the user session. Once the driver status becomes unidentified,
            // log event can be shown even though server has not updated yet.
            // Sync is allowed later by the unidentified driver session.
            appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(
                historyChanges,
            )
        }
        return history
    }

    /**
     * Update a [IDriverHistory] in the database and restart syncing process
     */
    fun updateHistory(history: IDriverHistory) {
        // EACH ELD UPDATE WILL IMPLICITLY DEACTIVATE THE RECORD AND WILL ADD A NEW ONE
        val ops = ArrayList<ContentProviderOperationWithModel>()

        // UPDATE THE ORIGINAL EVENT SO WE DON'T SHOW IT ANYMORE
        val prevPowerEvent = hosAlgUpdateManager.rHosAlg.hosList.getPrevPowerOnEventByDateTime(
            history.eventTime
        )
        // One timestamp is shared so that the old row's validEndTime equals the new row's
        // validBeginTime, leaving no gap or overlap between the two versions.
        val valueTime = DateTime.now()
        // The original is read by id here, before the id is reset to 0 below.
        var origHistory = driverHistoryDbHelper[history.id]
        if (origHistory != null) {
            origHistory.validEndTime = valueTime
            origHistory.recordStatus = RecordStatus.InactiveChanged
            origHistory.restState = RestState.DIRTY
            origHistory.isDriverEdit = true
            origHistory.modifiedAt = valueTime

            driverHistoryDbHelper.addUpdateOperations(ops, origHistory)
        }

        // INSERT/NEW HISTORY RECORD
        if (origHistory != null) {
            // These resets make the same object insert as a brand-new row: id 0 gives a new local
            // id, serverId 0 and an epoch lastChangedDate mark it as not yet known to the server.
            history.id = 0L
            history.lastChangedDate = DateTime(0)
            history.restState = RestState.DIRTY
            history.serverId = 0L
            history.validBeginTime = valueTime
            history.validEndTime = null
            history.isDriverEdit = true
            history.modifiedAt = valueTime

            setEventSequenceIdentifier(history)

            val currentEvent = userSession.rHosAlg.currentDutyStatusEvent

            history.dataCheck = DataCheck().calcEventDataCheck(
                history,
                prevPowerEvent,
                currentEvent.isPersonalConveyance
            )
            driverHistoryDbHelper.addInsertOperations(ops, history)
        } else {
            // Without a stored original nothing is written, because the batch has not been applied
            // yet.
            throw ObjectNotFoundException("${getTAG()} origHistory")
        }

        // Both operations are applied as one batch. On a Remote or OperationApplication exception
        // the failure is only logged and reported: the history keeps id 0, and no recalculation or
        // sync happens.
        try {
            val results = appContext.contentResolver.applyBatch(
                VtContract.CONTENT_AUTHORITY,
                ops.toOperationArrayList()
            )

            //this process works only with one insert statement. If we ever make
            //this process on multiple records then this needs to change!!
            val lastInsertRowId = (results[1].uri?.lastPathSegment
                ?: throw RuntimeException("${getTAG()} null")).toLong()
            // Results follow the order the operations were added: index 0 is the update of the
            // original row, index 1 is the insert. The new row id is read from the insert's URI.
            // This holds only while exactly one update and one insert are batched.
            history.id = lastInsertRowId

            val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()
            if (results[0].count > 0) {
                historyChangesBuilder.create(history)
            }
            // Recalculation, sync and the malfunction cleanup run only when the insert returned a
            // URI.
            if (results[1].uri != null) {
                historyChangesBuilder.update(origHistory)

                val historyChanges = historyChangesBuilder.build()
                hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)

                syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
                resetEldMalfunctionIfNecessary(history.id, history.vehicleAssetId)

                // Update the unidentified driver session, so that it can maintain the parity with
                // the user session. Once the driver status becomes unidentified,
                // log event can be shown even though server has not updated yet.
                // Sync is allowed later by the unidentified driver session.
                appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(
                    historyChanges,
                )
            }
        } catch (e: RemoteException) {
            Log.e(getTAG(), "DriverHistoryUpdate failed", e)
            crashlytics.recordException(
                VtReportErrorException(
                    "${getTAG()}:  DriverHistoryUpdate failed",
                    e
                )
            )
        } catch (e: OperationApplicationException) {
            Log.e(getTAG(), "DriverHistoryUpdate failed", e)
            crashlytics.recordException(
                VtReportErrorException(
                    "${getTAG()}:  DriverHistoryUpdate failed",
                    e
                )
            )
        }
    }

    /**
     * Updates only the annotation in the history
     */
    fun updateHistoryAnnotation(
        historyToEdit: IDriverHistory,
        newNote: String,
        newNote2: List<String>,
        newEditReason: String
    ) {
        // THE DRIVER IS ALLOWED TO ADD / CHANGE ANNOTATION
        // WITHOUT CREATING A NEW RECORD. HERE WE ONLY PROVIDE
        // A WAY TO UPDATE THOSE ANNOTATIONS.
        val builder = DriverHistory.Builder(historyToEdit)
        builder.modifiedAt(DateTime.now())
        builder.note(newNote)
        builder.note2(newNote2)
        builder.editReason(newEditReason)
        builder.restState(RestState.DIRTY)

        if (historyToEdit.recordOrigin == RecordOrigin.Auto &&
            historyToEdit.eventType in hashSetOf(EventType.driving, EventType.onDuty)
        ) {
            builder.note = retainPrefix(builder.note, "Automatic Transition")
        }

        val updatedHistory = builder.build()
        // Annotation edits update the row in place, with no new version and no new sequence
        // identifier.
        val recordsAffected = driverHistoryDbHelper.update(updatedHistory)
        if (recordsAffected > 0) {
            val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()
            historyChangesBuilder.update(updatedHistory)
            val historyChanges = historyChangesBuilder.build()
            hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)
        }

        // A sync is requested even when no row was updated.
        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    override fun updateAutoDrivingEndTimestamp(autoDrivingEndTimestamp: DateTime) {

        val currentDutyStatusEvent = hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent

        // The auto driving end time is written only once. The current event must be automatic
        // driving, the end must be after its start, and no end may already be set. For example,
        // driving from 10:00 with end 10:05 is stored, and a later call with 10:07 is ignored.
        if (!currentDutyStatusEvent.eventType.isDriving ||
            currentDutyStatusEvent.recordOrigin != RecordOrigin.Auto ||
            currentDutyStatusEvent.eventTime >= autoDrivingEndTimestamp ||
            currentDutyStatusEvent.autoEventEndTimestamp != null
        ) {
            return
        }

        currentDutyStatusEvent.autoEventEndTimestamp = autoDrivingEndTimestamp
        currentDutyStatusEvent.restState = RestState.DIRTY

        val recordsAffected = driverHistoryDbHelper.update(currentDutyStatusEvent)
        if (recordsAffected > 0) {
            val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()
            historyChangesBuilder.update(currentDutyStatusEvent)
            val historyChanges = historyChangesBuilder.build()
            hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)

            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    override fun resetAutoDrivingEndTimestamp() {

        val currentDutyStatusEvent = hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent

        // Clearing the end time lets a later updateAutoDrivingEndTimestamp set it again.
        if (currentDutyStatusEvent.eventType.isDriving &&
            currentDutyStatusEvent.recordOrigin == RecordOrigin.Auto &&
            currentDutyStatusEvent.autoEventEndTimestamp != null
        ) {
            currentDutyStatusEvent.autoEventEndTimestamp = null
            currentDutyStatusEvent.restState = RestState.DIRTY

            val recordsAffected = driverHistoryDbHelper.update(currentDutyStatusEvent)
            if (recordsAffected > 0) {
                updateHistoryCacheAndRequestSync(currentDutyStatusEvent)
            }
        }
    }

    /**
     * Deactivate the [IDriverHistory] in the database and request SyncService sync the
     * change.
     *
     */
    fun deActivateHistory(history: IDriverHistory) {
        history.isDriverEdit = true
        history.validEndTime = DateTime.now()
        history.recordStatus = RecordStatus.InactiveChanged
        history.restState = RestState.DIRTY

        val recordsAffected = driverHistoryDbHelper.update(history)

        // When no row was updated, the cache and sync are left untouched.
        if (recordsAffected == 0) {
            return
        }

        updateHistoryCacheAndRequestSync(history)
    }

    /**
     * Reactivation clears validEndTime so the record is valid again.
     */
    fun reActivateHistory(history: IDriverHistory) {
        history.isDriverEdit = true
        history.validEndTime = null
        history.recordStatus = RecordStatus.Active
        history.restState = RestState.DIRTY

        val recordsAffected = driverHistoryDbHelper.update(history)

        if (recordsAffected == 0) {
            return
        }

        updateHistoryCacheAndRequestSync(history)
    }

    /**
     * This will permanently delete a `IDriverHistory` event and persist the change
     * in the database. The event exists in the HOS algorithm and will be removed on the
     * change
     */
    fun deleteHistory(id: Long) {
        // Only histories present in the algorithm's list can be deleted; an unknown id is ignored.
        // The row is kept and marked with deletedAt, then updated.
        val history = hosAlgUpdateManager.rHosAlg.getHistoryById(id) ?: return
        val valueTime = DateTime.now()
        history.deletedAt = valueTime
        history.isDriverEdit = true
        history.validEndTime = valueTime
        history.restState = RestState.DIRTY

        val recordsAffected = driverHistoryDbHelper.update(history)
        if (recordsAffected > 0) {
            updateHistoryCacheAndRequestSync(history)
            resetEldMalfunctionIfNecessary(history.id, history.vehicleAssetId)
        }
    }

    /**
     * This will permanently delete all `IDriverHistory` events that fall on the
     * [IDriverDaily] and persist the changes
     * in the database, the events will no longer exist in the HOS algorithm after executing
     */
    fun deleteAllHistoryEventsByDaily(daily: IDriverDaily) {
        val dailyInterval = Interval(daily.toStartOfDay(), daily.toEndOfDay())
        val hosList = hosAlgUpdateManager.rHosAlg.hosList
        // filter builds a separate list before deleteHistory changes anything. Each deletion
        // recalculates and syncs on its own.
        for (hist in hosList.filter { dailyInterval.contains(it.eventTime) }) {
            deleteHistory(hist.id)
        }
    }

    /**
     * This is for ELD co-drivers. This will accept the passed history from another
     * ELD account. This means we will mark the history as Active but also mark as
     * transferred ownership to the active account. It also creates a clearing event
     * if the current duty status is marked with personal conveyance or yard moves.
     */
    fun acceptHistory(requestedHistory: IDriverHistory) {
        val currentEvent = userSession.rHosAlg.currentDutyStatusEvent
        // Personal conveyance and yard moves are checked separately, so both clears can be
        // requested.
        if (currentEvent.isPersonalConveyance) {
            addClearPcYmEvent(requestedHistory, EventType.personalConveyance)
        }
        if (currentEvent.isYardMoves) {
            addClearPcYmEvent(requestedHistory, EventType.yardMoves)
        }

        if (requestedHistory.eventType.isOperatingZoneType()) {
            applyOperatingZoneChange(requestedHistory)
        }

        if (requestedHistory.eventType.isCanCycleType()) {
            applyCanCycleChange(requestedHistory)
        }

        // Check if the history was recorded by the unidentified driver.
        val unidentifiedUserServerId =
            appState.unidentifiedDriverSession?.userPrefs?.userServerId
        // The unidentified path is taken only when an unidentified session exists and its server
        // id matches the history's owner. Otherwise the history is treated as coming from another
        // driver.
        if (unidentifiedUserServerId == null ||
            unidentifiedUserServerId != requestedHistory.userServerId
        ) {
            // Accepts the history that was recorded by another driver and will be recorded on
            // the drivers own account.
            acceptHistoryFromRequest(requestedHistory)
        } else {
            // Updates the history contents that was recorded by the unidentified driver.
            acceptHistoryFromUnidentified(requestedHistory)
        }
    }

    private fun addClearPcYmEvent(history: IDriverHistory, eventType: EventType) {
        val vbusStatus = vbusConnectionChangedEvents.value.connectionStatus

        // On a Canadian ELD vehicle with the vehicle bus disconnected, PC/YM is left uncleared.
        // Internal debug mode bypasses this check.
        if (!devicePrefs.isDebugModeInternal &&
            userPrefs.country.isCanada &&
            appState.selectedVehicle?.regulationMode == RegulationMode.ELD &&
            !vbusStatus.isConnected
        ) {
            // Skip clearing pc/ym while the ELD vehicle is not connected.
            return
        }

        val historyType = history.eventType
        val lastPuYmEvent = userSession.rHosAlg.getLastPuYmEvent(eventType)

        // No clear event is created when there is no earlier PC/YM event, when the accepted
        // history is itself of that type, or when it does not come after the last one.
        if (lastPuYmEvent == null ||
            historyType == eventType ||
            history.eventTime <= lastPuYmEvent.eventTime
        ) {
            return
        }

        // The clear event is placed 1 ms before the accepted history so it sorts ahead of it. For
        // example, a history at 08:00:00.000 gets a clear event at 07:59:59.999.
        val eventTime = history.eventTime.minusMillis(1)

        // Vehicle bus data is captured before launching the coroutine, so the event uses the
        // values at acceptance time.
        val vbusData = vbusChangedEvents.value.vbusData

        if (eventType == EventType.personalConveyance) {
            // The event is created asynchronously, and the caller continues without waiting for
            // it.
            applicationScope.launch {
                eventFactory.createDriverClearPersonalConveyanceEvent(
                    userSession,
                    vbusData,
                    eventTime,
                    history.note,
                )
            }
        } else {
            applicationScope.launch {
                eventFactory.createDriverClearYardMovesEvent(
                    userSession,
                    vbusData,
                    eventTime,
                    history.note,
                )
            }
        }
    }

    private fun applyOperatingZoneChange(history: IDriverHistory) {
        val operatingZone = when {
            history.eventType.isCanNorthZone() -> {
                OperatingZone.CanadaNorth
            }

            history.eventType.isCanSouthZone() -> {
                OperatingZone.CanadaSouth
            }

            history.eventType.isUSAZone() -> {
                OperatingZone.USA
            }

            history.eventType.isMexZone() -> {
                OperatingZone.Mexico
            }

            else -> {
                // Types that match no zone keep the current zone.
                userPrefs.operatingZone
            }
        }
        userPrefs.operatingZone = operatingZone

        var cycle = userPrefs.cycle
        // Generic cycle 1/2 values become the Canadian cycle for the selected north or south zone.
        // USA and Mexico leave the cycle unchanged.
        cycle = when {
            cycle.isCycle1 && operatingZone.isCanNorth -> Cycle.Can80hr7daysNorth
            cycle.isCycle1 && operatingZone.isCanSouth -> Cycle.Can70hr7daysSouth
            cycle.isCycle2 && operatingZone.isCanNorth -> Cycle.Can120hr14daysNorth
            cycle.isCycle2 && operatingZone.isCanSouth -> Cycle.Can120hr14daysSouth
            else -> cycle
        }
        userPrefs.cycle = cycle

        // Today's daily is refreshed before syncing, so the uploaded preferences and the daily
        // agree.
        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)

        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    private fun applyCanCycleChange(history: IDriverHistory) {
        var canCycle = userPrefs.cycleCan
        // Switches between the 7-day and 14-day Canadian cycle while keeping the north or south
        // region. Any other combination leaves the cycle unchanged.
        canCycle = when {
            canCycle == Cycle.Can80hr7daysNorth && history.eventType.isCanCycle2() -> {
                Cycle.Can120hr14daysNorth
            }

            canCycle == Cycle.Can70hr7daysSouth && history.eventType.isCanCycle2() -> {
                Cycle.Can120hr14daysSouth
            }

            canCycle == Cycle.Can120hr14daysNorth && history.eventType.isCanCycle1() -> {
                Cycle.Can80hr7daysNorth
            }

            canCycle == Cycle.Can120hr14daysSouth && history.eventType.isCanCycle1() -> {
                Cycle.Can70hr7daysSouth
            }

            else -> {
                canCycle
            }
        }

        userPrefs.cycleCan = canCycle

        driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)

        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * This function receives a [IDriverHistory] record and check of a pending request for
     * unidentified driver or previous ELD account and inactivate the changes
     * @param requestedHistory the [IDriverHistory] that we received
     */
    fun rejectHistory(requestedHistory: IDriverHistory) {

        val unidSession = appState.unidentifiedDriverSession
        val unidRhosAlg = unidSession?.rHosAlg

        // Records come from the unidentified driver only when that session's algorithm holds a
        // history with the same uuid. A non-empty result implies unidSession is non-null, which is
        // what the !! below relies on.
        val unidHistory = if (unidRhosAlg == null) {
            null
        } else {
            unidRhosAlg.getHistoryByUuid(requestedHistory.uuid)
        }
        if (unidHistory?.isNotEmpty() == true) {
            // Request is from unidentified driver
            rejectHistoryFromUnidentified(unidSession!!, requestedHistory)
        } else {
            // Request is from previous ELD holder
            rejectHistoryFromRequest(requestedHistory)
        }
    }

    fun handleClearMissingLocDiagnostic(
        location: String,
        historyToEdit: IDriverHistory,
        dailyForEditDate: IDriverDaily
    ) {
        val rHosAlg = hosAlgUpdateManager.rHosAlg

        // Trimming every char up to ' ' strips control characters as well as spaces, like
        // String.trim.
        val updatedLocation = location.trim { it <= ' ' }
        // This runs only when the location changed. It searches from the edited event to the end
        // of its day, excluding driving, for the first missing-data diagnostic whose description
        // mentions location. It then clears the active malfunction linked to that diagnostic by
        // uuid.
        if (historyToEdit.location != updatedLocation) {
            val eldMalfunctionDbHelper = appComp.eldMalfunctionDbHelper
            rHosAlg.hosList.getFilteredHistoryForDriver(
                historyToEdit.eventTime,
                dailyForEditDate.toEndOfDay(),
                unfiltered = false,
            ).firstOrNull { hist ->
                val eventLoc = hist.eventType.getDescription(appContext, hist.note)
                hist.eventType == EventType.diagMissing &&
                    eventLoc?.contains(appContext.getString(R.string.dl_location)) == true
            }?.let { matchedEvent ->
                eldMalfunctionDbHelper.getActiveMalfunctions(
                    matchedEvent.vehicleAssetId!!,
                    matchedEvent.eventType,
                ).firstOrNull { malfunction ->
                    malfunction.driverHistoryUUID == matchedEvent.uuid
                }?.let { eldMalfunction ->
                    val vbusData = vbusChangedEvents.value.vbusData
                    applicationScope.launch {
                        eventFactory.createClearMalfunctionEvent(
                            session = userSession,
                            vbusData = vbusData,
                            malfunction = eldMalfunction,
                        )
                    }
                }
            }
        }
    }

    private fun rejectHistoryFromRequest(history: IDriverHistory) {
        // The rejection reason is taken from the note entered with the rejection.
        history.rejectionReason = history.note
        /**
         * When a driver rejects a driving event with co-driver, we will need to update the original
         * one that was created from the co-driver to mark it active. For example, another driver
         * marked that I am co-driving with them but I reject that because I was not actually with
         * them, therefore the original event on their account should be marked active again.
         * Otherwise if I leave that as is, if the event is marked
         * '[RecordStatus.InactiveChangeRejected]' then they won't be able to provide their
         * driving corrections.
         */
        if (history.eventType.isDriving && history.coDriverUserIds.isNotEmpty()) {
            // Only the first co-driver id is used. The co-driver's row is found by that user id
            // and the shared uuid.
            val coDriverId = history.coDriverUserIds[0]
            val origCoDriverHistory =
                driverHistoryDbHelper.getByUuid(coDriverId.toLong(), history.uuid)
            if (origCoDriverHistory != null) {
                origCoDriverHistory.recordStatus = RecordStatus.Active
                // updateHistory deactivates the co-driver's stored row and inserts an active copy
                // with a new sequence identifier.
                updateHistory(origCoDriverHistory)
            }
        }
        history.recordStatus = RecordStatus.InactiveChangeRejected
        history.validEndTime = DateTime.now()
        history.restState = RestState.DIRTY
        history.modifiedAt = DateTime.now()

        // A sequence identifier is assigned only when it is missing or below 1. An existing
        // positive one is kept.
        if (history.eventSequenceIdentifier == null ||
            (history.eventSequenceIdentifier ?: 0L) < 1
        ) {
            this.setEventSequenceIdentifier(history)
        }

        val recordsAffected = driverHistoryDbHelper.update(history)

        if (recordsAffected > 0) {
            val historyChanges = updateHistoryCacheAndRequestSync(history)

            // Update the unidentified driver session, so that it can maintain the parity with
            // the user session. Once the driver status becomes unidentified,
            // log event can be shown even though server has not updated yet.
            // Sync is allowed later by unidentified session.
            appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(
                historyChanges,
            )
        }
    }

    /**
     * The parameter userSession shadows the property. Inside this method, userSession is the
     * unidentified session and this.userSession is the logged-in driver. The new row takes its
     * server id from the former and its username from the latter.
     */
    private fun rejectHistoryFromUnidentified(
        userSession: IUserSession,
        history: IDriverHistory
    ) {
        // INVALID ENTRIES WITH CHANGES REQUEST SHOULD BECOME
        // AUTOMATICALLY INSERTION WITH NEW VALID DATE AND BROADCASTED
        // TO OTHER TOO
        val ops = ArrayList<ContentProviderOperationWithModel>()
        val valueTime = DateTime.now()

        // this is the request from unidentified
        if (history.recordStatus == RecordStatus.InactiveChangeRequested) {
            val origHistory = driverHistoryDbHelper.get(history.id)
            if (origHistory != null) {
                origHistory.modifiedAt = valueTime
                origHistory.note = history.note
                origHistory.recordStatus = RecordStatus.InactiveChangeRejected
                origHistory.restState = RestState.DIRTY
                origHistory.validEndTime = valueTime

                driverHistoryDbHelper.addUpdateOperations(ops, origHistory)
            }

            if (origHistory != null) {
                history.id = 0L
                history.lastChangedDate = DateTime(0)
                history.modifiedAt = valueTime
                history.note = ""
                history.recordOrigin = RecordOrigin.Auto
                history.recordStatus = RecordStatus.Active
                history.restState = RestState.DIRTY
                history.serverId = 0L
                history.userServerId = userSession.userPrefs.userServerId
                history.username = this.userSession.username
                history.validBeginTime = valueTime
                history.validEndTime = null

                driverHistoryDbHelper.addInsertOperations(ops, history)
            } else {
                throw ObjectNotFoundException("EldEventActions")
            }

            try {
                val results = appContext.contentResolver.applyBatch(
                    VtContract.CONTENT_AUTHORITY,
                    ops.toOperationArrayList(),
                )

                //this process works only with one insert statement. If we ever make
                //this process on multiple records then this needs to change!!
                val lastInsertRowId = (results[1].uri?.lastPathSegment
                    ?: throw RuntimeException("${getTAG()} null")).toLong()
                history.id = lastInsertRowId

                val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()
                if (results[1].uri != null) {
                    // The original's local id is reported as deleted, so the recalculation removes
                    // it rather than updating it in place.
                    historyChangesBuilder.deleteByLocalId(origHistory.id)

                    val historyChanges = historyChangesBuilder.build()
                    hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)

                    // The logged-in session and the unidentified session are each recalculated and
                    // synced.
                    syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, this.userSession)

                    userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)
                    syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
                }
            } catch (e: RemoteException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(
                    VtReportErrorException(
                        "${getTAG()}:  rejectHistoryFromUnidentified failed",
                        e
                    )
                )
            } catch (e: OperationApplicationException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(
                    VtReportErrorException(
                        "${getTAG()}:  rejectHistoryFromUnidentified failed",
                        e
                    )
                )
            }
        } else {
            // this is a request to mark changes as rejected by the current
            // driver for the other unidentified or previous driver
            try {
                history.username = this.userSession.username
                history.modifiedAt = valueTime
                // In this branch the record is not replaced: the rejecting driver's server id is
                // added to the record and the row is updated in place.
                history.rejectedByUserServerIds.add(userPrefs.userServerId)
                history.restState = RestState.DIRTY

                val updateCount = driverHistoryDbHelper.update(history)
                if (updateCount > 0) {
                    val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()
                    historyChangesBuilder.update(history)
                    val historyChanges = historyChangesBuilder.build()
                    userSession.hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)

                    syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
                }
            } catch (e: RemoteException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(
                    VtReportErrorException(
                        "${getTAG()}:  rejectHistoryFromUnidentified failed",
                        e
                    )
                )
            } catch (e: OperationApplicationException) {
                Log.e(getTAG(), "rejectHistoryFromUnidentified failed", e)
                crashlytics.recordException(
                    VtReportErrorException(
                        "${getTAG()}:  rejectHistoryFromUnidentified failed",
                        e
                    )
                )
            }
        }
    }

    private fun resetEldMalfunctionIfNecessary(historyId: Long, assetId: Long?) {
        // Without a vehicle asset there is nothing to match, so no rows are deleted.
        if (assetId == null) {
            return
        }
        val historyUuid = driverHistoryDbHelper[historyId]?.uuid ?: return
        val selections = mutableListOf<String>()
        selections.add("driverHistoryUUID==?")
        selections.add("vehicleAssetId==?")
        val selectionValues = mutableListOf<String>()
        selectionValues.add(historyUuid.toString())
        selectionValues.add(assetId.toString())
        // The values are bound to the ? placeholders in order and joined with "and", so a row must
        // match both to be deleted.
        appContext.contentResolver.delete(
            VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI,
            selections.joinToString(" and "),
            selectionValues.toTypedArray(),
        )
    }

    private fun acceptHistoryFromRequest(requestedHistory: IDriverHistory) {
        val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()

        val rHosAlg = hosAlgUpdateManager.rHosAlg
        // The active parent is deactivated and the requested record activated. Each one is added
        // to the change set only if its row was actually updated.
        val origHistory = rHosAlg.getActiveParentHistory(requestedHistory)

        if (origHistory != null) {
            origHistory.recordStatus = RecordStatus.InactiveChanged
            origHistory.validEndTime = DateTime.now()
            origHistory.restState = RestState.DIRTY

            val recordsAffected = driverHistoryDbHelper.update(origHistory)
            if (recordsAffected > 0) {
                historyChangesBuilder.update(origHistory)
            }
        }

        requestedHistory.recordStatus = RecordStatus.Active
        requestedHistory.validBeginTime = DateTime.now()
        requestedHistory.restState = RestState.DIRTY

        if (requestedHistory.eventSequenceIdentifier == null ||
            (requestedHistory.eventSequenceIdentifier ?: 0L) < 1
        ) {
            this.setEventSequenceIdentifier(requestedHistory)
        }

        val recordsAffected = driverHistoryDbHelper.update(requestedHistory)
        if (recordsAffected > 0) {
            historyChangesBuilder.update(requestedHistory)
        }

        if (requestedHistory.eventType.isDriving) {
            // The assume-role event is created asynchronously with empty vehicle bus data, at the
            // accepted event's time.
            applicationScope.launch {
                eventFactory.createAssumeRoleAsActiveDriverEvent(
                    userSession,
                    VbusData(),
                    requestedHistory.eventTime,
                )
            }

            // if we accept an incoming driving history request while the current
            // duty status event started before the requested one,
            // then we will need to create a 'co-driving' event
            val currentEvent = rHosAlg.currentDutyStatusEvent
            // Accepting driving that starts after the current status began creates a copy of the
            // current status. The copy starts at the accepted event's auto end time, or now if
            // there is none. For example, on-duty since 09:00 plus accepted driving 10:00–11:00
            // gives a new on-duty record at 11:00. Background accounts skip this.
            if (currentEvent.eventTime < requestedHistory.eventTime && !userSession.isBackgroundAccount) {
                val newHist = currentEvent.copy()

                val modifiedTime = DateTime.now()
                newHist.id = 0L
                newHist.eventTime = requestedHistory.autoEventEndTimestamp ?: DateTime.now()
                newHist.lastChangedDate = DateTime(0)
                newHist.recordOrigin = RecordOrigin.Driver
                newHist.restState = RestState.DIRTY
                newHist.serverId = 0L
                newHist.validBeginTime = modifiedTime
                newHist.validEndTime = null
                newHist.isDriverEdit = true
                newHist.modifiedAt = modifiedTime

                setEventSequenceIdentifier(newHist)

                driverHistoryDbHelper.insert(newHist)

                // The copy is reported as created only when it holds a positive id.
                if (newHist.id > 0) {
                    historyChangesBuilder.create(newHist)
                }
            }
        }
        val changes = historyChangesBuilder.build()
        hosAlgUpdateManager.recalcAfterDriverHistoryChanges(changes)

        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Update the unidentified driver session, so that it can maintain the parity with
        // the user session. Once the driver status becomes unidentified,
        // log event can be shown even though server has not updated yet.
        // Sync is allowed later by unidentified session.
        appState.unidentifiedDriverSession?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(
            changes,
        )
    }

    private fun acceptHistoryFromUnidentified(requestedHistory: IDriverHistory) {
        // Origin and ownership are rewritten before updateHistory, so the inserted replacement row
        // belongs to the current driver. The unidentified session is then synced so its side of
        // the change is uploaded too.
        requestedHistory.recordOrigin = RecordOrigin.FromUnidentifiedDriver
        requestedHistory.userServerId = userPrefs.userServerId
        requestedHistory.username = userSession.username

        updateHistory(requestedHistory)

        appState.unidentifiedDriverSession?.let { unidentifiedSession ->
            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, unidentifiedSession)
        }
    }

    private fun setEventSequenceIdentifier(newHist: IDriverHistory) {
        val eldEvent = newHist.eventType.isDutyStatus() || newHist.eventType.isInterType() || newHist.eventType.isPowerType()

        // Every ELD event type gets a sequence identifier in a normal session. In the unidentified
        // driver session, only duty status, intermediate and power events get one. Non-ELD types
        // never get one.
        if (newHist.eventType.isEldEventType && (!this.userSession.isUnidentifiedDriver || eldEvent)) {
            var sequenceId: Long

            // The read, assign and increment happen under one lock, so two histories created
            // through this instance never receive the same identifier. The counter lives in
            // devicePrefs, so it is shared by every session on the device.
            synchronized(eventSequenceIdentiferLock) {
                sequenceId = devicePrefs.eventSequenceIdentifier
                newHist.eventSequenceIdentifier = sequenceId

                devicePrefs.eventSequenceIdentifier = sequenceId + 1
            }
        }
    }

    /**
     * The change set is returned so callers can pass it on to the unidentified session.
     */
    private fun updateHistoryCacheAndRequestSync(history: IDriverHistory): ModelChanges<IDriverHistory> {
        val historyChangesBuilder = ModelChanges.Builder<IDriverHistory>()
        historyChangesBuilder.update(history)
        val historyChanges = historyChangesBuilder.build()
        hosAlgUpdateManager.recalcAfterDriverHistoryChanges(historyChanges)

        syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)

        return historyChanges
    }
}
