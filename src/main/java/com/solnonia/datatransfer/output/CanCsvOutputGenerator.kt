/*
 * Builds an ELD CSV export from a CanDataModel by appending segments, in a fixed order, to the
 * shared outputStringBuilder of CsvOutputGenerator. Each segment writes its heading, then one row
 * per qualifying record through writeCsvData; every row ends with a comma, the row's check value
 * and a newline. Each segment returns the sum of its row values, and generateDataOutput adds these
 * sums and writes the total last, as the file check value. Rows refer to users and vehicles by
 * numbers from userOrderNumbers and cmvOrderNumbers, and times are written in dataModel.timezone
 * as MMddyy and HHmmss. The annotation segment passes list positions to getAllAnnotations, which
 * relies on rebuilding the same newest-first event list.
 */
package com.solnonia.datatransfer.output

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isNotAuto
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isActive
import com.solnonia.hos_rules.model.isCanCycleType
import com.solnonia.hos_rules.model.isCanNorthZone
import com.solnonia.hos_rules.model.isCanOffDutyDeferType
import com.solnonia.hos_rules.model.isCanSouthZone
import com.solnonia.hos_rules.model.isCertificationType
import com.solnonia.hos_rules.model.isClearPC
import com.solnonia.hos_rules.model.isClearYM
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isInactiveChangeRejected
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isPcOrYmType
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.model.isUSAZone
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.PeriodFormatter
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.util.JodaUtil

/**
 * Overrides the header, event, annotation, power-up and unidentified-driver segments. It adds four
 * segments, each built only from matching event types in dataModel.driverHistoryList: off-duty
 * deferral, cycle change, operating zone and additional hours not recorded.
 */
class CanCsvOutputGenerator(private val dataModel: CanDataModel) : CsvOutputGenerator(dataModel) {

    /**
     * The overridden headings replace the base class texts for those segments; the private
     * headings below are used only by the four segments this class adds.
     */
    override val certificationListHeading = "Driver's Certification/Recertification Events:"
    override val cmvPowerUpShutDownHeading = "CMV's Engine Power-Up and Shut Down Events"
    override val loginLogoutListHeading = "ELD Login/Logout Events:"
    override val unidentifiedDriverEventsHeading = "Unidentified Driver Profile Events:"
    private val offDutyDeferralEventsHeading = "Off-Duty Time Deferral Events"
    private val driverCycleChangeHeading = "Change in Driver's Cycle Events:"
    private val changeInOperatingZoneHeading = "Change in Operating Zone Events:"
    private val addtlHoursNotRecordedHeading = "Additional Hours not recorded Events:"

    /**
     * All writers append to one shared buffer, so the call order here is the order of segments in
     * the file. The file check value is the plain sum of the returned segment values, so a segment
     * removed from this list also drops out of that total.
     */
    override fun generateDataOutput() {
        var checkValue = 0
        checkValue += writeFileHeaderSegment()
        checkValue += writeUserListSegment()
        checkValue += writeCMVListSegment()
        checkValue += writeEventListSegment()
        checkValue += writeEventAnnotationSegment()
        checkValue += writeEventCertificationsSegment()
        checkValue += writeMalfunctionAndDiagnosticEvents()
        checkValue += writeLoginLogoutEvents()
        checkValue += writeCMVEnginePowerUpAndShutDownActivity()
        checkValue += writeEventsForUnidentifiedDriver()
        checkValue += writeEventListForOffDutyDeferral()
        checkValue += writeEventListforChangeInDriverCycle()
        checkValue += writeEventListForChangeInOperatingZone()
        checkValue += writeEventListForAddtlHoursNotRecorded()

        writeFileDataCheckValue(checkValue)
    }

