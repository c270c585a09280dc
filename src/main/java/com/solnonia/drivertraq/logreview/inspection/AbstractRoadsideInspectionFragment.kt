/*
 * onCreate picks the day, saved or today; onResume posts to the subclass's handler, whose message
 * runs updateUI. That loads the day's daily, time window and history lists, sets the arrows, grid,
 * legend and exception chips, then calls the subclass's updateDailyHeader. The arrows move the day
 * within range and run updateUI again.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.VtFragment
import java.text.DecimalFormat

/** The Canadian inspector's comment, asked for before the inspection starts. */
const val ARG_COMMENT = "ARG_COMMENT"
/** Shows the unidentified driver's records instead of the signed-in driver's. */
const val ARG_IS_UNIDENTIFIED = "ARG_IS_UNIDENTIFIED"

/**
 * What the US and Canadian inspection views share: one log day at a time, from today back over
 * the days the rules require, its header fields, grid, events and exceptions. Subclasses inflate
 * their layouts, set the views and the distance unit, and fill the header.
 */
abstract class AbstractRoadsideInspectionFragment : VtFragment(), Handler.Callback {

    /**
     * Must be set by the subclass before onResume, which posts to it; every message it delivers
     * here redraws the day.
     */
    protected lateinit var handler: Handler
    protected lateinit var odometerUnit: OdometerUnits

    /**
     * The subclass binds these views; the ones updateUI touches here must be bound before the
     * first message reaches the handler.
     */
    protected lateinit var editLogDateTv: TextView
    protected lateinit var ibLeftArrowIB: ImageButton
    protected lateinit var ibRightArrowIB: ImageButton
    protected lateinit var carrierTv: TextView
    protected lateinit var coDriverIdTv: TextView
    protected lateinit var coDriverNameTv: TextView
    protected lateinit var cycleTv: TextView
    protected lateinit var dataDiagnosticIndicatorsTv: TextView
    protected lateinit var driverIdTv: TextView
    protected lateinit var driverLicenseNumberTv: TextView
    protected lateinit var driverLicenseStateTv: TextView
    protected lateinit var driverNameTv: TextView
    protected lateinit var eldIdTv: TextView
    protected lateinit var eldMalfunctionIndicatorsTv: TextView
    protected lateinit var eldManufacturerTv: TextView
    protected lateinit var exemptDriverStatusTv: TextView
    protected lateinit var distanceToday: TextView
    protected lateinit var dayStartingTime: TextView
    protected lateinit var recordDateTv: TextView
    protected lateinit var startEndOdometerTv: TextView
    protected lateinit var timeZoneTv: TextView
    protected lateinit var timeZoneOffsetTv: TextView
    protected lateinit var trailerIdTv: TextView
    protected lateinit var truckTractorIdTv: TextView
    protected lateinit var truckTractorVinTv: TextView
    protected lateinit var unidentifiedDriverRecordsTv: TextView
    protected lateinit var statusGrid: GridView
    protected lateinit var puYmLegendTv: TextView
    protected lateinit var exceptionsChipGroup: ChipGroup
    protected lateinit var exceptionLblTV: TextView
    protected lateinit var exceptionsTV: TextView

    /**
     * Replaced on every updateUI; reading these before the first one throws.
     */
    protected lateinit var daily: IDriverDaily
    protected lateinit var beginTime: DateTime
    protected lateinit var endTime: DateTime
    protected var drawHistoryList: List<IDriverHistory> = emptyList()
    protected var unidentifiedHistoryList: List<IDriverHistory> = emptyList()
    /**
     * The day shown, as a rules-local date; changed only by onCreate and the arrows.
     */
    private lateinit var logDate: LocalDate

    protected val equipmentUtil get() = appComponent.equipmentUtil
    protected val driverDailyUtil get() = appComponent.driverDailyUtil
    protected val devicePrefs get() = appComponent.devicePrefs
    /**
     * Falls back to ELD when no vehicle is selected or it has no mode.
     */
    protected val regulationMode: RegulationMode get() = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
    protected val country: Country get() = userPrefs.country
    protected val isDebug: Boolean get() = devicePrefs.isDebugMode
    protected val showCycle = true
    /**
     * One decimal place, so 1234.56 engine hours print as 1234.6.
     */
    protected val engineHrsFormatter = DecimalFormat("0.0")
    /**
     * Prints hours, a colon and minutes, each padded to two digits and printed even when zero, so
     * 5 hours 7 minutes read 05:07 and zero reads 00:00.
     */
    protected val formatter = PeriodFormatterBuilder()
        .printZeroAlways().minimumPrintedDigits(2).appendHours().appendSuffix(":")
        .printZeroAlways().minimumPrintedDigits(2).appendMinutes().toFormatter()

    /**
     * False when there are no arguments or the flag is absent.
     */
    private val isUnidentified get() = arguments?.getBoolean(ARG_IS_UNIDENTIFIED) == true

    /**
     * Uses the unidentified driver's session only when the flag is set and such a session exists,
     * otherwise the signed-in one, so everything that reads userSession follows the flag.
     */
    override val userSession: IUserSession
        get() = appState.unidentifiedDriverSession?.takeIf { isUnidentified } ?: super.userSession

