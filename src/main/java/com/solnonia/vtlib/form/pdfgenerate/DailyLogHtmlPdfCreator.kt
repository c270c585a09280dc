/*
 * Builds a daily driver log as a PDF by filling a bundled HTML template and having a WebView
 * render it to a file. forwardToPdfGeneration stores its inputs in lateinit fields, narrows the
 * history to the log day, and then hands off to setLocaleAndGeneratePdf from the base class. The
 * generatePdf override calls parseHtmlToString, which picks a template by regulation mode and
 * operating zone and then chains helper methods that swap '#TOKEN#' placeholders for labels,
 * header values, event rows, a chart image and a signature. generatePdf then adds optional DVIR
 * pages, writes a temporary HTML file, and blocks until DailyLogWebViewClient reports a result
 * through a PublishSubject, retrying a limited number of times before throwing.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateFormat
import android.webkit.WebView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedEquipmentNames
import com.solnonia.hos.model.getFormattedTruckVin
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.algorithm.RHosAlgCan
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isActive
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isDiagnostic
import com.solnonia.hos_rules.model.isDiagnosticClear
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isGenericOffDutyType
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.model.isMalfunctionClear
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.formatTime
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Responsible to construct a PDF for a Daily log using templates HTML. The main process occurs
 * via [DailyLogWebViewClient] which also make the PDF file.
 */