    /**
     * File Header Segment
     */
    override fun writeFileHeaderSegment(): Int {
        // Writes seven rows; each row's value counts toward the segment total.
        val driverHistoryList = dataModel.driverHistoryList
        var dataCheckValue = 0
        // This -1 remains when no history item lists a co-driver. The user search below then
        // matches only a user whose serverId is -1, so normally the co-driver row has three empty
        // fields.
        var secondCoDriverId = -1L

        var dateFormatted = ""
        var timeFormatted = ""
        var formattedLatitude = ""
        var formattedLongitude = ""
        var formattedEngineHours = ""
        var formattedWholeVehicleKm = ""
        var secondCoDriverEmail = ""
        var secondCoDriverFirstName = ""
        var secondCoDriverLastName = ""

        val trailerNumbers = StringBuilder()
        // Any non-blank suffix is trimmed and appended to the last name after ", ", so last name
        // "LAST" with suffix " JR " is written as "LAST, JR".
        val isDotDriver = !dataModel.driverSuffix.isBlank()
        val csvDriverSuffix = if (isDotDriver) ", " + dataModel.driverSuffix.trim() else ""

        val devicePrefs = VtApplication.instance.appComponent.devicePrefs

        writeCsvHeader(eldHeaderHeading)

        // Driver Name
        val driverFileComment = writeCsvData(
            dataModel.driverLastName + csvDriverSuffix,
            dataModel.driverFirstName,
            dataModel.driverUsername,
            dataModel.driverLicenseIssuingState,
            dataModel.driverLicenseNumber
        )
        // This comma separates the last data field from the line check value that follows; every
        // row in this class closes with the same comma, value and newline steps.
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(driverFileComment)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        dataCheckValue += driverFileComment

        // Second co-driver
        for (driverHistoryItem in driverHistoryList) {
            // Only the first history item in list order that has any co-driver is used, and only
            // its first co-driver id; co-drivers on later items are ignored.
            if (driverHistoryItem.coDriverUserIds.isNotEmpty()) {
                secondCoDriverId = driverHistoryItem.coDriverUserIds[0]
                break
            }
        }

        for (user in dataModel.users) {
            if (user.serverId == secondCoDriverId) {
                // The email is written when no app integration is set or the user has no alias;
                // otherwise the alias replaces the email.
                secondCoDriverEmail = if (devicePrefs.appTypeIntegration == AppType.NONE || user.alias.isEmpty())
                    user.email
                else
                    user.alias
                secondCoDriverLastName = user.lastName
                secondCoDriverFirstName = user.firstName
                break
            }
        }

        val coDriverFileComment = writeCsvData(secondCoDriverLastName, secondCoDriverFirstName, secondCoDriverEmail)
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(coDriverFileComment)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        dataCheckValue += coDriverFileComment

        // CMV
        for (i in dataModel.trailerNumbers) {
            // Null and "None" entries are left out, with no separator for them.
            if (i == null || i == "None")
                continue
            // A space goes only between kept entries, so ["T1", null, "None", "T2"] gives "T1 T2"
            // with no extra spaces.
            if (trailerNumbers.isNotEmpty())
                trailerNumbers.append(" ")
            trailerNumbers.append(i)
        }
        val cmvFileComment = writeCsvData(
            HosDataFormatter.formatCmvUnitNumber(dataModel.cmvUnitNumber),
            dataModel.cmvVin,
            HosDataFormatter.formatTrailerNumbers(trailerNumbers.toString().trim { it <= ' ' })
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(cmvFileComment)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        dataCheckValue += cmvFileComment

        // Carrier, start time of day and GMT offset
        val timezoneOffsetWithDst = dataModel.timezone.getOffset(DateTime.now())
        // The offset is taken for the current instant, not for any event time, so it reflects the
        // daylight-saving state at the moment the file is built.
        val formattedOffsetString = HosDataFormatter.ccmtaFormatTimezoneOffset(timezoneOffsetWithDst.toLong())

        val fileCreationCommentAndOffset = writeCsvData(
            dataModel.carrierName,
            dataModel.homeTerminalAddress,
            dataModel.principalPlaceOfBusiness,
            dataModel.multiDayBasisUsed,
            dataModel.startTimeOfDay.toString("HHmmss"),
            formattedOffsetString
        )
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(fileCreationCommentAndOffset)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        dataCheckValue += fileCreationCommentAndOffset

        // Exempt Driver Configuration
        val exemptDriverConfig = writeCsvData(HosDataFormatter.formatExemptDriver(dataModel.isExemptDriverConfig))
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(exemptDriverConfig)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        dataCheckValue += exemptDriverConfig

        // Date and Time, Latitude and Longitude, Odometer and Engine Hours

        val driverHistoryItem = driverHistoryList.firstOrNull()

        // Position comes only from the first history item; with an empty history list, latitude
        // and longitude stay empty strings.
        if (driverHistoryItem != null) {
            formattedLatitude =
                HosDataFormatter.formatLatLonValue(driverHistoryItem.latitude, driverHistoryItem.isPersonalConveyance)
            formattedLongitude =
                HosDataFormatter.formatLatLonValue(driverHistoryItem.longitude, driverHistoryItem.isPersonalConveyance)
        }

        // Odometer and engine hours are formatted only when present; a null value leaves its field
        // empty.
        if (dataModel.currentTotalOdometerKm != null) {
            formattedWholeVehicleKm = HosDataFormatter.formatTotalWholeVehicleKm(dataModel.currentTotalOdometerKm!!.toDouble(), false)
        }

        if (dataModel.currentTotalEngineHours != null) {
            formattedEngineHours = HosDataFormatter.formatTotalEngineHours(dataModel.currentTotalEngineHours, false)
        }

        // Both fields come from dataModel.currentDateTime in the data model's timezone, in the
        // same date and time formats as the event rows.
        dateFormatted = dataModel.currentDateTime.withZone(dataModel.timezone).toString("MMddyy")
        timeFormatted = dataModel.currentDateTime.withZone(dataModel.timezone).toString("HHmmss")

        val computerAndEngineInfo = writeCsvData(
            dateFormatted,
            timeFormatted,
            formattedLatitude, formattedLongitude,
            formattedWholeVehicleKm,
            formattedEngineHours
        )

        // This row and the next are not added to dataCheckValue when they are written; the return
        // expression adds them, so the segment total still covers all seven rows.
        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(computerAndEngineInfo)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)

        // ELD Registration ID, ELD ID, authentication value and file comment

        val registrationId = writeCsvData(
            dataModel.eldRegistrationId, dataModel.eldId, dataModel.eldAuthenticationValue,
            HosDataFormatter.formatCommentsOrAnnotation(dataModel.fileComment)
        )

        outputStringBuilder.append(COMMA_DELIMITER)
        writeLineDataCheckValue(registrationId)
        outputStringBuilder.append(NEW_LINE_SEPARATOR)
        return dataCheckValue + computerAndEngineInfo + registrationId
    }

