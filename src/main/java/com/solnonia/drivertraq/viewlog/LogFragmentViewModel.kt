/*
 * Backs the log screen. It publishes the driver's HOS history list as LiveData, refreshed whenever
 * the HOS algorithm reports a change, and turns deactivate, reactivate, delete and save actions
 * into calls on EldEventActions or EventFactory. Saving either edits an existing event or creates
 * a new one, and both paths adjust the neighbouring status events so the edited span fits between
 * them. Afterwards, calculation, personal conveyance and yard moves events inside the span are
 * deactivated or trimmed. Each lookup reads rHosAlg.hosList at the moment of the call. The change
 * listener registered at construction is removed in onCleared.
 */
package com.solnonia.drivertraq.viewlog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getNextStatus
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isActive
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnHosAlgChangeListener
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlin.comparisons.maxOf
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The current value of vbusChangedEvents is read when a new event is built and supplies its
 * vehicle bus data.
 */
class LogFragmentViewModel(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : VtViewModel(userSession, applicationScope), OnHosAlgChangeListener {

    /**
     * Only this class writes here. MutableLiveData.value must be set on the main thread, so the
     * init block and onHosAlgChanged run there.
     */
    private val _historyList = MutableLiveData<List<IDriverHistory>>()

    val historyList: LiveData<List<IDriverHistory>> get() = _historyList

    /**
     * Seeds the list with the algorithm's current entries, so observers get data before the first
     * change callback arrives.
     */
    init {
        hosAlgUpdateManager.addOnHosAlgChangedListener(this)
        _historyList.value = rHosAlg.hosList
    }

    /**
     * Unregisters so the update manager stops calling into this view model after it is cleared.
     */
    override fun onCleared() {
        hosAlgUpdateManager.removeOnHosAlgChangedListener(this)
    }

    /**
     * Replaces the whole list with the one from the algorithm passed in, rather than the inherited
     * rHosAlg.
     */
    override fun onHosAlgChanged(rHosAlg: RHosAlg<IDriverHistory, IUser>) {
        _historyList.value = rHosAlg.hosList
    }

    /**
     * Finds the status in effect at the event's time before removing the event, then deactivates
     * later calculation events that only continue that status. Example: OffDuty, then a manual
     * OnDuty at 10:00, then OffDuty calculation events at 10:30 and 11:00, then an OnDuty
     * calculation event; the OnDuty event and both OffDuty events are deactivated, and the scan
     * stops at the OnDuty calculation event.
     */
    fun deActivateBtnPushed(history: IDriverHistory?) {
        if (history == null) return

        // The index is taken before deactivation, so prevStatus is the status that preceded the
        // removed event.
        val prev = rHosAlg.hosList.getPrevStatus(history.eventTime)

        val prevStatus = rHosAlg.hosList[prev]

        deActivateHistory(history)

        // indexOf matches by equality. If the event is not in the list, it returns -1 and the scan
        // starts at index 0.
        var hosIndex = rHosAlg.hosList.indexOf(history)

        // Following calculation events that continue the previous status are deactivated too,
        // stopping at a different status or at automatic driving.
        while (++hosIndex < rHosAlg.hosList.size) {
            val his = rHosAlg.hosList[hosIndex]
            // Non-calculation events are passed over without ending the scan, so a manual event
            // between two calculation events does not stop the cascade.
            if (!his.isCalculationType) continue
            if (his.eventType != prevStatus.eventType || his.eventType.isDriving && his.recordOrigin.isAuto) break

            deActivateHistory(his)
        }
    }

    private fun deActivateHistory(history: IDriverHistory?) {
        // A new EldEventActions is built for every call, and it receives history.copy() rather
        // than the list element.
        if (history != null) EldEventActions(userSession).deActivateHistory(history.copy())
    }

    /**
     * Reactivation acts only on the given event; no following events are touched.
     */
    fun reActivateBtnPushed(history: IDriverHistory?) {
        if (history != null) EldEventActions(userSession).reActivateHistory(history)
    }

    /**
     * Works like deActivateBtnPushed, but deletes by id instead of deactivating.
     */
    fun deleteBtnPushed(history: IDriverHistory?) {
        if (history == null) return

        val prev = rHosAlg.hosList.getPrevStatus(history.eventTime)

        val prevStatus = rHosAlg.hosList[prev]

        deleteHistory(history)

        var hosIndex = rHosAlg.hosList.indexOf(history)

        // Following calculation events that continue the previous status are deleted too.
        while (++hosIndex < rHosAlg.hosList.size) {
            val his = rHosAlg.hosList[hosIndex]
            if (!his.isCalculationType) continue
            // There is no automatic-driving exception here, so an auto driving calculation event
            // of the matching type is deleted as well.
            if (his.eventType != prevStatus.eventType) break
            deleteHistory(his)
        }
    }

    private fun deleteHistory(history: IDriverHistory?) {
        if (history != null) EldEventActions(userSession).deleteHistory(history.id)
    }


    /**
     * A non-null history means an edit and null means a new event. The shown paths return true in
     * both cases. latitude and longitude are used only when editing; new events get
     * HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY instead.
     */
    fun saveBtnPushedSuccess(
        history: IDriverHistory?,
        eventType: EventType,
        startTs: DateTime,
        endTs: DateTime,
        editReason: String,
        latitude: Double,
        longitude: Double,
        editLocation: String,
        editNote: String,
        editNote2: List<String>,
        odometerKm: Double,
        editOdometerSource: OdometerSource,
        editDate: LocalDate,
        modifiedAt: DateTime
    ): Boolean {
        if (history != null) {
            processModifyExistingEvent(
                editLocation,
                latitude,
                longitude,
                editNote,
                editNote2,
                odometerKm,
                editOdometerSource,
                editReason,
                endTs,
                eventType,
                editDate,
                history,
                modifiedAt,
                startTs
            )

            return true
        }

        processCreateNewEvent(
            editDate,
            editLocation,
            editNote,
            editNote2,
            odometerKm,
            editOdometerSource,
            editReason,
            endTs,
            eventType,
            modifiedAt,
            startTs
        )

        return true
    }

    /**
     * This branch returns before updateCoveredDriverHistories runs. The interval runs from startTs
     * to the later of endTs and the event's current end, so shortening an exclude event still
     * searches its old span. If an active automatic driving event falls inside, the edited event's
     * start moves to that driving event. Example: span 08:00–09:00 with auto driving at 08:20;
     * 08:21 lies inside, so the start becomes 08:20. Inside the lambda, history refers to the list
     * element, not the parameter.
     */
    private fun processModifyExistingEvent(
        editLocation: String,
        latitude: Double,
        longitude: Double,
        editNote: String,
        editNoteList: List<String>,
        odometerKm: Double,
        editOdometerSource: OdometerSource,
        editReason: String,
        endTs: DateTime,
        eventType: EventType,
        editDate: LocalDate,
        history: IDriverHistory,
        modifiedAt: DateTime,
        startTs: DateTime
    ) {
        if (history.eventType.isExcludeDriveTime) {
            val excludeEventInterval = Interval(startTs, maxOf(endTs, history.endTimestamp))
            val ignoredDrivingEvent =
                rHosAlg.hosList.find { history ->
                    history.recordStatus.isActive &&
                            history.eventType.isDriving &&
                            history.recordOrigin.isAuto &&
                            excludeEventInterval.contains(history.eventTime + 1.minutes)
                }

            modifyExistingEvent(
                editDate,
                latitude,
                longitude,
                editReason,
                ignoredDrivingEvent?.eventTime ?: startTs,
                eventType,
                history,
                true,
                editLocation,
                modifiedAt,
                editNote,
                editNoteList,
                odometerKm,
                editOdometerSource,
                RecordOrigin.Driver,
                userSession
            )

            return
        }

        // prevStatus is whatever status is in effect at the new start time.
        val previousStatusIndex = rHosAlg.hosList.getPrevStatus(startTs)
        val prevStatus = rHosAlg.hosList[previousStatusIndex]

        // If a different event of the same type is already in effect at startTs, the edited event
        // would only extend it, so it is deactivated and the earlier event keeps covering the
        // span.
        if (history.id != prevStatus.id && prevStatus.eventType == eventType) {
            deActivateHistory(history)
        } else {
            // When the edit ends earlier than the event did, the next status after endTs is moved
            // back to begin at endTs, keeping its own type, notes and odometer, so the freed time
            // belongs to it. Despite its name, this prevStatus holds the next status's index.
            if (history.endTimestamp > endTs) {
                val prevStatus = rHosAlg.hosList.getNextStatus(endTs, false)

                if (prevStatus != null) {
                    val status = rHosAlg.hosList[prevStatus]

                    modifyExistingEvent(
                        editDate,
                        status.latitude,
                        status.longitude,
                        editReason,
                        endTs,
                        status.eventType,
                        status,
                        true,
                        status.location,
                        modifiedAt,
                        status.note,
                        status.note2,
                        status.odometerKm,
                        status.odometerSource,
                        RecordOrigin.Driver,
                        userSession
                    )
                }
            }

            // The edited event itself is rewritten with the new start, type and fields, and its
            // origin is marked as Driver.
            modifyExistingEvent(
                editDate,
                latitude,
                longitude,
                editReason,
                startTs,
                eventType,
                history,
                true,
                editLocation,
                modifiedAt,
                editNote,
                editNoteList,
                odometerKm,
                editOdometerSource,
                RecordOrigin.Driver,
                userSession
            )
        }

        // Runs for both non-exclude branches. history.id is passed so that the loop skips the
        // edited event.
        updateCoveredDriverHistories(
            editDate,
            endTs,
            history.id,
            rHosAlg,
            modifiedAt,
            eventType,
            startTs
        )
    }

    private fun processCreateNewEvent(
        editDate: LocalDate,
        editLocation: String,
        editNote: String,
        editNoteList: List<String>,
        odometerKm: Double,
        editOdometerSource: OdometerSource,
        editReason: String,
        endTs: DateTime,
        eventType: EventType,
        modifiedAt: DateTime,
        startTs: DateTime
    ) {
        // Read once, so every event created by this call carries the same vehicle bus snapshot.
        val vbus = vbusChangedEvents.value.vbusData

        // Same automatic-driving search as in the edit path, but only over startTs..endTs, since a
        // new event has no earlier end.
        if (eventType.isExcludeDriveTime) {
            val excludeEventInterval = Interval(startTs, endTs)
            val ignoredDrivingEvent =
                rHosAlg.hosList.find { history ->
                    history.recordStatus.isActive &&
                            history.eventType.isDriving &&
                            history.recordOrigin.isAuto &&
                            excludeEventInterval.contains(history.eventTime + 1.minutes)
                }

            createNewEvent(
                editReason,
                ignoredDrivingEvent?.eventTime ?: startTs,
                eventType,
                editLocation,
                editNote,
                editNoteList,
                odometerKm,
                editOdometerSource,
                userSession,
                vbus
            )

            return
        }

        val prev = rHosAlg.hosList.getPrevStatus(startTs)
        val prevStatus = rHosAlg.hosList[prev]

        // If the status in effect at startTs has the same type and a time other than DateTime(0L),
        // no event is created. That status keeps its start and type, and takes the new location,
        // notes, odometer and reason.
        if (prevStatus.eventType == eventType && prevStatus.eventTime != DateTime(0L)) {
            modifyExistingEvent(
                editDate,
                HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                editReason,
                prevStatus.eventTime,
                prevStatus.eventType,
                prevStatus,
                true,
                editLocation,
                modifiedAt,
                editNote,
                editNoteList,
                odometerKm,
                editOdometerSource,
                RecordOrigin.Driver,
                userSession
            )
        } else {
            // A new span lying wholly inside the previous status splits it. Example: OffDuty
            // 06:00–12:00 with new OnDuty 08:00–09:00 creates an OffDuty event at 09:00 and an
            // OnDuty event at 08:00, so OffDuty resumes after the inserted event.
            if (Interval(prevStatus.eventTime, prevStatus.endTimestamp).contains(Interval(startTs, endTs))) {
                createNewEvent(
                    editReason,
                    endTs,
                    prevStatus.eventType,
                    editLocation,
                    editNote,
                    editNoteList,
                    odometerKm,
                    editOdometerSource,
                    userSession,
                    vbus
                )
            }

            createNewEvent(
                editReason,
                startTs,
                eventType,
                editLocation,
                editNote,
                editNoteList,
                odometerKm,
                editOdometerSource,
                userSession,
                vbus
            )
        }

        // -1L takes the place of the edited event's id that the edit path passes.
        updateCoveredDriverHistories(
            editDate,
            endTs,
            -1L,
            rHosAlg,
            modifiedAt,
            eventType,
            startTs
        )
    }

    /**
     * Returns as soon as the coroutine is launched in applicationScope, so the event is created
     * after this method and its caller have moved on.
     */
    private fun createNewEvent(
        editReason: String,
        eventTime: DateTime,
        eventType: EventType,
        location: String,
        note: String,
        note2: List<String>,
        odometerKm: Double,
        odometerSource: OdometerSource,
        session: IUserSession,
        vbusData: VbusData
    ) {
        // Exclude drive time events receive only time, reason and note. Location, note2 and
        // odometer are not passed on.
        if (eventType == EventType.excludeDriveTime) {
            applicationScope.launch {
                eventFactory.createExcludeDriveTimeEvent(
                    session,
                    vbusData,
                    eventTime,
                    editReason,
                    note
                )
            }
        } else {
            applicationScope.launch {
                eventFactory.createDriverManualEvent(
                    session,
                    vbusData,
                    true,
                    eventType,
                    editReason,
                    HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
                    location,
                    note,
                    note2,
                    odometerKm,
                    odometerSource,
                    eventTime
                )
            }
        }
    }

    private fun modifyExistingEvent(
        date: LocalDate,
        lat: Double,
        lng: Double,
        editReason: String,
        startTs: DateTime,
        eventType: EventType,
        history: IDriverHistory,
        isDriverEdited: Boolean,
        location: String,
        changeRequestedDateTime: DateTime,
        note: String,
        note2: List<String>,
        odometerKm: Double,
        odometerSource: OdometerSource,
        recordOrigin: RecordOrigin,
        userSession: IUserSession
    ) {
        // The daily record for the given date supplies the driver's full name recorded as the
        // requester of the change.
        val driverDaily: IDriverDaily = userSession.driverDailyCache.getDaily(date)
        // Nothing to save when these fields match. Odometers are compared rounded to whole km, so
        // 99.6 and 100.4 both give 100 and count as equal; position and note2 are compared too.
        val updateAnnotationNoteAction =
            history.note == note &&
                    history.note2 == note2 &&
                    history.latitude == lat &&
                    history.longitude == lng &&
                    history.editReason == editReason &&
                    history.eventTime == startTs &&
                    history.eventType == eventType &&
                    history.location == location &&
                    history.odometerKm.roundToLong() == odometerKm.roundToLong()

        // An edit that changes none of the compared fields sends nothing.
        if (updateAnnotationNoteAction) return

        // This is true when only the note or edit reason changed while time, type, location and
        // rounded odometer stayed the same. Position and note2 are not part of this test.
        val updateAnnotationNoteOnlyAction =
            (history.note != note || history.editReason != editReason) &&
                    history.eventTime == startTs &&
                    history.eventType == eventType &&
                    history.location == location &&
                    history.odometerKm.roundToLong() == odometerKm.roundToLong()

        // The builder starts from the existing event and overwrites the editable fields, so fields
        // not set here carry over.
        DriverHistory.Builder(history).apply {
            changeRequestedByName(driverDaily.driverFullName)
            editReason(editReason)
            eventTime(startTs)
            eventType(eventType)
            isDriverEdited(isDriverEdited)
            latitude(lat)
            longitude(lng)
            location(location)
            modifiedAt(changeRequestedDateTime)
            note(note)
            note2(note2)
            odometerKm(odometerKm)
            odometerSource(odometerSource)
        }.run {
            // driverEdited reflects the isDriverEdited value set above. Every caller in this class
            // passes true, so the edit time is stamped with the current time.
            if (driverEdited) {
                editTime(DateTime.now())
            }

            if (updateAnnotationNoteOnlyAction) {
                EldEventActions(userSession)
                    .updateHistoryAnnotation(
                        history,
                        note,
                        note2,
                        editReason
                    )
            } else {
                // The origin is set only on the full update path. updateCoveredDriverHistories
                // passes the event's own origin, and the other callers pass Driver.
                recordOrigin(recordOrigin)
                EldEventActions(userSession).updateHistory(build())
            }
        }
    }

    // Update (deactivate) any calculation, personal conveyance or yard moves event that equals
    // or partially covers the selected period.
    private fun updateCoveredDriverHistories(
        date: LocalDate,
        endTs: DateTime,
        historyId: Long,
        alg: RHosAlg<IDriverHistory, IUser>,
        changeRequestedDateTime: DateTime,
        eventType: EventType,
        startTs: DateTime
    ) {
        // Takes the events between startTs and endTs with unfiltered set to false.
        alg.hosList.getFilteredHistoryForDriver(
            beginTime = startTs,
            endTime = endTs,
            unfiltered = false
        )
            .forEach forEachHistory@{ history ->
                val interval = Interval(history.eventTime, history.endTimestamp)

                // Skips the event being edited, so the edit is not undone by its own cascade.
                if (history.id == historyId) return@forEachHistory

                if (history.isCalculationType ||
                    history.eventType == EventType.personalConveyance ||
                    history.eventType == EventType.clearPC ||
                    history.eventType == EventType.yardMoves ||
                    history.eventType == EventType.clearYM
                ) {
                    // An event lying entirely inside the edited span is deactivated.
                    if (Interval(startTs, endTs).contains(interval)) {
                        deActivateHistory(history)
                    } else if (history.eventTime == endTs && history.eventType == eventType &&
                        (!history.eventType.isDriving || !history.recordOrigin.isAuto)
                    ) {
                        // A same-type event starting exactly at endTs would only repeat the edited
                        // status, so it is deactivated unless it is automatic driving.
                        deActivateHistory(history)
                    } else if (Interval(
                            startTs,
                            endTs
                        ).contains(history.eventTime) && history.endTimestamp > endTs
                    ) {
                        // An event that starts inside the span but runs past it is moved to start
                        // at endTs, keeping its fields and origin. Example: edit 08:00–09:00 and a
                        // calculation event 08:30–10:00; the event now starts at 09:00.
                        modifyExistingEvent(
                            date,
                            history.latitude,
                            history.longitude,
                            history.editReason,
                            endTs,
                            history.eventType,
                            history,
                            true,
                            history.location,
                            changeRequestedDateTime,
                            history.note,
                            history.note2,
                            history.odometerKm,
                            history.odometerSource,
                            history.recordOrigin,
                            userSession
                        )
                        // This returns from updateCoveredDriverHistories itself, so events after
                        // the first trimmed one are not examined.
                        return
                    }
                }
            }
    }

    /**
     * Returns true when the span overlaps an active automatic driving event, starting from the
     * status in effect at startTs (index clamped to 0). An auto driving event with no end yet is
     * treated as running until onGridEditingTimestamp. Example: driving from 10:00 with no end and
     * a grid time of 11:00 gives 10:00–11:00, which overlaps a span of 10:30–12:00.
     */
    fun isBetweenAutoDriving(
        startTs: DateTime,
        endTs: DateTime,
        onGridEditingTimestamp: DateTime
    ): Boolean {
        val prevStatusIndex = rHosAlg.hosList.getPrevStatus(startTs)
        val startIndex = maxOf(prevStatusIndex, 0)

        rHosAlg.hosList.slice(startIndex until rHosAlg.hosList.size).asSequence()
            .filter {
                it.eventType == EventType.driving &&
                        it.recordOrigin == RecordOrigin.Auto &&
                        it.recordStatus == RecordStatus.Active
            }
            .takeWhile { it.eventTime <= endTs }
            .forEach { history ->
                val endTimestamp = history.autoEventEndTimestamp ?: onGridEditingTimestamp
                // The scan stops at the first matching driving event that starts after endTs.
                val drivingEventInterval = Interval(history.eventTime, endTimestamp)
                if (Interval(startTs, endTs).overlaps(drivingEventInterval)) {
                    return true
                }
            }

        return false
    }
}
