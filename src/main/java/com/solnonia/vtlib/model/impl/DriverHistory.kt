/*
 * Defines the log event record and the Builder used to make one. The Builder starts either from a
 * fresh record with the defaults below or from a copy of an existing IDriverHistory. Each Builder
 * setter writes straight into that single record and returns the Builder, so calls chain. build()
 * hands out that same record. The exception lists are not stored; every read derives them again
 * from eventType and note.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IDriverCalc
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RDriverCalc
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import java.util.UUID

/**
 * One ELD event of a driver's log (duty status, remark, certification, malfunction ...), as stored
 * in the DriverHistory table. The second group of properties is not stored: the hours-of-service
 * calculation fills it in.
 */
class DriverHistory : Model(), IDriverHistory {

    override var autoEventEndTimestamp: DateTime? = null
    override var canAdlHoursDriving: Duration? = null
    override var canAdlHoursOffDuty: Duration? = null
    override var canAdlHoursOnDuty: Duration? = null
    override var canAdlHoursSleeper: Duration? = null
    override var canAdlHoursWorkShiftEnd: DateTime? = null
    override var canAdlHoursWorkShiftStart: DateTime? = null
    /**
     * Non-null with a ZERO default, while the other canAdl values stay null until set.
     */
    override var canOffDutyTimeDeferred: Duration = Duration.ZERO
    override var certificationCount: Int = 0
    override var certificationDate: LocalDate? = null
    override var changeRequestedBy: Long = 0
    override var changeRequestedByName: String? = null
    /**
     * coDriverUserIds and coDriverUsernames are separate lists, and nothing here keeps them the
     * same length or order.
     */
    override var coDriverUserIds: List<Long> = emptyList()
    override var coDriverUsernames: List<String> = emptyList()
    override var dataCheck: Int = 0
    override var deletedAt: DateTime? = null
    override var distanceLastGpsKm: Double = 0.0
    override var driveDistance: Double = 0.0
    override var editReason: String = ""
    override var editTime: DateTime? = null
    override var engineHours: Duration = Duration.ZERO
    override var eventSequenceIdentifier: Long? = null
    override var eventTime: DateTime = DateTime(0)
    /**
     * A new record is an offDuty event unless eventType is set. exceptionsAdded and
     * exceptionsRemoved read this value to decide whether note is parsed at all.
     */
    override var eventType: EventType = EventType.offDuty
    override var eventTypeSpecificData: String = ""
    override var gpsSource: GpsSource = GpsSource.EITHER_DEVICE
    override var isDiagnosticIndicator: Boolean = false
    override var isDriverEdit: Boolean = false
    override var isMalfunctionIndicator: Boolean = false
    override var latitude: Double = 0.0
    override var location: String = ""
    override var longitude: Double = 0.0
    override var modifiedAt: DateTime? = null
    /**
     * For addedException and removedException events, this text is what exceptionsAdded and
     * exceptionsRemoved parse, so its "Added "/"Removed " prefix and " (" suffix matter there.
     */
    override var note: String = ""
    override var note2: List<String> = emptyList()
    override var odometerKm: Double = 0.0
    override var odometerSource: OdometerSource = OdometerSource.Manual
    override var recordOrigin: RecordOrigin = RecordOrigin.Auto
    override var recordStatus: RecordStatus = RecordStatus.Active
    override var regulationMode: RegulationMode = RegulationMode.ELD
    /**
     * This is a val, so the set is changed in place and never replaced. LinkedHashSet drops a
     * duplicate id and keeps ids in the order they were added. The Builder has no setter for it.
     */
    override val rejectedByUserServerIds: LinkedHashSet<Long> = LinkedHashSet()
    override var rejectionReason: String = ""
    override var relatedUuid: UUID? = null
    override var shippingDocsManifestNo: String? = null
    override var speedKph: Double = 0.0
    override var state: StateCountry? = null
    override var trailerNumbers: String = ""
    override var userServerId: Long = 0
    override var username: String = ""
    override var uuid: UUID? = null
    override var validBeginTime: DateTime = DateTime(0)
    override var validEndTime: DateTime? = null
    override var vehicleAssetId: Long? = null
    override var vin: String = ""

