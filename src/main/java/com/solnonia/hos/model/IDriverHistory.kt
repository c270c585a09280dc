/*
 * Declares the mutable record of one driver history event. It extends the rule engine's
 * IRDriverHistory view with app-side fields for odometer, location, GPS source, edits,
 * certification, rejection, co-drivers and lists of time spans. It is Serializable and Comparable
 * to IRDriverHistory, but the comparison and the vbus span check are left to implementers. The
 * only body given, copy(), builds a DriverHistory. It assigns every property this interface
 * declares, plus several inherited identity and timing properties. A new property must therefore
 * be added to copy() as well, or copies will lack its value.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.model.impl.DriverHistory
import java.io.Serializable
import java.util.UUID

@Suppress("TooManyFunctions")
interface IDriverHistory : IModel, Comparable<IRDriverHistory>, Serializable, IRDriverHistory {

    var accumulatedOdometerKm: Double
    var agricultureSpans: List<Interval>
    var autoEventEndTimestamp: DateTime?
    override var canAdlHoursDriving: Duration?
    override var canAdlHoursOffDuty: Duration?
    override var canAdlHoursOnDuty: Duration?
    override var canAdlHoursSleeper: Duration?
    override var canAdlHoursWorkShiftEnd: DateTime?
    override var canAdlHoursWorkShiftStart: DateTime?
    override var canOffDutyTimeDeferred: Duration
    var certificationCount: Int
    var certificationDate: LocalDate?
    var changeRequestedBy: Long
    var changeRequestedByName: String?
    var coDriverUserIds: List<Long>
    var coDriverUsernames: List<String>
    var dataCheck: Int
    var deletedAt: DateTime?
    /** Distance from last valid GPS point to where we noted on duty. */
    var distanceLastGpsKm: Double
    /**
     * The calculated number of kilometers driven.
     */
    val driveDistance: Double
    /**
     * Reason for the driverHistory entry.
     */
    var editReason: String
    var editTime: DateTime?
    var elapsedEngineHours: Duration
    var emergencyStateList: List<Interval>
    var endOdometerKm: Double
    var engineHours: Duration
    var eventSequenceIdentifier: Long?
    override var eventTime: DateTime
    override var eventType: EventType
    var eventTypeSpecificData: String
    var gpsSource: GpsSource
    var lastStateBorderCrossedTimestamp: DateTime
    var latitude: Double
    var localDriverCalc: IDriverCalc
    var location: String
    var longitude: Double
    var modifiedAt: DateTime?
    var nextViolation: IRDriverViolation?
    override var note: String
    var note2: List<String>
    /**
     * The user assigned odometer reading.
     */
    var odometerKm: Double
    var odometerSource: OdometerSource
    var personalConveyanceSpanList: List<Interval>
    var recordOrigin: RecordOrigin
    override var recordStatus: RecordStatus
    var regulationMode: RegulationMode
    /**
     * Server ids of the users who rejected this record.
     */
    val rejectedByUserServerIds: LinkedHashSet<Long>
    var rejectionReason: String
    var relatedUuid: UUID?
    /**
     * The ID of the shipping document entered by the driver.
     */
    var shippingDocsManifestNo: String?
    var speedKph: Double
    var state: StateCountry?
    var trailerNumbers: String
    var userServerId: Long
    var username: String
    var uuid: UUID?
    var validBeginTime: DateTime
    var validEndTime: DateTime?
    var vbusConnectionSpanList: List<Interval>
    /**
     * getTruckVin and getFormattedTruckVin compare this with IAsset.id. A matching record whose
     * vin does not start with '-' supplies the VIN shown in place of the asset's own.
     */
    var vehicleAssetId: Long?
    var vin: String
    var yardMovesSpanList: List<Interval>
    var isAgricultureException: Boolean
    var isDiagnosticIndicator: Boolean
    var isDriverEdit: Boolean
    var isMalfunctionIndicator: Boolean
    var isPersonalConveyance: Boolean
    var isYardMoves: Boolean

    fun isWithinVbusConnectionSpans(timestamp: DateTime): Boolean

    /**
     * Creates a new [DriverHistory] holding the values of this record.
     */
    fun copy(): IDriverHistory {
        // Every copy is a DriverHistory, whatever the class of the source. Only the properties
        // assigned below move across to it.
        val driverHistory = DriverHistory()
        // id, serverId, lastChangedDate, restState and versionNum are not declared in this
        // interface but come from a supertype. Copying them gives the copy the same identity and
        // version as the source rather than making a new record.
        driverHistory.id = id
        driverHistory.serverId = serverId
        driverHistory.lastChangedDate = lastChangedDate
        driverHistory.restState = restState
        driverHistory.versionNum = versionNum
        driverHistory.autoEventEndTimestamp = autoEventEndTimestamp
        driverHistory.canAdlHoursWorkShiftStart = canAdlHoursWorkShiftStart
        driverHistory.canAdlHoursWorkShiftEnd = canAdlHoursWorkShiftEnd
        driverHistory.canAdlHoursDriving = canAdlHoursDriving
        driverHistory.canAdlHoursOffDuty = canAdlHoursOffDuty
        driverHistory.canAdlHoursOnDuty = canAdlHoursOnDuty
        driverHistory.canAdlHoursSleeper = canAdlHoursSleeper
        driverHistory.canOffDutyTimeDeferred = canOffDutyTimeDeferred
        driverHistory.certificationCount = certificationCount
        driverHistory.certificationDate = certificationDate
        driverHistory.changeRequestedBy = changeRequestedBy
        driverHistory.changeRequestedByName = changeRequestedByName
        driverHistory.coDriverUserIds = coDriverUserIds
        driverHistory.coDriverUsernames = coDriverUsernames
        driverHistory.dataCheck = dataCheck
        driverHistory.isDiagnosticIndicator = isDiagnosticIndicator
        driverHistory.distanceLastGpsKm = distanceLastGpsKm
        driverHistory.editReason = editReason
        driverHistory.engineHours = engineHours
        driverHistory.eventSequenceIdentifier = eventSequenceIdentifier
        driverHistory.eventTime = eventTime
        driverHistory.eventType = eventType
        driverHistory.eventTypeSpecificData = eventTypeSpecificData
        driverHistory.state = state
        driverHistory.gpsSource = gpsSource
        driverHistory.location = location
        driverHistory.latitude = latitude
        driverHistory.longitude = longitude
        driverHistory.isMalfunctionIndicator = isMalfunctionIndicator
        driverHistory.modifiedAt = modifiedAt
        driverHistory.note = note
        driverHistory.note2 = note2
        driverHistory.odometerKm = odometerKm
        // driveDistance is read-only in this interface yet assigned here, so DriverHistory must
        // expose it as writable for this line to compile.
        driverHistory.driveDistance = driveDistance
        driverHistory.odometerSource = odometerSource
        driverHistory.recordOrigin = recordOrigin
        driverHistory.recordStatus = recordStatus
        driverHistory.rejectionReason = rejectionReason
        driverHistory.regulationMode = regulationMode
        driverHistory.relatedUuid = relatedUuid
        driverHistory.userServerId = userServerId
        driverHistory.username = username
        driverHistory.shippingDocsManifestNo = shippingDocsManifestNo
        driverHistory.speedKph = speedKph
        driverHistory.trailerNumbers = trailerNumbers
        driverHistory.vehicleAssetId = vehicleAssetId
        driverHistory.vin = vin
        driverHistory.deletedAt = deletedAt
        driverHistory.editTime = editTime
        driverHistory.isDriverEdit = isDriverEdit
        driverHistory.validBeginTime = validBeginTime
        driverHistory.validEndTime = validEndTime
        // uuid and relatedUuid are carried over unchanged as well. None of the identifiers
        // assigned here distinguish the copy from its source.
        driverHistory.uuid = uuid
        driverHistory.accumulatedOdometerKm = accumulatedOdometerKm
        driverHistory.agricultureSpans = agricultureSpans
        // localDriverCalc is the only property run through its own copy() call before assignment.
        // Every other object-valued property is assigned as it stands, or added into an existing
        // collection.
        driverHistory.localDriverCalc = localDriverCalc.copy()
        driverHistory.elapsedEngineHours = elapsedEngineHours
        driverHistory.endOdometerKm = endOdometerKm
        // endTimestamp is not declared here either; it is inherited like the identity fields
        // above.
        driverHistory.endTimestamp = endTimestamp
        driverHistory.isAgricultureException = isAgricultureException
        driverHistory.isPersonalConveyance = isPersonalConveyance
        driverHistory.isYardMoves = isYardMoves
        driverHistory.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp
        driverHistory.nextViolation = nextViolation
        driverHistory.personalConveyanceSpanList = personalConveyanceSpanList
        // rejectedByUserServerIds is a val and cannot be replaced, so the new record's own set is
        // filled with addAll. LinkedHashSet keeps the source's iteration order and keeps only one
        // of any duplicate id.
        driverHistory.rejectedByUserServerIds.addAll(rejectedByUserServerIds)
        driverHistory.vbusConnectionSpanList = vbusConnectionSpanList
        driverHistory.yardMovesSpanList = yardMovesSpanList
        driverHistory.emergencyStateList = emergencyStateList
        // The result is typed as IDriverHistory, so callers need a cast to reach
        // DriverHistory-specific members.
        return driverHistory
    }
}
