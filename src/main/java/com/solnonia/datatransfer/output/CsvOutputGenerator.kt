/*
 * Builds a comma-separated report of a driver's event records from an IDataModel. Each segment
 * appends to one shared StringBuilder and returns the sum of its per-line check values, and
 * generateDataOutput totals these into an end-of-file check. The constructor sorts both history
 * lists in place, newest first, and the event segments walk them in that order.
 * writeUserListSegment and writeCMVListSegment fill the user and vehicle order-number maps that
 * later segments read, so they must run first. Every data row goes through writeCsvData, which
 * replaces commas, strips diacritics and checksums exactly the text it writes; the companion
 * builds the output file name.
 */
package com.solnonia.datatransfer.output

import android.util.LongSparseArray
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getTruckVin
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isCertificationType
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isLoginOrLogout
import com.solnonia.hos_rules.model.isPcOrYmType
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.JodaUtil
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.text.Normalizer
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The buffer and both order-number maps live on the instance and are filled as segments run; the
 * open members let a subclass change the delimiters, headings or whole segments.
 */
open class CsvOutputGenerator (private val dataModel : IDataModel) {

    /**
     * Separates fields in data and heading rows, and also comes before the line check value at the
     * end of each data row.
     */
    open val COMMA_DELIMITER = ","
    /**
     * Ends every row, including headings and the end-of-file line; it is a lone carriage return,
     * not a carriage return plus line feed.
     */
    open val NEW_LINE_SEPARATOR = "\r"

    /**
     * Charset name used by writeToOutputStream; writeCsvData strips diacritics so that accented
     * letters still reach this charset as plain letters.
     */
    private val US_ASCII = "US-ASCII"

    /**
     * Computes the per-value, per-line and file check values; the arithmetic itself lives in
     * DataCheck.
     */
    protected val dataCheck = DataCheck()
    /**
     * Maps a user's serverId to that user's 1-based position in the User List;
     * writeUserListSegment fills it, and the event list reads it with a default of 1.
     */
    protected val userOrderNumbers = LongSparseArray<Int>()
    /**
     * Maps a vehicle asset id to its 1-based position in the CMV List; writeCMVListSegment fills
     * it, and the event, certification, malfunction, power and unidentified-driver segments read
     * it.
     */
    protected val cmvOrderNumbers = LongSparseArray<Int>()
    /**
     * Receives all output; segments only append to it, and getOutputAsString returns its whole
     * content.
     */
    protected val outputStringBuilder = StringBuilder()



    /**
     * Sorts both history lists in place, newest first, so that every segment and the look-back in
     * getAllAnnotations see the same order.
     */
    init {
        Collections.sort(dataModel.driverHistoryList, { h1, h2 -> compareHistory(h1, h2) })
        Collections.sort(dataModel.unidentifiedDriverHistoryList, { h1, h2 -> compareHistory(h1, h2) })
    }

    /**
     * Orders records newest first: a later eventTime comes first, then a later validBeginTime,
     * then the larger event type number. For example, when both times are equal, a record of type
     * 5 sorts before one of type 1. When all three keys tie, the result is 0, and the stable sort
     * keeps those records in their existing order.
     */
    private fun compareHistory(h1: IDriverHistory, h2: IDriverHistory): Int {
        val eventCompare = h2.eventTime.compareTo(h1.eventTime)
        if (eventCompare != 0) {
            return eventCompare
        }
        val beginCompare = h2.validBeginTime.compareTo(h1.validBeginTime)
        if (beginCompare != 0) {
            return beginCompare
        }
        return h2.eventType.type.compareTo(h1.eventType.type)
    }

    /**
     * Runs every segment into the shared builder and returns its text; the builder is not cleared
     * first, so the result also includes anything appended earlier.
     */
    fun getOutputAsString() : String {
        generateDataOutput()

        return outputStringBuilder.toString()
    }

    /**
     * Builds the name from the model's driver last name, license number and nine-digit suffix; the
     * companion getFileName defines the layout.
     */
    fun getFileName() : String {
        return getFileName(
                dataModel.driverLastName,
                dataModel.driverLicenseNumber,
                dataModel.nineDigitFileNameSuffix
                )
    }

