/*
 * Builds one PDF of a driver's Canadian-format log records for a list of log dates and writes it
 * to the driver's CCMTA log file. forwardToGeneratePdf must run first: it fills the lateinit
 * fields, loads the dailies and resolves the driver, then hands off to the base class. generatePdf
 * goes through the dailies one at a time. For each day it sets historyList and
 * unidentifiedHistoryList, adds a header, adds six tables through buildTable, then starts a new
 * page. After all days it appends the unidentified-driver output to the same document, if there is
 * an unidentified-driver session, and writes the file.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hos.model.getFormattedEquipmentNames
import com.solnonia.hos.model.getFormattedTruckVin
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.model.isCycle2
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isPcOrYmType
import com.solnonia.hos_rules.model.isCertificationType
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isClearPC
import com.solnonia.hos_rules.model.isClearYM
import com.solnonia.hos_rules.model.isLoginOrLogout
import com.solnonia.hos_rules.model.isDiagnostic
import com.solnonia.hos_rules.model.isDiagnosticClear
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.model.isMalfunctionClear
import com.solnonia.hos_rules.model.isCanCycleType
import com.solnonia.hos_rules.model.isOperatingZoneType
import com.solnonia.hos_rules.model.isCanOffDutyDeferType
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.LinkedList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOutputFilePdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    userUtil: UserUtils,
    private val unidentifiedOutputFilePdfCreator: CanUnidentifiedOutputFilePdfCreator,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractPdfCreator(
    appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider,
    driverDailyUtil, dvirUtil, equipmentUtil, userUtil
) {

    /**
     * Used only by buildTable to shade rows by their 1-based position.
     */
    private val listViewUtil = ListViewUtil(appContext)
    /**
     * Collects the vehicle assets of every daily processed so far and is never emptied in this
     * class. A later day's unidentified-record filter therefore also matches trucks from earlier
     * days. Every row holder receives this same set.
     */
    private val vehicleList = mutableSetOf<IAsset>()

    /**
     * All of these are set in forwardToGeneratePdf. Reading one before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var comment: String
    private lateinit var dailies: List<IDriverDaily>
    private lateinit var dates: List<LocalDate>
    private lateinit var cachedHosAlg: RHosAlg<IDriverHistory, IUser>
    /**
     * historyList and unidentifiedHistoryList are reassigned for each daily inside generatePdf.
     * The include* methods read whichever day's values were assigned last, so they are only valid
     * inside that loop, after the assignment.
     */
    private lateinit var historyList: List<IDriverHistory>
    private lateinit var unidentifiedHistoryList: List<IDriverHistory>
    private lateinit var hosList: List<IDriverHistory>
    private lateinit var userSession: IUserSession
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var driver: IUser
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>

    /**
     * Stores the request in fields and resolves the driver before any PDF work starts. It fails
     * early with a RuntimeException if the session's user cannot be found.
     */
    suspend fun forwardToGeneratePdf(
        comment: String,
        dates: List<LocalDate>,
        hosList: List<IDriverHistory>,
        userSession: IUserSession,
        cachedHosAlg: RHosAlg<IDriverHistory, IUser>,
        hasUnidentifiedDriver: Boolean,
        allMalfunctions: List<EldMalfunction>,
        allDiagnostics: List<EldMalfunction>
    ) {
        this.comment = comment
        // The dailies come from the session cache for the requested dates. The cache decides their
        // order and count, and generatePdf emits one page group per returned daily.
        this.dailies = userSession.driverDailyCache.getDailies(dates)
        this.dates = dates
        this.cachedHosAlg = cachedHosAlg
        this.hosList = hosList
        this.userSession = userSession
        this.allMalfunctions = allMalfunctions
        this.allDiagnostics = allDiagnostics
        userPrefs = userSession.userPrefs
        // The exception message carries only the class and method name, not the missing server id.
        driver = userUtil.getUserByServerId(userSession.userServerId) ?: throw RuntimeException(
            "${CanOutputFilePdfCreator::class.java.simpleName} forwardToGeneratePdf"
        )

        super.setLocaleAndGeneratePdf()
    }

    /**
     * A single document collects every day. The diagnostic/malfunction counter is created once,
     * outside the loop, so the skip state it keeps carries over from one day to the next.
     */
    override suspend fun generatePdf() {
        val pdfDoc = VtPdfDocument(appContext, dispatcherProvider, null)
        val diagAndMalfCounter = DiagAndMalfCounter(0, 0)
        dailies.forEach { daily ->
            vehicleList.addAll(daily.vehicleHistory)
            // Limits the driver's records to the daily's start-to-end window using the CCMTA
            // filter. Every table built below reads this value.
            historyList = hosList.getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())
            unidentifiedHistoryList = getUnidentifiedDriverHistoryList(daily.toStartOfDay(), daily.toEndOfDay())
            val dailyMalfunctions = allMalfunctions.filterByDaily(daily)
            val dailyDiagnostics = allDiagnostics.filterByDaily(daily)
            includeHeader(
                daily = daily,
                document = pdfDoc,
                dailyMalfunctions = dailyMalfunctions,
                dailyDiagnostics = dailyDiagnostics
            )
            includeStatusChangesTable(daily, pdfDoc)
            includeAuthenticationCertificationAndDiagnosticsTable(daily, pdfDoc, diagAndMalfCounter)
            includeCycleChangeOperatingZoneAndDeferralTable(daily, pdfDoc)
            includeCommentRemarkAndAnnotationTable(daily, pdfDoc)
            includePowerEventTable(daily, pdfDoc)
            includeAdditionalHoursTable(daily, pdfDoc)
            // Starts a new page after each day, so the next day's header always begins on a fresh
            // page.
            pdfDoc.newPage()
        }

        // The unidentified-driver section is appended to the same document only when a session
        // exists. It receives the full date list, not the dailies.
        applicationState.unidentifiedDriverSession?.let {
            unidentifiedOutputFilePdfCreator.forwardToGeneratePdf(it, dates, pdfDoc)
        }

        // The file is chosen from the driver and the CDL number. It is written once, after every
        // section has been added.
        val file = VtFileUtils.getCcmtaLogFile(appContext, driver, userPrefs.cdlNumber)
        pdfDoc.writeToFile(file)
    }

    /**
     * Takes the unidentified session's hosList, or an empty list when there is no session or
     * algorithm. It keeps only records whose vehicleAssetId matches an id in vehicleList, then
     * applies the CCMTA time-window filter.
     */
    private fun getUnidentifiedDriverHistoryList(
        startDateTime: DateTime,
        endDateTime: DateTime
    ): List<IDriverHistory> {
        val truckIds = vehicleList.map { it.id }
        return (applicationState.unidentifiedDriverSession?.rHosAlg?.hosList ?: emptyList()).filter {
            truckIds.contains(it.vehicleAssetId)
        }.getFilteredHistoryForCcmta(startDateTime, endDateTime)
    }

    /**
     * Inflates the header layout, fills every field for one daily, and adds it to the document
     * ahead of that day's tables.
     */
    private fun includeHeader(
        daily: IDriverDaily,
        document: VtPdfDocument,
        dailyMalfunctions: List<EldMalfunction>,
        dailyDiagnostics: List<EldMalfunction>
    ) {
        val rootView =
            layoutInflater.inflate(R.layout.pdf_roadside_inspection_header_can, null) as ViewGroup
        val dateFormat = appContext.resources.getString(R.string.ri_date_format)
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        val isCertified = daily.certified
        // For a certified day this uses the certification timestamp in the home-terminal zone, and
        // is null if that timestamp is missing. Otherwise it uses the current time. It only
        // supplies the "ZZ" offset text below.
        val certifiedTimeZone = when (isCertified) {
            true -> daily.certifyTimestamp?.toDateTime(homeTerminalTimeZone)
            false -> DateTime.now().toDateTime(homeTerminalTimeZone)
        }
        val rHosAlg = userSession.rHosAlg
        val startOfDay = rHosAlg.toStartOfDayDateTime(daily.logDate)
        val endOfDay = rHosAlg.toEndOfDayDateTime(daily.logDate)
        val dailyViewInterval = Interval(startOfDay, endOfDay)
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        // Searches the live session's hosList, not hosList, for a Login event inside this log
        // day's start-to-end interval.
        val loginEvent = rHosAlg.hosList.find { h ->
            val isLoginEvent = h.eventType == EventType.EldLoginLogout.Login
            val isDailyViewEvent = dailyViewInterval.contains(h.eventTime)
            isLoginEvent && isDailyViewEvent
        }

        // This gate applies to the odometer, distance, total distance, engine hours, truck id, VIN
        // and trailer fields. Each one is blank unless the day has a login or the vehicle bus is
        // connected right now.
        val canShowOdometer = loginEvent != null || connectionStatus.isConnected
        val vehicles = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily,
            hosList,
            regulationMode,
            isCurrentlyCanada = true
        )

        val startEndOdometerValue = OdometerUtil.formatBeginEndOdometer(
            vehicles,
            odometerUnit = OdometerUnits.KILOMETERS,
            isCurrentlyCanada = true
        ).let {
            // Falls back to the previous day's odometer text only when nothing could be formatted
            // and the daily is the current day. Past days with no odometer stay empty.
            if (it.isEmpty() && daily.isCurrentDay()) {
                OdometerUtil.formatStartEndOdometerFromPreviousDay(
                    daily = daily,
                    rHosAlg = cachedHosAlg,
                    userSession = userSession,
                    regulationMode = regulationMode
                )
            } else {
                it
            }
        }

        val startAndEndOdometerPerVehicle = OdometerUtil.getFormattedDistancePerVehicle(
            vehicles,
            historyList,
            daily,
            vbusChangedEvents
        )

        // Both clocks are evaluated at the end of the log day, using the cached algorithm passed
        // in.
        val shiftRemaining: Clock = cachedHosAlg.calcShiftElapsedRClock(daily.toEndOfDay())
        val cycleRemaining: Clock = cachedHosAlg.calcCycleDutyRClock(daily.toEndOfDay())
        // Prints zero-padded hours and minutes with a colon between them. For example, 1 hour 5
        // minutes prints as "01:05".
        val hourAndMinutePeriodFormatter = PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSuffix(":")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter()
        // US symbols force "." as the decimal separator, and RoundingMode.DOWN truncates instead
        // of rounding. For example, 505 used minutes gives 8.4166…, which prints as "8.41".
        val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        decimalFormat.roundingMode = RoundingMode.DOWN

        val lastELDIdentifier = hosList.getLastELDIdentifier(acctPropUtil)
        val eldProvider = acctPropUtil.getEldProvider()
        val position = applicationState.eldPos
        // Builds the location name, then appends the formatted latitude and longitude, separated
        // by commas.
        val currentLocation = position.getLocName(
            userPrefs,
            acctPropUtil.getUseHighResolutionLocations(),
            rHosAlg.currentDutyStatusEvent.isPersonalConveyance
        ).let {
            "$it, ${HosDataFormatter.formatLatLonValue(position.latitude, false)}, ${
                HosDataFormatter.formatLatLonValue(
                    position.longitude,
                    false
                )
            }"
        }
        val isUnidentifiedOrDiagVal = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        // Uses the end odometer of the last vehicle in the list returned above.
        val endOdometerKm = vehicles.lastOrNull()?.endOdometerKm
        // Takes the last record in list order that has positive engine hours and an event time in
        // [start, end) of the day.
        val currentEngineHours = historyList.lastOrNull {
            val engineHours = it.engineHours
            engineHours > Duration.ZERO && daily.toStartOfDay() <= it.eventTime && it.eventTime < daily.toEndOfDay()
        }?.engineHours

        // This is the time the report was generated, not a time from the log day.
        val currentDateTime = JodaUtil.format(
            "MM/dd/yy hh:mm:ss a",
            "MM/dd/yy HH:mm:ss",
            DateTime.now(),
            true,
            devicePrefs.appVtLanguage.locale
        )

        rootView.apply {
            findViewById<TextView>(R.id.recordDateTv).text =
                daily.logDate.toString(dateFormat)
            findViewById<TextView>(R.id.periodStartingTime).text =
                daily.startTimeOfDay.toString("HH:mm:ss")
            findViewById<TextView>(R.id.timeZoneOffset).text =
                certifiedTimeZone?.toString("ZZ")

            findViewById<TextView>(R.id.startEndOdometer).apply {
                // Blank rather than hidden, so the label still prints.
                text = if (canShowOdometer) startEndOdometerValue else ""
            }
            findViewById<TextView>(R.id.carrier).text =
                daily.carrier
            findViewById<TextView>(R.id.homeTerminalAddressTv).text =
                daily.homeTerminalAddress
            findViewById<TextView>(R.id.principalPlaceOfBusinessTv).text =
                daily.mainOfficeAddress
            findViewById<TextView>(R.id.driverName).text =
                formatDriverName(daily.userServerId)
            findViewById<TextView>(R.id.driverId).text =
                daily.username
            findViewById<TextView>(R.id.driverLicenseNumber).apply {
                text = "${userPrefs.cdlNumber} (${userPrefs.cdlIssuingState.name})"
            }
            findViewById<TextView>(R.id.coDriverName).text =
                daily.coDriverHistory.joinToString("; ", transform = { it.toString() })
            findViewById<TextView>(R.id.coDriverId).text =
                daily.getCoDriverHistoryIds()
            findViewById<TextView>(R.id.cycleTv).apply {
                // Cycle 1 prints as "7", cycle 2 as "14", and any other cycle prints its label.
                text = if (userPrefs.cycle.isCycle1()) {
                    "7"
                } else if (userPrefs.cycle.isCycle2()) {
                    "14"
                } else {
                    userPrefs.cycle.label
                }
            }
            findViewById<TextView>(R.id.operatingZoneTv).text =
                userPrefs.operatingZone.eventType.code.toString()

            // Converts whole used minutes to hours before truncating. This value comes from the
            // shift clock, while the next two come from the cycle clock.
            findViewById<TextView>(R.id.workShiftHoursTv).text =
                decimalFormat.format(shiftRemaining.used.standardMinutes / 60.0)

            findViewById<TextView>(R.id.cycleHoursTv).text =
                decimalFormat.format(cycleRemaining.used.standardMinutes / 60.0)

            findViewById<TextView>(R.id.cycleRemainingHoursTv).text =
                decimalFormat.format(cycleRemaining.left.standardMinutes / 60.0)

            findViewById<TextView>(R.id.distanceToday).text =
                if (canShowOdometer) startAndEndOdometerPerVehicle else ""

            findViewById<TextView>(R.id.totalDistanceTv).text =
                if (endOdometerKm != null && canShowOdometer) {
                    HosDataFormatter.formatTotalWholeVehicleKm(endOdometerKm, false)
                } else {
                    ""
                }

            findViewById<TextView>(R.id.currentEngineHoursTv).text =
                if (currentEngineHours != null && canShowOdometer) {
                    HosDataFormatter.formatTotalEngineHours(currentEngineHours, false)
                } else {
                    ""
                }

            findViewById<TextView>(R.id.eldManufacturer).text = eldProvider
            findViewById<TextView>(R.id.eldId).text = lastELDIdentifier
            findViewById<TextView>(R.id.eldAuthenticationTv).text = ""
            findViewById<TextView>(R.id.eldCertificationTv).text = ""
            findViewById<TextView>(R.id.truckTractorId).text = if (canShowOdometer) {
                daily.vehicleHistory.getFormattedEquipmentNames(userPrefs.country)
            } else {
                ""
            }
            findViewById<TextView>(R.id.truckTractorVin).text = if (canShowOdometer) {
                daily.vehicleHistory.getFormattedTruckVin(
                    country = userPrefs.country,
                    historyList = historyList
                )
            } else {
                ""
            }
            val trailerNames = daily.trailerHistory.map { it.name } +
                    daily.unlistedTrailerHistory.map { it.name }
            findViewById<TextView>(R.id.trailerId).text = if (canShowOdometer) {
                UnlistedTrailerUtil.formatNames(trailerNames, userPrefs.country)
            } else {
                ""
            }
            findViewById<TextView>(R.id.currentLocationTv).text = currentLocation
            // The field is "1" when the daily has an unidentified-driver diagnostic record,
            // otherwise "0".
            findViewById<TextView>(R.id.unidentifiedDriverRecords).text = isUnidentifiedOrDiagVal.let {
                if (it) "1" else "0"
            }
            findViewById<TextView>(R.id.exemptDriverStatus).text = if (userPrefs.isExemptDriver) {
                "E"
            } else {
                "0"
            }

            // The cast throws ClassCastException unless cachedHosAlg is an RHosAlgCan.
            val deferralList = (cachedHosAlg as RHosAlgCan).canOffDutyDeferralList
            val offDutyTimeDeferred = deferralList.getCanOffDutyTimeDeferred(
                daily,
                userSession.driverDailyCache
            )

            // None prints "0". Day1 and Day2 print the day number followed by the deferred time.
            // For example, 1 hour 30 minutes deferred on day 2 prints as "2 01:30".
            findViewById<TextView>(R.id.offDutyDeferralTv).text = when (daily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> {
                    "0"
                }

                CanOffDutyDeferDay.Day1 -> {
                    "1 ${hourAndMinutePeriodFormatter.print(offDutyTimeDeferred.toPeriod())}"
                }

                CanOffDutyDeferDay.Day2 -> {
                    "2 ${hourAndMinutePeriodFormatter.print(offDutyTimeDeferred.toPeriod())}"
                }
            }

            findViewById<TextView>(R.id.eldMalfunctionIndicators).text = dailyMalfunctions.getFormattedCodes()
            findViewById<TextView>(R.id.dataDiagnosticIndicators).text = dailyDiagnostics.getFormattedCodes()
            findViewById<TextView>(R.id.dateAndTimeTv).text = currentDateTime
            findViewById<TextView>(R.id.commentTv).text = comment

            val statusGridBitmap = createBitmapChart(userSession, daily.logDate)
            findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(statusGridBitmap)
            val ymPmTextView = findViewById<TextView>(R.id.puYmLegendTv)
            // The legend is hidden by default and is only shown, with its text, when a legend is
            // generated from this day's records.
            ymPmTextView.isVisible = false
            appUtils.generateYmPmLegend(historyList)?.let {
                ymPmTextView.isVisible = true
                ymPmTextView.text = it
            }
        }

        // Added before the tables, so each day's header comes first on its page.
        document.addView(rootView)
    }

    /**
     * Formats as "Last, First". When the user is not found, both template values print as "null".
     */
    private fun formatDriverName(userServerId: Long): String {
        val user = userUtil.getUserByServerId(userServerId)
        return "${user?.lastName}, ${user?.firstName}"
    }

    /**
     * Covers duty-status, intermediate, and PC/YM records, in historyList order, with row dates
     * enabled.
     */
    private fun includeStatusChangesTable(daily: IDriverDaily, document: VtPdfDocument) {
        val filteredHistory = historyList.filter {
            it.eventType.isDutyStatus() ||
                    it.eventType.isInterType() ||
                    it.eventType.isPcOrYmType()
        }
        buildTable(
            filteredHistory,
            document,
            R.layout.pdf_roadside_inspection_can_status_changes,
            true,
        ) { rowView, driverHistory ->
            CanStatusHistoryRowHolder(rowView, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    private fun includeAuthenticationCertificationAndDiagnosticsTable(
        daily: IDriverDaily,
        document: VtPdfDocument,
        diagAndMalfCounter: DiagAndMalfCounter
    ) {
        val diagnosticTableData = LinkedList<IDriverHistory>()

        // remove certification event from history
        // then replace it with the certification event(s) for the day
        val certificationHistories = hosList.getCertificationEventForLogDay(daily.logDate)
        // The list returned for the log day must be mutable for addAll and sortBy. Because of this
        // step, only the day's own certification events plus the non-certification records of
        // historyList remain.
        certificationHistories.addAll(historyList.filter {
            !it.eventType.isCertificationType()
        })
        // sortBy is stable, so records with the same event time keep their current relative order.
        if (certificationHistories.size > 1) {
            certificationHistories.sortBy { it.eventTime }
        }
        val diagnosticHistory = certificationHistories.filter {
            it.eventType.isLoginOrLogout() ||
                    it.eventType.isCertificationType() ||
                    it.eventType.isDiagnostic() ||
                    it.eventType.isDiagnosticClear() ||
                    it.eventType.isMalfunction() ||
                    it.eventType.isMalfunctionClear()
        }

        // Walking backwards while using addFirst keeps the output in time order. The counter,
        // however, is asked about the newest records first, and its state also carries over from
        // earlier days.
        diagnosticHistory.reversed().forEach { driverHistory ->
            if (!diagAndMalfCounter.shouldSkipDiagOrMalf(driverHistory)) {
                diagnosticTableData.addFirst(driverHistory)
            }
        }

        buildTable(
            diagnosticTableData,
            document,
            R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics,
            true,
        ) { rowView, driverHistory ->
            CanAuthCertDiagHistoryRowHolder(rowView, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Covers Canadian cycle, operating-zone and off-duty deferral records, plus ruleset changes,
     * in historyList order.
     */
    private fun includeCycleChangeOperatingZoneAndDeferralTable(daily: IDriverDaily, document: VtPdfDocument) {
        val cycleOperatingZoneDeferralTableData = historyList.filter {
            it.eventType.isCanCycleType() ||
                    it.eventType.isOperatingZoneType() ||
                    it.eventType.isCanOffDutyDeferType() ||
                    it.eventType == EventType.rulesetChanged
        }

        buildTable(
            cycleOperatingZoneDeferralTableData,
            document,
            R.layout.pdf_roadside_inspection_can_cycle_and_deferral,
            true,
        ) { rowView, driverHistory ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(rowView, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    private fun includeCommentRemarkAndAnnotationTable(daily: IDriverDaily, document: VtPdfDocument) {
        // Merges the driver's and the unidentified records for the day. The result is sorted by
        // time at the end because the concatenation is not ordered.
        val commentRemarkAnnotationTableData = (historyList + unidentifiedHistoryList).filter { dh ->
            val autoTransitionRegex = "Automatic Transition"
            // With a String argument, replace removes the literal text, not a regex. A note that
            // says only "Automatic Transition" becomes blank and is excluded, unless the record
            // has a manual-entry position.
            val note = dh.note.replace(autoTransitionRegex, "").trim()
            val isAcceptedEventType = dh.eventType.isDutyStatus() ||
                    dh.eventType.isAgriculturalOperations() ||
                    dh.eventType.isInterType() ||
                    dh.eventType.isPcOrYmType() ||
                    dh.eventType is EventType.Internal.AddedException ||
                    dh.eventType is EventType.Internal.RemovedException ||
                    dh.eventType is EventType.Internal.AssumeRoleAsActiveDriver ||
                    dh.eventType is EventType.Internal.RemoveRoleAsActiveDriver

            val isNotCertification = !dh.eventType.isCertificationType()
            val isNotPC = !dh.eventType.isClearPC()
            val isNotYM = !dh.eventType.isClearYM()
            // Automatically created records pass only when their status is Active or
            // InactiveChangeRejected. Every other origin passes regardless of status.
            val isAcceptedRecord = dh.recordOrigin != RecordOrigin.Auto ||
                    dh.recordStatus == RecordStatus.InactiveChangeRejected ||
                    dh.recordStatus == RecordStatus.Active
            val isAcceptedNote = !note.isBlank()

            // A record with a blank note is still kept when either coordinate equals the
            // manual-entry marker.
            val isAcceptedCordinated =
                dh.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY ||
                        dh.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY

            isAcceptedEventType &&
                    isNotCertification &&
                    isNotPC &&
                    isNotYM &&
                    isAcceptedRecord &&
                    (isAcceptedNote || isAcceptedCordinated)
        }.mapNotNull { dh ->
            val isCycleEvent =
                dh.eventType == EventType.agriculturalOperations ||
                        dh.eventType == EventType.addedException ||
                        dh.eventType == EventType.removedException ||
                        dh.eventType is EventType.Internal.AssumeRoleAsActiveDriver ||
                        dh.eventType is EventType.Internal.RemoveRoleAsActiveDriver

            // These event types take the eventSequenceIdentifier of the last duty-status record,
            // in historyList order, at or before their time. This also applies to unidentified
            // records, which look up the driver's history. If there is no such record, the event
            // is dropped.
            if (isCycleEvent) {
                val latestPriorToEvent = historyList.lastOrNull {
                    it.eventType.isDutyStatus() && it.eventTime <= dh.eventTime
                }
                val dutyStatus = latestPriorToEvent?.eventSequenceIdentifier
                if (dutyStatus != null) {
                    // apply changes the record object itself, so the borrowed identifier stays on
                    // it after this table is built.
                    dh.apply { eventSequenceIdentifier = dutyStatus }
                } else {
                    null
                }
            } else {
                dh
            }
        }.sortedBy { it.eventTime }
        // Row dates are left off for this table.
        buildTable(
            commentRemarkAnnotationTableData,
            document,
            R.layout.pdf_roadside_inspection_can_remarks_and_annotations
        ) { rowView, driverHistory ->
            CanCommentRemarkAnnotationHistoryRowHolder(rowView, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    private fun includePowerEventTable(daily: IDriverDaily, document: VtPdfDocument) {
        // Covers power-type events in historyList order, with row dates enabled.
        val powerEventsTableData = historyList.filter {
            it.eventType.isPowerType()
        }

        buildTable(
            powerEventsTableData,
            document,
            R.layout.pdf_roadside_inspection_can_power_events,
            true
        ) { rowView, driverHistory ->
            CanPowerEventHistoryRowHolder(rowView, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    private fun includeAdditionalHoursTable(daily: IDriverDaily, document: VtPdfDocument) {
        // Only records of the CanAdlHoursOption2 type appear, and no row dates are printed.
        val additionalHoursTableData = historyList.filter {
            it.eventType is EventType.AdlHours.CanAdlHoursOption2
        }
        buildTable(
            additionalHoursTableData,
            document,
            R.layout.pdf_roadside_inspection_can_additional_hours
        ) { rowView, driverHistory ->
            CanAdditionalHoursRowHolder(rowView, driverHistory, vehicleList, equipmentUtil, daily)
        }
    }

    /**
     * Adds the table container to the document before any row. An empty list therefore still
     * prints the table heading with no rows. Each row is inflated without attaching it to the
     * container, then bound through rowHolder and added to the document.
     */
    private fun buildTable(
        tableData: List<IDriverHistory>,
        document: VtPdfDocument,
        layout: Int,
        addDates: Boolean = false, // false by default
        rowHolder: (View, IDriverHistory) -> CanHistoryRowHolder
    ) {
        val tableContainer = layoutInflater.inflate(layout, null) as ViewGroup
        document.addView(tableContainer)
        // When the size is 0 the range is 0..-1, so the loop body does not run.
        for (i in 0..tableData.size - 1) {
            val rowPosition = i + 1
            val rowView =
                layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, tableContainer, false)
            val dh = tableData[i]
            val history = rowHolder(rowView, dh)
            listViewUtil.applyAlternateRowColorsPDF(rowView, rowPosition)
            // The date is shown on the first row and between certification rows of different days
            if (addDates && i == 0) {
                history.populateRowDate()
            } else if (addDates) {
                // Apart from the first row, a date is printed only when this row and the previous
                // row are both certification records on different days of the year. For example,
                // consecutive certifications on day 60 and day 61 put a date on the second row.
                val prev = if (i > 0) tableData[i - 1] else dh
                val dayOfYear = dh.eventTime.dayOfYear
                val prevDayOfYear = prev.eventTime.dayOfYear
                if (dh.eventType.isCertificationType() && prev.eventType.isCertificationType()) {
                    if (dayOfYear != prevDayOfYear) {
                        history.populateRowDate()
                    }
                }
            }
            // The row holder is stored as the view's tag, so it can be retrieved from the row view
            // later.
            rowView.tag = history
            document.addView(rowView, layout)
        }
    }
}
