/*
 * Fills a roadside inspection screen for Canadian rules from the driver's daily log and event
 * lists held by the base fragment. onCreateView inflates a shared layout, adds the Canadian header
 * and log sections into it, and binds every view field. updateUI runs the base refresh, records
 * the day's vehicles, then rebuilds six tables; each one filters the event history and hands the
 * rows to buildTable with a matching row holder. updateDailyHeader loads active malfunctions and
 * diagnostics from the database, and only after both have loaded does setupDailyHeader write the
 * header fields on the main thread, because it reads both lists.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanAuthCertDiagHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCommentRemarkAnnotationHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanCycleOperatingZoneDeferralHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanPowerEventHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getCanOffDutyTimeDeferred
import com.solnonia.hos.model.getCertificationEventForLogDay
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFormattedEquipmentNames
import com.solnonia.hos.model.getFormattedTruckVin
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isCanCycleType
import com.solnonia.hos_rules.model.isCanOffDutyDeferType
import com.solnonia.hos_rules.model.isCertificationType
import com.solnonia.hos_rules.model.isClearPC
import com.solnonia.hos_rules.model.isClearYM
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.model.isCycle2
import com.solnonia.hos_rules.model.isDiagnostic
import com.solnonia.hos_rules.model.isDiagnosticClear
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isLoginOrLogout
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.model.isMalfunctionClear
import com.solnonia.hos_rules.model.isOperatingZoneType
import com.solnonia.hos_rules.model.isPcOrYmType
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Roadside inspection fragment for Canadian rules.
 */
class CanRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    /**
     * Like the other lateinit views, this is bound in onCreateView, so it must not be read before
     * the view exists.
     */
    private lateinit var commentTv: TextView
    private lateinit var currentLocationTv: TextView
    private lateinit var cycleHoursTv: TextView
    private lateinit var dateAndTimeTv: TextView
    private lateinit var currentEngineHoursTv: TextView
    private lateinit var workShiftHoursTv: TextView
    private lateinit var totalDistanceTv: TextView

    // Duty status changes
    private lateinit var statusChangeTl: TableLayout

    private lateinit var authenticationCertificationAndDiagnosticsTl: TableLayout

    private lateinit var cycleOperatingZoneDeferralTl: TableLayout
    private lateinit var offDutyDeferralTv: TextView
    private lateinit var operatingZoneTv: TextView
    private lateinit var cycleRemainingHoursTv: TextView

    // Comment remark and annotation revisions table
    private lateinit var commentRemarkAnnotationTl: TableLayout
    /**
     * Read from the ARG_COMMENT argument in onCreateView, defaulting to an empty string, and shown
     * unchanged in commentTv by setupDailyHeader.
     */
    private lateinit var comment: String

    // Power event changes
    private lateinit var powerEventTl: TableLayout

    // Additional hours table
    private lateinit var additionalHoursTl: TableLayout

    // Driver certification and authentication
    private lateinit var eldAuthenticationTv: TextView
    private lateinit var eldCertificationTv: TextView
    private lateinit var homeTerminalAddressTv: TextView
    private lateinit var principalPlaceOfBusinessTv: TextView

    /**
     * Both lists are assigned inside the doOnNext steps of updateDailyHeader; reading either
     * before that throws UninitializedPropertyAccessException, which is why setupDailyHeader only
     * runs from the completion of that subscription.
     */
    private lateinit var allMalfunctions: List<EldMalfunction>
    private lateinit var allDiagnostics: List<EldMalfunction>
    /**
     * A set, so an asset seen again on a later updateUI call is kept once by its equals; entries
     * from earlier days stay, and the whole set is passed to every row holder.
     */
    private val cachedVehicleHistory = mutableSetOf<IAsset>()
    /**
     * Kept so a header load still in flight can be disposed when the view is destroyed or when
     * updateDailyHeader starts a new load.
     */
    private var dailyHeaderDisposable: Disposable? = null

    /**
     * The Handler gets this fragment as its callback, and the odometer unit is fixed to kilometers
     * for every odometer string formatted on this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        odometerUnit = OdometerUnits.KILOMETERS
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        val headersStub = rootView?.findViewById<LinearLayout>(R.id.inspectionHeaderLayout)
        val headerLayout =
            inflater.inflate(R.layout.roadside_inspection_header_can, headersStub, false)
        // The Canadian header and logs layouts are added into placeholder containers of the shared
        // layout, so the findViewById calls below find views from both.
        headersStub?.addView(headerLayout)

        val logsStub = rootView.findViewById<LinearLayout>(R.id.inspectionLogsLayout)
        val logsLayout =
            inflater.inflate(R.layout.roadside_inspection_logs_can, logsStub, false)
        logsStub.addView(logsLayout)

        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        comment = requireArguments().getString(ARG_COMMENT, "")

        editLogDateTv = rootView.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = rootView.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = rootView.findViewById(R.id.carrier)
        coDriverIdTv = rootView.findViewById(R.id.coDriverId)
        coDriverNameTv = rootView.findViewById(R.id.coDriverName)
        commentTv = rootView.findViewById(R.id.commentTv)
        currentLocationTv = rootView.findViewById(R.id.currentLocationTv)
        cycleTv = rootView.findViewById(R.id.cycleTv)
        cycleHoursTv = rootView.findViewById(R.id.cycleHoursTv)
        dataDiagnosticIndicatorsTv = rootView.findViewById(R.id.dataDiagnosticIndicators)
        dateAndTimeTv = rootView.findViewById(R.id.dateAndTimeTv)
        driverIdTv = rootView.findViewById(R.id.driverId)
        driverLicenseNumberTv = rootView.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = rootView.findViewById(R.id.driverLicenseState)
        driverNameTv = rootView.findViewById(R.id.driverName)
        eldAuthenticationTv = rootView.findViewById(R.id.eldAuthenticationTv)
        eldCertificationTv = rootView.findViewById(R.id.eldCertificationTv)
        eldIdTv = rootView.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = rootView.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = rootView.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = rootView.findViewById(R.id.exemptDriverStatus)
        homeTerminalAddressTv = rootView.findViewById(R.id.homeTerminalAddressTv)
        principalPlaceOfBusinessTv = rootView.findViewById(R.id.principalPlaceOfBusinessTv)
        distanceToday = rootView.findViewById(R.id.distanceToday)
        offDutyDeferralTv = rootView.findViewById(R.id.offDutyDeferralTv)
        operatingZoneTv = rootView.findViewById(R.id.operatingZoneTv)
        dayStartingTime = rootView.findViewById(R.id.periodStartingTime)
        recordDateTv = rootView.findViewById(R.id.recordDate)
        cycleRemainingHoursTv = rootView.findViewById(R.id.cycleRemainingHoursTv)
        currentEngineHoursTv = rootView.findViewById(R.id.currentEngineHoursTv)
        startEndOdometerTv = rootView.findViewById(R.id.startEndOdometer)
        timeZoneOffsetTv = rootView.findViewById(R.id.timeZoneOffset)
        totalDistanceTv = rootView.findViewById(R.id.totalDistanceTv)
        trailerIdTv = rootView.findViewById(R.id.trailerId)
        truckTractorIdTv = rootView.findViewById(R.id.truckTractorId)
        truckTractorVinTv = rootView.findViewById(R.id.truckTractorVin)
        unidentifiedDriverRecordsTv = rootView.findViewById(R.id.unidentifiedDriverRecords)
        statusGrid = rootView.findViewById(R.id.statusGrid)
        workShiftHoursTv = rootView.findViewById(R.id.workShiftHoursTv)
        puYmLegendTv = rootView.findViewById(R.id.puYmLegendTv)
        statusChangeTl = rootView.findViewById(R.id.statusChangesTl)
        authenticationCertificationAndDiagnosticsTl =
            rootView.findViewById(R.id.authenticationCertificationAndDiagnosticsTl)
        cycleOperatingZoneDeferralTl = rootView.findViewById(R.id.cycleOperatingZoneDeferralTl)
        commentRemarkAnnotationTl = rootView.findViewById(R.id.commentRemarkAnnotationTl)
        powerEventTl = rootView.findViewById(R.id.powerEventTl)
        additionalHoursTl = rootView.findViewById(R.id.additionalHoursTl)
        exceptionsChipGroup = rootView.findViewById(R.id.chipGroupExceptions)
        exceptionLblTV = rootView.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = rootView.findViewById(R.id.tvException)

        // Both day-navigation arrows share one listener from the base fragment, which tells them
        // apart by view.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return rootView
    }

    /**
     * Disposing before super stops a pending database result from reaching setupDailyHeader after
     * the views it writes to are gone.
     */
    override fun onDestroyView() {
        dailyHeaderDisposable?.dispose()
        dailyHeaderDisposable = null
        super.onDestroyView()
    }

    /**
     * The day's vehicles are added to the cache before any table is built, so row holders created
     * below can resolve this day's assets.
     */
    override fun updateUI() {
        super.updateUI()
        cachedVehicleHistory.addAll(daily.vehicleHistory)
        updateStatusChangesTable()
        updateAuthenticationCertificationAndDiagnosticsTable()
        updateCycleChangeOperatingZoneAndDeferralTable()
        updateCommentRemarkAndAnnotationTable()
        updatePowerEventTable()
        updateAdditionalHoursTable()
    }

    /**
     * Both queries use the ids of every vehicle in the day's history and are bounded by the end of
     * the log day; the diagnostics query is also scoped to the current user's server id.
     */
    override fun updateDailyHeader() {
        val dbHelper = EldMalfunctionDbHelper(appContext)
        val vehicleIds = daily.vehicleHistory.map { it.id }
        val allMalfunctionsObs =
            dbHelper.getAllActiveMalfunctionsObservable(vehicleIds, daily.toEndOfDay())
                .doOnNext { malfunctions -> allMalfunctions = malfunctions }
        val allDiagnosticsObs = dbHelper.getAllActiveDiagnosticsObservable(
            userServerId,
            vehicleIds,
            daily.toEndOfDay()
        )
            .doOnNext { diagnostics -> allDiagnostics = diagnostics }

        // concat subscribes to the diagnostics query only after the malfunctions query completes.
        // Each list is assigned in doOnNext, and setupDailyHeader, which reads both lateinit
        // lists, runs once both queries have completed.
        dailyHeaderDisposable?.dispose()
        // ignoreElements keeps only completion, and observeOn moves setupDailyHeader to the main
        // thread because it writes views. If either query fails, the empty error consumer runs and
        // the header is not written.
        dailyHeaderDisposable = Observable.concat(allMalfunctionsObs, allDiagnosticsObs)
            .ignoreElements()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setupDailyHeader() }, { })
    }

    /**
     * Builds every header value first and then assigns them to the views; the last steps read
     * allMalfunctions and allDiagnostics, so this must only run after updateDailyHeader has loaded
     * both.
     */
    private fun setupDailyHeader() {
        val logDateFormat = getString(R.string.ri_date_format)
        val tzId = userPrefs.homeTerminalTimeZone

        // A certified day takes its offset from the certification time, and an uncertified day
        // from the current time, both in the home terminal zone; a null certify timestamp leaves
        // the offset text null.
        val certifyDateTime = if (daily.certified)
            daily.certifyTimestamp?.toDateTime(tzId) else DateTime.now().toDateTime(tzId)

        val user = appComponent.userUtils.getUserByServerId(userPrefs.userServerId)

        val interval = Interval(
            rHosAlg.toStartOfDayDateTime(daily.logDate),
            rHosAlg.toEndOfDayDateTime(daily.logDate)
        )
        val vbusState = vbusConnectionChangedEvents.value.connectionStatus
        // True when any Login event falls within the log day's interval or the vehicle bus is
        // connected now. Vehicle, trailer, odometer, distance and engine-hour fields are blank
        // when it is false.
        val hasLoginDayOfLog = rHosAlg.hosList.find {
            it.eventType == EventType.EldLoginLogout.Login
                    && interval.contains(it.eventTime)
        } != null || vbusState.isConnected

        val vehicleOdometerList = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily, rHosAlg.hosList, regulationMode, true
        )
        val formattedBeginEndOdo =
            OdometerUtil.formatBeginEndOdometer(vehicleOdometerList, odometerUnit, true)
        // Falls back to the previous day's odometer only when no begin/end text could be formatted
        // and the log is today; a past day with no text stays empty.
        val odoFormatted =
            if (formattedBeginEndOdo.isEmpty() && daily.isCurrentDay()) {
                OdometerUtil.formatStartEndOdometerFromPreviousDay(
                    daily,
                    rHosAlg,
                    userSession,
                    regulationMode
                )
            } else {
                formattedBeginEndOdo
            }

        val distances = OdometerUtil.getFormattedDistancePerVehicle(
            vehicleOdometerList,
            rHosAlg.hosList,
            daily,
            vbusChangedEvents
        )

        // Both clocks are computed at endTime; `used` feeds the shift and cycle hour fields and
        // `left` feeds the remaining-cycle field.
        val shiftElapsed = rHosAlg.calcShiftElapsedRClock(endTime)
        val cycleDuty = rHosAlg.calcCycleDutyRClock(endTime)
        // Prints hours and minutes with at least two digits each, so 2 h 5 min prints as "02:05"
        // and a zero period as "00:00".
        val formatter = PeriodFormatterBuilder()
            .printZeroAlways().minimumPrintedDigits(2).appendHours().appendSuffix(":")
            .printZeroAlways().minimumPrintedDigits(2).appendMinutes().toFormatter()
        // US symbols always give a period as decimal separator, and DOWN truncates, so 599 minutes
        // gives 9.98333 and prints "9.98", and 1 minute prints "0.01", not "0.02".
        val hoursFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).apply {
            roundingMode = RoundingMode.DOWN
        }

        val eldProvider = acctPropUtils.eldProvider
        val eldPos = appState.eldPos
        val locationName = eldPos.getLocName(
            userPrefs,
            acctPropUtils.useHighResolutionLocations,
            rHosAlg.currentDutyStatusEvent.isPersonalConveyance
        )
        val coordinatesText = "${HosDataFormatter.formatLatLonValue(
            eldPos.latitude,
            false
        )}, ${HosDataFormatter.formatLatLonValue(eldPos.longitude, false)}"
        // The location name and both coordinates are joined with commas, for example "name, lat,
        // lon".
        val currentLocationFormatted = "$locationName, $coordinatesText"

        val hasUnidentifiedDriverDiagnosticRecord =
            driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        // Only the last vehicle of the day supplies the end odometer used for the odometer gating
        // and the total distance below.
        val vehicleOdometer = vehicleOdometerList.lastOrNull()

        // Takes the last drawn event with positive engine hours whose time is at or after
        // beginTime and before endTime; when none matches, the field stays blank.
        val currentEngineHours = drawHistoryList.lastOrNull {
            it.engineHours > Duration.ZERO
                    && beginTime <= it.eventTime
                    && it.eventTime < endTime
        }?.engineHours

        // The inspection time is the current device time, formatted with the locale chosen for the
        // roadside screen language.
        val dateTime = DateTime.now()
        val dateTimeFormatted = JodaUtil.format(
            "MM-dd-yy HH:mm:ss",
            dateTime,
            devicePrefs.roadsideScreenVtLanguage.locale
        )

        // Clamps a negative remaining cycle time to zero, so being 1 h 30 min over the cycle shows
        // "0.00" rather than a negative number.
        val cycleDuration =
            if (cycleDuty.left > Duration.ZERO) cycleDuty.left else Duration.ZERO

        val cycle = daily.getCycle(Country.Canada)

        recordDateTv.text = daily.logDate.toString(logDateFormat)
        dayStartingTime.text = daily.startTimeOfDay.toString("HH:mm:ss")
        timeZoneOffsetTv.text = certifyDateTime?.toString("ZZ")
        // The formatted odometer appears only when the last vehicle has an end odometer or the
        // previous-day fallback applies, and hasLoginDayOfLog holds.
        startEndOdometerTv.text =
            if ((vehicleOdometer?.endOdometerKm != null || formattedBeginEndOdo.isEmpty()) && hasLoginDayOfLog) odoFormatted else ""
        carrierTv.text = daily.carrier
        homeTerminalAddressTv.text = daily.homeTerminalAddress
        principalPlaceOfBusinessTv.text = daily.mainOfficeAddress
        driverNameTv.text = "%s, %s".format(user!!.lastName, user.firstName)
        driverIdTv.text = daily.username
        driverLicenseStateTv.text = userPrefs.cdlIssuingState.name
        driverLicenseNumberTv.text = userPrefs.cdlNumber
        coDriverNameTv.text =
            daily.coDriverHistory.joinToString(separator = "; ") { formatCoDriver(it) }
        coDriverIdTv.text = daily.getCoDriverHistoryIds()
        // Cycle 1 shows "7", cycle 2 shows "14", and any other cycle shows its label.
        cycleTv.text = when {
            cycle.isCycle1() -> "7"
            cycle.isCycle2() -> "14"
            else -> cycle.label
        }
        // Shows the numeric code of the operating zone event type, not a name.
        operatingZoneTv.text = daily.operatingZone.eventType.code.toString()
        workShiftHoursTv.text =
            hoursFormat.format(shiftElapsed.used.standardMinutes.toDouble() / 60.0)
        cycleHoursTv.text = hoursFormat.format(cycleDuty.used.standardMinutes.toDouble() / 60.0)
        cycleRemainingHoursTv.text = hoursFormat.format(cycleDuration.standardMinutes.toDouble() / 60.0)
        distanceToday.text = if (hasLoginDayOfLog) distances else ""
        // The total is the last vehicle's end odometer in whole kilometers, not a distance driven
        // during the day.
        totalDistanceTv.text = if (vehicleOdometer?.endOdometerKm != null && hasLoginDayOfLog) {
            HosDataFormatter.formatTotalWholeVehicleKm(
                vehicleOdometer.endOdometerKm.toDouble(),
                false
            )
        } else {
            ""
        }
        currentEngineHoursTv.text = if (currentEngineHours != null && hasLoginDayOfLog) {
            HosDataFormatter.formatTotalEngineHours(currentEngineHours, false)
        } else {
            ""
        }
        eldManufacturerTv.text = eldProvider
        eldIdTv.text = rHosAlg.hosList.getLastELDIdentifier(acctPropUtils)
        eldAuthenticationTv.text = "FIXME"
        eldCertificationTv.text = "FIXME"
        truckTractorIdTv.text =
            if (hasLoginDayOfLog) daily.vehicleHistory.getFormattedEquipmentNames(userPrefs.country) else ""
        truckTractorVinTv.text = if (hasLoginDayOfLog) daily.vehicleHistory.getFormattedTruckVin(
            userPrefs.country,
            drawHistoryList
        ) else ""
        val trailerIds =
            daily.trailerHistory.map { it.name } + daily.unlistedTrailerHistory.map { it.name }
        val country = userPrefs.country
        trailerIdTv.text =
            if (hasLoginDayOfLog) UnlistedTrailerUtil.formatNames(
                trailerIds,
                country
            ) else ""
        currentLocationTv.text = currentLocationFormatted
        // Both fields are single flags: "1" or "0" for unidentified driver records, "E" or "0" for
        // exempt status.
        unidentifiedDriverRecordsTv.text =
            if (hasUnidentifiedDriverDiagnosticRecord) "1" else "0"
        exemptDriverStatusTv.text = if (userPrefs.isExemptDriver) "E" else "0"

        // The cast throws ClassCastException if rHosAlg is not the Canadian algorithm. Day 1 with
        // two hours deferred prints "1 02:00"; None prints "0" without any time.
        val canOffDutyTimeDeferred = (rHosAlg as RHosAlgCan).canOffDutyDeferralList.getCanOffDutyTimeDeferred(daily, userSession.driverDailyCache)
        offDutyDeferralTv.text = when (daily.canOffDutyDeferDay) {
            CanOffDutyDeferDay.None -> "0"
            CanOffDutyDeferDay.Day1 -> "1 " + formatter.print(canOffDutyTimeDeferred.toPeriod())
            CanOffDutyDeferDay.Day2 -> "2 " + formatter.print(canOffDutyTimeDeferred.toPeriod())
        }

        // Both lists come from the database queries in updateDailyHeader and are already assigned
        // when this runs.
        eldMalfunctionIndicatorsTv.text = allMalfunctions.getFormattedCodes()
        dataDiagnosticIndicatorsTv.text = allDiagnostics.getFormattedCodes()
        dateAndTimeTv.text = dateTimeFormatted
        commentTv.text = comment
    }

    /**
     * Keeps drawn events whose type passes isDutyStatus, isInterType or isPcOrYmType, in
     * drawHistoryList order.
     */
    private fun updateStatusChangesTable() {
        val statusList = drawHistoryList.filter {
            it.eventType.isDutyStatus() || it.eventType.isInterType() || it.eventType.isPcOrYmType()
        }

        buildTable(statusList, statusChangeTl, true) { rowView, driverHistory ->
            CanStatusHistoryRowHolder(
                rowView,
                driverHistory,
                cachedVehicleHistory,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * The list returned for the log day's certifications is mutable; the non-certification drawn
     * events are appended to it, so certification rows never appear twice.
     */
    private fun updateAuthenticationCertificationAndDiagnosticsTable() {
        // certification events are taken from the full HOS list below, not from drawHistoryList
        val subListDrawHistory = drawHistoryList.filter { !it.eventType.isCertificationType() }

        // add all driver self-certification events first
        val certifications = rHosAlg.hosList.getCertificationEventForLogDay(daily.logDate)
        certifications.addAll(subListDrawHistory)

        // Certifications come first and the other events after, so sorting by event time is needed
        // to interleave them; a single entry needs no sort.
        if (certifications.size > 1) certifications.sortBy { it.eventTime }

        // After merging, only login/logout, certification, diagnostic, malfunction and their clear
        // events are kept; duty status changes and other events appended above are dropped here.
        val certFilteredList = certifications.filter { history ->
            history.eventType.isLoginOrLogout()
                    || history.eventType.isCertificationType()
                    || history.eventType.isDiagnostic()
                    || history.eventType.isDiagnosticClear()
                    || history.eventType.isMalfunction()
                    || history.eventType.isMalfunctionClear()
        }

        buildTable(certFilteredList, authenticationCertificationAndDiagnosticsTl, true) { row, history ->
            CanAuthCertDiagHistoryRowHolder(
                row,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Gathers Canadian cycle, operating zone and off-duty deferral events plus ruleset changes
     * into one table in drawHistoryList order.
     */
    private fun updateCycleChangeOperatingZoneAndDeferralTable() {
        val cycleOpDeferralHistList = drawHistoryList.filter {
            it.eventType.isCanCycleType()
                    || it.eventType.isOperatingZoneType()
                    || it.eventType.isCanOffDutyDeferType()
                    || it.eventType == EventType.rulesetChanged
        }

        buildTable(cycleOpDeferralHistList, cycleOperatingZoneDeferralTl, true) { row, history ->
            CanCycleOperatingZoneDeferralHistoryRowHolder(
                row,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Unidentified-driver records are merged in, so the final sort by time is needed to interleave
     * the two sources.
     */
    private fun updateCommentRemarkAndAnnotationTable() {

        val commentHistoryList =
            (drawHistoryList + unidentifiedHistoryList).filter { record ->
                val note = record.note.replace("Automatic Transition", "").trim()

                (record.eventType.isDutyStatus()
                        || record.eventType.isAgriculturalOperations()
                        || record.eventType.isInterType()
                        || record.eventType.isPcOrYmType()
                        || record.eventType == EventType.addedException
                        || record.eventType == EventType.removedException
                        || record.eventType is EventType.Internal.AssumeRoleAsActiveDriver
                        || record.eventType is EventType.Internal.RemoveRoleAsActiveDriver)
                        && !record.eventType.isCertificationType()
                        && !record.eventType.isClearPC()
                        && !record.eventType.isClearYM()
                        && (record.recordOrigin != RecordOrigin.Auto
                        || record.recordStatus == RecordStatus.InactiveChangeRejected
                        || record.recordStatus == RecordStatus.Active)
                        && (note.isNotBlank()
                        || record.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                        || record.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY)
            }.mapNotNull { history ->
                val eventType = history.eventType
                // These event types take the sequence id of the last duty status event at or
                // before them. If there is none, let yields null and mapNotNull drops the record.
                // The assignment changes the record object itself, which is the same object held
                // in the source history list.
                if (eventType == EventType.agriculturalOperations
                    || eventType == EventType.addedException
                    || eventType == EventType.removedException
                    || eventType is EventType.Internal.AssumeRoleAsActiveDriver
                    || eventType is EventType.Internal.RemoveRoleAsActiveDriver
                ) {
                    // take the sequence id of the latest duty status at or before this event
                    drawHistoryList.findLast {
                        it.eventType.isDutyStatus()
                                && it.eventTime <= history.eventTime
                    }?.eventSequenceIdentifier?.let {
                        history.eventSequenceIdentifier = it
                        history
                    }
                } else {
                    history
                }
            }.sortedBy { it.eventTime }

        // Unlike the other tables, this one passes false as the third argument to buildTable.
        buildTable(commentHistoryList, commentRemarkAnnotationTl, false) { rowView, driverHistory ->
            CanCommentRemarkAnnotationHistoryRowHolder(
                rowView,
                driverHistory,
                cachedVehicleHistory,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Keeps only drawn events whose type passes isPowerType, in drawHistoryList order.
     */
    private fun updatePowerEventTable() {
        val powerEventHistoryList =
            drawHistoryList.filter { it.eventType.isPowerType() }

        buildTable(powerEventHistoryList, powerEventTl, true) { view, driverHistory ->
            CanPowerEventHistoryRowHolder(
                view,
                driverHistory,
                cachedVehicleHistory,
                equipmentUtil,
                daily
            )
        }
    }

    /**
     * Only events of the CanAdlHoursOption2 type are listed, and buildTable is called without the
     * boolean argument the other tables pass, so its default applies.
     */
    private fun updateAdditionalHoursTable() {
        val list =
            drawHistoryList.filter { it.eventType is EventType.AdlHours.CanAdlHoursOption2 }

        buildTable(list, additionalHoursTl) { view, driverHistory ->
            CanAdditionalHoursRowHolder(
                view,
                driverHistory,
                cachedVehicleHistory,
                equipmentUtil,
                daily
            )
        }
    }

}
