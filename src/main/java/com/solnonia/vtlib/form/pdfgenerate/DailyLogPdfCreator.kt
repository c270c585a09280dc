/*
 * Builds a printable daily-log PDF for one driver day. It fills an inflated header layout with the
 * compliance fields, the duty-status chart and the exceptions, then adds a table of history rows,
 * a shipping and signature footer, and optionally the day's DVIRs to one VtPdfDocument before
 * writing it to the certified-log file. forwardToPdfGeneration stores the day, session, filtered
 * history and certify flag in lateinit fields and then hands off to the base class; every include
 * and inflate method reads those fields. RegulationMode, isLogbook and the user's country decide
 * which layout is used and which columns and sections are shown, hidden or removed.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getFormattedEquipmentNames
import com.solnonia.hos.model.getFormattedTruckVin
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.hasDiagnosticOrClear
import com.solnonia.hos.model.hasMalfunctionOrClear
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RHosException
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
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.formatTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import java.util.Locale

/**
 * Per-run inputs are kept in lateinit fields rather than passed as arguments, so one instance
 * builds one daily log at a time and each forwardToPdfGeneration call replaces the previous run's
 * values.
 */
class DailyLogPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirPdfCreator: DvirPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    terminalDao: TerminalDao,
    userUtil: UserUtils,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>
) : AbstractPdfCreator(
    appContext,
    appUtils,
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
     * The log day whose date, carrier, addresses, shipping data, exceptions and certification
     * state fill the header and footers.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var dvirList: List<Dvir>
    private lateinit var userSession: IUserSession
    /**
     * Filtered copy of the driver history: every table row and the shipping from/to locations come
     * from this list, while header fields such as the diagnostic flags and odometer read
     * userSession.rHosAlg.hosList instead.
     */
    private lateinit var historyList: List<IDriverHistory>

    private lateinit var userPrefs: IUserPreferenceUtil
    /**
     * Lets the footer print the driver signature before the daily itself is marked certified, for
     * a log being certified in this run.
     */
    private var isCertifyLog: Boolean = false

    /**
     * Entry point: all lateinit fields must be assigned here before the base class is invoked,
     * because the include methods read them and a lateinit property throws if it is read before
     * assignment. truckLevelHosAlg is accepted but not read by this class.
     */
    suspend fun forwardToPdfGeneration(
        dailyArg: IDriverDaily,
        userSessionArg: IUserSession,
        driverHistoryList: List<IDriverHistory>,
        transformedDvirList: List<Dvir>,
        truckLevelHosAlg: RHosAlg<IDriverHistory, IUser>,
        certifyLog: Boolean
    ) {
        daily = dailyArg
        dvirList = transformedDvirList
        userSession = userSessionArg
        isCertifyLog = certifyLog

        userPrefs = userSession.userPrefs

        // Narrows the full history to the window from the daily's start of day to its end of day,
        // so table rows and the shipping from/to locations only cover this log date.
        historyList = driverHistoryList.getFilteredHistoryForDriver(
            daily.toStartOfDay(),
            daily.toEndOfDay(),
            true,
            unfiltered = false
        )

        // Called last, after every field above is set, so that nothing the base class triggers
        // reads an uninitialised lateinit field.
        super.setLocaleAndGeneratePdf()
    }

    /**
     * Section order in the PDF follows the call order: compliance header and chart, history table,
     * shipping and miles footer, then DVIRs. The file is written only after every section has been
     * added, and its location is chosen from the daily and currentLanguage.
     */
    override suspend fun generatePdf() {
        val pdfDoc = VtPdfDocument(appContext, dispatcherProvider, null)
        includeDriverDailyHeader(pdfDoc)
        includeHistoryList(pdfDoc)
        includeShippingDocument(pdfDoc)
        includeDvirs(pdfDoc)
        val file =
            VtFileUtils
                .getCertifiedLogFile(
                    appContext,
                    daily,
                    currentLanguage
                )
        pdfDoc.writeToFile(file)
    }

    /**
     * DVIR pages are added only when the account property allows them and there is at least one
     * DVIR. They go into this same pdfDoc rather than a separate file.
     */
    private suspend fun includeDvirs(pdfDoc: VtPdfDocument) {
        if (acctPropUtil.getShowDvirInCertifiedLog() && dvirList.isNotEmpty()) {
            dvirPdfCreator.apply {
                // Set before forwardToGeneratePdf so the DVIR creator appends to the passed
                // document for this call.
                appendToDaily = true
                forwardToGeneratePdf(
                    daily,
                    userSession,
                    dvirList,
                    pdfDoc
                )
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun includeDriverDailyHeader(pdfDoc: VtPdfDocument) {
        val resources = appContext.resources
        val dateFormat = resources.getString(R.string.ri_date_format)

        val userPrefs = userSession.userPrefs

        val homeTerminalTimezone = userPrefs.homeTerminalTimeZone

        // For a certified log this uses the stored certify time, which can be null and then leaves
        // the time-zone offset text empty. Otherwise the current time in the home terminal zone is
        // used.
        val certifyTimestamp = if (daily.certified)
            daily.certifyTimestamp?.toDateTime(homeTerminalTimezone)
        else DateTime.now().toDateTime(homeTerminalTimezone)

        val beginEndEngineHoursList =
            OdometerUtil.getBeginEndEngineHoursListByDay(
                userSession,
                daily
            )
        val engineHoursStringBuilder = StringBuilder()
        // Each entry holds a begin and an end duration; seconds are divided by 3600 to get hours,
        // so 5400 and 12600 seconds become 1.5 and 3.5 before formatting. Entries are joined with
        // newlines, one "begin - end" line per entry.
        for (beginEndEngineHours in beginEndEngineHoursList) {
            val beginEngineHours =
                engineHrsFormatter.format(beginEndEngineHours[0].standardSeconds / 3600.0)
            val endEngineHours =
                engineHrsFormatter.format(beginEndEngineHours[1].standardSeconds / 3600.0)
            if (engineHoursStringBuilder.isNotEmpty()) engineHoursStringBuilder.append("\n")
            val engineHoursString = String.format(
                Locale.getDefault(),
                "%s - %s",
                beginEngineHours,
                endEngineHours
            )
            engineHoursStringBuilder.append(engineHoursString)
        }

        // this.userPrefs is the field set in forwardToPdfGeneration, not the local userPrefs
        // declared above.
        val country = this.userPrefs.country
        val odometerUnits = this.userPrefs.odometerUnits
        val hosList = userSession.rHosAlg.hosList
        // Start and end odometers per vehicle for the day; the Canadian-cycle flag is passed
        // through so the helper can apply its Canada rule.
        val beginEndOdometerListByDay =
            OdometerUtil.getVehicleListWithStartEndOdometer(
                daily,
                hosList,
                regulationMode,
                this.userPrefs.cycle.isCanada
            )
        val beginEndOdometer =
            OdometerUtil
                .formatBeginEndOdometer(
                    beginEndOdometerListByDay,
                    odometerUnits
                )
        // Non-Canadian logbook users get miles summed from the day's driving history; everyone
        // else gets the total derived from the per-vehicle start and end odometers. Both are in
        // the user's odometer unit.
        val totalMilesDriven =
            if (isLogbook && country != Country.Canada)
                OdometerUtil.getTotalMilesDriven(
                    daily,
                    hosList,
                    odometerUnits
                )
            else
                OdometerUtil.getTotalMileage(
                    beginEndOdometerListByDay,
                    odometerUnits
                )

        val hasUnidentifiedDriverDiagnosticRecord =
            driverDailyUtil
                .hasUnidentifiedDriverDiagnosticRecord(
                    daily
                )

        // ELD mode uses its own header layout. Views set only inside the ELD branch below, and
        // timeZoneOffsetTv set only outside it, belong to the matching layout.
        @LayoutRes
        val layoutId =
            if (RegulationMode.ELD == regulationMode)
                R.layout.hos_pdf_daily_log_header_layout_usa
            else
                R.layout.hos_pdf_daily_log_header_layout

        // Inflated with no parent so the header is a standalone view that can be added to the PDF
        // document.
        @Suppress("USELESS_CAST")
        val headerView = layoutInflater.inflate(layoutId, null) as ViewGroup

        val lastELDIdentifier =
            hosList.getLastELDIdentifier(acctPropUtil)

        val eldProvider = acctPropUtil.getEldProvider()

        // Most fields are looked up under this wrapper, and the logbook branch removes rows from
        // it. recordDateTv, statusGridIv and the legend are looked up on the whole header instead.
        val dailyLogComplianceStatus =
            headerView.findViewById<ViewGroup>(R.id.dailyLogHeaderWrapper)

        dailyLogComplianceStatus.findViewById<TextView>(R.id.carrierTv).setText(
            daily.carrier
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.coDriverIdTv).setText(
            daily.getCoDriverHistoryIds()
        )
        // Co-driver names are joined with ", "; with no co-driver history the field is empty.
        dailyLogComplianceStatus.findViewById<TextView>(R.id.coDriverNameTv).setText(
            daily.coDriverHistory.joinToString(", ") {
                it.fullName
            }
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.cycleTv).setText(
            daily.getCycle(country).name
        )
        // Shows yes when the day's HOS list has any diagnostic or diagnostic-clear event,
        // otherwise no. The malfunction field below works the same way.
        dailyLogComplianceStatus.findViewById<TextView>(R.id.dataDiagnosticIndicatorsTv).setText(

            if (hosList.hasDiagnosticOrClear())
                appContext.getString(R.string.yes)
            else
                appContext.getString(R.string.no)
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.driverIdTv).setText(
            daily.username
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.driverLicenseNumberTv).setText(
            userPrefs.cdlNumber
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.driverLicenseStateTv).setText(
            userPrefs.cdlIssuingState.name
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.driverNameTv).setText(
            daily.driverFullName
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.eldIdTv).setText(
            lastELDIdentifier
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.eldMalfunctionIndicatorsTv)
            .setText(
                if (hosList.hasMalfunctionOrClear())
                    appContext.getString(R.string.yes)
                else appContext.getString(R.string.no)
            )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.eldManufacturerTv).setText(
            eldProvider
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.exemptDriverStatusTv).setText(
            if (userPrefs.isExemptDriver)
                appContext.getString(R.string.yes)
            else appContext.getString(R.string.no)
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.homeTerminalAddressTv).setText(
            daily.homeTerminalAddress
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.mainOfficeAddressTv).setText(
            daily.mainOfficeAddress
        )
        // "%,d" groups thousands using the default locale, so 1234 prints as "1,234" followed by
        // the unit label in an English locale.
        dailyLogComplianceStatus.findViewById<TextView>(R.id.milesTodayTv).setText(
            String.format(
                Locale.getDefault(),
                "%,d %s",
                totalMilesDriven,
                odometerUnits.label
            )
        )
        // The period start is printed as six digits with no separators, e.g. 06:30:00 becomes
        // 063000.
        dailyLogComplianceStatus.findViewById<TextView>(R.id.periodStartingTimeTv).setText(
            daily.startTimeOfDay.toString("HHmmss")
        )
        headerView.findViewById<TextView>(R.id.recordDateTv).setText(
            daily.logDate.toString(dateFormat)
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.shipperCommodityTv).setText(
            daily.shippingDocsShipperCommodity
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.shippingIdTv).setText(
            daily.shippingDocsManifest
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.startEndEngineHoursTv).setText(
            engineHoursStringBuilder.toString()
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.startEndOdometerTv).setText(
            beginEndOdometer
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.timeZoneTv).setText(
            homeTerminalTimezone.toString()
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.unidentifiedDriverRecordsTv).setText(
            appContext.getString(
                if (hasUnidentifiedDriverDiagnosticRecord)
                    R.string.yes
                else
                    R.string.no
            )
        )
        dailyLogComplianceStatus.findViewById<TextView>(R.id.usDotNumberTv).setText(
            daily.carrierDotNumber
        )


        // Only ELD mode prints the current location, an empty file comment and the print date;
        // other modes print the UTC offset of the certify timestamp instead.
        if (RegulationMode.ELD == regulationMode) {
            val eldPos = applicationState.eldPos
            val highResEnabled = acctPropUtil.useHighResolutionLocations

            // The location name depends on the current duty-status event's personal-conveyance
            // flag; that event is cast to IDriverHistory, so a different event type would throw
            // here.
            val locName = eldPos.getLocName(
                this.userPrefs,
                highResEnabled,
                (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance
            )
            dailyLogComplianceStatus.findViewById<TextView>(R.id.currentLocationTv).setText(
                locName
            )
            dailyLogComplianceStatus.findViewById<TextView>(R.id.dailyFileCommentTv).setText(
                ""
            )
            dailyLogComplianceStatus.findViewById<TextView>(R.id.printDisplayTv).setText(
                DateTime.now().toString(
                    "dd'-'MMM'-'yy"
                )
            )
        } else {
            // "Z" prints the offset of the certify timestamp, e.g. -0500; a null timestamp leaves
            // the text null.
            dailyLogComplianceStatus.findViewById<TextView>(R.id.timeZoneOffsetTv).setText(
                certifyTimestamp?.toString("Z")
            )
        }

        // Trailer, vehicle and VIN fields are filled only when the day has at least one
        // calculation-type event that is not a generic off-duty type; otherwise the layout's own
        // text stays.
        val hasCalculationHistory =
            hosList.any { it.isCalculationType && !it.eventType.isGenericOffDutyType }

        if (hasCalculationHistory) {
            dailyLogComplianceStatus.findViewById<TextView>(R.id.trailerIdTv).setText(
                daily.trailerHistory.getFormattedEquipmentNames(this.userPrefs.country)
            )
            dailyLogComplianceStatus.findViewById<TextView>(R.id.vehicleIdTv).setText(
                daily.vehicleHistory.getFormattedEquipmentNames(this.userPrefs.country)
            )
            dailyLogComplianceStatus.findViewById<TextView>(R.id.vehicleVinTv).setText(
                daily.vehicleHistory.getFormattedTruckVin(this.userPrefs.country, hosList)
            )
        }

        // In logbook mode the ELD-specific rows are removed from the wrapper entirely rather than
        // hidden, so they take no space in the PDF.
        if (isLogbook) {
            val viewsToRemove = arrayOf(
                R.id.eldManufacturerWrapper,
                R.id.eldIdWrapper,
                R.id.dataDiagnosticIndicatorsWrapper,
                R.id.eldMalfunctionIndicatorsWrapper,
                R.id.engineHrsWrapper,
                R.id.startEndOdometerWrapper,
                R.id.unidentifiedDriverRecordsWrapper
            )
            // Canada keeps the start/end odometer row in logbook mode; every other listed row is
            // removed.
            for (viewId in viewsToRemove) {
                if (country == Country.Canada && viewId == R.id.startEndOdometerWrapper) {
                    continue
                }

                dailyLogComplianceStatus.removeView(dailyLogComplianceStatus.findViewById(viewId))
            }
        }

        // The duty-status grid for the log date is rendered to a bitmap and set on the header's
        // image view.
        val bmp = createBitmapChart(
            userSession,
            daily.logDate,
            true
        )
        headerView.findViewById<ImageView>(R.id.statusGridIv)
            .setImageBitmap(bmp)

        // The legend is hidden first and shown only when generateYmPmLegend returns non-null, so a
        // day without such events prints no empty legend line.
        val puYmLegendView = headerView.findViewById<TextView>(R.id.puYmLegendTv)
        with(puYmLegendView) {
            visibility = View.GONE
        }

        val puYmLegend =
            appUtils.generateYmPmLegend(hosList)

        puYmLegend?.let {
            with(puYmLegendView) {
                visibility = View.VISIBLE
                text = puYmLegend
            }
        }

        // Exceptions are laid out before the header is added, because the header view goes into
        // the document as one unit.
        loadExceptions(headerView)
        pdfDoc.addView(headerView)
    }

    @SuppressLint("InflateParams")
    private fun includeHistoryList(pdfDoc: VtPdfDocument) {
        val country = userPrefs.country

        @LayoutRes
        val historyListLayoutId = R.layout.hos_pdf_daily_log_history_list

        @Suppress("USELESS_CAST")
        val historyListView = layoutInflater.inflate(historyListLayoutId, null) as ViewGroup

        val historyListHeaderView = historyListView.findViewById<View>(R.id.historyListHeader)
        val historyListFooterView = historyListView.findViewById<View>(R.id.historyListFooter)
        val odometerLabelTv = historyListView.findViewById<TextView>(R.id.historyOdometerLabelTv)

        // Header and footer are detached from the inflated container so each can be added to the
        // document on its own, before and after the rows.
        historyListView.removeView(historyListHeaderView)
        historyListView.removeView(historyListFooterView)

        // Logbook mode drops the engine-hours column and the footer. Outside Canada it also
        // relabels the odometer column as miles driven in the user's unit, matching the per-row
        // miles computed below.
        if (isLogbook) {
            with(historyListHeaderView) {
                findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE
                findViewById<View>(R.id.historyEngineHrsHeaderBorder).visibility = View.GONE
            }
            historyListFooterView.visibility = View.GONE
            if (country != Country.Canada) {
                odometerLabelTv.text = String.format(
                    Locale.getDefault(), appContext.getString(R.string.pdf_daily_log_miles_driven),
                    userPrefs.odometerUnits.label
                )
            }
        }
        // Logbook or Canada shows the note column and hides the origin column, matching the
        // tvOrigin visibility set on each row.
        if (isLogbook || country == Country.Canada) {
            historyListHeaderView.findViewById<View>(R.id.historyNoteHeaderTv).visibility =
                View.VISIBLE
            historyListHeaderView
                .findViewById<View>(R.id.historyOriginHeaderTv).visibility = View.GONE
        }

        // ELD mode colours the header and shows the note and row-number columns; rows show their
        // index the same way.
        if (RegulationMode.ELD == regulationMode) {
            historyListHeaderView.setBackgroundColor(
                ContextCompat.getColor(
                    appContext,
                    R.color.pdfTableHeaderHistoryBackgroundColor
                )
            )
            historyListHeaderView.findViewById<View>(R.id.historyNoteHeaderTv).visibility =
                View.VISIBLE
            historyListHeaderView.findViewById<View>(R.id.historyNoteHeaderVertical).visibility =
                View.VISIBLE
            historyListHeaderView.findViewById<View>(R.id.rowNumber).visibility =
                View.VISIBLE
            historyListHeaderView.findViewById<View>(R.id.rowNumberVertical).visibility =
                View.VISIBLE

        }
        pdfDoc.addView(historyListHeaderView)

        val dayStartTimestamp = daily.toStartOfDay()
        val dayEndTimestamp = daily.toEndOfDay()

        // Durations print hours then minutes, with seconds appended only when the user shows times
        // with seconds. Fields after printZeroAlways are printed even when zero and padded to two
        // digits.
        val formatter = PeriodFormatterBuilder()
            .appendHours()
            .appendSuffix("h ")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSuffix("m")
            .also {
                if (userPrefs.isDisplayTimeWithSeconds) {
                    it.printZeroAlways()
                        .minimumPrintedDigits(2)
                        .appendSeconds()
                        .appendSuffix("s")
                }
            }
            .toFormatter()

        // Numbers only the rows that are printed
        var rowNumber = 0

        // An index loop is used instead of for-each because rows look ahead at historyList[i + 1]
        // and at the slice after i.
        for (i in 0..historyList.lastIndex) {

            // Get current history record
            val history = historyList[i]
            // AOBRD and logbook records that are not active are dropped; ELD records stay even
            // when inactive and are marked in the event-type text below.
            if ((history.regulationMode == RegulationMode.AOBRD ||
                        history.regulationMode == RegulationMode.LOGBOOK)
                && history.recordStatus != RecordStatus.Active
            ) continue

            // Diagnostic, malfunction and DVIR-related events never become table rows.
            if (history.eventType.isDiagnostic ||
                history.eventType.isDiagnosticClear ||
                history.eventType.isMalfunction ||
                history.eventType.isMalfunctionClear ||
                history.eventType == EventType.preTripDvirNotPerformed ||
                history.eventType == EventType.dvirCompleted
            ) continue

            var historyStart = history.eventTime
            val historyEnd = history.endTimestamp

            // Driving carried over from the previous day is skipped when followed by an intermediate log
            if (historyStart < dayStartTimestamp && history.eventType == EventType.driving
                && i + 1 < historyList.size
            ) {
                if (historyList[i + 1].eventType == EventType.inter
                    || historyList[i + 1].eventType == EventType.interRP
                )
                    continue
            }

            // Events of this kind get no row of their own; their time is folded into the end of
            // the preceding printed row through excludeDriveTimeHistory below.
            if (history.eventType.isExcludeDriveTime) continue

            val historyRowView = layoutInflater.inflate(R.layout.hos_pdf_driver_history_row, null)

            val holder = HistoryHolder(historyRowView)
            historyRowView.tag = holder

            // For the last record this range is empty, so the list is empty and
            // excludeDriveTimeHistory is null.
            val tempHistoryList = historyList.slice(i + 1..historyList.lastIndex)
            // Among the following active, non-agricultural duty-status events, only the unbroken
            // leading run of excluded-drive-time events counts. E.g. driving followed by two such
            // events ending 10:30 and 11:00 and then on-duty takes 11:00 from the last of the run.
            val excludeDriveTimeHistoryList =
                tempHistoryList.filter {
                    it.recordStatus.isActive && it.eventType.isDutyStatusType
                            && !it.eventType.isAgriculturalOperations
                }
                    .takeWhile { it.eventType.isExcludeDriveTime }
            val excludeDriveTimeHistory =
                if (excludeDriveTimeHistoryList.isNotEmpty())
                    excludeDriveTimeHistoryList.last()
                else null
            // Clamped so carried-over events start at midnight of this day, e.g. an event begun at
            // 22:00 the previous day shows 00:00 and its duration counts from there.
            if (historyStart < dayStartTimestamp) historyStart = dayStartTimestamp
            // The row ends at the earlier of the day end and either the last absorbed event's end
            // or the record's own end, so no duration runs past this log date.
            val historyEndTimestamp =
                if (excludeDriveTimeHistory != null)
                    minOf(dayEndTimestamp, excludeDriveTimeHistory.endTimestamp)
                else minOf(dayEndTimestamp, historyEnd)

            // Personal conveyance counts only for non-power events; power events keep their engine
            // hours and odometer.
            val isPc = history.isPersonalConveyance && !history.eventType.isPowerType


            // Non-Canadian logbook rows show miles driven by that driving event, and 0 for other
            // events; all other modes show the record's odometer converted from kilometres into
            // the user's unit.
            val miles: Double = if (isLogbook && country != Country.Canada) {
                if (history.eventType == EventType.driving) OdometerUtil.getMilesDriven(
                    history,
                    daily,
                    userSession.rHosAlg.hosList,
                    userPrefs.odometerUnits
                ).toDouble()
                else 0.0
            } else {
                val historyOdometerKmValue = history.odometerKm
                AppUtils.convertValueToUnit(
                    historyOdometerKmValue,
                    OdometerUnits.KILOMETERS,
                    userPrefs.odometerUnits
                )
            }

            // Engine hours are kept as seconds and converted to decimal hours, e.g. 9000 seconds
            // becomes 2.5.
            val engineHours = history.engineHours.standardSeconds / 3600.0
            // Only calculation-type events get a duration; the others print an empty cell.
            val duration = if (history.isCalculationType)
                formatter.print(Duration(historyStart, historyEndTimestamp).toPeriod())
            else
                ""
            var eventTypeStr = appContext.getString(history.eventType.label)
            // In ELD mode an ELD record edited by the driver or not active gets a coloured
            // asterisk prefix, and an inactive one gets "/" plus its status label, so the text is
            // HTML and goes through toSpanned.
            if (RegulationMode.ELD == regulationMode) {
                val isStatusActive = history.recordStatus == RecordStatus.Active
                val edited = if (history.regulationMode == RegulationMode.ELD &&
                    (history.isDriverEdit || !isStatusActive)
                ) "<font color='#0000EE'>*</font>" else ""
                val inactive =
                    if (isStatusActive) "" else "/" + history.recordStatus.label
                eventTypeStr = edited + eventTypeStr + inactive
            }

            // Engine hours and odometer stay blank for personal conveyance and for ELD events begun before the day
            val ocSum = isPc || (regulationMode == RegulationMode.ELD &&
                    history.eventTime < dayStartTimestamp)


            // Pre-increment, so the first printed row is numbered 1 and skipped records leave no
            // gaps.
            holder.tvIndex.text = (++rowNumber).toString()
            holder.tvIndex.visibility =
                if (RegulationMode.ELD == regulationMode) View.VISIBLE else View.GONE
            holder.tvIndexVertical.visibility =
                if (RegulationMode.ELD == regulationMode) View.VISIBLE else View.GONE
            holder.tvDuration.text = duration
            holder.tvEngineHours.text = if (ocSum) "" else engineHrsFormatter.format(engineHours)
            holder.tvEngineHours.visibility = if (isLogbook) View.GONE else View.VISIBLE
            holder.engineHrsBorder.visibility = if (isLogbook) View.GONE else View.VISIBLE
            holder.tvEventType.text = (eventTypeStr).toSpanned()
            // Driving carried over from the previous day prints no location, since its start point
            // lies outside this day.
            holder.tvLocation.text =
                if (history.eventType == EventType.driving && history.eventTime < dayStartTimestamp)
                    ""
                else
                    history.location
            holder.tvNote.text = history.note
            holder.tvNote.visibility = View.VISIBLE
            holder.tvNoteVertical.visibility = View.VISIBLE
            // Miles or odometer are rounded to whole numbers with no grouping, e.g. 1234.6 prints
            // 1235.
            holder.tvOdometer.text = if (ocSum) "" else String.format(
                Locale.getDefault(),
                "%.0f",
                miles
            )
            holder.tvOrigin.text = history.recordOrigin.name
            holder.tvOrigin.visibility =
                if (!isLogbook && country != Country.Canada) View.VISIBLE else View.GONE
            // Times follow the device's 12 or 24 hour setting and the user's seconds preference.
            val is24HourFormat = DateFormat.is24HourFormat(appContext)
            holder.tvTime.text =
                historyStart.formatTime(
                    is24HourFormat,
                    userPrefs.isDisplayTimeWithSeconds
                )

            pdfDoc.addView(historyRowView)
        }
        // The footer is added even in logbook mode, where it was set to GONE above.
        pdfDoc.addView(historyListFooterView)
    }

    /**
     * ELD logs get no shipping-documents block here, but every mode gets the miles and signature
     * footer.
     */
    private fun includeShippingDocument(pdfDoc: VtPdfDocument) {
        if (RegulationMode.ELD != regulationMode) {
            pdfDoc.addView(inflateShippingDocsHeader())
        }
        pdfDoc.addView(inflateMilesDrivenToday())
    }

    @SuppressLint("InflateParams")
    private fun inflateShippingDocsHeader(): View {
        val layoutId = R.layout.hos_pdf_dl_shipping_docs_header
        val shippingDocHeader = layoutInflater.inflate(layoutId, null)

        val shippingDocsNumberTv =
            shippingDocHeader.findViewById<TextView>(R.id.shippingDocsNumberTv)
        val shippingCommodityTv = shippingDocHeader.findViewById<TextView>(R.id.shippingCommodityTv)
        val fromTv = shippingDocHeader.findViewById<TextView>(R.id.fromTv)
        val toTv = shippingDocHeader.findViewById<TextView>(R.id.toTv)

        var from = ""
        var to = ""

        if (historyList.isNotEmpty()) {
            from = historyList[0].location
            to = historyList[historyList.size - 1].location
        }

        shippingDocsNumberTv.text = daily.shippingDocsManifest
        shippingCommodityTv.text = daily.shippingDocsShipperCommodity
        fromTv.text = from
        toTv.text = to

        return shippingDocHeader
    }

    @SuppressLint("InflateParams")
    private fun inflateMilesDrivenToday(): View {
        val layoutId = R.layout.hos_pdf_dl_miles_driven_today
        val milesDrivenTodayFooter = layoutInflater.inflate(layoutId, null)

        if (RegulationMode.ELD == regulationMode) {
            milesDrivenTodayFooter.findViewById<View>(R.id.driverInfoWrapper).visibility = View.GONE
        } else {
            milesDrivenTodayFooter.findViewById<View>(R.id.driverInfoWrapper).visibility =
                View.VISIBLE
        }

        val nameReportedTv = milesDrivenTodayFooter.findViewById<TextView>(R.id.nameReportedTv)
        val carrierNameTv = milesDrivenTodayFooter.findViewById<TextView>(R.id.carrierNameTv)
        val mainCarrierAddressTv =
            milesDrivenTodayFooter.findViewById<TextView>(R.id.mainCarrierAddressTv)
        val driverSignatureIv = milesDrivenTodayFooter.findViewById<ImageView>(R.id.driverSignatureIv)
        nameReportedTv.text = daily.driverFullName
        carrierNameTv.text = daily.carrier
        mainCarrierAddressTv.text = daily.mainOfficeAddress

        val driverSignature = userSession.userPrefs.driverSignature
        val signatureBitmap = AppUtils.base64StringToBitmap(driverSignature)

        // The signature is decoded either way but set on the image view only when the day is
        // already certified or is being certified in this run.
        if (daily.certified || isCertifyLog) {
            driverSignatureIv.setImageBitmap(signatureBitmap)
        }

        return milesDrivenTodayFooter
    }

    /**
     * Places the exception summaries for the user's country as blue TextViews in horizontal rows,
     * wrapping to a new row when the measured width grows too large. Country is matched with a
     * when that has no else branch, so it must cover every Country value.
     */
    private fun loadExceptions(headerView: ViewGroup) = with(headerView) {
        var first = true

        val exceptions: Set<RHosException> =
            when (userSession.userPrefs.country) {
                Country.USA -> RHosExceptionExtensions.usaExceptions(daily.exceptions)
                Country.Canada -> RHosExceptionExtensions.canExceptions(daily.exceptions)
                Country.Mexico -> RHosExceptionExtensions.mexExceptions(daily.exceptions)
            }

        val llExceptions = findViewById<LinearLayout>(R.id.llExceptions)
        val tvExceptionLbl = findViewById<TextView>(R.id.tvExceptionLbl)
        val tvException = findViewById<TextView>(R.id.tvException)

        // Cleared first, and the placeholder text is shown until at least one exception is added.
        llExceptions.removeAllViews()
        tvException.visibility = View.VISIBLE
        val context = appContext

        var llHor: LinearLayout = LinearLayout(appContext).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
        }
        var widthSum = 0
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        tvExceptionLbl.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // Available row width is the display width minus the label's natural width, measured
        // unconstrained because the header is not yet laid out.
        val maxWidth = screenWidth - tvExceptionLbl.measuredWidth
        for (exception in exceptions) {
            val exceptionView = TextView(appContext)
            // Every exception after the first is preceded by a comma view on the current row, and
            // its width is added to widthSum.
            if (!first) {
                val exceptionTv = TextView(appContext)
                exceptionTv.apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.pdfTextSize_Small)
                            .toFloat()
                    )
                    typeface = Typeface.SERIF
                    text = ","
                    measure(0, 0)
                    widthSum += measuredWidth
                    llHor.addView(this)
                }
            }
            exceptionView.apply {
                text = RHosExceptionExtensions.getInfo(exception, appContext).summary
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(5, 0, 0, 0)
                }
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(appContext, R.color.Blue))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.pdfTextSize_Small).toFloat()
                )
                typeface = Typeface.SERIF

                measure(0, 0)
                // The 5 added here is the left margin set above, so widthSum tracks each
                // exception's measured width plus margin.
                widthSum += measuredWidth + 5
            }

            // Start a new line when the current one would be too wide
            if (widthSum >= maxWidth - 30) {
                // Worked case: with maxWidth 1000, an exception that pushes widthSum to 975
                // reaches 1000 - 30 = 970, so the current row is closed with its trailing comma
                // and the exception starts a new row. widthSum is then reset to that exception's
                // width alone, without the margin.
                llExceptions.addView(llHor)
                llHor = LinearLayout(appContext)
                llHor.apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    orientation = LinearLayout.HORIZONTAL
                    addView(exceptionView)
                }
                widthSum = exceptionView.measuredWidth
            } else {
                llHor.addView(exceptionView)
            }

            // Hides the placeholder after the first exception; it remains visible only when the
            // set is empty.
            tvException.visibility = View.GONE
            first = false
        }
        // The last row is always added, so an empty set still adds one empty horizontal row.
        llExceptions.addView(llHor)
    }

    /**
     * Looks up each column view of one inflated history row once. The holder is also stored as the
     * row's tag, and every row uses the same field set.
     */
    private inner class HistoryHolder(rowView: View) {
        val tvIndex = rowView.findViewById<TextView>(R.id.historyEventIndex)
        val tvIndexVertical: View = rowView.findViewById(R.id.historyEventIndexVertical)
        val tvDuration = rowView.findViewById<TextView>(R.id.historyDurationTv)
        val tvEngineHours = rowView.findViewById<TextView>(R.id.historyEngineHoursTv)
        val tvEventType = rowView.findViewById<TextView>(R.id.historyEventType)
        val tvLocation = rowView.findViewById<TextView>(R.id.historyLocationTv)
        val tvNote = rowView.findViewById<TextView>(R.id.historyNoteTv)
        val tvNoteVertical = rowView.findViewById<View>(R.id.historyNoteVertical)
        val tvOdometer = rowView.findViewById<TextView>(R.id.historyOdometerKmTv)
        val tvOrigin = rowView.findViewById<TextView>(R.id.historyOriginTv)
        val tvTime = rowView.findViewById<TextView>(R.id.historyEventTimeTv)
        val engineHrsBorder: View = rowView.findViewById(R.id.historyEngineHoursBorder)
    }
}