    /**
     * Event List Segment
     */
    override fun writeEventListSegment(): Int {
        // Only duty status, inter and PC/YM event types are listed here; other types appear in the
        // specialised segments below.
        writeCsvHeader(eldEventListHeading)
        var dataCheckValue = 0
        for (driverHistory in dataModel.driverHistoryList) {
            if (!isDutyStatus(driverHistory.eventType) && !isInterType(driverHistory.eventType) && !isPcOrYmType(driverHistory.eventType))
                continue

            // Users and vehicles are written as order numbers, not ids, with 1 passed as the
            // default argument; an event with a null vehicle asset id is looked up under key 0.
            val userNumber = userOrderNumbers.get(driverHistory.userServerId, 1)
            val cmvNumber = cmvOrderNumbers.get(driverHistory.vehicleAssetId ?: 0, 1)
            val checkValue = writeCsvData(
                HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                driverHistory.recordStatus.code.toString(),
                driverHistory.recordOrigin.code.toString(),
                driverHistory.eventType.type.toString(),
                driverHistory.eventType.code.toString(),
                driverHistory.eventTime.withZone(dataModel.timezone).toString(
                    "MMddyy"
                ),
                driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                HosDataFormatter.formatAccumulatedWholeVehicleKm(
                    driverHistory.accumulatedOdometerKm,
                    driverHistory.isPersonalConveyance
                ),
                HosDataFormatter.formatElapsedEngineHours(driverHistory.elapsedEngineHours, driverHistory.isPersonalConveyance),
                HosDataFormatter.formatTotalWholeVehicleKm(driverHistory.odometerKm, driverHistory.isPersonalConveyance),
                HosDataFormatter.formatLatLonValue(driverHistory.latitude, driverHistory.isPersonalConveyance),
                HosDataFormatter.formatLatLonValue(driverHistory.longitude, driverHistory.isPersonalConveyance),
                HosDataFormatter.formatDistanceSinceLastValidLocationKm(driverHistory.distanceLastGpsKm),
                cmvNumber.toString(),
                userNumber.toString(),
                HosDataFormatter.formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                HosDataFormatter.formatMalDiagIndicator(driverHistory.isDiagnosticIndicator),
                HosDataFormatter.formatEventDataCheckValue(driverHistory.dataCheck)
            )

            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(checkValue)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
            // The `!!` makes a null row value from writeCsvData throw here, which stops the whole
            // export; the other segments use the same pattern.
            dataCheckValue += checkValue!!
        }
        return dataCheckValue
    }