    /** The day arrows: back as far as the rules keep logs, forward up to today. */
    protected val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            // With 8 log days and today the 20th, the oldest allowed day is the 13th: today plus
            // seven earlier days.
            val today = rHosAlg.toLocalDate(DateTime.now())
            val oldest = today.minusDays(logDays() - 1)
            logDate = when (v) {
                ibLeftArrowIB -> maxOf(logDate.minusDays(1), oldest)
                else -> minOf(logDate.plusDays(1), today)
            }
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved day string is parsed back; otherwise the day starts as today per rHosAlg.
        logDate = savedInstanceState?.getString(STATE_LOG_DATE)?.let { LocalDate(it) } ?: rHosAlg.toLocalDate(DateTime.now())
    }

    override fun onResume() {
        super.onResume()
        // Redraws on each resume through the handler, so data changed while paused appears; the
        // redraw runs when the message is delivered, not inside onResume.
        handler.sendEmptyMessage(0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_LOG_DATE, logDate.toString())
    }

    override fun handleMessage(msg: Message): Boolean {
        updateUI()
        // Every message is handled the same way and reported as consumed.
        return true
    }

    /**
     * Depends on the current daily, so it may only run after updateUI has set it.
     */
    private fun logDays() = DriverDailyUtil.calcLogDays(daily, country, acctPropUtils.hosLogDays)

    protected open fun updateUI() {
        daily = userSession.driverDailyCache.getDaily(logDate)
        beginTime = daily.toStartOfDay()
        // An uncertified current day ends now, so its future hours aren't drawn; a certified or
        // past day runs to its end.
        endTime = if (!daily.certified && daily.isCurrentDay()) DateTime.now() else daily.toEndOfDay()
        drawHistoryList = rHosAlg.hosList.getFilteredHistoryForDriver(beginTime, endTime, unfiltered = false)
        // Records of the unidentified driver in the same window and vehicle; empty when there is
        // no unidentified session.
        unidentifiedHistoryList = appState.unidentifiedDriverSession?.rHosAlg?.hosList
            ?.getFilteredHistoryForDriver(beginTime, endTime, unfiltered = false)
            ?.filter { it.vehicleAssetId == daily.vehicle?.id } ?: emptyList()

        val today = rHosAlg.toLocalDate(DateTime.now())
        editLogDateTv.text = JodaUtil.formatDayOfWeekMmDdYy(logDate, devicePrefs.roadsideScreenVtLanguage.locale)
        // These mirror the clamps in the arrow listener: right is off on today, left on the oldest
        // allowed day.
        ibRightArrowIB.isEnabled = logDate < today
        ibLeftArrowIB.isEnabled = logDate > today.minusDays(logDays() - 1)

        statusGrid.set(userSession, logDate)
        statusGrid.invalidate()

        val legend = appComponent.appUtils.generateYmPmLegend(drawHistoryList)
        puYmLegendTv.visibility = if (legend == null) View.GONE else View.VISIBLE
        puYmLegendTv.text = legend

        updateExceptions()
        updateDailyHeader()
    }

    private fun updateExceptions() {
        // Exhaustive over Country, so a new country needs its own branch here.
        val exceptions = when (country) {
            Country.USA -> RHosExceptionExtensions.usaExceptions(daily.exceptions)
            Country.Canada -> RHosExceptionExtensions.canExceptions(daily.exceptions)
            Country.Mexico -> RHosExceptionExtensions.mexExceptions(daily.exceptions)
        }
        val summaries = exceptions.map { RHosExceptionExtensions.getInfo(it, appContext).summary }
        // Cleared first so repeated redraws don't pile up chips.
        exceptionsChipGroup.removeAllViews()
        summaries.forEach {
            // The themed context gives each chip the entry chip style.
            exceptionsChipGroup.addView(Chip(ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Entry)).apply { text = it })
        }
        // Two summaries A and B read "A, B"; none shows the no-exceptions text.
        exceptionsTV.text = if (summaries.isEmpty()) getString(R.string.ri_no_exceptions) else summaries.joinToString(", ")
        exceptionLblTV.visibility = View.VISIBLE
    }

    /**
     * Runs last in updateUI, after daily, the time window and both history lists are set.
     */
    protected abstract fun updateDailyHeader()

    /**
     * Lists [histories] in [table] below its header row, one row each, filled by the holder that
     * [holderFactory] makes; [alternateRowColors] shades every other row.
     */
    protected fun buildTable(
        histories: List<IDriverHistory>,
        table: TableLayout,
        alternateRowColors: Boolean = true,
        holderFactory: (View, IDriverHistory) -> CanHistoryRowHolder
    ) {
        // Keeps row 0, the header, and drops all earlier data rows; a table holding only its
        // header is left alone.
        if (table.childCount > 1) table.removeViews(1, table.childCount - 1)
        val inflater = LayoutInflater.from(requireContext())
        val rowColors = ListViewUtil(appContext)
        histories.forEachIndexed { position, history ->
            val row = inflater.inflate(R.layout.roadside_inspection_can_row, table, false)
            // The holder fills the row as it is made; its return value isn't kept.
            holderFactory(row, history)
            if (alternateRowColors) rowColors.applyAlternateRowColors(row, position)
            table.addView(row)
        }
    }

    /**
     * Reads "Last, First (username)", for example "Lee, Sam (slee)".
     */
    protected fun formatCoDriver(coDriver: IUser) = "%s, %s (%s)".format(coDriver.lastName, coDriver.firstName, coDriver.username)

    companion object {
        private const val STATE_LOG_DATE = "STATE_LOG_DATE"
    }
}