class DailyLogHtmlPdfCreator(
    appContext: Context,
    localeUtil: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirHtmlPdfCreator: DvirHtmlPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    userUtil: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractPdfCreator(
    appContext,
    localeUtil,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    userUtil
) {
    /**
     * Diagnostic records whose codes fill the data diagnostic indicators in the ELD header. Like
     * every lateinit field here, it must be set by forwardToPdfGeneration before any parse method
     * reads it, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var allDiagnostics: List<EldMalfunction>
    private lateinit var allMalfunctions: List<EldMalfunction>
    /**
     * Caller-supplied algorithm. Its hosList drives the header odometer and mileage, and in Canada
     * the cycle and shift clocks. userSession.rHosAlg is used separately for the current location
     * flag and for per-row logbook miles.
     */
    private lateinit var cachedRHosAlg: RHosAlg<IDriverHistory, IUser>
    /**
     * The day being printed. It supplies the log-day window, the header values, the certification
     * state and the target file name.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var dvirList: List<Dvir>
    /**
     * History already filtered to the log day. Every parse step reads this list rather than the
     * raw history passed in.
     */
    private lateinit var historyList: List<IDriverHistory>
    /**
     * Together with daily.certified, this decides whether the driver signature is embedded. It
     * keeps its last value between calls because it is set again on each forwardToPdfGeneration.
     */
    private var isCertifyLog = false
    /**
     * Taken from userSession at the start of each run. It supplies the country, operating zone,
     * units, time zone and display options used throughout the parsing.
     */
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var userSession: IUserSession

    /**
     * Entry point for one PDF run. It replaces all per-run state on this instance and then starts
     * generation, so two overlapping runs on the same instance would overwrite each other's
     * fields.
     */
    suspend fun forwardToPdfGeneration(
        daily: IDriverDaily,
        userData: IUserSession,
        history: List<IDriverHistory>,
        dvirList: List<Dvir>,
        hosAlg: RHosAlg<IDriverHistory, IUser>,
        malfunctions: List<EldMalfunction>,
        diagnostics: List<EldMalfunction>,
        isCertifyLog: Boolean
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = userData
        this.cachedRHosAlg = hosAlg
        this.allMalfunctions = malfunctions
        this.allDiagnostics = diagnostics
        this.isCertifyLog = isCertifyLog
        // Must stay after the userSession assignment above, because it reads userPrefs from the
        // session that was just stored.
        this.userPrefs = userSession.userPrefs

        // Narrows the history to the window from the start to the end of the log day using the
        // model extension. The arguments keep the filtered list rather than the unfiltered one.
        this.historyList = history.getFilteredHistoryForDriver(
            daily.toStartOfDay(),
            daily.toEndOfDay(),
            true,
            unfiltered = false
        )

        // Called last, because the generation path reads the fields assigned above.
        setLocaleAndGeneratePdf()
    }

    /**
     * Throws IOException when the WebView has not produced the PDF after all retries. The
     * temporary HTML file is removed in either case.
     */
    @Throws(IOException::class)
    override suspend fun generatePdf() {
        val dailyLogContent = parseHtmlToString()

        // Empty defaults make the DVIR placeholders disappear from the page when DVIRs are not
        // included.
        var css = ""
        var dvirsBody = ""

        // DVIRs are appended only when the account property allows it and the day has at least one
        // DVIR. An empty list skips the DVIR creator entirely.
        if (acctPropUtil.showDvirInCertifiedLog && dvirList.isNotEmpty()) {
            // The models must be prepared before getCss and parseDvirBody are called, since both
            // read what this step sets up on the DVIR creator.
            dvirHtmlPdfCreator.prepareDvirPdfModels(daily, userSession, dvirList)
            css = dvirHtmlPdfCreator.getCss()
            dvirsBody = dvirHtmlPdfCreator.parseDvirBody()
        }

        // The DVIR placeholders come from the daily log template itself, so the DVIR CSS and body
        // end up inside a single HTML document and are rendered into one PDF.
        val body = dailyLogContent
            .replace("#DVIR_CSS#", css)
            .replace("#DVIR_BODY#", dvirsBody)

        // The WebView loads the page from this file through a file URI, so the content must be on
        // disk before loading starts.
        val tempHtmlFile = storeContentToTempHtmlFile(body)
        // DailyLogWebViewClient pushes true or false into this subject once it has finished
        // writing, or failed to write, the PDF.
        val pdfResource = PublishSubject.create<Boolean>()

        // Output path, derived from the daily and the current language.
        val newFile = VtFileUtils.getCertifiedLogFile(appContext, daily, currentLanguage)

        // The WebView is created inside the callable so that construction and loadUrl run on the
        // scheduler chosen at subscription, which is the main thread that Android requires for
        // WebView. Each new subscription, including each retry, builds a fresh WebView and loads
        // the file again.
        val subscribeOnWebView =
            Observable.fromCallable {
                val webView = WebView(appContext).apply {
                    webViewClient = DailyLogWebViewClient(this@DailyLogHtmlPdfCreator, newFile, pdfResource)
                    loadUrl(Uri.fromFile(tempHtmlFile).toString())
                }
            }

        // The temporary file is deleted only after the last attempt finishes or throws, because
        // every retry reloads the same file.
        try {
            subscribeWebViewObservable(subscribeOnWebView, pdfResource)
        } finally {
            // Runs whether subscribeWebViewObservable returns normally or throws.
            tempHtmlFile.delete()
        }
    }

    /**
     * Blocks the calling thread until the PDF is reported as written or the retries run out.
     * Calling it on the main thread would never return, because the WebView creation is queued to
     * that same thread while it is blocked in blockingFirst. attemptCount starts at 0, and each
     * failure recurses with the count plus one. A failure at count 5 throws, so up to six loads
     * are tried.
     */
    @SuppressLint("CheckResult")
    private fun subscribeWebViewObservable(
        subscribeOnWebView: Observable<Unit>,
        pdfResource: Observable<Boolean>,
        attemptCount: Int = 0
    ) {
        // Waits only until the WebView has been created and loadUrl has been called. The rendering
        // outcome arrives later through pdfResource.
        subscribeOnWebView.subscribeOn(AndroidSchedulers.mainThread())
            .blockingFirst()

        // A missing result within 10 seconds becomes a TimeoutException, which onErrorReturn maps
        // to false along with any other error. A hang and an explicit false are therefore handled
        // the same way.
        val success = pdfResource.subscribeOn(Schedulers.computation())
            .timeout(10, TimeUnit.SECONDS)
            .onErrorReturn { _ -> false }
            .blockingFirst()

        // Any value other than true counts as a failure and triggers a retry.
        if (success != true) {
            if (attemptCount >= 5) {
                throw IOException("Unknown Error")
            }
            // Re-subscribing runs the fromCallable again, which creates a new WebView, while
            // pdfResource stays the same subject.
            subscribeWebViewObservable(subscribeOnWebView, pdfResource, attemptCount + 1)
        }
    }

    /**
     * Produces the complete daily-log HTML without the DVIR parts. The order of the replace calls
     * is safe because every token is bounded by '#' on both sides, so, for example,
     * #HIDE_TABLE_ON_AOBRD# cannot match inside #HIDE_TABLE_ON_AOBRD_USA#.
     */
    @Suppress("CyclomaticComplexMethod")
    fun parseHtmlToString(): String {
        var content: String
        val country = userPrefs.country

        // The column header reads 'Miles Driven (unit label)' only when the mode is not ELD and
        // the country is not Canada. ELD mode or Canada gets 'Odometer'. This matches the per-row
        // values in parseHistoryList, where logbook rows outside Canada show miles driven.
        val headerLabel = if (((regulationMode != RegulationMode.ELD) && country != Country.Canada)) {
            "Miles Driven (${userPrefs.odometerUnits.label})"
        } else {
            "Odometer"
        }

        // ELD mode picks the Canadian or the general ELD template based on the operating zone, not
        // the preferences country. Any other mode uses the single driver_daily_main template
        // regardless of country.
        if (RegulationMode.ELD == regulationMode) {
            content =
                if (isCanada(userPrefs.operatingZone))
                    getStringHtmlTemplate("DriverDaily/can_eld_driverdaily_main")
                else
                    getStringHtmlTemplate("DriverDaily/eld_driver_daily_main")
        } else {
            content = getStringHtmlTemplate("DriverDaily/driver_daily_main")
        }

        // Localised labels go in first, then header values. Both work on the same accumulated
        // string.
        content = parseDailyLogsLabels(content)
        content = parseHeaderDetails(content)
        // Becomes either the word 'none' or a blue span of exception summaries.
        content = content.replace("#EXCEPTIONS#", parseExceptions())
        content = content.replace("#ODOMETER_LABEL#", headerLabel)
        // All event rows are concatenated into one string and inserted at a single placeholder.
        content = content.replace("#DRIVER_HISTORIES_LIST#", parseHistoryList())
        content = parseShippingDocumentsHeader(content)
        // Embeds the duty grid as an inline base64 PNG, so the rendered page needs no external
        // image file.
        content = parseGridChart(content)
        // Fills the company name, company address and driver signature placeholders.
        content = parseMilesDrivenToday(content)

        // These placeholders expect CSS display values. Logbook mode hides the AOBRD-only hiding
        // targets and shows the SHOW_CELL_ON_AOBRD cells. The USA variant hides only for a logbook
        // in the USA, so a Canadian logbook still gets inline-table.
        content = content.replace("#HIDE_TABLE_ON_AOBRD#", if (isLogbook()) "none" else "inline-table")
        content = content.replace(
            "#HIDE_TABLE_ON_AOBRD_USA#",
            if ((isLogbook() && (country == Country.USA))) "none" else "inline-table"
        )
        content = content.replace("#HIDE_CELL_ON_AOBRD#", if (isLogbook()) "none" else "table-cell")
        // Hidden for any logbook and also for Canada in every mode, so a Canadian ELD log has
        // 'none' here as well.
        content = content.replace(
            "#HIDE_CELL_ON_AOBRD_OR_CANADA#",
            if (isLogbook() || (country == Country.Canada)) "none" else "table-cell"
        )
        content = content.replace("#SHOW_CELL_ON_AOBRD#", if (isLogbook()) "table-cell" else "none")
        // Always visible, whatever the mode or country.
        content = content.replace("#SHOW_CELL#", "table-cell")
        content = content.replace("#HIDE_DIV_ON_AOBRD#", if (isLogbook()) "none" else "block")
        // Visible only in ELD mode. AOBRD and logbook modes both get 'none'.
        content = content.replace(
            "#DISPLAY_CELL#",
            if (RegulationMode.ELD == regulationMode) "table-cell" else "none"
        )

        return content
    }

    /**
     * Fills the header block. User-entered text is HTML-escaped before insertion. The ELD-only and
     * Canada-only tokens are filled in separate blocks, and the start/end odometer token is
     * replaced last.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun parseHeaderDetails(content: String): String {
        var newString = content
        // True when the day has at least one calculation-type event that is not a generic off-duty
        // type. A day of only off-duty events therefore prints blank trailer, truck and VIN
        // fields.
        val hasRecords = historyList.any { it.isCalculationType && !it.eventType.isGenericOffDutyType() }
        // Used only inside the ELD block below, as the yes/no for unidentified driver records.
        val hasDiagnosticRecord = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        // The home terminal time zone is used for the printed zone name and for the UTC offset
        // calculation.
        val homeTimeZone = userPrefs.homeTerminalTimeZone
        val showExemptText = userPrefs.isExemptDriver
        // An uncertified log takes its UTC offset from the present moment in the home terminal
        // time zone. A certified log with a
        // null certifyTimestamp prints an empty offset.
        val certifiedTimeStamp = if (daily.certified) {
            daily.certifyTimestamp?.toDateTime(homeTimeZone)
        } else {
            DateTime.now().toDateTime(homeTimeZone)
        }
        // Trailer entries whose name is exactly "None" are left out of the trailer ID list.
        val trailers = daily.trailerHistory.filter { it.name != "None" }

        // The location is taken from the current application state and the current duty status of
        // the session, not from the log day's own events, so it is the same whichever date is
        // printed.
        val eldPos = applicationState.eldPos
        val useHighResolutionLoc = acctPropUtil.useHighResolutionLocations
        val loc = eldPos.getLocName(
            userPrefs,
            useHighResolutionLoc,
            userSession.rHosAlg.currentDutyStatusEvent.isPersonalConveyance
        )

        val country = userPrefs.country
        // The cycle depends on the preferences country. Its isCanada check also controls how the
        // odometer list is built.
        val cycle = daily.getCycle(country)
        val odometerUnits = userPrefs.odometerUnits
        // Builds the per-vehicle begin and end odometer entries from the cached algorithm's full
        // hosList, not from the filtered historyList.
        val vehicleEventsWithBeginEndOdometers = OdometerUtil.getVehicleListWithStartEndOdometer(
            daily = daily,
            historyList = cachedRHosAlg.hosList,
            regulationMode = regulationMode,
            isCurrentlyCanada = cycle.isCanada()
        )
        val formattedBeginEndOdometerString =
            OdometerUtil.formatBeginEndOdometer(vehicleEventsWithBeginEndOdometers, odometerUnits)
        // A logbook outside Canada totals miles driven from the history. Every other case totals
        // the begin/end odometer list. Either way, the result fills #MILES_TODAY#.
        val totalMileageValue = if (isLogbook() && country != Country.Canada) {
            OdometerUtil.getTotalMilesDriven(daily, cachedRHosAlg.hosList, odometerUnits)
        } else {
            OdometerUtil.getTotalMileage(vehicleEventsWithBeginEndOdometers, odometerUnits)
        }

        // Each element holds a start duration at index 0 and an end duration at index 1. Seconds
        // are divided by 3600 to get hours; for example, 45000 seconds becomes 12.5 before
        // engineHrsFormatter is applied. Pairs are joined with newlines as 'start - end'.
        val engineHours = OdometerUtil.getBeginEndEngineHoursListByDay(userSession, daily)
        val stringBuilder = StringBuilder()
        engineHours.forEach { engineHour ->
            val start = engineHrsFormatter.format(engineHour[0].standardSeconds / 3600.0)
            val end = engineHrsFormatter.format(engineHour[1].standardSeconds / 3600.0)
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            stringBuilder.append(String.format(Locale.getDefault(), "%s - %s", start, end))
        }

        // The record date uses the log date. The print date further down uses the time of
        // generation.
        newString = newString.replace("#RECORD_DATE#", daily.logDate.toString("d-MMM-yy"))
        newString = newString.replace("#DRIVER_NAME#", daily.driverFullName.escapeHtml())
        newString = newString.replace("#DRIVER_ID#", daily.username.escapeHtml())
        newString = newString.replace("#DRIVER_LICENSE_NUMBER#", userPrefs.cdlNumber.escapeHtml())
        newString = newString.replace("#DRIVER_LICENSE_STATE#", userPrefs.cdlIssuingState.name.escapeHtml())
        // Shows the localised yes or no for the exempt-driver preference.
        newString = newString.replace("#EXEMPT_DRIVER_STATUS#", appContext.getString(if (showExemptText) R.string.yes else R.string.no))
        // Trailer, truck and VIN values are filled only when hasRecords is true. Otherwise the
        // placeholder becomes an empty string.
        newString = newString.replace(
            "#TRAILER_ID#",
            if (hasRecords) trailers.getFormattedEquipmentNames(userPrefs.country).escapeHtml() else ""
        )
        newString = newString.replace(
            "#TRUCK_TRACTOR_ID#",
            if (hasRecords) daily.vehicleHistory.getFormattedEquipmentNames(userPrefs.country).escapeHtml() else ""
        )
        newString = newString.replace(
            "#TRUCK_TRACTOR_VIN#",
            if (hasRecords) daily.vehicleHistory.getFormattedTruckVin(userPrefs.country, historyList).escapeHtml() else ""
        )
        // All co-driver names are joined with ", " and the whole result is escaped once.
        newString = newString.replace(
            "#CO_DRIVER_NAME#",
            daily.coDriverHistory.joinToString(", ") { it.fullName }.escapeHtml()
        )
        newString = newString.replace("#CO_DRIVER_ID#", daily.getCoDriverHistoryIds().escapeHtml())
        newString = newString.replace("#CARRIER#", daily.carrier.escapeHtml())
        newString = newString.replace("#CYCLE#", cycle.name)
        newString = newString.replace("#USDOT_NUMBER#", daily.carrierDotNumber.escapeHtml())
        newString = newString.replace("#TIME_ZONE#", homeTimeZone.toString())
        newString = newString.replace("#24_PERIOD_STARTING_TIME#", daily.startTimeOfDay.toString("HHmmss"))
        // A certified log without a certify timestamp gets an empty offset, through the null-safe
        // call and the elvis operator.
        newString = newString.replace("#TIME_ZONE_OFFSET_FROM_UTC#", certifiedTimeStamp?.toString("Z") ?: "")
        // '%,d' groups the digits using the default locale's separator. For example, 1234 becomes
        // "1,234" in an English locale, followed by the unit label.
        newString = newString.replace(
            "#MILES_TODAY#",
            String.format(Locale.getDefault(), "%,d %s", totalMileageValue, odometerUnits.label)
        )
        newString = newString.replace("#SHIPPING_ID#", daily.shippingDocsManifest.escapeHtml())
        newString = newString.replace("#MAIN_OFFICE_ADDRESS#", daily.mainOfficeAddress.escapeHtml())
        newString = newString.replace("#HOME_TERMINAL_ADDRESS#", daily.homeTerminalAddress.escapeHtml())
        newString = newString.replace("#HEADER_SHIPPER_AND_COMMODITY#", daily.shippingDocsShipperCommodity.escapeHtml())
        newString = newString.replace("#CURRENT_LOCATION#", loc.escapeHtml())
        // The file comment is always blank in this output.
        newString = newString.replace("#FILE_COMMENT#", "")
        newString = newString.replace("#PRINT_DATE#", DateTime.now().toString("d-MMM-yy"))

        // These tokens are filled only in ELD mode. A missing ELD identifier becomes an empty
        // string.
        if (regulationMode == RegulationMode.ELD) {
            newString = newString.replace("#ELD_MANUFACTURER#", acctPropUtil.eldProvider)
            newString = newString.replace("#ELD_ID#", historyList.getLastELDIdentifier(acctPropUtil) ?: "")
            newString = newString.replace("#ELD_MALFUNCTION_INDICATORS#", allMalfunctions.getFormattedCodes())
            newString = newString.replace("#DATA_DIAGNOSTIC_INDICATORS#", allDiagnostics.getFormattedCodes())
            newString = newString.replace("#START_END_ENGINE_HOURS#", stringBuilder.toString())
            newString = newString.replace(
                "#UNIDENTIFIED_DRIVER_RECOREDS#",
                appContext.getString(if (hasDiagnosticRecord) R.string.yes else R.string.no)
            )
        }
        // Canada-only block covering the distance, work shift, cycle and deferral values and their
        // labels.
        if (country == Country.Canada) {
            // The whole-vehicle distance comes from the latest vbus value in the StateFlow, that
            // is, the reading at print time.
            val vehicleStatsWholeVehicle = vbusChangedEvents.value.vbusData
            val hosAlg = cachedRHosAlg
            // For a certified log or a past day, the clocks are computed at the end of the
            // log day. The current uncertified day uses the present moment.
            val time = if (daily.certified || !daily.isCurrentDay()) daily.toEndOfDay() else DateTime()
            val usedCycleHoursForCycle = hosAlg.calcCycleDutyRClock(time)
            val usedCycleHoursForDay = hosAlg.calcShiftDutyRClock(time)
            // Hours and minutes with a minimum of two digits each, followed by 'h ' and 'm'
            // suffixes. It is used for the cycle, shift and deferral values.
            val periodFormatter =
                PeriodFormatterBuilder()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .appendSuffix("h ")
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendMinutes()
                    .appendSuffix("m")
                    .toFormatter()

            // When the daily is marked deferral Day1 or Day2, the algorithm must be an RHosAlgCan
            // with a non-empty deferral list. Otherwise the cast or last() throws. The printed
            // value is the day number followed by the last deferral's deferred time.
            val timeDeferred = when (daily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> "0"
                CanOffDutyDeferDay.Day1 ->
                    "1 " + periodFormatter.print(
                        (hosAlg as RHosAlgCan).canOffDutyDeferralList.last().canOffDutyTimeDeferred.toPeriod()
                    )
                CanOffDutyDeferDay.Day2 -> "2 " + periodFormatter.print(
                    (hosAlg as RHosAlgCan).canOffDutyDeferralList.last().canOffDutyTimeDeferred.toPeriod()
                )
            }
            newString = newString.replace(
                "#CURRENT_TOTAL_DISTANCE_LABEL#",
                appContext.getString(R.string.ri_distance_today)
            )
            newString = newString.replace(
                "#TOTAL_WORKSHIFT_HOURS_LABEL#",
                appContext.getString(R.string.ri_work_shift_hours)
            )
            newString = newString.replace(
                "#TOTAL_CYCLE_HOURS_LABEL#",
                appContext.getString(R.string.ri_cycle_hours)
            )
            newString = newString.replace(
                "#REMAINING_HOURS_LABEL#",
                appContext.getString(R.string.ri_remaining_hours)
            )
            newString = newString.replace(
                "#TOTAL_DEFERRED_TIME_LABEL#",
                appContext.getString(R.string.ri_off_duty_deferral_time)
            )
            newString = newString.replace(
                "#ELD_CERTIFICATION_LABEL#",
                appContext.getString(R.string.ri_eld_certification)
            )
            newString = newString.replace(
                "#ELD_AUTHENTICATION_LABEL#",
                appContext.getString(R.string.ri_eld_authentication)
            )

            // A missing whole-vehicle odometer prints as an empty string instead of failing.
            val wholeVehicleKm = vehicleStatsWholeVehicle.odometerKm?.let {
                HosDataFormatter.formatTotalWholeVehicleKm(it, false)
            }.orEmpty()

            newString = newString.replace("#CURRENT_TOTAL_DISTANCE#", wholeVehicleKm)
            // The cycle clock's used and left values fill the used-in-cycle and remaining-in-cycle
            // fields. The shift clock's used value fills the work shift field.
            newString =
                newString.replace(
                    "#TOTAL_HOURS_IN_CYCLE#",
                    periodFormatter.print(usedCycleHoursForCycle.used.toPeriod())
                )
            newString = newString.replace(
                "#TOTAL_HOURS_IN_WORK_SHIFT#",
                periodFormatter.print(usedCycleHoursForDay.used.toPeriod())
            )
            newString = newString.replace(
                "#REMAINING_HOURS_IN_CYCLE#",
                periodFormatter.print(usedCycleHoursForCycle.left.toPeriod())
            )
            newString = newString.replace("#TIME_DEFERRED#", timeDeferred)
            newString = newString.replace("#ELD_CERTIFICATION#", "FIX ME")
            newString = newString.replace("#ELD_AUTHENTICATION#", "FIX ME")
        }

        // The begin/end odometer string is inserted only in ELD mode or for Canada. Otherwise the
        // string is returned as is.
        return if (((regulationMode == RegulationMode.ELD) || (country == Country.Canada))) {
            newString.replace("#START_END_ODOMETER#", formattedBeginEndOdometerString)
        } else {
            newString
        }
    }

    /**
     * Replaces every label token with a localised string resource. Tokens must match the template
     * text exactly as spelled, including #UNIDENTIFIED_DRIVER_RECOREDS_LABEL# and
     * #CAHNGE_OF_DUTY_OCCURRED#. Label strings are inserted without HTML escaping.
     */
    private fun parseDailyLogsLabels(htmlBody: String): String {
        var htmlString = htmlBody

        htmlString = htmlString.replace("#RECORD_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_record_date))
        htmlString = htmlString.replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
        htmlString = htmlString.replace("#DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_name))
        htmlString = htmlString.replace("#USDOT_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_usdot_number))
        htmlString = htmlString.replace("#DRIVER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_id))
        htmlString = htmlString.replace("#TRUCK_TRACTOR_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_truck_tractor_id))
        htmlString = htmlString.replace("#DRIVER_LICENSE_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_license_number))
        htmlString = htmlString.replace("#TRUCK_TRACTOR_VIN_LABEL#", appContext.getString(R.string.pdf_daily_log_truck_tractor_vin))
        htmlString = htmlString.replace("#DRIVER_LICENSE_STATE_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_license_state))
        htmlString = htmlString.replace("#TRAILER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_trailer_id))
        htmlString = htmlString.replace("#EXEMPT_DRIVER_STATUS_LABEL#", appContext.getString(R.string.pdf_daily_log_exempt_driver_status))
        htmlString = htmlString.replace("#SHIPPING_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_id))
        htmlString = htmlString.replace("#CO_DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_co_driver_name))
        htmlString = htmlString.replace("#HEADER_SHIPPER_AND_COMMODITY_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc))
        htmlString = htmlString.replace("#CO_DRIVER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_co_driver_id))
        htmlString = htmlString.replace("#TIME_ZONE_LABEL#", appContext.getString(R.string.pdf_daily_log_timezone))
        htmlString = htmlString.replace("#MILES_TODAY_LABEL#", appContext.getString(R.string.pdf_daily_log_miles_today))
        htmlString = htmlString.replace("#24_PERIOD_STARTING_TIME_LABEL#", appContext.getString(R.string.pdf_daily_log_period_starting_time))
        htmlString = htmlString.replace("#MAIN_OFFICE_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_main_office_address))
        htmlString = htmlString.replace("#TIME_ZONE_OFFSET_FROM_UTC_LABEL#", appContext.getString(R.string.pdf_daily_log_timezone_offset))
        htmlString = htmlString.replace("#HOME_TERMINAL_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_home_terminal_address))
        htmlString = htmlString.replace("#ELD_MANUFACTURER_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_manufacturer))
        htmlString = htmlString.replace("#ELD_MALFUNCTION_INDICATORS_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_malfunction_indicators))
        htmlString = htmlString.replace("#ELD_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_id))
        htmlString = htmlString.replace("#DATA_DIAGNOSTIC_INDICATORS_LABEL#", appContext.getString(R.string.pdf_daily_log_data_diagnostic_indicators))
        htmlString = htmlString.replace("#START_END_ODOMETER_LABEL#", appContext.getString(R.string.pdf_daily_log_start_end_odometer))
        htmlString = htmlString.replace("#START_END_ENGINE_HOURS_LABEL#", appContext.getString(R.string.pdf_daily_log_start_end_engine_hours))
        htmlString = htmlString.replace("#UNIDENTIFIED_DRIVER_RECOREDS_LABEL#", appContext.getString(R.string.pdf_daily_log_unidentified_driver_status))
        htmlString = htmlString.replace("#CYCLE_LABEL#", appContext.getString(R.string.pdf_daily_log_cycle))
        htmlString = htmlString.replace("#CURRENT_LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_current_location))
        htmlString = htmlString.replace("#FILE_COMMENT_LABEL#", appContext.getString(R.string.pdf_daily_log_file_comment))
        htmlString = htmlString.replace("#PRINT_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_print_display_date))
        htmlString = htmlString.replace("#EXCEPTIONS_LABEL#", appContext.getString(R.string.pdf_daily_log_exception))
        htmlString = htmlString.replace("#NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_row_number))
        htmlString = htmlString.replace("#TIME_LABEL#", appContext.getString(R.string.pdf_daily_log_time))
        htmlString = htmlString.replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
        htmlString = htmlString.replace("#DURATION_LABEL#", appContext.getString(R.string.pdf_daily_log_duration))
        htmlString = htmlString.replace("#ENG_HOURS_LABEL#", appContext.getString(R.string.pdf_daily_log_engine_hours))
        htmlString = htmlString.replace("#EVENT_TYPE_STATUS_LABEL#", appContext.getString(R.string.pdf_daily_log_event_type_status))
        htmlString = htmlString.replace("#ORIGIN_LABEL#", appContext.getString(R.string.pdf_daily_log_origin))
        htmlString = htmlString.replace("#NOTE_LABEL#", appContext.getString(R.string.pdf_daily_log_note))
        htmlString = htmlString.replace("#EDITED_ENTRIES_LABEL#", appContext.getString(R.string.pdf_daily_log_edited_event_legend))
        htmlString = htmlString.replace("#EDITED_ENTRIES_DESC_LABEL#", appContext.getString(R.string.pdf_daily_log_inactive_event_legend))
        htmlString = htmlString.replace("#SHIPPING_DOCUMENTS_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc_title))
        htmlString = htmlString.replace("#B_L_OR_MANIFEST_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_manifest_number))
        htmlString = htmlString.replace("#SHIPPER_AND_COMMODITY_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_doc))
        htmlString = htmlString.replace("#USE_TIME_STANDARD_AT_HOME_TERMINAL#", appContext.getString(R.string.pdf_daily_log_shipping_note))
        htmlString = htmlString.replace("#CAHNGE_OF_DUTY_OCCURRED#", appContext.getString(R.string.pdf_daily_log_shipping_doc_location_desc))
        htmlString = htmlString.replace("#DRIVER_NAME_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_agent_reporting))
        htmlString = htmlString.replace("#COMPANY_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_company_name))
        htmlString = htmlString.replace("#COMPANY_ADDRESS_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_address))
        htmlString = htmlString.replace("#CERTIFICATION_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_certify_message))
        htmlString = htmlString.replace("#DRIVERS_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_drivers_signature))

        return htmlString
    }

    /**
     * Picks the exception set for the preferences country through an exhaustive when over Country.
     * An empty set prints the literal 'none'. Otherwise the summaries are joined with ", " inside
     * a blue span and are not escaped.
     */
    private fun parseExceptions(): String {
        val exceptions = when (userPrefs.country) {
            Country.USA -> RHosExceptionExtensions.usaExceptions(daily.exceptions)
            Country.Canada -> RHosExceptionExtensions.canExceptions(daily.exceptions)
            Country.Mexico -> RHosExceptionExtensions.mexExceptions(daily.exceptions)
        }

        return if (exceptions.isEmpty()) {
            "none"
        } else {
            "<span style=\"color: blue;\">" +
                exceptions.joinToString(", ") { RHosExceptionExtensions.getInfo(it, appContext).summary } +
                "</span>"
        }
    }

    /**
     * Builds one HTML table row per printable event of the log day. Rows are clipped to the window
     * from logDay to nextDay, and some events are skipped or folded into the previous row.
     */
    private fun parseHistoryList(): String {
        val logDay = daily.toStartOfDay()
        val nextDay = logDay.plusDays(1)
        // The seconds variant is chosen by the same preference that controls the seconds shown in
        // the row's start time.
        val formatter = if (userPrefs.isDisplayTimeWithSeconds) {
            PeriodFormatterBuilder()
                .appendHours()
                .appendSuffix("h ")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendSuffix("m")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendSeconds()
                .appendSuffix("s")
                .toFormatter()
        } else {
            PeriodFormatterBuilder()
                .appendHours()
                .appendSuffix("h ")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendSuffix("m")
                .toFormatter()
        }

        val stringBuilder = StringBuilder()
        // Counts only the rows actually emitted, so skipped events leave no gaps in numbering. For
        // example, if five events are filtered and the second is skipped, the rows are numbered 1
        // through 4.
        var eventNumber = 0

        for (index in historyList.indices) {
            val event = historyList[index]
            val recordIsActive = event.recordStatus == RecordStatus.Active

            // Inactive records created under AOBRD or logbook mode are not printed. Inactive ELD
            // records are printed and marked further down.
            val regulationModeFilter =
                (event.regulationMode == RegulationMode.AOBRD || event.regulationMode == RegulationMode.LOGBOOK) && !recordIsActive
            val isVehicleDiagActEvent = event.eventType.isDiagnostic() || event.eventType.isDiagnosticClear()
            val isVehicleMalActEvent = event.eventType.isMalfunction() || event.eventType.isMalfunctionClear()
            val unnecessaryEventType =
                event.eventType == EventType.preTripDvirNotPerformed || event.eventType == EventType.dvirCompleted

            // A driving event that began before the log day and is immediately followed by an
            // inter or interRP event gets no row of its own.
            val minuteDrive = (
                (event.eventTime.compareTo(logDay) < 0) &&
                    (event.eventType == EventType.driving) &&
                    (index + 1 < historyList.size) && ((historyList[index + 1].eventType == EventType.inter) ||
                        (historyList[index + 1].eventType == EventType.interRP))
                )

            // Diagnostic and malfunction events, and their clears, are also dropped here, as are
            // the two DVIR-related event types.
            if (regulationModeFilter || isVehicleDiagActEvent || isVehicleMalActEvent || minuteDrive || unnecessaryEventType) continue

            // Drive-time-excluded events never get a row. Their time is absorbed into the end time
            // of the row they follow, through firstInterEvent below.
            if (event.eventType.isExcludeDriveTime()) continue

            val rowTemplate = getStringHtmlTemplate("DriverDaily/driver_daily_event_single_row")

            // Only later events that are active, duty-status types and not agricultural operations
            // are considered when extending the row.
            val allEvents = historyList.slice((index + 1) until historyList.size)
                .filter { it.recordStatus.isActive && it.eventType.isDutyStatusType() && !it.eventType.isAgriculturalOperations() }

            // Last of the drive-time-excluded events directly following this one; it extends the row's end time
            val firstInterEvent = allEvents.takeWhile { it.eventType.isExcludeDriveTime() }.lastOrNull()
            // Clipping to the log day. For example, an event that started at 22:00 on the previous
            // day begins at logDay's start here, and one running past midnight ends at nextDay. If
            // the first considered later event is not excluded from drive time, takeWhile yields
            // nothing and the event's own endTimestamp is used.
            val startTime = maxOf(logDay, event.eventTime)
            val endTime = if (firstInterEvent != null) minOf(nextDay, firstInterEvent.endTimestamp) else minOf(nextDay, event.endTimestamp)

            // The personal conveyance flag is ignored for power-type events, so those rows keep
            // their odometer and engine hours.
            val isPersonalConveyance = event.isPersonalConveyance && !event.eventType.isPowerType()

            // A logbook outside Canada shows miles driven for driving rows and 0 for other rows.
            // Every other case shows the event's odometer converted from kilometres into the
            // user's units.
            val odometer = when {
                isLogbook() && userPrefs.country != Country.Canada -> (
                    if (event.eventType == EventType.driving) {
                        // Uses the session algorithm's full hosList, not the filtered historyList.
                        OdometerUtil.getMilesDriven(
                            h = event,
                            daily = daily,
                            historyList = userSession.rHosAlg.hosList,
                            odometerUnit = userPrefs.odometerUnits
                        ).toDouble()
                    } else {
                        0.0
                    }
                    )
                else -> AppUtils.convertValueToUnit(event.odometerKm, OdometerUnits.KILOMETERS, userPrefs.odometerUnits)
            }

            // Converts seconds to hours for engineHrsFormatter. For example, 5400 seconds becomes
            // 1.5.
            val engineHours = event.engineHours.standardSeconds / 3600.0

            // Only calculation-type events get a duration, measured over the clipped start and
            // end, so a carried-over event shows only its part within the log day.
            val duration = if (event.isCalculationType) {
                formatter.print(Duration(startTime, endTime).toPeriod())
            } else {
                ""
            }

            // A driving event carried over from the previous day shows a blank location.
            val remark = if (event.eventType == EventType.driving && (event.eventTime.compareTo(logDay) < 0)) "" else event.location

            val eventType = appContext.getString(event.eventType.label)
            // In ELD mode, an ELD event that is a driver edit or inactive is prefixed with a
            // coloured asterisk. An inactive event also gets '/' and its record status label
            // appended, giving, for example, '*' + type + '/' + status. Other modes print the bare
            // type label.
            val eventTypeWithStatus = if (RegulationMode.ELD == regulationMode) {
                "${if (event.regulationMode == RegulationMode.ELD && (event.isDriverEdit || !recordIsActive)) {
                    "<font color='#0000EE'>*</font>"
                } else {
                    ""
                }}$eventType${if (recordIsActive) "" else "/${event.recordStatus.label}"}"
            } else {
                eventType
            }
            // Odometer and engine hours are hidden for personal conveyance. In ELD mode they are
            // also hidden for events that began before the log day.
            val showOdometerAndEngineHours =
                !isPersonalConveyance && ((regulationMode != RegulationMode.ELD) || event.eventTime.compareTo(logDay) >= 0)

            val row = ++eventNumber

            // The event type string is inserted unescaped because it may contain the asterisk
            // markup. Location and note are escaped. '%.0f' rounds the odometer to a whole number.
            val eventRowData = rowTemplate.replace("#EVENT_NO#", row.toString())
                .replace("#EVENT_TIME#", startTime.formatTime(DateFormat.is24HourFormat(appContext), userPrefs.isDisplayTimeWithSeconds))
                .replace("#EVENT_LOCATION#", remark.escapeHtml())
                .replace("#EVENT_DURATION#", duration)
                .replace("#EVENT_ODOMETER#", if (showOdometerAndEngineHours) String.format(Locale.getDefault(), "%.0f", odometer) else "")
                .replace("#EVENT_ENGINE_HOURS#", if (showOdometerAndEngineHours) engineHrsFormatter.format(engineHours) else "")
                .replace("#EVENT_TYPE#", eventTypeWithStatus)
                .replace("#EVENT_ORIGIN#", event.recordOrigin.label)
                .replace("#EVENT_NOTE#", event.note.escapeHtml())

            stringBuilder.append(eventRowData)
        }

        return stringBuilder.toString()
    }

    /**
     * Uses the locations of the first and last filtered events, whatever their type, as shipping
     * from and to. An empty history gives blanks for both.
     */
    private fun parseShippingDocumentsHeader(content: String): String {
        val hist = if (historyList.isNotEmpty()) {
            Pair(historyList[0].location, historyList[historyList.size - 1].location)
        } else {
            Pair("", "")
        }

        // The with block applies only the manifest replacement. The chained replaces that follow
        // act on its result.
        return with(content) {
            replace("#MANIFEST_NO#", daily.shippingDocsManifest.escapeHtml())
        }.replace("#SHIPPER_AND_COMMODITY#", daily.shippingDocsShipperCommodity.escapeHtml())
            .replace("#SHIPPING_FROM#", hist.first.escapeHtml())
            .replace("#SHIPPING_TO#", hist.second.escapeHtml())
    }

    /**
     * Draws the duty chart for the log date as a bitmap and encodes it into a PNG data URI that
     * the HTML image source can use directly.
     */
    private fun parseGridChart(content: String): String {
        val chart = createBitmapChart(userSession, daily.logDate, true)
        val bitMapString = "data:image/png;base64," + PdfUtil.bitMapToString(chart, false)
        return content.replace("#GRID_CHART#", bitMapString)
    }

    /**
     * The stored signature is inserted as is after the base64 PNG data URI prefix. It appears only
     * when the daily is already certified or this run certifies it; otherwise the placeholder
     * becomes empty.
     */
    private fun parseMilesDrivenToday(content: String): String {
        val signature = userPrefs.driverSignature
        val signatureTag = "data:image/png;base64,$signature"
        return content.replace("#COMPANY_NAME#", daily.carrier.escapeHtml())
            .replace("#COMPANY_ADDRESS#", daily.mainOfficeAddress.escapeHtml())
            .replace("#DRIVER_SIGNATURE#", if (daily.certified || isCertifyLog) signatureTag else "")
    }

    /**
     * TextUtils.htmlEncode escapes the characters <, >, &, ' and ", so user text cannot break the
     * template markup.
     */
    private fun String.escapeHtml(): String = TextUtils.htmlEncode(this)
}
