/*
 * Fills a row for Canadian certification, login/logout and malfunction/diagnostic history records.
 * The init block passes seven views to showNeededFields and populate, and then fills distance
 * separately. The overrides choose their text by event type. Certification records show their note
 * as the event type and leave distance blank. Certify and re-certify records show "--" for engine
 * hours and odometer. Malfunction and diagnostic records show their code and description as
 * additional info.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.description
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCertificationType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * View holder for Canada Certification and Auth/Diagnostic History records.
 */

internal class CanAuthCertDiagHistoryRowHolder(
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(row, history, cmvs, equipmentUtil, daily) {

    init {
        val fields = mutableListOf(
            dateAndTime,
            eventType,
            additionalInfo,
            cmv,
            distance,
            engineHours,
            sequenceNumber
        )
        showNeededFields(fields)
        populate(fields)
        // populateDistance is private to this class, so the base class's populate cannot reach it;
        // it has to be called here after the other fields.
        populateDistance()
    }

    override fun populateAdditionalInfo() {
        // The explicit cast is needed because the event type is read from an interface property,
        // which Kotlin does not smart-cast. A Certify record shows its event time's zone ID
        // followed by its offset in parentheses, and login/logout records show nothing.
        additionalInfo.text = when (history.eventType) {
            is EventType.MalDiag -> String.format(
                "%s: %s",
                (history.eventType as EventType.MalDiag).malDiagCode,
                appContext.getString(history.eventType.description)
            )
            is EventType.Certify -> history.eventTime.toString("ZZZ (ZZ)")
            is EventType.EldLoginLogout -> ""
            else -> history.note
        }
    }

    private fun populateDistance() {
        // Certification-type records leave distance empty; all other records show the odometer
        // reading in kilometres through wholeNumberFormat.
        distance.text =
            if (isCertificationType(history.eventType)) ""
            else wholeNumberFormat.format(history.odometerKm)
    }

    override fun populateEngineHours() {
        // A re-certify record is detected by finding the localized re-certify label text anywhere
        // inside the note, not by its event type.
        if (history.eventType == EventType.Certify
            || history.note.contains(appContext.getString(R.string.Re_Certify_label))
        ) engineHours.text = "--"
        else super.populateEngineHours()
    }

    override fun populateEventType() {
        // The four malfunction/diagnostic subtypes each get their own detected or cleared string.
        // Any other event type passes its label to getString, so that label must be a string
        // resource ID.
        if (isCertificationType(history.eventType)) eventType.text = history.note
        else eventType.text = appContext.getString(
            when (history.eventType) {
                is EventType.MalDiag.Diagnostic -> R.string.DiagDetected
                is EventType.MalDiag.Malfunction -> R.string.MalfDetected
                is EventType.MalDiag.DiagnosticClear -> R.string.DiagCleared
                is EventType.MalDiag.MalfunctionClear -> R.string.MalfCleared
                else -> history.eventType.label
            }
        )
    }

    override fun populateOdometer() {
        // Uses the same Certify and re-certify test as populateEngineHours, so these two fields
        // always show "--" together.
        if (history.eventType == EventType.Certify
            || history.note.contains(appContext.getString(R.string.Re_Certify_label))
        ) odometer.text = "--"
        else super.populateOdometer()
    }
}