    override var accumulatedOdometerKm: Double = 0.0
    override var agricultureSpans: List<Interval> = emptyList()
    override var driverCalc: RDriverCalc = RDriverCalc.Builder().build()
    override var elapsedEngineHours: Duration = Duration.ZERO
    override var emergencyStateList: List<Interval> = emptyList()
    override var endOdometerKm: Double = 0.0
    /** Until the calculation sets it, the event is taken to end where it starts. */
    override var endTimestamp: DateTime = DateTime(0)
    override var isAgricultureException: Boolean = false
    override var isPersonalConveyance: Boolean = false
    override var isYardMoves: Boolean = false
    override var lastStateBorderCrossedTimestamp: DateTime = DateTime(0)
    override var localDriverCalc: IDriverCalc = DriverCalc.Builder().build()
    override var nextViolation: IRDriverViolation? = null
    override var pairedHosListAlg: IRDriverHistory? = null
    override var personalConveyanceSpanList: List<Interval> = emptyList()
    /**
     * Read by isWithinVbusConnectionSpans; while this list is empty, that check is false for every
     * timestamp.
     */
    override var vbusConnectionSpanList: List<Interval> = emptyList()
    override var yardMovesSpanList: List<Interval> = emptyList()

    /** The exceptions an "Added ..." remark names. */
    override val exceptionsAdded: List<RHosException>
        get() = if (eventType == EventType.addedException)
            /**
             * Strips a leading "Added " and cuts at the first " (", e.g. "Added X (text)" passes
             * "X". A note without the prefix is passed whole up to " (", and one without " (" is
             * passed to its end.
             */
            RHosException.parseException(note.removePrefix("Added ").substringBefore(" ("))
        else emptyList()

    /** The exceptions a "Removed ..." remark names. */
    override val exceptionsRemoved: List<RHosException>
        get() = if (eventType == EventType.removedException)
            /**
             * Same cut with the "Removed " prefix. For any other event type both lists are empty
             * and note is not read.
             */
            RHosException.parseException(note.removePrefix("Removed ").substringBefore(" ("))
        else emptyList()

    /**
     * True as soon as one span contains the timestamp, so the order of the spans does not matter.
     */
    override fun isWithinVbusConnectionSpans(timestamp: DateTime): Boolean =
        vbusConnectionSpanList.any { it.contains(timestamp) }

    /**
     * Sets the fields of a new event, or of a changed copy of [IDriverHistory]; the given record
     * itself is not changed.
     */
    class Builder() {

        /**
         * The single record every setter writes to. It is a new DriverHistory with the defaults
         * above unless the copying constructor replaces it.
         */
        private var history = DriverHistory()

        constructor(driverHistory: IDriverHistory) : this() {
            // The cast throws ClassCastException when copy() returns an IDriverHistory
            // implementation other than DriverHistory.
            history = driverHistory.copy() as DriverHistory
        }

        /**
         * Lets callers read the flag set by isDriverEdited before calling build().
         */
        val driverEdited: Boolean
            get() = history.isDriverEdit

        /**
         * The same field that note(value) writes, exposed as a property so a note copied from an
         * existing record can be read and extended in place, e.g. note += text.
         */
        var note: String
            get() = history.note
            set(value) {
                history.note = value
            }

        /**
         * Each setter from here on writes one field immediately and returns this Builder, so calls
         * chain and the last call for a field wins.
         */
        fun canAdlHoursDriving(value: Duration?) = apply { history.canAdlHoursDriving = value }

        fun canAdlHoursOffDuty(value: Duration?) = apply { history.canAdlHoursOffDuty = value }

        fun canAdlHoursOnDuty(value: Duration?) = apply { history.canAdlHoursOnDuty = value }

        fun canAdlHoursSleeper(value: Duration?) = apply { history.canAdlHoursSleeper = value }