    /**
     * Event Annotation Segment
     */

    override fun writeEventAnnotationSegment(): Int {
        // Writes annotation rows for driver and unidentified-driver events together, newest first.
        writeCsvHeader(annotationListHeading)
        var dataCheckValue = 0
        // getAllAnnotations concatenates and sorts the same two lists and reads them by index i,
        // so both sorts must stay identical. The sort is stable, so equal timestamps keep the same
        // positions in both lists as long as the lists do not change between calls.
        val allEvents =
            (dataModel.driverHistoryList + dataModel.unidentifiedDriverHistoryList).sortedByDescending { it.eventTime }
        var i = 0
        // j is the last index. With no events it is -1 and the loop is skipped; otherwise each
        // index from 0 to j is visited once.
        val j = allEvents.size - 1

        if (j >= 0)
            while (true) {
                val event = allEvents[i].copy()
                // An event qualifies when its time is not DateTime(0), it is not a certification
                // or PC/YM clear event, and it is a duty status, inter or PC/YM type. An automatic
                // event passes only if its status is active or inactive-change-rejected.
                if (!event.eventTime.isEqual(DateTime(0)) &&
                    !isCertificationType(event.eventType) &&
                    !isClearPC(event.eventType) && !isClearYM(event.eventType) &&
                    (isDutyStatus(event.eventType) || isInterType(event.eventType) || isPcOrYmType(
                        event.eventType
                    )) &&
                    // manual, inactive-change-rejected or active events
                    (isNotAuto(event.recordOrigin) ||
                            isInactiveChangeRejected(event.recordStatus) ||
                            isActive(event.recordStatus))
                ) {
                    val annotationList = getAllAnnotations(i, event)
                    // A row is written only when there is an annotation, or when latitude or
                    // longitude equals the manual-entry marker; such a manually positioned event
                    // with no annotation gets one row with an empty comment field.
                    if (annotationList.isNotEmpty() || (event.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY ||
                                event.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
                    ) {
                        if (annotationList.isEmpty()) {
                            // A null modifiedAt leaves both the modification date and time fields
                            // empty, here and in the per-annotation rows below.
                            val checkValue = writeCsvData(
                                HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                                event.username,
                                "",
                                event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                                event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                                HosDataFormatter.formatDriverLocationDescription(event.location),
                                event.modifiedAt?.withZone(dataModel.timezone)?.toString("MMddyy") ?: "",
                                event.modifiedAt?.withZone(dataModel.timezone)?.toString("HHmmss") ?: ""
                            )

                            outputStringBuilder.append(COMMA_DELIMITER)
                            writeLineDataCheckValue(checkValue)
                            outputStringBuilder.append(NEW_LINE_SEPARATOR)
                            dataCheckValue += checkValue!!
                        } else {
                            // Each annotation gets its own row that repeats the event's sequence
                            // id, time, location and modification time, so three annotations give
                            // three rows, each added to the total.
                            for (annotation in annotationList) {
                                val checkValue = writeCsvData(
                                    HosDataFormatter.formatSequenceIdNumber(event.eventSequenceIdentifier),
                                    event.username,
                                    HosDataFormatter.formatCommentsOrAnnotation(annotation),
                                    event.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                                    event.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                                    HosDataFormatter.formatDriverLocationDescription(event.location),
                                    event.modifiedAt?.withZone(dataModel.timezone)?.toString("MMddyy") ?: "",
                                    event.modifiedAt?.withZone(dataModel.timezone)?.toString("HHmmss") ?: ""
                                )
                                outputStringBuilder.append(COMMA_DELIMITER)
                                writeLineDataCheckValue(checkValue)
                                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                                dataCheckValue += checkValue!!
                            }
                        }
                    }
                }

                // i is incremented before the comparison, so after index j is handled, i becomes j
                // + 1 and the loop ends.
                if (++i > j)
                    break
            }
        return dataCheckValue
    }

    /**
     * Returns annotation texts for the event at position index of the merged newest-first list.
     * These are the event's own note and edit reason first, then texts from events logged after it
     * and before the next duty-type event. Blank entries are dropped before returning.
     */
    override fun getAllAnnotations(index: Int, driverHistory: IDriverHistory): List<String> {
        var noteAndEditReason: List<String>

        var annotationList: MutableList<String>
        annotationList = mutableListOf()
        // Manual driver comment (note and edit reason)
        noteAndEditReason = listOf(driverHistory.note, driverHistory.editReason).map { note ->
            note.replace("Automatic Transition", "").trim()
        }

        // Remove "-"
        noteAndEditReason = noteAndEditReason.map { note -> note.replace("-", "").trim() }

        // By this point every "Automatic Transition" substring and every hyphen, even one inside a
        // word, has been removed. Dropping empty texts keeps a lone "-" edit reason from adding ",
        // " to the join: note "Fuel stop" with edit reason "-" gives "Fuel stop".
        noteAndEditReason = noteAndEditReason.filter { note -> note.isNotEmpty() }

        val noteAndEditReasonJoined = noteAndEditReason.joinToString(", ")
        // If both texts were empty, an empty string is still added here; the final blank filter
        // removes it.
        if (noteAndEditReasonJoined.length > 60) {
            annotationList.add(trimToSixtyCharacters(noteAndEditReasonJoined))
        } else {
            annotationList.add(noteAndEditReasonJoined)
        }

        // When the username contains this domain, only the event's own note and edit reason are
        // returned, and later events are not searched.
        if (driverHistory.username.contains("@unidentifieddriver.com")) {
            return annotationList.filter { note -> note.isNotBlank() }
        }
        // Events that follow this one up to the next duty status, excluding those that carry no annotation
        val laterEvents =
            (dataModel.driverHistoryList + dataModel.unidentifiedDriverHistoryList).sortedByDescending { it.eventTime }
                .slice((index - 1) downTo 0).takeWhile { event ->
                    (!isDutyStatus(event.eventType) && !isInterType(event.eventType) && !isPcOrYmType(
                        event.eventType
                    ))
                }.filter { event ->
                    !(event.eventType != EventType.remark &&
                            (!isExcludeDriveTime(event.eventType) || event.recordOrigin == RecordOrigin.Auto) &&
                            !isAgriculturalOperations(event.eventType) && event.eventType !is EventType.Internal.AddedException &&
                            event.eventType !is EventType.Internal.RemovedException &&
                            event.eventType !is EventType.Internal.AssumeRoleAsActiveDriver &&
                            (event.eventType !is EventType.Internal.RemoveRoleAsActiveDriver ||
                                    event.recordStatus != RecordStatus.Active))
                }

        // Driving marked incorrect by the driver, or the event's note
        for (e in laterEvents) {
            // laterEvents holds positions index-1 down to 0 of the newest-first list, nearest
            // first: the events logged after this one. It stops at the first duty status, inter or
            // PC/YM event, and for index 0 it is empty. The filter keeps only remarks, non-Auto
            // exclude-drive-time events, agricultural operations, added or removed exceptions,
            // assume-role events, and remove-role events with Active status.
            if (isExcludeDriveTime(e.eventType)) {
                // An exclude-drive-time event adds two entries: this sentence with its start and
                // end times, and "Reason " followed by the edit reason. Each entry is cut to 60
                // characters; the fixed wording alone is over 60, so only the leading words of the
                // sentence remain.
                val rejectedNotification = "Driving between " + JodaUtil.formatHhMm(e.eventTime, false) +
                        " and " + JodaUtil.formatHhMm(e.endTimestamp, false) +
                        " marked incorrect by driver. It should not be counted against their drive time"
                val rejectReason = "Reason " + e.editReason
                annotationList.add(trimToSixtyCharacters(rejectedNotification))
                annotationList.add(trimToSixtyCharacters(rejectReason))
            } else {
                // Every other kept event adds its note followed by " at " and its time, cut to 60
                // characters.
                val annotation = e.note + " at " + JodaUtil.formatHhMm(e.eventTime, false)
                annotationList.add(trimToSixtyCharacters(annotation))
            }
        }

        // This filter also removes entries that trimToSixtyCharacters returned empty, which
        // happens when the first word alone is longer than 60 characters.
        return annotationList.filter { note -> note.isNotBlank() }
    }

    /**
     * Greedy cut at word boundaries. Each word, split on single spaces, is added with a trailing
     * space while the built length plus that word stays at most 60. For ten-letter words, five
     * words give length 55, and the sixth fails at 55 + 10 = 65, so the result is 54 characters
     * after the trim. The result never exceeds 60 characters.
     */
    private fun trimToSixtyCharacters(input: String): String {
        val stringBuilder = StringBuilder()
        for (word in input.split(" ")) {
            if (stringBuilder.length + word.length > 60) {
                break
            }
            stringBuilder.append(word).append(" ")
        }
        return stringBuilder.toString()
            .trim()
    }

    /**
     * Rows come only from power events in driverHistoryList. Odometer and engine hours always get
     * false as the second formatter argument, while position uses the event's personal-conveyance
     * flag.
     */
    override fun writeCMVEnginePowerUpAndShutDownActivity(): Int {
        writeCsvHeader(cmvPowerUpShutDownHeading)

        var dataCheckValue = 0
        val vehicles = ArrayList(dataModel.vehicles)

        var cmvNumber: Int?
        for (driverHistory in dataModel.driverHistoryList) {
            if (isPowerType(driverHistory.eventType)) {
                // Order numbers act as 1-based positions in dataModel.vehicles: number 3 picks
                // vehicles[2]. A missing number maps to index -1, and getOrNull gives null for
                // that or for a number past the end, so the unit-number formatter receives a null
                // name.
                cmvNumber = cmvOrderNumbers.get(driverHistory.vehicleAssetId ?: 0)
                val vehicle = vehicles.getOrNull(if (cmvNumber == null) -1 else cmvNumber - 1)

                val checkValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.eventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString(
                        "MMddyy"
                    ),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatTotalWholeVehicleKm(driverHistory.odometerKm, false),
                    HosDataFormatter.formatTotalEngineHours(driverHistory.engineHours, false),
                    HosDataFormatter.formatLatLonValue(driverHistory.latitude, driverHistory.isPersonalConveyance),
                    HosDataFormatter.formatLatLonValue(driverHistory.longitude, driverHistory.isPersonalConveyance),
                    HosDataFormatter.formatCmvUnitNumber(vehicle?.name),
                    driverHistory.vin,
                    HosDataFormatter.formatTrailerNumbers(driverHistory.trailerNumbers)
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(checkValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckValue += checkValue!!
            }
        }

        return dataCheckValue
    }

    /**
     * For each duty status or power event in the unidentified list, in list order, writes a row
     * with distance and engine time measured from a held power-on event.
     */
    override fun writeEventsForUnidentifiedDriver(): Int {
        writeCsvHeader(unidentifiedDriverEventsHeading)
        var dataCheckValue = 0
        var lastEngineOnEvent: IDriverHistory? = null
        val unidentDriverHistList = dataModel.unidentifiedDriverHistoryList
        val eventCount = unidentDriverHistList.size

        for (i in 0 until eventCount) {
            val driverHistory = unidentDriverHistList[i]
            if (isDutyStatus(driverHistory.eventType) || isPowerType(driverHistory.eventType)) {
                // Find the engine on event for computing this event's calculated engine minutes and distance.
                for (j in i until eventCount) {
                    // The scan runs only while no power-on event is held. It takes the first
                    // powerOn or powerOnRP at or after position i, and later rows reuse that event
                    // until a power-on row itself is reached.
                    if (lastEngineOnEvent != null) break
                    val eventDutyType = unidentDriverHistList[j]
                    if (eventDutyType.eventType === EventType.powerOn || eventDutyType.eventType === EventType.powerOnRP)
                        lastEngineOnEvent = eventDutyType
                }

                // A power-on row clears the held event, so its own row shows zero, and the next
                // qualifying event scans again from its own position. Example: [duty at 1250 km,
                // powerOn at 1200 km, duty] gives 50 for the first row and 0 for the power-on row.
                // The last row is 0 when no power-on comes after it.
                if (driverHistory.eventType === EventType.powerOn || driverHistory.eventType === EventType.powerOnRP)
                    lastEngineOnEvent = null

                var elapsedMinutes = Duration.ZERO
                var accumulatedMiles = 0.0

                // Without a held event, the distance stays 0.0 and the elapsed time stays
                // Duration.ZERO.
                if (lastEngineOnEvent != null) {
                    accumulatedMiles = driverHistory.odometerKm - lastEngineOnEvent.odometerKm
                    elapsedMinutes = driverHistory.engineHours.minus(lastEngineOnEvent.engineHours)
                }

                val cmvId = cmvOrderNumbers.get(driverHistory.vehicleAssetId ?: 0, 1)
                // Unlike the driver event list, these rows have no user order number field.
                val checkValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    driverHistory.eventType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString(
                        "MMddyy"
                    ),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatAccumulatedVehicleMiles(accumulatedMiles, false),
                    HosDataFormatter.formatElapsedEngineHours(elapsedMinutes, false),
                    HosDataFormatter.formatLatLonValue(driverHistory.latitude, false),
                    HosDataFormatter.formatLatLonValue(driverHistory.longitude, false),
                    HosDataFormatter.formatDistanceSinceLastValidLocation(driverHistory.distanceLastGpsKm),
                    cmvId.toString(),
                    HosDataFormatter.formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                    HosDataFormatter.formatEventDataCheckValue(driverHistory.dataCheck)
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(checkValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckValue += checkValue!!
            }
        }
        return dataCheckValue
    }

    /**
     * Writes rows for off-duty deferral event types, including the deferred time formatted by
     * formatOffDutyTimeDeferred.
     */
    private fun writeEventListForOffDutyDeferral(): Int {
        writeCsvHeader(offDutyDeferralEventsHeading)

        var dataCheckValue = 0
        for (driverHistory in dataModel.driverHistoryList) {
            val canAdlHoursType = driverHistory.eventType
            if (isCanOffDutyDeferType(canAdlHoursType)) {
                val cmvOrderNo = cmvOrderNumbers.get(driverHistory.vehicleAssetId ?: 0, 1)
                val userOrderNo = userOrderNumbers.get(driverHistory.userServerId, 1)
                val formattedHours = HosDataFormatter.formatOffDutyTimeDeferred(driverHistory.canOffDutyTimeDeferred)

                val checkValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    canAdlHoursType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    cmvOrderNo.toString(),
                    userOrderNo.toString(),
                    canAdlHoursType.code.toString(),
                    formattedHours
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(checkValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckValue += checkValue!!
            }
        }
        return dataCheckValue
    }

    /**
     * Writes rows for cycle-change event types, ending with a value mapped from the event code.
     */
    private fun writeEventListforChangeInDriverCycle(): Int {
        writeCsvHeader(driverCycleChangeHeading)
        var dataCheckValue = 0

        for (driverHistory in dataModel.driverHistoryList) {
            val types = driverHistory.eventType
            if (isCanCycleType(types)) {
                val cmvOrderNo = cmvOrderNumbers.get(driverHistory.vehicleAssetId ?: 0, 1)
                val userOrderNo = userOrderNumbers.get(driverHistory.userServerId, 1)

                // Code 1 is written as 7 and code 2 as 14. Any other code throws
                // InvalidPropertyException, which is not caught here, so it ends
                // generateDataOutput before the file check value is written.
                val code = when (types.code) {
                    1 -> 7
                    2 -> 14
                    else -> throw InvalidPropertyException(
                        "cycleCode",
                        "Invalid cycle Code passed"
                    )
                }

                val checkValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    types.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    cmvOrderNo.toString(),
                    userOrderNo.toString(),
                    code.toString()
                )

                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(checkValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckValue += checkValue!!
            }
        }
        return dataCheckValue
    }

    /**
     * Writes rows for north, south and USA zone event types, including position and distance since
     * the last valid location.
     */
    private fun writeEventListForChangeInOperatingZone(): Int {
        writeCsvHeader(changeInOperatingZoneHeading)
        var dataCheckValue = 0
        for (driverHistory in dataModel.driverHistoryList) {
            val canAdlHoursType = driverHistory.eventType
            if (isCanNorthZone(canAdlHoursType) || isCanSouthZone(canAdlHoursType) || isUSAZone(
                    canAdlHoursType
                )
            ) {
                val cmvOrderNo = cmvOrderNumbers.get(driverHistory.vehicleAssetId ?: 0, 1)
                val userOrderNo = userOrderNumbers.get(driverHistory.userServerId, 1)
                val checkValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    canAdlHoursType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                    HosDataFormatter.formatLatLonValue(driverHistory.latitude, driverHistory.isPersonalConveyance),
                    HosDataFormatter.formatLatLonValue(driverHistory.longitude, driverHistory.isPersonalConveyance),
                    HosDataFormatter.formatDistanceSinceLastValidLocation(driverHistory.distanceLastGpsKm),
                    cmvOrderNo.toString(),
                    userOrderNo.toString(),
                    canAdlHoursType.code.toString()
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(checkValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckValue += checkValue!!
            }
        }
        return dataCheckValue
    }

    /**
     * Lists only CanAdlHoursOption2 events. Each row holds the work-shift start and end times and
     * two summed durations.
     */
    private fun writeEventListForAddtlHoursNotRecorded(): Int {
        writeCsvHeader(addtlHoursNotRecordedHeading)
        var dataCheckValue = 0
        // Prints hours then minutes with no separator, each padded to at least two digits and
        // printed even when zero: 2 h 5 min prints "0205", and zero prints "0000".
        val canAdlHoursFormatter: PeriodFormatter = PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2)
            .appendHours()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter()
        for (driverHistory in dataModel.driverHistoryList) {
            val canAdlHoursType = driverHistory.eventType
            if (canAdlHoursType is EventType.AdlHours.CanAdlHoursOption2) {
                val cmvOrderNo = cmvOrderNumbers.get(driverHistory.vehicleAssetId ?: 0, 1)
                val userOrderNo = userOrderNumbers.get(driverHistory.userServerId, 1)

                // The off-duty figure is off-duty plus sleeper time, and the driving figure is
                // driving plus on-duty time. A null off-duty or driving duration makes the sum
                // null, and the `!!` in print below then throws and stops the export.
                val canAdlHoursOffDuty =
                    driverHistory.canAdlHoursOffDuty?.plus(driverHistory.canAdlHoursSleeper)?.toPeriod()

                val canAdlHoursDriving =
                    driverHistory.canAdlHoursDriving?.plus(driverHistory.canAdlHoursOnDuty)?.toPeriod()

                // A null work-shift start or end is passed to writeCsvData as a null field rather
                // than an empty string.
                val checkValue = writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                    driverHistory.recordStatus.code.toString(),
                    driverHistory.recordOrigin.code.toString(),
                    driverHistory.eventType.type.toString(),
                    canAdlHoursType.code.toString(),
                    driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                    driverHistory.canAdlHoursWorkShiftStart?.withZone(dataModel.timezone)
                        ?.toString("HHmmss"),
                    driverHistory.canAdlHoursWorkShiftEnd?.withZone(dataModel.timezone)
                        ?.toString("HHmmss"),
                    canAdlHoursFormatter.print(canAdlHoursOffDuty!!),
                    canAdlHoursFormatter.print(canAdlHoursDriving!!),
                    cmvOrderNo.toString(),
                    userOrderNo.toString()
                )
                outputStringBuilder.append(COMMA_DELIMITER)
                writeLineDataCheckValue(checkValue)
                outputStringBuilder.append(NEW_LINE_SEPARATOR)
                dataCheckValue += checkValue!!
            }
        }
        return dataCheckValue
    }
}