    /**
     * Encodes the full report as US-ASCII. Any character that charset cannot represent is written
     * as the charset's replacement. Closing the writer also closes the given stream.
     */
    fun writeToOutputStream(outputStream: OutputStream) {
        val os = BufferedWriter(OutputStreamWriter(outputStream, Charset.forName(US_ASCII)))
        os.write(getOutputAsString())
        os.flush()
        os.close()
    }

    private val fileDataCheckHeading = "End of File:"
    /**
     * Writes the ten segments in a fixed order and sums their returned check values, and that
     * total feeds writeFileDataCheckValue. The user and CMV list segments must stay ahead of the
     * event segments, because they fill the order-number maps those segments look up.
     */
    open fun generateDataOutput() {
        var dataCheckSum = 0

        dataCheckSum += writeFileHeaderSegment()
        dataCheckSum += writeUserListSegment()
        dataCheckSum += writeCMVListSegment()
        dataCheckSum += writeEventListSegment()
        dataCheckSum += writeEventAnnotationSegment()
        dataCheckSum += writeEventCertificationsSegment()
        dataCheckSum += writeMalfunctionAndDiagnosticEvents()
        dataCheckSum += writeLoginLogoutEvents()
        dataCheckSum += writeCMVEnginePowerUpAndShutDownActivity()
        dataCheckSum += writeEventsForUnidentifiedDriver()

        writeFileDataCheckValue(dataCheckSum)
    }