        fun canAdlHoursWorkShiftEnd(value: DateTime?) = apply { history.canAdlHoursWorkShiftEnd = value }

        fun canAdlHoursWorkShiftStart(value: DateTime?) = apply { history.canAdlHoursWorkShiftStart = value }

        fun canOffDutyTimeDeferred(value: Duration) = apply { history.canOffDutyTimeDeferred = value }

        fun certificationCount(value: Int) = apply { history.certificationCount = value }

        fun certificationDate(value: LocalDate?) = apply { history.certificationDate = value }

        fun changeRequestedByName(value: String?) = apply { history.changeRequestedByName = value }

        fun coDriverUserIds(value: List<Long>) = apply { history.coDriverUserIds = value }

        fun coDriverUsernames(value: List<String>) = apply { history.coDriverUsernames = value }

        fun diagnosticIndicator(value: Boolean) = apply { history.isDiagnosticIndicator = value }

        fun distanceLastGpsKm(value: Double) = apply { history.distanceLastGpsKm = value }

        fun editReason(value: String) = apply { history.editReason = value }

        fun editTime(value: DateTime?) = apply { history.editTime = value }

        fun engineHours(value: Duration) = apply { history.engineHours = value }

        fun eventSequenceIdentifier(value: Long?) = apply { history.eventSequenceIdentifier = value }

        fun eventTime(value: DateTime) = apply { history.eventTime = value }

        fun eventType(value: EventType) = apply { history.eventType = value }

        fun eventTypeSpecificData(value: String) = apply { history.eventTypeSpecificData = value }

        fun gpsSource(value: GpsSource) = apply { history.gpsSource = value }

        /**
         * Writes isDriverEdit, which driverEdited reads back.
         */
        fun isDriverEdited(value: Boolean) = apply { history.isDriverEdit = value }

        fun latitude(value: Double) = apply { history.latitude = value }

        fun location(value: String) = apply { history.location = value }

        fun longitude(value: Double) = apply { history.longitude = value }

        fun malfunctionIndicator(value: Boolean) = apply { history.isMalfunctionIndicator = value }

        fun modifiedAt(value: DateTime?) = apply { history.modifiedAt = value }

        fun note(value: String) = apply { history.note = value }

        fun note2(value: List<String>) = apply { history.note2 = value }

        fun odometerKm(value: Double) = apply { history.odometerKm = value }

        fun odometerSource(value: OdometerSource) = apply { history.odometerSource = value }

        fun recordOrigin(value: RecordOrigin) = apply { history.recordOrigin = value }

        fun recordStatus(value: RecordStatus) = apply { history.recordStatus = value }

        fun regulationMode(value: RegulationMode) = apply { history.regulationMode = value }

        fun relatedUuid(value: UUID?) = apply { history.relatedUuid = value }

        /**
         * Sets the sync state inherited from Model. id, serverId and versionNum have no setter
         * here, so they keep their defaults or the values from the copied record.
         */
        fun restState(value: RestState) = apply { history.restState = value }

        fun shippingDocsManifestNo(value: String?) = apply { history.shippingDocsManifestNo = value }

        fun speedKph(value: Double) = apply { history.speedKph = value }

        fun state(value: StateCountry?) = apply { history.state = value }

        fun trailerNumbers(value: String) = apply { history.trailerNumbers = value }

        fun userServerId(value: Long) = apply { history.userServerId = value }

        fun username(value: String) = apply { history.username = value }

        fun uuid(value: UUID?) = apply { history.uuid = value }

        /** 0, what event makers pass without a selected vehicle, is kept as null: the column refers to an Asset row. */
        fun vehicleAssetId(value: Long?) = apply { history.vehicleAssetId = value?.takeIf { it != 0L } }

        fun vin(value: String) = apply { history.vin = value }

        /**
         * Returns the Builder's own record rather than a new one. Setters called after build()
         * therefore still change it, and a second build() returns the same object.
         */
        fun build(): DriverHistory = history
    }
}
