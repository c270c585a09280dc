/*
 * Shows a US-layout roadside inspection view of one driver daily log: a header of driver, carrier,
 * vehicle and ELD fields, a table of the day's duty-status events, and a table of
 * unidentified-driver events. onCreate fixes the distance unit to miles, and onCreateView builds
 * the view tree and binds it to the inherited view fields. When the log is AOBRD or logbook, or
 * the country is Canada, onCreateView hides or removes the ELD-only header cells and columns.
 * updateUI rebuilds both tables after the base update, and updateDailyHeader fills the header. The
 * methods share the inherited daily, drawHistoryList, beginTime, endTime, regulationMode, country
 * and odometerUnit, so these must be set before the update methods run.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getCoDriverHistoryIds
import com.solnonia.hos.model.getFormattedEquipmentNames
import com.solnonia.hos.model.getFormattedTruckVin
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.hasDiagnosticOrClear
import com.solnonia.hos.model.hasMalfunctionOrClear
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.description
import com.solnonia.hos.util.label
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isGenericOffDutyType
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.model.isRemark
import com.solnonia.hos_rules.model.isActive
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UnlistedTrailerUtil
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.util.extensions.toSpanned
import java.util.Locale

/**
 * Fills US-specific header fields and builds the event rows itself, using state and formatters
 * kept by the base inspection fragment.
 */
class UsaRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    /**
     * Container for the duty-status rows; updateEventsTable empties and refills it on each call.
     */
    protected lateinit var statusListVg: ViewGroup
    /**
     * Container for the unidentified-driver rows; it is hidden when there are none to list.
     */
    protected lateinit var unidentifiedRecordListVg: ViewGroup
    private lateinit var startEndEngineHoursTv: TextView
    private lateinit var shipperAndCommodityTv: TextView
    private lateinit var usDotTv: TextView
    private lateinit var shippingIdTv: TextView
    /**
     * Placeholder text shown instead of the unidentified-driver list when that list is empty.
     */
    protected lateinit var unidEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handler = Handler(this)
        // Set here, before any view is built, so the header label and every later distance
        // conversion use miles.
        odometerUnit = OdometerUnits.MILES
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        val inspectionHeaderLayout = view?.findViewById<LinearLayout>(R.id.inspectionHeaderLayout)
        // The header and logs sections are inflated separately and attached to their placeholder
        // layouts, and only then are the fields below looked up across the whole tree.
        val inspectionHeaderView = inflater.inflate(R.layout.roadside_inspection_header_usa, inspectionHeaderLayout, false)
        inspectionHeaderLayout?.addView(inspectionHeaderView)

        val inspectionLogsLayout = view.findViewById<LinearLayout>(R.id.inspectionLogsLayout)
        val inspectionLogsView = inflater.inflate(R.layout.roadside_inspection_logs_usa, inspectionLogsLayout, false)
        inspectionLogsLayout.addView(inspectionLogsView)

        // ELD-specific header cells; only the AOBRD or logbook branch below reads this array, and
        // it removes each cell from the header grid.
        val viewsToRemoveAlways = intArrayOf(
            R.id.eldManufacturerWrapper,
            R.id.eldIdWrapper,
            R.id.dataDiagnosticIndicatorsWrapper,
            R.id.eldMalfunctionIndicatorsWrapper,
            R.id.engineHrsWrapper,
            R.id.startEndOdometerWrapper,
            R.id.unidentifiedDriverRecordsWrapper
        )

        editLogDateTv = view.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = view.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = view.findViewById(R.id.carrier)
        coDriverIdTv = view.findViewById(R.id.coDriverId)
        coDriverNameTv = view.findViewById(R.id.coDriverName)
        cycleTv = view.findViewById(R.id.cycleTv)
        dataDiagnosticIndicatorsTv = view.findViewById(R.id.dataDiagnosticIndicators)
        driverIdTv = view.findViewById(R.id.driverId)
        driverLicenseNumberTv = view.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = view.findViewById(R.id.driverLicenseState)
        driverNameTv = view.findViewById(R.id.driverName)
        eldIdTv = view.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = view.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = view.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = view.findViewById(R.id.exemptDriverStatus)
        distanceToday = view.findViewById(R.id.distanceToday)
        dayStartingTime = view.findViewById(R.id.periodStartingTimeTv)
        recordDateTv = view.findViewById(R.id.recordDate)
        shipperAndCommodityTv = view.findViewById(R.id.shipperCommodity)
        shippingIdTv = view.findViewById(R.id.shippingId)
        startEndEngineHoursTv = view.findViewById(R.id.startEndEngineHoursTv)
        startEndOdometerTv = view.findViewById(R.id.startEndOdometer)
        timeZoneTv = view.findViewById(R.id.timeZone)
        timeZoneOffsetTv = view.findViewById(R.id.timeZoneOffset)
        trailerIdTv = view.findViewById(R.id.trailerId)
        truckTractorIdTv = view.findViewById(R.id.truckTractorId)
        truckTractorVinTv = view.findViewById(R.id.truckTractorVin)
        unidentifiedDriverRecordsTv = view.findViewById(R.id.unidentifiedDriverRecords)
        usDotTv = view.findViewById(R.id.usDot)
        statusGrid = view.findViewById(R.id.statusGrid)
        statusListVg = view.findViewById(R.id.linear_statusListView)
        unidEmpty = view.findViewById(R.id.unidEmpty)
        unidentifiedRecordListVg = view.findViewById(R.id.linear_unidStatusListView)
        val statusOdometerLabelTv = view.findViewById<TextView>(R.id.statusOdometerLabelTv)
        puYmLegendTv = view.findViewById(R.id.puYmLegendTv)
        exceptionsChipGroup = view.findViewById(R.id.chipGroupExceptions)
        exceptionLblTV = view.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = view.findViewById(R.id.tvException)

        val grid = view.findViewById<GridLayout>(R.id.roadsideInspectionHeaderGrid)

        // Non-ELD logs carry no engine hours, ELD identity, diagnostics or unidentified records,
        // so those cells and the history legend and engine-hours column are dropped.
        val isAobrdOrLogbook = regulationMode.isAOBRD || regulationMode.isLOGBOOK
        if (isAobrdOrLogbook) {
            for (viewId in viewsToRemoveAlways) {
                // Don't remove START/END odometer box for CA regardless
                if (country == Country.Canada && viewId == R.id.startEndOdometerWrapper) continue
                grid.removeView(view.findViewById(viewId))
            }

            view.findViewById<View>(R.id.historyEditLegendsLL).visibility = View.GONE
            view.findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE

            if (country != Country.Canada) {
                // Outside Canada the odometer column shows miles driven per row in this mode,
                // which matches the value chosen for odometerVar in updateEventsTable, so the
                // column label is changed to match.
                statusOdometerLabelTv.text = String.format(Locale.getDefault(), appContext.getString(R.string.ri_miles_driven), odometerUnit.label)
            }
        }

        // The cycle cell is removed from the grid entirely rather than hidden, so it takes up no
        // space.
        if (!showCycle) {
            val cycleWrapper = view.findViewById<LinearLayout>(R.id.cycleWrapper)
            grid.removeView(cycleWrapper)
        }

        // These header visibilities mirror the row settings in updateEventsTable, where the note
        // column is visible and the origin column hidden under the same condition, so headers and
        // cells stay aligned.
        if (isAobrdOrLogbook || country == Country.Canada) {
            view.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            view.findViewById<View>(R.id.historyOriginHeaderTv).visibility = View.GONE
            view.findViewById<View>(R.id.unidentifiedDriverRecordsWrapper).visibility = View.GONE
        }

        // Both day-navigation arrows share one listener inherited from the base fragment.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return view
    }

    /**
     * The tables are rebuilt after the base update so that they use its current state.
     */
    override fun updateUI() {
        super.updateUI()
        updateEventsTable()
        updateUnidentifiedDriverEventsTable()
    }

    override fun updateDailyHeader() {
        val dateIso = getString(R.string.ri_date_format)
        val tz = userPrefs.homeTerminalTimeZone
        // The certify time is used only to print the time-zone offset, so the offset is taken at
        // the moment the day was certified, or at the current time if the day is not certified. If
        // the day is certified but has no certify timestamp, certifyTs is null and the offset text
        // is set to null.
        val certifyTs = if (daily.certified) daily.certifyTimestamp?.toDateTime(tz) else DateTime.now().toDateTime(tz)
        val odometerList = OdometerUtil.getBeginEndEngineHoursListByDay(userSession, daily)
        val engineHrsSb = StringBuilder()
        // Each pair gives the start and end engine hours for one segment of the day, and each pair
        // becomes one line of text. For example, 45000 and 48600 seconds are formatted from 12.5
        // and 13.5 hours and written as "start - end".
        for (enginePair in odometerList) {
            val startEngineHrs = engineHrsFormatter.format(enginePair[0].standardSeconds.toDouble() / 3600)
            val endEngineHrs = engineHrsFormatter.format(enginePair[1].standardSeconds.toDouble() / 3600)
            if (engineHrsSb.isNotEmpty()) engineHrsSb.append("\n")
            engineHrsSb.append(String.format(Locale.getDefault(), "%s - %s", startEngineHrs, endEngineHrs))
        }

        val hosList = userSession.rHosAlg.hosList
        val vehicleList = OdometerUtil.getVehicleListWithStartEndOdometer(daily, hosList, regulationMode)
        val startEndOdometer = OdometerUtil.formatBeginEndOdometer(vehicleList, odometerUnit)
        // AOBRD or logbook logs outside Canada total the miles driven from the day's history, and
        // every other case totals the mileage from each vehicle's start and end odometer.
        val miles = if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && country != Country.Canada) {
            OdometerUtil.getTotalMilesDriven(daily, hosList, odometerUnit)
        } else {
            OdometerUtil.getTotalMileage(vehicleList, odometerUnit)
        }
        val lastEldIdentifier = rHosAlg.hosList.getLastELDIdentifier(acctPropUtils)
        val eldProvider = acctPropUtils.eldProvider
        val hasUnidentifiedDriverDiagnosticRecord = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        val yes = getString(R.string.yes)
        val no = getString(R.string.no)

        carrierTv.text = daily.carrier
        coDriverIdTv.text = daily.getCoDriverHistoryIds()
        coDriverNameTv.text = daily.coDriverHistory.joinToString(", ") { it.driverName }
        cycleTv.text = daily.getCycle(country).name
        dataDiagnosticIndicatorsTv.text = if (drawHistoryList.hasDiagnosticOrClear()) yes else no
        driverIdTv.text = daily.username
        driverLicenseNumberTv.text = userPrefs.cdlNumber
        driverLicenseStateTv.text = userPrefs.cdlIssuingState.name
        driverNameTv.text = daily.driverFullName
        eldIdTv.text = lastEldIdentifier
        eldMalfunctionIndicatorsTv.text = if (drawHistoryList.hasMalfunctionOrClear()) yes else no
        eldManufacturerTv.text = eldProvider
        exemptDriverStatusTv.text = if (userPrefs.isExemptDriver) yes else no
        // "%,d" groups digits by locale, so 1234 with unit label U prints as "1,234 U". Because of
        // %d, miles must be an integer type.
        distanceToday.text = String.format(
            Locale.getDefault(),
            "%,d %s",
            miles,
            odometerUnit.label
        )
        // The day start is printed as six digits with no separators, so midnight shows as 000000.
        dayStartingTime.text = daily.startTimeOfDay.toString("HHmmss")
        recordDateTv.text = daily.logDate.toString(dateIso)
        shipperAndCommodityTv.text = daily.shippingDocsShipperCommodity
        shippingIdTv.text = daily.shippingDocsManifest
        startEndEngineHoursTv.text = engineHrsSb.toString()
        startEndOdometerTv.text = startEndOdometer
        timeZoneTv.text = tz.toString()
        // "Z" prints the numeric offset in the form -0500.
        timeZoneOffsetTv.text = certifyTs?.toString("Z")
        unidentifiedDriverRecordsTv.text = if (hasUnidentifiedDriverDiagnosticRecord) yes else no
        usDotTv.text = daily.carrierDotNumber

        // Trailer, truck and VIN are filled only when the day has a calculation-type event that is
        // not off duty. Otherwise these views are cleared.
        if (drawHistoryList.any { it.isCalculationType && !it.eventType.isGenericOffDutyType }) {
            // Unlisted trailer names are appended after the listed ones before formatting.
            val trailerNames = daily.trailerHistory.map { it.name } + daily.unlistedTrailerHistory.map { it.name }
            trailerIdTv.text = UnlistedTrailerUtil.formatNames(trailerNames, userPrefs.country)
            truckTractorIdTv.text = daily.vehicleHistory.getFormattedEquipmentNames(userPrefs.country)
            truckTractorVinTv.text = daily.vehicleHistory.getFormattedTruckVin(userPrefs.country, hosList)
        } else {
            trailerIdTv.text = ""
            truckTractorIdTv.text = ""
            truckTractorVinTv.text = ""
        }
    }

    private fun updateEventsTable() {
        val inflater = LayoutInflater.from(activity)
        // Old rows are removed first, so repeated updates do not stack duplicate rows.
        statusListVg.removeAllViews()
        val aobrdOrLogbook = regulationMode.isAOBRD || regulationMode.isLOGBOOK

        for (posistion in drawHistoryList.indices) {
            val stat = drawHistoryList[posistion]

            // Skip non-active AOBRD/logbook records, DVIR events, and a drive starting before the day when an intermediate event follows it
            if ((!(stat.regulationMode == RegulationMode.AOBRD || stat.regulationMode == RegulationMode.LOGBOOK) || stat.recordStatus == RecordStatus.Active) &&
                stat.eventType != EventType.preTripDvirNotPerformed &&
                stat.eventType != EventType.dvirCompleted &&
                (stat.eventTime >= beginTime || stat.eventType != EventType.driving || posistion + 1 >= drawHistoryList.size || !drawHistoryList[posistion + 1].eventType.isInterType)
            ) {

                // Exclude-drive-time statuses get no row of their own. Instead, their time is
                // folded into the end of the preceding row's entry through nextRnHWarning below.
                if (!stat.eventType.isExcludeDriveTime) {
                    val row = inflater.inflate(R.layout.roadside_inspection_row, statusListVg, false)
                    val holder = Holder(row)
                    row.tag = holder
                    statusListVg.addView(row)

                    // The entry ends with the last of the directly following exclude-drive-time duty statuses, if any
                    val followingEvents = drawHistoryList.slice(posistion + 1 until drawHistoryList.size)
                    // Only active duty statuses that are not agricultural operations count.
                    // takeWhile stops at the first of these that is not exclude-drive-time. For
                    // example, driving followed by two exclude-drive-time statuses and then
                    // on-duty gives two warnings, and the entry ends at the second warning's end.
                    val followingNonWTData = followingEvents.filter { it.recordStatus.isActive && it.eventType.isDutyStatusType && !it.eventType.isAgriculturalOperations }
                    val nextRnHWarnings = followingNonWTData.takeWhile { it.eventType.isExcludeDriveTime }
                    val nextRnHWarning = nextRnHWarnings.lastOrNull()
                    // The entry is clipped to the displayed day. For example, a status that began
                    // at 22:00 the previous day starts at beginTime here.
                    val entryStart = stat.eventTime.maxOf(beginTime)
                    // Without a following warning, the event's own end is clipped to endTime; with
                    // one, the warning's end is clipped instead.
                    val entryEnd = if (nextRnHWarning != null) endTime.minOf(nextRnHWarning.endTimestamp) else stat.endTimestamp.minOf(endTime)
                    // Personal conveyance counts here only for non-power events whose type is not
                    // the PC type itself.
                    val isPc = stat.isPersonalConveyance && !stat.eventType.isPowerType && stat.eventType !is EventType.PC
                    // AOBRD and logbook rows show miles driven for driving rows and 0 for all
                    // other rows. ELD rows show the recorded odometer converted from kilometres to
                    // the display unit.
                    val odometerVar: Double = if (aobrdOrLogbook) {
                        if (stat.eventType.isDriving) OdometerUtil.getMilesDriven(stat, daily, rHosAlg.hosList, odometerUnit).toDouble() else 0.0
                    } else {
                        AppUtils.convertValueToUnit(
                            stat.odometerKm,
                            OdometerUnits.KILOMETERS, odometerUnit
                        )
                    }

                    val engineHours = stat.engineHours.standardSeconds.toDouble() / 3600
                    // Only calculation-type events show a duration, measured over the clipped
                    // entry range rather than the event's full span.
                    val durationTxt =
                        if (!stat.isCalculationType) "" else formatter.print(Duration(entryStart, entryEnd).toPeriod())
                    // In ELD mode, an ELD record edited by the driver or not active gets a blue
                    // asterisk written as HTML, and a non-active record also gets "/" and its
                    // status label. toSpanned below renders this markup.
                    val eventTypeTxt = if (regulationMode == RegulationMode.ELD) {
                        val isActive = stat.recordStatus == RecordStatus.Active
                        val modifiedFlag = if (stat.regulationMode == RegulationMode.ELD && (stat.isDriverEdit || !isActive)) "<font color='#0000EE'>*</font>" else ""
                        modifiedFlag + appContext.getString(stat.eventType.label) + if (isActive) "" else "/" + stat.recordStatus.label
                    } else {
                        appContext.getString(stat.eventType.label)
                    }

                    val is24HourFormat = DateFormat.is24HourFormat(appContext)
                    // Engine hours and odometer are blanked for personal conveyance rows and for
                    // ELD rows that began before the day, since those readings belong outside the
                    // displayed range.
                    val hidePcElems = isPc || (regulationMode == RegulationMode.ELD && stat.eventTime < beginTime)
                    holder.tvDuration.text = durationTxt
                    holder.tvEngineHours.text = if (hidePcElems) "" else engineHrsFormatter.format(engineHours)
                    holder.tvEngineHours.visibility = if (aobrdOrLogbook) View.GONE else View.VISIBLE
                    holder.tvEventType.text = eventTypeTxt.toSpanned()
                    holder.tvLocation.text =
                        if (stat.eventType == EventType.driving && stat.eventTime < beginTime) "" else stat.location
                    // Remarks show the driver's note, and every other event type shows its
                    // standard description.
                    holder.tvNote.text = if (stat.eventType.isRemark) stat.note else appContext.getString(stat.eventType.description)
                    holder.tvNote.visibility = if (aobrdOrLogbook || country == Country.Canada) View.VISIBLE else View.GONE
                    holder.tvOdometer.text = if (hidePcElems) "" else String.format(Locale.getDefault(), "%.0f", odometerVar)
                    holder.tvOrigin.text = stat.recordOrigin.name
                    holder.tvOrigin.visibility =
                        if (aobrdOrLogbook || country == Country.Canada) View.GONE else View.VISIBLE // Origin is shown only for non-Canadian ELD logs
                    // The time shown is the clipped start, so a carried-over event shows the start
                    // of the day.
                    holder.tvTime.text = JodaUtil.formatHhMm(entryStart, is24HourFormat)

                    // The distance since the last GPS fix, together with the coordinates, appears
                    // only in the debug row, which is visible only when isDebug is set.
                    val deltaDistKm = stat.distanceLastGpsKm
                    val deltaDistMi = AppUtils.convertValueToUnit(deltaDistKm, OdometerUnits.KILOMETERS, odometerUnit)

                    holder.llDebugginRowLL.visibility = if (isDebug) View.VISIBLE else View.GONE
                    // The personal conveyance flag is passed with each coordinate so the formatter
                    // can treat those rows differently.
                    holder.tvLatitude.text = HosDataFormatter.formatLatLonValue(stat.latitude, stat.isPersonalConveyance)
                    holder.tvLongitude.text = HosDataFormatter.formatLatLonValue(stat.longitude, stat.isPersonalConveyance)
                    holder.tvDistSinceGpsFix.text =
                        String.format(Locale.getDefault(), "%.1f%s", deltaDistMi, odometerUnit.label)
                }
            }
        }
    }

    // Lists the active on-duty and driving events of the unidentified driver session for this log's vehicle
    private fun updateUnidentifiedDriverEventsTable() {
        val isLogbookAobrd = regulationMode.isAOBRD || regulationMode.isLOGBOOK
        // Returning early leaves the list and its empty label untouched; the header already hides
        // the whole section under this same condition.
        if (isLogbookAobrd || country == Country.Canada) return

        val unidDriverHistory = arrayListOf<IDriverHistory>()

        // Without an unidentified-driver session, the list stays empty and the empty label is
        // shown.
        appState.unidentifiedDriverSession?.let { session ->
            val udHistory = session.rHosAlg.hosList.getFilteredHistoryForDriver(
                beginTime = beginTime,
                endTime = endTime,
                unfiltered = false
            ).filter {
                // Only active on-duty and driving events on this log's vehicle are kept. If the
                // daily has no vehicle, the right side is null and only events with a null
                // vehicleAssetId match.
                it.eventType in listOf(EventType.onDuty, EventType.driving) &&
                        it.recordStatus == RecordStatus.Active &&
                        it.vehicleAssetId == daily.vehicle?.id
            }
            unidDriverHistory.addAll(udHistory)
        }

        val inflater = LayoutInflater.from(activity)
        // The rows are cleared on every call so that refreshes replace the old rows.
        unidentifiedRecordListVg.removeAllViews()

        for (stat: IDriverHistory in unidDriverHistory) {
            val row = inflater.inflate(R.layout.roadside_inspection_unid_row, unidentifiedRecordListVg, false)
            val holder = UnidentifiedDriverHolder(row)
            row.tag = holder
            unidentifiedRecordListVg.addView(row)

            val eventStart = stat.eventTime.withZone(userPrefs.homeTerminalTimeZone)
            // The date is added only when the event began on a different calendar day from
            // beginTime. For example, an event that started the evening before shows "MMM dd, yyyy
            // hh:mm a".
            val startTime =
                if (eventStart.toLocalDate() == beginTime.toLocalDate()) eventStart.toString("hh:mm a") else eventStart.toString("MMM dd, yyyy hh:mm a")
            val eventEnd = stat.endTimestamp.withZone(userPrefs.homeTerminalTimeZone)
            // This local endTime shadows the fragment's endTime, so the comparison reaches the
            // fragment's value through this.endTime.
            val endTime =
                if (eventEnd.toLocalDate() == this.endTime.toLocalDate()) eventEnd.toString("hh:mm a") else eventEnd.toString("MMM dd, yyyy hh:mm a")
            val odometer = AppUtils.convertValueToUnit(stat.odometerKm, OdometerUnits.KILOMETERS, odometerUnit)
            val eventTypeName = appContext.getString(stat.eventType.label)
            holder.tvEventType.text = eventTypeName
            holder.tvLocation.text = if (stat.eventType == EventType.driving && stat.eventTime < beginTime) "" else stat.location
            holder.tvOdometer.text = String.format(Locale.getDefault(), "%.0f", odometer)
            holder.tvStartTime.text = startTime
            holder.tvEndTime.text = endTime
        }
        // The empty label and the list swap visibility, so exactly one of them is shown after each
        // rebuild.
        if (unidDriverHistory.isEmpty()) {
            unidEmpty.visibility = View.VISIBLE
            unidentifiedRecordListVg.visibility = View.GONE
        } else {
            unidEmpty.visibility = View.GONE
            unidentifiedRecordListVg.visibility = View.VISIBLE
        }
    }

    /**
     * Looks up a duty-status row's views once; it is stored in the row's tag so the views stay
     * reachable from the row.
     */
    private inner class Holder(row: View) {
        val tvDuration: TextView = row.findViewById(R.id.lrDuration)
        val tvEngineHours: TextView = row.findViewById(R.id.lrLogEngineHours)
        val tvEventType: TextView = row.findViewById(R.id.lrLogEventType)
        val tvLocation: TextView = row.findViewById(R.id.lrLogLocation)
        val tvNote: TextView = row.findViewById(R.id.lrLogNote)
        val tvOdometer: TextView = row.findViewById(R.id.lrLogOdometer)
        val tvOrigin: TextView = row.findViewById(R.id.lrLogOrigin)
        val tvTime: TextView = row.findViewById(R.id.lrLogTime)
        val llDebugginRowLL: LinearLayout = row.findViewById(R.id.lrDebugginRowLL)
        val tvLatitude: TextView = row.findViewById(R.id.lrLogLatitude)
        val tvLongitude: TextView = row.findViewById(R.id.lrLogLongitude)
        val tvDistSinceGpsFix: TextView = row.findViewById(R.id.lrDistSinceGpsFix)
    }

    /**
     * Looks up the views of an unidentified-driver row, which has start and end times but no
     * duration, engine hours, note or origin.
     */
    private inner class UnidentifiedDriverHolder(row: View) {
        val tvEventType: TextView = row.findViewById(R.id.lrLogEventType)
        val tvLocation: TextView = row.findViewById(R.id.lrLogLocation)
        val tvOdometer: TextView = row.findViewById(R.id.lrLogOdometer)
        val tvStartTime: TextView = row.findViewById(R.id.lrLogStartTime)
        val tvEndTime: TextView = row.findViewById(R.id.lrLogEndTime)
    }
}
