/*
 * Works out, from a driver's logged history for the current day and from DVIR records, which
 * attached trailers and the selected vehicle have no pre-trip inspection, then logs a
 * not-performed remark and may show a warning. checkPreTripDvirPerformed drives the work. Each of
 * the three private helpers scans the same filtered history, from the start of the day up to the
 * given instant, for active remark-type entries whose note matches a text. A device preference
 * keyed by the user session stores the date the remark was last sent, so it goes out at most once
 * per date. The warning dialog is shown only in a call that also sent the remark.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VbusProcessingDvirHelper(
    private val acctPropUtil: AccountPropertyUtil,
    val appContext: Context,
    private val applicationState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
) {
    /**
     * Example: the vehicle V1 has a completion note, and trailer T1 has no note and no DVIR
     * record, so eChecksEquip and eChecksNotPerf both become [T1]. If T1 already had a
     * not-performed remark, it would stay in eChecksEquip but leave eChecksNotPerf.
     */
    fun checkPreTripDvirPerformed(
        userSession: IUserSession,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
        dvirUtil: DvirUtil,
        vbusData: VbusData,
        instant: DateTime = DateTime.now(),
    ) {
        val driverDaily = userSession.driverDailyCache.getDaily(instant)
        val day = driverDaily.toStartOfDay()
        val eChecksEquip = mutableListOf<IAsset>()
        val userPrefs: IUserPreferenceUtil = userSession.userPrefs
        // Trailers come first, then the selected vehicle; any null entry, such as a missing
        // selected vehicle, is dropped.
        val allEquipment = (driverDaily.trailersAttached + applicationState.selectedVehicle).filterNotNull()
        val eChecksNotPerf = allEquipment.filter {
            var isInspectionComplete = hasPreTripDvirCompletionRemark(day, instant, it.name, appContext, rHosAlg)
            val hasNotPerformedRemark = hasPreTripDvirNotPerformedRemark(day, instant, it, rHosAlg)
            // instead of remark, check dvir
            if (!isInspectionComplete && !hasNotPerformedRemark) {
                // The DVIR record lookup runs only when the history holds neither note for this
                // asset.
                isInspectionComplete = dvirUtil.didPerformedDvirForInspectionType(
                    it.id,
                    userPrefs.userServerId,
                    driverDaily,
                    InspectionType.PRE_TRIP
                )
            }
            // eChecksEquip collects every asset without a completed inspection, including ones
            // already remarked as not performed.
            if (!isInspectionComplete) {
                eChecksEquip.add(it)
            }
            // Assets that already have a not-performed remark are left out, so the same asset is
            // not reported twice.
            return@filter !isInspectionComplete && !hasNotPerformedRemark
        }

        // the not-performed remark is sent at most once per day
        val lastPreTripNotPerfWarningAlertDate = devicePrefs.getLastPreTripNotPerfWarningAlertDate(userSession)
        val today = LocalDate.now()
        val shouldSendRemark = lastPreTripNotPerfWarningAlertDate != today

        val note = eChecksNotPerf
            .joinToString(separator = ",", prefix = "Pre-trip DVIR not performed for ",
                transform = { "${it.assetType.name} ${it.name}" })
        // This is the note without its prefix, for example "A x,B y" for two assets. It checks
        // whether an active remark already lists these assets in this order.
        val equipmentString =
            eChecksNotPerf.joinToString(separator = ",", transform = { "${it.assetType.name} ${it.name}" })
        var remarkSent = false
        // All three conditions must hold. The date is stored before the event is launched, so a
        // second call on the same date sends nothing even while the first launch is still pending.
        if (eChecksNotPerf.isNotEmpty() && !preTripNoteMatchesRemark(day, instant, equipmentString, rHosAlg) && shouldSendRemark) {
            devicePrefs.setLastPreTripNotPerfWarningAlertDate(userSession, today)
            // The event is created without waiting, so remarkSent is true even if creation later
            // fails.
            GlobalScope.launch { eventFactory.createPreTripDvirNotPerformedRemarkEvent(userSession, vbusData, note, instant) }
            remarkSent = true
        }

        // Every asset in eChecksNotPerf is also in eChecksEquip, so remarkSent already implies
        // eChecksEquip is not empty. The dialog also needs the account property to be on.
        if (eChecksEquip.isNotEmpty() && remarkSent && acctPropUtil.dvirPreTripReminderDialogWarning) {
            activityInitializerFactory.create(userSession).sendPreTripDvirWarn()
        }
    }

    private fun hasPreTripDvirCompletionRemark(
        day: DateTime,
        asOfTime: DateTime,
        assetName: String,
        appContext: Context,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
    ): Boolean {
        // Builds the expected note from a format string resource, filled with the pre-trip label
        // and the asset name; any history note containing it counts as a match.
        val completionNote = String.format(
            appContext.getString(R.string.dvir_completion_note),
            InspectionType.PRE_TRIP.getLabel(appContext),
            assetName
        )
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            day,
            asOfTime,
            unfiltered = true
        )
            .any { (it.eventType == EventType.remark || it.eventType == EventType.dvirCompleted) && it.recordStatus == RecordStatus.Active && it.note.contains(
                completionNote
            ) }
    }

    /**
     * Matches on the fixed prefix plus the "type name" text, so a single remark listing several
     * assets counts for each of them.
     */
    private fun hasPreTripDvirNotPerformedRemark(
        day: DateTime,
        asOfTime: DateTime,
        asset: IAsset,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
    ): Boolean {
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            day,
            asOfTime,
            unfiltered = true
        )
            .any { (it.eventType == EventType.remark || it.eventType == EventType.preTripDvirNotPerformed) && it.recordStatus == RecordStatus.Active && it.note.startsWith(
                "Pre-trip DVIR not performed for "
            ) && it.note.contains(
                asset.assetType.name + " " + asset.name
            ) }
    }

    /**
     * Substring match of the whole comma-joined list, so an earlier remark that lists the same
     * assets in the same order, alone or inside a longer list, blocks a new one.
     */
    private fun preTripNoteMatchesRemark(
        day: DateTime,
        asOfTime: DateTime,
        note: String,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
    ): Boolean {
        return rHosAlg.hosList.getFilteredHistoryForDriver(
            day,
            asOfTime,
            unfiltered = true
        )
            .any { (it.eventType == EventType.remark || it.eventType == EventType.preTripDvirNotPerformed) && it.recordStatus == RecordStatus.Active && it.note.contains(
                note
            ) }
    }
}
