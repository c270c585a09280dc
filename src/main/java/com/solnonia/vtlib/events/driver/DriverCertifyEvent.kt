/*
 * Records a driver's certification of the log for one date. makeBuilder counts the certifications
 * already in the history for that date and builds a note from it. For Canada the note is a
 * localized string, which switches to a re-certification wording that includes the count when the
 * count exceeds 1. Elsewhere it is a fixed English text with the formatted date.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.getNumCertifiedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverCertifyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val certificationDate: LocalDate,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    public override val eventType = EventType.Certify

    override fun makeBuilder(eventType: EventType): DriverHistory.Builder {
        // The count comes from the history as it stands when the builder is made, and the same
        // value is written to the record.
        val certificationCount = rHosAlg.hosList.getNumCertifiedEvent(certificationDate)

        val note = when (userPrefs.country) {
            Country.Canada -> {

                // Re-certifications use a note that includes the certification count
                if (certificationCount > 1) {
                    val formatter = appContext.getString(R.string.Re_Certify_desc_canada)
                    // The resource string serves as a format pattern; with a count of 2, the
                    // number 2 is substituted into it to give the re-certification note.
                    String.format(formatter, certificationCount)
                } else {
                    appContext.getString(R.string.Certify_desc_canada)
                }
            }
            else -> "Certified log for ${certificationDate.toString("MMM dd, yyyy")}"
        }

        // Passes EventType.Certify rather than the argument, so the record type is Certify
        // whatever the caller passes.
        return super
            .makeBuilder(EventType.Certify)
            .recordOrigin(RecordOrigin.Driver)
            .certificationDate(certificationDate)
            .certificationCount(certificationCount)
            .note(note)
    }
}