    protected val eldHeaderHeading = "ELD File Header Segment:"
    /**
     * Writes the heading and then seven data rows. Each row ends with a comma and its own line
     * check, and the segment returns the sum of those seven line checks.
     */
    open fun writeFileHeaderSegment() : Int {
        var dataCheckSum = 0

        val driverHistoryList = dataModel.driverHistoryList
        val devicePrefs = VtApplication.instance.appComponent.devicePrefs

        writeCsvHeader(eldHeaderHeading)

        // The first row starts with the last name plus ", suffix" when a suffix is set.
        // writeCsvData later turns that comma into a semicolon, so "Smith" with suffix "Jr" is
        // written as "Smith; Jr".
        dataCheckSum += writeCsvData(
                (dataModel.driverLastName +
                        (if (dataModel.driverSuffix.isNotBlank())
                            ", " + dataModel.driverSuffix.trim() else "")),
                dataModel.driverFirstName,
                dataModel.driverUsername,
                dataModel.driverLicenseIssuingState,
                dataModel.driverLicenseNumber
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(dataCheckSum)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        // Takes the first co-driver id of the newest record that lists any co-driver; the value
        // stays -1 when no record lists one.
        var coDriverId = -1L
        for(event in driverHistoryList){
            if (!event.coDriverUserIds.isEmpty()){
                coDriverId = event.coDriverUserIds[0]
                break
            }
        }

        var coDriverUsername = ""
        var coDriverFirstName = ""
        var coDriverLastName = ""
        // Looks up that id among the users; with no match, the co-driver row has three empty
        // fields. The username is the email when the app type integration is NONE; otherwise it is
        // the alias, falling back to the email when the alias is empty.
        for(user in dataModel.users){
            if(user.serverId == coDriverId) {
                coDriverUsername = if (devicePrefs.appTypeIntegration == AppType.NONE) user.email
                    else if (user.alias.isEmpty()) user.email else user.alias
                coDriverFirstName = user.firstName
                coDriverLastName = user.lastName
                break
            }
        }

        var carrierDataDataCheck = 0
        carrierDataDataCheck += writeCsvData(
            coDriverLastName,
            coDriverFirstName,
            coDriverUsername

        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(carrierDataDataCheck)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        dataCheckSum += carrierDataDataCheck

        carrierDataDataCheck = 0
        val trailerNumberStringBuilder = StringBuilder()
        // Null entries and entries equal to "None" are left out, and no separating space is added
        // for them. The trim below removes a trailing space.
        for (trailerNumber : String? in dataModel.trailerNumbers) {
            if (trailerNumber == null || trailerNumber == "None")
                continue
            if (trailerNumberStringBuilder.isNotEmpty())
                trailerNumberStringBuilder.append(" ")
            trailerNumberStringBuilder.append(trailerNumber)
        }
        // Example: trailer entries "T1", null, "None", "T2" produce "T1 T2" before formatting.
        carrierDataDataCheck += writeCsvData(
            HosDataFormatter.formatCmvUnitNumber(dataModel.cmvUnitNumber),
            dataModel.cmvVin,
            HosDataFormatter.formatTrailerNumbers(trailerNumberStringBuilder.toString().trim { it <= ' ' })
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(carrierDataDataCheck)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        dataCheckSum += carrierDataDataCheck

        carrierDataDataCheck = 0
        // The offset is taken for the current instant, not for any event, so it is whichever
        // offset applies when the report is built. Converting milliseconds to hours truncates:
        // -18,000,000 ms gives -5, and a +5:30 zone (19,800,000 ms) gives 5.
        val offset = dataModel.timezone.getOffset(DateTime.now())
        val offsetStr = HosDataFormatter.formatTimezoneOffset(TimeUnit.MILLISECONDS.toHours(offset.toLong()))

        carrierDataDataCheck += writeCsvData(
                HosDataFormatter.formatCarrierUsDotNumber(dataModel.carrierUsDotNumber),
                dataModel.carrierName,
                dataModel.multiDayBasisUsed,
                dataModel.startTimeOfDay.toString("HHmmss"),
                offsetStr
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(carrierDataDataCheck)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        dataCheckSum += carrierDataDataCheck

        carrierDataDataCheck = 0
        carrierDataDataCheck += writeCsvData(
                HosDataFormatter.formatShippingDocNumber(dataModel.shippingDocNumber),
                HosDataFormatter.formatExemptDriver(dataModel.isExemptDriverConfig)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(carrierDataDataCheck)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        dataCheckSum += carrierDataDataCheck


        carrierDataDataCheck = 0
        // Latitude and longitude come from the newest record of any type; with an empty history,
        // both are empty strings.
        val latitude = driverHistoryList.firstOrNull()?.let {
            HosDataFormatter.formatLatLonValue(it.latitude, it.isPersonalConveyance)
        } ?: ""
        val longitude = driverHistoryList.firstOrNull()?.let {
            HosDataFormatter.formatLatLonValue(it.longitude, it.isPersonalConveyance)
        } ?: ""
        var engineHours = Duration.ZERO
        var odometerKm = 0.0
        // Odometer and engine hours come from the newest record that has a nonzero time and whose
        // type passes isDutyStatus, isInterType or isPcOrYmType. If no record qualifies, they stay
        // 0 and a zero duration.
        for (event in driverHistoryList) {
            if (!(event.eventTime.isEqual(DateTime(0)) || (!event.eventType.isDutyStatus() && !event.eventType.isInterType() && !event.eventType.isPcOrYmType()))) {
                engineHours = event.engineHours
                odometerKm = event.odometerKm
                break
            }
        }
        // The report date and time come from the model's current date-time, shown in the model's
        // timezone.
        carrierDataDataCheck += writeCsvData(
                dataModel.currentDateTime.withZone(dataModel.timezone).toString("MMddyy"),
                dataModel.currentDateTime.withZone(dataModel.timezone).toString("HHmmss"),
                latitude,
                longitude,
                HosDataFormatter.formatTotalVehicleMiles(odometerKm, false),
                HosDataFormatter.formatTotalEngineHours(engineHours, false)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(carrierDataDataCheck)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        dataCheckSum += carrierDataDataCheck

        carrierDataDataCheck = 0
        carrierDataDataCheck += writeCsvData(
                dataModel.eldRegistrationId,
                dataModel.eldId,
                dataModel.eldAuthenticationValue,
                HosDataFormatter.formatCommentsOrAnnotation(dataModel.fileComment)
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(carrierDataDataCheck)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        dataCheckSum += carrierDataDataCheck

        return dataCheckSum
    }

    /**
     * Numbers users 1, 2, 3 and so on in the order of dataModel.users, and stores each number
     * under the user's serverId; if a serverId repeats, the last number wins.
     */
    open fun writeUserListSegment() : Int {
        var dataCheckSum = 0

        val userListHeading = "User List:"
        writeCsvHeader(userListHeading)

        var userOrderNumber = 0
        for (driver in dataModel.users) {
            userOrderNumber++
            val lineDataCheck = writeCsvData(
                    userOrderNumber.toString(),
                    HosDataFormatter.formatEldAccountType(driver.permissions),
                    driver.lastName,
                    driver.firstName
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            dataCheckSum += lineDataCheck

            userOrderNumbers.put(driver.serverId, userOrderNumber)
        }
        return dataCheckSum
    }

    /**
     * Numbers vehicles the same way, keyed by asset id. writeCMVEnginePowerUpAndShutDownActivity
     * relies on each number minus one being the asset's index in dataModel.vehicles.
     */
    open fun writeCMVListSegment() : Int {
        var dataCheckSum = 0

        val cmvListHeading = "CMV List:"
        writeCsvHeader(cmvListHeading)

        var cmvOrderNumber = 0
        for (asset in dataModel.vehicles) {
            cmvOrderNumber++
            val lineDataCheck = writeCsvData(
                    cmvOrderNumber.toString(),
                    HosDataFormatter.formatCmvUnitNumber(asset.name),
                    asset.getTruckVin(dataModel.driverHistoryList)
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            dataCheckSum += lineDataCheck

            cmvOrderNumbers.put(asset.id, cmvOrderNumber)
        }

        return dataCheckSum

    }

    protected val eldEventListHeading = "ELD Event List:"
    /**
     * Writes one row per record that has a nonzero event time and a type passing isDutyStatus,
     * isInterType or isPcOrYmType; the header and annotation segments apply the same test.
     */
    open fun writeEventListSegment() : Int {
        var dataCheckSum = 0

        writeCsvHeader(eldEventListHeading)

        for (event in dataModel.driverHistoryList) {
            val eventTime = event.eventTime
            if (eventTime.isEqual(DateTime(0)) || (!event.eventType.isDutyStatus() && !event.eventType.isInterType() && !event.eventType.isPcOrYmType())) {
                continue
            }

            // A user or vehicle missing from the lists falls back to order number 1, and a record
            // without a vehicle is looked up under id 0.
            val userOrderNumber = userOrderNumbers.get(event.userServerId, 1)
            val vehicleAssetId = event.vehicleAssetId ?: 0L
            val cmvOrderNumber = cmvOrderNumbers.get(vehicleAssetId, 1)
            // True when the record is flagged as personal conveyance but is not itself an
            // EventType.PC event; this flag is passed to the odometer, engine-hour and position
            // formatters below.
            val personalConveyance = event.isPersonalConveyance && event.eventType !is EventType.PC

            val lineDataCheck = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                    event.recordStatus.code.toString(),
                    event.recordOrigin.code.toString(),
                    event.eventType.type.toString(),
                    event.eventType.code.toString(),
                    event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatAccumulatedVehicleMiles(event.accumulatedOdometerKm, personalConveyance),
                    HosDataFormatter.formatElapsedEngineHours(event.elapsedEngineHours, personalConveyance),
                    HosDataFormatter.formatLatLonValue(event.latitude, personalConveyance),
                    HosDataFormatter.formatLatLonValue(event.longitude, personalConveyance),
                    HosDataFormatter.formatDistanceSinceLastValidLocation(event.distanceLastGpsKm),
                    cmvOrderNumber.toString(),
                    userOrderNumber.toString(),
                    HosDataFormatter.formatMalDiagIndicator(event.isMalfunctionIndicator),
                    HosDataFormatter.formatMalDiagIndicator(event.isDiagnosticIndicator),
                    HosDataFormatter.formatEventDataCheckValue(event.dataCheck)
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            dataCheckSum += lineDataCheck

        }

        return dataCheckSum

    }

    protected val annotationListHeading = "ELD Event Annotations or Comments:"
    /**
     * Writes annotation rows for the same records the event list covers. A record with annotations
     * gets one row per annotation line. A record without any still gets one row with an empty
     * comment field when its latitude or longitude equals the manual-entry marker; otherwise it is
     * skipped.
     */
    open fun writeEventAnnotationSegment() : Int {
        var dataCheckSum = 0

        writeCsvHeader(annotationListHeading)

        val driverHistoryList = dataModel.driverHistoryList
        for (i in driverHistoryList.indices) {
            val event = driverHistoryList[i].copy()
            if (event.eventTime.isEqual(DateTime(0)) || (!event.eventType.isDutyStatus() && !event.eventType.isInterType() && !event.eventType.isPcOrYmType())) {
                continue
            }
            val allAnnotations = getAllAnnotations(i, event)
            if (allAnnotations.isEmpty() && event.latitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY && event.longitude != HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY) {
                continue
            }
            if (allAnnotations.isEmpty()) {
                val lineDataCheck = writeCsvData(
                        HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                        event.username,
                        "",
                        event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        HosDataFormatter.formatDriverLocationDescription(event.location)
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckSum += lineDataCheck
            } else {
                for (annotation in allAnnotations) {
                    val lineDataCheck = writeCsvData(
                            HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                            event.username,
                            HosDataFormatter.formatCommentsOrAnnotation(annotation),
                            event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                            event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                            HosDataFormatter.formatDriverLocationDescription(event.location)
                    )
                    outputStringBuilder.append(COMMA_DELIMITER)
                    writeLineDataCheckValue(lineDataCheck)
                    outputStringBuilder.append(NEW_LINE_SEPARATOR)
                    dataCheckSum += lineDataCheck
                }
            }
        }

        return dataCheckSum

    }

    /**
     * Collects the annotation lines for the record at index i of the sorted history. Its own note
     * and edit reason come first, followed by lines for qualifying non-status records that sit
     * just before it in the list.
     */
    open fun getAllAnnotations(i: Int, driverHistory : IDriverHistory): List<String> {
        val annotations = mutableListOf<String>()

        // Removes the text "Automatic Transition" from each value, trims it, drops empty values
        // and joins the rest with ", ". For example, note "Fuel stop" and edit reason "Wrong
        // status" give "Fuel stop, Wrong status". Two empty values give an empty string, which
        // chunks into no lines.
        val notes = listOf(driverHistory.note, driverHistory.editReason)
            .map {note -> note.replace("Automatic Transition", "").trim() }
            .filter { note -> note.isNotEmpty() }
            .joinToString(", ")

        // Annotations are split into lines of at most 60 characters
        annotations.addAll(notes.chunked(60))

        // Because the list is newest first, indices i-1 down to 0 hold records later in time. The
        // walk stops at the first duty status, intermediate or PC/YM record, so it gathers only
        // the run of other records between this one and the next status record. For i = 0 the
        // slice is empty.
        val annotationsFromPriorEvents = dataModel.driverHistoryList
            .slice((i - 1) downTo 0)
            .takeWhile {
                !it.eventType.isDutyStatus() &&
                        !it.eventType.isInterType() &&
                        !it.eventType.isPcOrYmType()
            }
            .filter {
                // Keeps a record when it is a remark, a non-Auto record whose type passes
                // isExcludeDriveTime, or an agricultural-operations record. It also keeps added or
                // removed exceptions, assume-role records, and remove-role records whose status is
                // Active.
                events -> !(events.eventType != EventType.remark &&
                (!events.eventType.isExcludeDriveTime() || events.recordOrigin == RecordOrigin.Auto) &&
                !events.eventType.isAgriculturalOperations() &&
                events.eventType !is EventType.Internal.AddedException &&
                events.eventType !is EventType.Internal.RemovedException &&
                events.eventType !is EventType.Internal.AssumeRoleAsActiveDriver &&
                (events.eventType !is EventType.Internal.RemoveRoleAsActiveDriver || events.recordStatus != RecordStatus.Active))
            }
        for (eventHistory in annotationsFromPriorEvents) {
            // An exclude-drive-time record produces two fixed lines naming the marked span, then
            // its edit reason in 60-character chunks. Every other kept record produces its note
            // followed by " at " and its time, also chunked.
            if (eventHistory.eventType.isExcludeDriveTime()) {
                annotations.add("Driving between ${JodaUtil.formatHhMm(eventHistory.eventTime, false)} and ${JodaUtil.formatHhMm(eventHistory.endTimestamp, false)} marked incorrect")
                annotations.add("by driver. It should not be counted against their drive time")
                annotations.addAll("Reason: ${eventHistory.editReason}".chunked(60))
            } else {
                annotations.addAll("${eventHistory.note} at ${JodaUtil.formatHhMm(eventHistory.eventTime, false)}".chunked(60))
            }
        }

        return annotations
    }

    protected open val certificationListHeading = "Driver's Certification/Recertification Actions:"
    /**
     * Writes one row per certification-type record that has a certification date: count, record
     * date and time, certified date, then the vehicle order number, which defaults to 1.
     */
    open fun writeEventCertificationsSegment() : Int {
        var dataCheckSum = 0

        writeCsvHeader(certificationListHeading)

        for (event in dataModel.driverHistoryList) {
            if (!event.eventType.isCertificationType() || event.certificationDate == null)
                continue

            val vehicleAssetId = event.vehicleAssetId
            val cmvOrderNumber = cmvOrderNumbers.get(vehicleAssetId ?: 0, 1)
            val lineDataCheck = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                    event.certificationCount.toString(),
                    event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    event.certificationDate!!.toString("MMddyy"),
                    cmvOrderNumber.toString()
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            dataCheckSum += lineDataCheck
        }

        return dataCheckSum

    }

    private val malfDiagListHeading = "Malfunctions and Data Diagnostic Events:"
    /**
     * Picks records whose event type is an EventType.MalDiag through an as? cast, and writes no
     * row for other records. Odometer and engine hours are total values, passed the record's own
     * personal-conveyance flag.
     */
    open fun writeMalfunctionAndDiagnosticEvents() : Int {
        var dataCheckSum = 0

        writeCsvHeader(malfDiagListHeading)

        for (event in dataModel.driverHistoryList) {

            val malDiagEvent : EventType.MalDiag? = event.eventType as? EventType.MalDiag
            if(malDiagEvent != null) {
                val vehicleAssetId = event.vehicleAssetId
                val cmvOrderNumber = cmvOrderNumbers.get(vehicleAssetId ?: 0, 1)
                val lineDataCheck = writeCsvData(
                        HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                        malDiagEvent.code.toString(),
                        malDiagEvent.malDiagCode.toString(),
                        event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                        event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                        HosDataFormatter.formatTotalVehicleMiles(event.odometerKm, event.isPersonalConveyance),
                        HosDataFormatter.formatTotalEngineHours(event.engineHours, event.isPersonalConveyance),
                        cmvOrderNumber.toString()
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(lineDataCheck)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckSum += lineDataCheck
            }
        }

        return dataCheckSum

    }

    protected open val loginLogoutListHeading = "ELD Login/Logout Report:"
    /**
     * Writes one row per login or logout record, showing the record's username rather than a user
     * order number.
     */
    open fun writeLoginLogoutEvents(): Int {
        var dataCheckSum = 0

        writeCsvHeader(loginLogoutListHeading)

        for (event in dataModel.driverHistoryList) {
            if (!event.eventType.isLoginOrLogout()) {
                continue
            }
            val lineDataCheck = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                    event.eventType.code.toString(),
                    event.username,
                    event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatTotalVehicleMiles(event.odometerKm, event.isPersonalConveyance),
                    HosDataFormatter.formatTotalEngineHours(event.engineHours, event.isPersonalConveyance)
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            dataCheckSum += lineDataCheck
        }

        return dataCheckSum
    }

    protected open val cmvPowerUpShutDownHeading = "CMV Engine Power-Up and Shut Down Activity:"
    open fun writeCMVEnginePowerUpAndShutDownActivity() : Int{

        var dataCheckSum = 0

        writeCsvHeader(cmvPowerUpShutDownHeading)

        // Copies the vehicles so that an order number minus one indexes the asset; order number 3
        // reads assets[2]. For an unknown asset id the map returns null, which becomes -1, and
        // getOrNull(-2) finds no asset, so formatCmvUnitNumber receives null.
        val assets = ArrayList(dataModel.vehicles)
        for (event in dataModel.driverHistoryList) {
            if (!event.eventType.isPowerType()) {
                continue
            }
            val vehicleAssetId = event.vehicleAssetId
            val assetIndex = cmvOrderNumbers.get(vehicleAssetId ?: 0) ?: -1
            val asset = assets.getOrNull(assetIndex - 1)

            // Odometer and engine hours are passed false, so they ignore personal conveyance,
            // while the position still uses the record's personal-conveyance flag. A null or blank
            // manifest number is written as "N/A".
            val lineDataCheck = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                    event.eventType.code.toString(),
                    event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatTotalVehicleMiles(event.odometerKm, false),
                    HosDataFormatter.formatTotalEngineHours(event.engineHours, false),
                    HosDataFormatter.formatLatLonValue(event.latitude, event.isPersonalConveyance),
                    HosDataFormatter.formatLatLonValue(event.longitude, event.isPersonalConveyance),
                    HosDataFormatter.formatCmvUnitNumber(asset?.name),
                    event.vin,
                    HosDataFormatter.formatTrailerNumbers(event.trailerNumbers),
                    HosDataFormatter.formatShippingDocNumber(if(!event.shippingDocsManifestNo.isNullOrBlank()) event.shippingDocsManifestNo else "N/A")
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            dataCheckSum += lineDataCheck
        }

        return dataCheckSum
    }

    protected open val unidentifiedDriverEventsHeading = "Unidentified Driver Profile Records:"
    /**
     * Writes unidentified-driver records of duty status, intermediate or power type. Odometer and
     * engine hours are given relative to the power-on that comes before each record in time.
     */
    open fun writeEventsForUnidentifiedDriver() : Int {
        var dataCheckSum = 0

        writeCsvHeader(unidentifiedDriverEventsHeading)

        val history = dataModel.unidentifiedDriverHistoryList
        val size = history.size

        // Power-on record used as the baseline; it is kept across iterations until the loop
        // reaches that power-on record itself.
        var powerOn : IDriverHistory? = null


        for (i in 0 until size) {
            val event = history[i]
            if (!(event.eventType.isDutyStatus() || event.eventType.isInterType() || event.eventType.isPowerType())) {
                continue
            }

            // When no baseline is held, scans from this record toward older ones (higher indices)
            // and takes the first powerOn or powerOnRP found, which may be this record itself.
            var j = i
            while (powerOn == null && j < size) {
                val previousEvent = history[j++]
                if (previousEvent.eventType == EventType.powerOn || previousEvent.eventType == EventType.powerOnRP) {
                    powerOn = previousEvent
                }
            }

            // A power-on row clears the baseline, so its own values come out as zero and the next
            // record scans again for an older power-on.
            if (event.eventType == EventType.powerOn || event.eventType == EventType.powerOnRP){
                powerOn = null
            }

            var eventOdometerKm = 0.0
            var eventEngineHours = Duration.ZERO

            // Example: 1250.5 km on the record and 1200.0 km on its power-on give 50.5 km
            // accumulated; with no older power-on, both values stay zero.
            if (powerOn != null) {
                eventOdometerKm = event.odometerKm - powerOn.odometerKm
                eventEngineHours = event.engineHours.minus(powerOn.engineHours)
            }

            val vehicleAssetId = event.vehicleAssetId
            val cmvOrderNumber = cmvOrderNumbers.get(vehicleAssetId ?: 0, 1)
            // Unlike the driver event list, this row has no user order number column and never
            // marks values as personal conveyance.
            val lineDataCheck = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                    event.recordStatus.code.toString(),
                    event.recordOrigin.code.toString(),
                    event.eventType.type.toString(),
                    event.eventType.code.toString(),
                    event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatAccumulatedVehicleMiles(eventOdometerKm, false),
                    HosDataFormatter.formatElapsedEngineHours(eventEngineHours, false),
                    HosDataFormatter.formatLatLonValue(event.latitude, false),
                    HosDataFormatter.formatLatLonValue(event.longitude, false),
                    HosDataFormatter.formatDistanceSinceLastValidLocation(event.distanceLastGpsKm),
                    cmvOrderNumber.toString(),
                    HosDataFormatter.formatMalDiagIndicator(event.isMalfunctionIndicator),
                    HosDataFormatter.formatEventDataCheckValue(event.dataCheck)
            )
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(lineDataCheck)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            dataCheckSum += lineDataCheck
        }

        return dataCheckSum
    }

    /**
     * Appends the formatted line check after the trailing comma written by the caller.
     */
    open fun writeLineDataCheckValue(dataCheck: Int) {
        outputStringBuilder.append(HosDataFormatter.formatLineDataCheckValue(dataCheck))
    }

    /**
     * Writes the "End of File:" heading line, then the file check computed from the sum of all
     * line checks, then a row separator.
     */
    open fun writeFileDataCheckValue(dataCheck: Int) {
        writeCsvHeader(fileDataCheckHeading)
        outputStringBuilder.append(HosDataFormatter.formatFileDataCheckValue(this.dataCheck.calculateFileDataCheck(dataCheck)))
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
    }

    /**
     * Heading rows get comma-to-semicolon replacement but no diacritic removal and no check value.
     */
    open fun writeCsvHeader(vararg headers: String) {
        for (i in headers.indices) {
            if (i != 0) {
                outputStringBuilder.append(COMMA_DELIMITER)
            }
            outputStringBuilder.append(convertCommaToSemiColon(headers[i]))
        }
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
    }

    /**
     * A null value becomes an empty field. Each value goes through the same replace-and-strip
     * steps once for output and once for the checksum, so the check covers exactly the written
     * text. Returns the line check derived from the sum of the value checks, not the raw sum.
     */
    open fun writeCsvData(vararg values: String?): Int {

        var dataCheckSum = 0
        for (i in values.indices) {
            if (i != 0) {
                outputStringBuilder.append(COMMA_DELIMITER)
            }
            outputStringBuilder.append(convertCommaToSemiColon(values[i]).removeDiacritics())
            val valueChecksum = dataCheck.calcDataCheck(convertCommaToSemiColon(values[i]).removeDiacritics())
            dataCheckSum += valueChecksum
        }
        return dataCheck.calculateLineDataCheck(dataCheckSum)
    }

    /**
     * Stops commas inside values from creating extra fields: "Main St, Apt 2" becomes "Main St;
     * Apt 2".
     */
    private fun convertCommaToSemiColon(value: String?): String {
        return value?.replace(",", ";") ?: ""
    }

    /**
     * NFD splits a letter such as "é" into a base letter plus a combining mark, and the regex
     * drops the marks, so "Müller" becomes "Muller". Letters without a decomposition, such as "ø"
     * or "ß", are mapped through the table, so "Større" becomes "Storre".
     */
    private fun String.removeDiacritics(): String {
        val normalizedString = Normalizer.normalize(this, Normalizer.Form.NFD)
        val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
        //  Replacements for unsupported characters are defined below
        val replacements = mapOf(
                "ø" to "o",
                "Ø" to "O",
                "œ" to "oe",
                "Œ" to "OE",
                "æ" to "ae",
                "Æ" to "AE",
                "ł" to "l",
                "Ł" to "L",
                "ß" to "ss"
                )
        var replacedString = regex.replace(normalizedString, "")
        for ((key, value) in replacements) {
            replacedString = replacedString.replace(key, value)
        }
        return replacedString
    }

    companion object {

        /**
         * Joins, in order, five name characters, two license characters, two digit-sum characters,
         * six date characters, a hyphen and the code. The result is 25 characters when the license
         * has at least two characters and the code has nine.
         */
        fun getFileName(
            lastName : String,
            licenseNumber: String,
            nineDigitCode: String?
        ): String {
            return (
                getFirstFivePositionCharacters(lastName) +
                get6thAnd7thPositionCharacters(licenseNumber) +
                get8thAnd9thPositionCharacters(licenseNumber) +
                get10thTo15thPositionCharacters() +
                get16thPostionCharacter() +
                get17thTo25thPositionCharacters(nineDigitCode)
            )
        }

        /**
         * Removes spaces, pads with underscores and keeps five characters: "Li" gives "Li___",
         * "Van Der" gives "VanDe", and an empty name gives "_____".
         */
        private fun getFirstFivePositionCharacters(lastName : String): String {
            val lastNameFiller = lastName.replace(" ", "") + "_____"
            return lastNameFiller.substring(0, 5)
        }

        /**
         * Returns the last two characters of the license; a one-character license yields just that
         * character and an empty one yields nothing, which shortens the name.
         */
        private fun get6thAnd7thPositionCharacters(licenseNumber: String): String {
            return licenseNumber.substring(
                Math.max(
                    licenseNumber.length - 2, 0
                )
            )
        }

        /**
         * Sums the license's digits and keeps two characters: "A1234567" sums to 28 and gives
         * "28", "X5" gives "05", and a sum of 123 gives "23".
         */
        private fun get8thAnd9thPositionCharacters(licenseNumber : String): String {
            val sum = licenseNumber.sumBy { character ->
                if(character.isDigit())
                    Integer.parseInt(character.toString())
                else
                    0
            }

            if(sum > 99) {
                val sumString = sum.toString()
                return sumString.substring(Math.max(sumString.length - 2, 0))
            } else if(sum < 10) {
                return String.format(Locale.US, "%02d", sum)
            }

            return sum.toString()
        }

        /**
         * Uses DateTime.now() formatted as MMddyy, not the model's timezone or current date-time.
         */
        private fun get10thTo15thPositionCharacters() : String {
            return DateTime.now().toString("MMddyy")
        }

        private fun get16thPostionCharacter() : String {
            return "-"
        }

        /**
         * Returns nine zeros when no code is given; a non-null code is used as it is, whatever its
         * length.
         */
        private fun get17thTo25thPositionCharacters(nineDigitCode: String?) : String {
            return nineDigitCode ?: "000000000"
        }
    }
}
