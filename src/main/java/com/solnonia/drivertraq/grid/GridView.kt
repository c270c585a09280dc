/*
 * Draws one day of a driver's duty log as a grid: status rows down the left, hour boundaries
 * across the top, per-row totals on the right, and a stepped line of duty statuses across the
 * chart. set() loads the daily, the shown time span and the filtered history, and it must run
 * before the first draw because beginTime, daily and drivingRuleUtil are lateinit. onMeasure
 * derives the chart rectangle and the stroke and text sizes. onDraw picks the row layout, then
 * drawLogView paints the background, labels, totals, shading, the status line with its violations
 * and markers, and the handles. Touches either select a history, reported through
 * IGridViewListener, or drag the two editing handles, whose snapped and clamped times are reported
 * back before each redraw.
 */
package com.solnonia.drivertraq.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.getPrevStatus
import com.solnonia.hos.model.getStartOffDutyFromTimestamp
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hos.util.getCycleResetLimit
import com.solnonia.hos.util.getShiftResetLimit
import com.solnonia.hos.util.isBreakCompPoint
import com.solnonia.hos.util.isCycleCompPoint
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hos.util.isShiftCompPoint
import com.solnonia.hos_rules.calculations.RHosSum
import com.solnonia.hos_rules.extensions.roundDownToMinute
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isAgriculturalOperations
import com.solnonia.hos_rules.model.isActive
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isExcludeDriveTime
import com.solnonia.hos_rules.model.isNotActive
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isUSA
import com.solnonia.hos_rules.model.isYardMoves
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Hours
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.PeriodFormatter
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.hos_rules.time.TimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.JodaUtil
import org.joda.time.DateTimeZone
import kotlin.math.abs
import kotlin.math.max

/**
 * View used to show driver's HOS line segmentation
 */
class GridView : View {

    /**
     * Passed to drawCircle as the radius of each vbus marker. Unlike the sizes below it, this
     * value is never scaled by display density.
     */
    private val CIRCLE_MARKER_DIAMETER = 3f
    /**
     * These are base stroke widths. When autoAdjustStrokeAndTextSizes is true, onMeasure
     * multiplies each by display density through getActualSize; otherwise it uses the raw value.
     * For example, 3f becomes 6 pixels at density 2.0.
     */
    private val INTERIOR_STROKE_WIDTH = 1f
    private val LINE_STROKE_WIDTH = 1f
    private val OUTLINE_STROKE_WIDTH = 1f
    private val REMARK_STROKE_WIDTH = 2f
    private val RESET_STROKE_WIDTH = 3f
    private val SELECTED_STROKE_WIDTH = 5f
    /**
     * Used as the medium text size only when auto-adjust is off. With auto-adjust on, the medium
     * size comes from the chartTextSize dimension instead.
     */
    private val TEXT_SIZE = 16f
    private val TEXT_SIZE_SMALL = 10f
    private val VBUS_CONNECTED_LINE_STROKE_WIDTH = 3f

    /**
     * Row labels from top to bottom, in the same order that yHelper stacks the statuses. The
     * array's size sets the row count, so it also drives the cell height, the horizontal grid
     * lines and the tick rows.
     */
    private val historyLabelsNoException = arrayOf("OFF", "SB", "D", "ON")
    /**
     * Five-row variant whose extra bottom row holds waitingAtSite. onDraw picks it when the
     * oil-field layout applies.
     */
    private val historyLabelsOilFieldServiceException = arrayOf("OFF", "SB", "D", "ON", "WT")

    // The dimensions of the chart drawing space. Everything is drawn
    // inside these boundaries, everything being relative to them.
    private var chartTop = 0f
    private var chartLeft = 0f
    private var chartBottom = 0f
    private var chartRight = 0f
    /**
     * onMeasure caches these as right minus left and bottom minus top. Every mapping in xHelper,
     * timeHelper and yHelper scales by them, so they stay zero until the first measure pass.
     */
    private var chartWidth = 0f
    private var chartHeight = 0f

    private var textSizeMedium = 0f
    private var textSizeSmall = 0f
    /**
     * Space reserved under the chart for the handle tabs. It is a quarter of the measured height
     * while handles are shown and zero otherwise, which is why toggling the handles requests a new
     * layout.
     */
    private var sliderHeight = 0f

    private var interiorStrokeWidth = 0f
    private var outlineStrokeWidth = 0f
    private var lineStrokeWidth = 0f
    private var lineStrokeWidthOnVbusConnected = 0f
    private var remarkStrokeWidth = 0f
    private var resetStrokeWidth = 0f
    private var selectedStrokeWidth = 0f
    /**
     * Width of the status-line pieces built in calculateX. It starts at 4 pixels and, unlike the
     * other widths, onMeasure never rescales it.
     */
    private var statusLineStrokeWidth = 4f

    /**
     * beginTime and endTime bound everything drawn and every tap or drag. set() assigns them and
     * must run before the first draw, because beginTime and daily are lateinit.
     */
    private lateinit var beginTime: DateTime
    lateinit var endTime: DateTime
        private set
    private lateinit var daily: IDriverDaily
    /**
     * Handle mode switches touches from selecting a history to dragging handles, and it adds the
     * slider area below the chart.
     */
    private var isShowHandles: Boolean = false
    /**
     * The two drag flags name the handle the current gesture is moving. doingDragging sets one on
     * the first DOWN or MOVE, and ACTION_UP clears both.
     */
    private var isDraggingLeftHandle: Boolean = false
    private var isDraggingRightHandle: Boolean = false
    /**
     * Time under the finger at the previous drag step. The dragged handle moves by the difference
     * between the current time and this value.
     */
    private var prevTs: DateTime = DateTime.now()
    /**
     * Bounds of the range being edited, mapped to pixels through xHelper. Both survive
     * configuration changes through onSaveInstanceState as epoch milliseconds.
     */
    var leftHandleTs: DateTime = DateTime.now()
    var rightHandleTs: DateTime = DateTime.now()
    /**
     * When false, the right handle is not drawn. Dragging then snaps it to the end of an entry in
     * listOfDrivingEvents, or to endTime when none matches, instead of rounding it to the edit
     * increment.
     */
    var rightHandleEditable = true
    /**
     * set() fills this with the day's active, automatically recorded driving events. Only the
     * non-editable right-handle snapping reads it.
     */
    var listOfDrivingEvents: List<IDriverHistory> = emptyList()
    /**
     * Flags set by the builder-style omit* methods. Nothing here clears them, so a view keeps them
     * for its lifetime.
     */
    private var omitEventNumbersAtBottom = false
    private var omitExcludeDriveTimeEvents = false

    /**
     * Chosen again at the start of every onDraw. It is lateinit, so the label, background and
     * totals helpers that read it may only run from onDraw.
     */
    private lateinit var historyLabels: Array<String>
    /**
     * Selects the five-row layout in yHelper, drawRightTimeTotals and the row labels. It is
     * recomputed in each onDraw.
     */
    private var isOilFieldException = false
    private var primaryColor = 0
    private var primaryColorDark = 0
    /**
     * Status of the event being entered between the handles. drawNewEditingEventLine draws its row
     * line. A null type, a remark, or excludeDriveTime in a USA operating zone draws nothing.
     */
    private var editEventType: EventType? = null

    private var omitVbusConnectionMarkers = false
    private var omitViolations = false

    var gridViewListener: IGridViewListener? = null
    /**
     * Bounds of the Edit button last painted by drawSelectedBackground. doingSelection hit-tests
     * taps outside the chart against it. It keeps its last value until the button is painted
     * again.
     */
    private var editBtnRect = RectF()

    /**
     * Alpha, out of 255, used for the selection shading and for segments drawn between the editing
     * handles.
     */
    private val ALPHA_LEVEL_FOR_TRANSARENCY = 55
    /**
     * Read in onMeasure and getActualSize, so it must be set through autoAdjustStrokeAndTextSizes
     * before layout to affect sizes.
     */
    private var autoAdjustStrokeAndTextSizes = true

    /**
     * Host callbacks. The host owns the selection; the view only asks for it and reports taps and
     * drags.
     */
    interface IGridViewListener {
        /**
         * The view never stores a selection of its own. isSelected compares with ===, so an equal
         * but distinct object is not treated as selected.
         */
        val selectedHistory: IDriverHistory?
        fun isSelected(history: IDriverHistory) = selectedHistory === history
        /**
         * Called when a tap lands in the chart after endTime but before the day's end, where no
         * history has been drawn yet.
         */
        fun onCreatingCurrentEvent()
        fun onSelectedHistoryChanged(history: IDriverHistory?)
        /**
         * Called when the Edit button over the selected history is tapped.
         */
        fun onEditingHistory(history: IDriverHistory)
        /**
         * Called after every drag step with the clamped and snapped handle times.
         */
        fun onEditingHandlesChanged(showHandles: Boolean, leftHandleTs: DateTime, rightHandleTs: DateTime)
    }

    /**
     * Every drawing helper reuses this one Paint. Each helper sets the color, width, text size,
     * style or alpha it relies on, and any value one helper leaves behind carries into the next.
     */
    private val paint = Paint()
    /**
     * Shared text metrics. onMeasure fills them from "0", and drawRightTimeTotals overwrites them
     * with "00:00" on each draw. The marker helpers then use top and height from it to offset
     * their circles and labels.
     */
    private val textBounds = Rect()

    private val violationColorCanada = ContextCompat.getColor(context, R.color.violation_color_canada)
    private val violationColorUsa = ContextCompat.getColor(context, R.color.violation_color_usa)
    private val circleMarkerColor = Color.parseColor("#143e43")

    private val chartBackgroundColor = Color.WHITE
    private val chartColor = ContextCompat.getColor(context, R.color.chartColor)
    private val chartTextColor = ContextCompat.getColor(context, R.color.chartTextColor)

    private val cycleCompPointColor = Color.MAGENTA
    private val excludeDriveTimeColor = Color.GRAY
    private val personalConveyanceYardMovesColor = ContextCompat.getColor(context, R.color.Orange)
    private val remarkColor = ContextCompat.getColor(context, R.color.Black)
    private val resetBreakColor = Color.CYAN
    private val resetShiftColor = Color.YELLOW
    private val resetCycleColor = Color.BLUE
    private val selectionBackgroundColor = Color.GRAY

    /**
     * Marker points gathered during drawHosLineOnChart and drawn after all lines, so the circles
     * sit on top. The list is cleared at the start of each pass.
     */
    private val vbusConnectionMarkerCoordinates = ArrayList<Point>()

    /**
     * The day's filtered history from set(). It drives drawing, tap selection, oil-field detection
     * and the excluded-drive-time totals, and it is empty until set() runs.
     */
    private var drawHistoryList: List<IDriverHistory> = emptyList()

    /**
     * Starts as the application's foreground session and is replaced by the session passed to
     * set(). hosList and userPrefs read through it on each access.
     */
    private lateinit var userSession: IUserSession
    private val hideBorderCrossingRemarks: Boolean
    private val devicePrefs: VtDevicePreferences
    private val acctPropUtils: AccountPropertyUtil
    /**
     * Read once at construction from the system setting. It picks between the 12-hour and 24-hour
     * hour-label builders.
     */
    private var is24HoursFormat: Boolean

    /**
     * Both constructors do the same setup. They configure an anti-aliased bold monospace paint,
     * the foreground session, account and device settings from the app component, and the theme
     * colors.
     */
    constructor(context: Context) : super(context) {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val appState = VtApplication.getApplicationState(context)
        userSession = appState.foregroundSession
        val regMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK
        val component = VtApplication.getInstance().appComponent
        hideBorderCrossingRemarks = component.accountPropertyUtil.hideBorderCrossingRemarks
        devicePrefs = component.devicePrefs
        acctPropUtils = component.accountPropertyUtil
        is24HoursFormat = android.text.format.DateFormat.is24HourFormat(context)
        setupThemeColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)
        val appState = VtApplication.getApplicationState(context)
        userSession = appState.foregroundSession
        val regMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK
        val component = VtApplication.getInstance().appComponent
        hideBorderCrossingRemarks = component.accountPropertyUtil.hideBorderCrossingRemarks
        devicePrefs = component.devicePrefs
        acctPropUtils = component.accountPropertyUtil
        is24HoursFormat = android.text.format.DateFormat.is24HourFormat(context)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.GridView, 0, 0)
        arr.recycle()
        setupThemeColors()
    }

    /**
     * Read from the session on each access, so it follows whichever session set() installed.
     */
    private val hosList: List<IDriverHistory>
        get() {
            return userSession.rHosAlg.hosList
        }

    private val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    private lateinit var drivingRuleUtil: DrivingRuleUtil

    /**
     * primaryColor fills the handles and the Edit button. primaryColorDark draws the status line
     * and the new-event line.
     */
    private fun setupThemeColors() {
        primaryColor = AppUtils.getAttrColor(context, R.attr.colorPrimary)
        primaryColorDark = AppUtils.getAttrColor(context, R.attr.colorPrimaryDark)
    }

    /**
     * Counts whole hours from beginTime to daily.toEndOfDay(), dropping any partial hour. The
     * count sets the number of hour columns, the width one hour takes in xHelper and timeHelper,
     * and the number of labels.
     */
    private fun getHoursCount(): Int = Hours.hoursBetween(beginTime, daily.toEndOfDay()).hours

    /**
     * Builds one label per hour boundary, getHoursCount()+1 of them, so both chart edges get a
     * label. Midnight is "M", noon is "N" and other hours are hour%12; for example, 15:00 gives
     * "3".
     */
    private fun getHourLabels(): List<String> {
        val labelList = ArrayList<String>()
        val defaultTimeZone = DateTimeZone.forID(TimeZone.getDefault().id)
        // Only the first zone transition after the start of the day is considered. It is converted
        // once and compared with each hour boundary.
        val nextTransition = DateTime(defaultTimeZone.nextTransition(beginTime.millis))
        for (i in 0 until getHoursCount() + 1) {
            val curTime = beginTime.plusHours(i)
            val hour = curTime.hourOfDay

            val label = when (hour) {
                0 -> "M"
                12 -> "N"
                else -> {
                    val defaultTimeZone = TimeZone.getDefault()
                    val startTimeOffset = defaultTimeZone.getOffset(beginTime)
                    val curTimeOffset = defaultTimeZone.getOffset(curTime)
                    // A positive diff means this hour's offset is smaller than the day's starting
                    // offset, so the clock has moved back. That boundary is labelled "DST" instead
                    // of its hour.
                    val diff = startTimeOffset - curTimeOffset
                    if (nextTransition == curTime && diff > 0) {
                        "DST"
                    } else {
                        (hour % 12).toString()
                    }
                }
            }
            labelList.add(label)
        }
        return labelList
    }

    /**
     * Uses the same boundaries as getHourLabels, but midnight is "00" and other hours are unpadded
     * numbers; for example, 7:00 gives "7" and 15:00 gives "15". Noon has no special label.
     */
    private fun getHourLabels24HoursFormat(): List<String> {
        val labelList = ArrayList<String>()
        val defaultTimeZone = DateTimeZone.forID(TimeZone.getDefault().id)
        val nextTransition = DateTime(defaultTimeZone.nextTransition(beginTime.millis))
        for (i in 0 until getHoursCount() + 1) {
            val curTime = beginTime.plusHours(i)
            val hour = curTime.hourOfDay

            val label = when (hour) {
                0 -> "00"
                else -> {
                    val defaultTimeZone = TimeZone.getDefault()
                    val startTimeOffset = defaultTimeZone.getOffset(beginTime)
                    val curTimeOffset = defaultTimeZone.getOffset(curTime)
                    val diff = startTimeOffset - curTimeOffset
                    if (nextTransition == curTime) {
                        if (diff > 0) {
                            "DST"
                        } else {
                            hour.toString()
                        }
                    } else {
                        hour.toString()
                    }
                }
            }
            labelList.add(label)
        }
        return labelList
    }

    /**
     * requestLayout is needed only when the flag changes, because onMeasure derives sliderHeight
     * and chartBottom from it. A redraw is requested on every call.
     */
    fun setShowHandles(showHandles: Boolean) {
        if (isShowHandles != showHandles) {
            isShowHandles = showHandles
            requestLayout()
        }
        invalidate()
    }

    /**
     * The handle times and editability are stored before setShowHandles, so the layout or redraw
     * it triggers already uses them.
     */
    fun setEditingHandles(
        showHandles: Boolean,
        leftHandleTs: DateTime,
        rightHandleTs: DateTime,
        rightHandleEditable: Boolean
    ) {
        this.leftHandleTs = leftHandleTs
        this.rightHandleTs = rightHandleTs
        this.rightHandleEditable = rightHandleEditable
        setShowHandles(showHandles)
    }

    fun setEditEventType(eventType: EventType?) {
        editEventType = eventType
        invalidate()
    }

    /**
     * Only the handle range and visibility are saved. The day and history come from set(), and the
     * drag state from the current gesture.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putLong("leftHandleTs", leftHandleTs.millis)
        bundle.putLong("rightHandleTs", rightHandleTs.millis)
        bundle.putBoolean("isShowHandles", isShowHandles)
        return bundle
    }

    /**
     * Expects the Bundle built by onSaveInstanceState. Missing keys fall back to epoch zero and
     * hidden handles.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle
        super.onRestoreInstanceState(bundle.getParcelable<Parcelable>("superState"))
        leftHandleTs = DateTime(bundle.getLong("leftHandleTs", 0))
        rightHandleTs = DateTime(bundle.getLong("rightHandleTs", 0))
        isShowHandles = bundle.getBoolean("isShowHandles", false)
    }

    /**
     * Unconstrained sizes default to 1000×200 pixels, and AT_MOST caps at those values; for
     * example, AT_MOST 720 gives 720 but AT_MOST 1500 gives 1000. EXACTLY is used as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)

        width = when (View.MeasureSpec.getMode(widthMeasureSpec)) {
            View.MeasureSpec.AT_MOST -> Math.min(1000, width)
            View.MeasureSpec.UNSPECIFIED -> 1000
            View.MeasureSpec.EXACTLY -> width
            else -> 1000
        }

        height = when (View.MeasureSpec.getMode(heightMeasureSpec)) {
            View.MeasureSpec.AT_MOST -> Math.min(200, height)
            View.MeasureSpec.UNSPECIFIED -> 200
            View.MeasureSpec.EXACTLY -> height
            else -> 200
        }

        setMeasuredDimension(width, height)

        // Slider height is the height available for the periods the handle bars
        sliderHeight = if (isShowHandles) (height * 0.25f) else 0f
        // With auto-adjust, the medium text size comes from the chartTextSize dimension; otherwise
        // it is the raw TEXT_SIZE. The small size follows the same density rule as the strokes.
        textSizeMedium = if (autoAdjustStrokeAndTextSizes) {
            resources.getDimension(R.dimen.chartTextSize)
        } else {
            TEXT_SIZE
        }

        textSizeSmall = getActualSize(TEXT_SIZE_SMALL)
        paint.textSize = textSizeMedium
        // The left margin fits a short status label with padding, and the right margin fits one "
        // 00:00 " total. Both are measured at the medium text size.
        chartLeft = paint.measureText("  DR  ")
        chartRight = width - paint.measureText(" 00:00 ")
        chartWidth = chartRight - chartLeft
        paint.getTextBounds("0", 0, 1, textBounds)
        // textBounds.top is the negative ascent of "0", so chartTop sits 2.5 digit-heights below
        // the view top, leaving room for the hour labels and marker circles. For example, a top of
        // -12 gives a chartTop of 30.
        val bottomTextSize = textBounds.top.toDouble()
        chartTop = (bottomTextSize * -2.5).toFloat()
        // chartBottom keeps the larger of the slider area and two digit-heights free below the
        // chart. For example, at height 200 with top -12 it is 176 without handles, and 150 with
        // handles shown, where the slider needs 50.
        chartBottom = height - max(sliderHeight, textBounds.top * -2.0f)
        chartHeight = chartBottom - chartTop
        interiorStrokeWidth = getActualSize(INTERIOR_STROKE_WIDTH)
        lineStrokeWidth = getActualSize(LINE_STROKE_WIDTH)
        lineStrokeWidthOnVbusConnected = getActualSize(VBUS_CONNECTED_LINE_STROKE_WIDTH)
        outlineStrokeWidth = getActualSize(OUTLINE_STROKE_WIDTH)
        remarkStrokeWidth = getActualSize(REMARK_STROKE_WIDTH)
        resetStrokeWidth = getActualSize(RESET_STROKE_WIDTH)
        selectedStrokeWidth = getActualSize(SELECTED_STROKE_WIDTH)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Debug mode is re-read on each draw. It gates the break and shift reset markers and the
        // comp-point markers.
        isDebug = devicePrefs.isDebugMode
        val country = userPrefs.country
        val use5thLineForException = userPrefs.isUse5thLineForException

        // The five-row oil-field layout applies when the user preference and the USA oil-field
        // rules both hold, or else whenever the drawn history holds an active waitingAtSite event.
        // drivingRuleUtil is lateinit, so set() must come first.
        if (use5thLineForException && drivingRuleUtil.isUsaOilFieldOperations()) {
            isOilFieldException = true
            historyLabels = historyLabelsOilFieldServiceException
        } else {
            isOilFieldException = drawHistoryList.any {
                it.eventType == EventType.waitingAtSite && it.recordStatus == RecordStatus.Active
            }
            historyLabels = if (isOilFieldException) {
                historyLabelsOilFieldServiceException
            } else {
                historyLabelsNoException
            }
        }

        drawLogView(canvas, country)
    }

    /**
     * Draw the date's status segmentation, editing handles (sliders), and hours
     *
     * @param canvas: canvas to draw on
     */
    private fun drawLogView(canvas: Canvas, country: Country) {
        // Order matters here. Totals run before the status line because they refresh textBounds,
        // which the markers use. Shading goes under the line, and the handles are painted last so
        // they sit above it.
        drawLogChartBackground(canvas)
        drawLeftStatusLabels(canvas) // Draw status labels on left (OFF, SB, D, ON)
        drawRightTimeTotals(canvas) // Draw total time marks (times on right)
        if (this.isShowHandles) {
            drawBackgroundBtwHandles(canvas)
        } else {
            drawBackgroundForSelectedHistory(canvas)
        }
        drawHosLineOnChart(canvas, country)
        if (this.isShowHandles) {
            drawEditHandles(canvas)
        }
    }

    /**
     * Each label's baseline sits at three quarters of its row, right-aligned to chartLeft with a
     * third of a space as a gap. For example, 4 rows and a chartHeight of 160 give 40 per row and
     * put the OFF baseline at chartTop + 30.
     */
    private fun drawLeftStatusLabels(canvas: Canvas) {
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth
        paint.color = chartTextColor
        val cellHeight = chartHeight / historyLabels.size
        for (index in historyLabels.indices) {
            val statusLabelHeight = (index + 0.75f) * cellHeight
            val statusLabelWidth = (
                paint.measureText(historyLabels[index])
                    + paint.measureText(" ") / 3
                )
            canvas.drawText(
                historyLabels[index],
                chartLeft - statusLabelWidth,
                statusLabelHeight + chartTop,
                paint
            )
        }
    }

    /**
     * The chart rectangle is filled with chartColor and then refilled in white, inset by
     * outlineStrokeWidth. This leaves a border of that width as the outline.
     */
    private fun drawLogChartBackground(canvas: Canvas) {
        val hoursInDay = getHoursCount()
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth
        // Chart outline
        paint.color = chartColor
        paint.strokeWidth = 0f
        canvas.drawRect(chartLeft, chartTop, chartRight, chartBottom, paint)
        paint.setColor(chartBackgroundColor)
        paint.strokeWidth = 0f
        canvas.drawRect(
            chartLeft + outlineStrokeWidth,
            chartTop + outlineStrokeWidth,
            chartRight - outlineStrokeWidth,
            chartBottom - outlineStrokeWidth,
            paint
        )// Background for graph
        // Draw horizontal lines between statuses (OFF, SB, D, ON)
        paint.color = chartColor
        paint.strokeWidth = interiorStrokeWidth
        // Runs from 1 through the row count, so the last line lands on chartBottom.
        for (lineIndex in 1..historyLabels.size) {
            val lineHeight = (lineIndex * chartHeight) / historyLabels.size + chartTop
            canvas.drawLine(
                chartLeft,
                lineHeight,
                chartRight - interiorStrokeWidth,
                lineHeight,
                paint
            )
        }

        // Draw text for hours on horizontal axis
        val hourLabels = if (is24HoursFormat) getHourLabels24HoursFormat() else getHourLabels()
        // Labels are centered on each hour boundary, one more label than the hour count. Vertical
        // lines are drawn at every boundary but the last, where the outline already closes the
        // chart. For example, 24 hours over a 960-pixel chart puts boundaries 40 pixels apart.
        for (hourStep in 0..hoursInDay) {
            val hourStepLeft = (hourStep * chartWidth) / hoursInDay + chartLeft
            val currentStepHourTextWidth = paint.measureText(hourLabels[hourStep])
            paint.color = chartColor
            canvas.drawText(
                hourLabels[hourStep],
                hourStepLeft - currentStepHourTextWidth / 2,
                chartTop - textSizeMedium / 4,
                paint
            )
            if (hourStep < hoursInDay) {
                paint.color = chartColor
                // Draw vertical line demarcating the hour
                canvas.drawLine(hourStepLeft, chartTop, hourStepLeft, chartBottom, paint)
            }
        }

        paint.color = chartColor
        // Ticks are chartHeight/16 long at odd quarter steps (:15 and :45) and twice that at even
        // steps (:30 and the hour). For example, a chartHeight of 160 gives 10 and 20 pixels.
        val bigQuarter = chartHeight / 4 * 0.25f
        val smallQuarter = 2 * bigQuarter

        // Draw quarter-hour marks hanging down from the upper status lines
        for ((counter, i) in (0 until (historyLabels.size - 2)).withIndex()) {
            val quarterVerticalAxis = counter * chartHeight / historyLabels.size + chartTop
            for (hourStep in 1 until (4 * hoursInDay)) {
                val quarterHorizontalAxis = (hourStep * chartWidth) / (4 * hoursInDay) + chartLeft
                if (hourStep % 2 == 1) {
                    canvas.drawLine(
                        quarterHorizontalAxis,
                        quarterVerticalAxis,
                        quarterHorizontalAxis,
                        quarterVerticalAxis + bigQuarter,
                        paint
                    )
                } else {
                    canvas.drawLine(
                        quarterHorizontalAxis,
                        quarterVerticalAxis,
                        quarterHorizontalAxis,
                        quarterVerticalAxis + smallQuarter,
                        paint
                    )
                }
            }
        }

        // Draw quarter-hour marks rising from the bottom line and the line above it
        for (top in listOf(true, false)) {
            // The bottom two rows get ticks rising from their lower edges instead. top=true uses
            // chartBottom, and top=false uses the line one row above it.
            val quarterVerticalAxis =
                chartBottom - ((if (top) 0 else 1) * chartHeight / historyLabels.size)

            // Draw quarts marks
            for (hourStep in 1 until (4 * hoursInDay)) {
                val quarterHorizontalAxis = (hourStep * chartWidth) / (4 * hoursInDay) + chartLeft
                paint.color = chartColor
                if (hourStep % 2 == 1) {
                    canvas.drawLine(
                        quarterHorizontalAxis,
                        quarterVerticalAxis,
                        quarterHorizontalAxis,
                        quarterVerticalAxis - bigQuarter,
                        paint
                    )
                } else {
                    canvas.drawLine(
                        quarterHorizontalAxis,
                        quarterVerticalAxis,
                        quarterHorizontalAxis,
                        quarterVerticalAxis - smallQuarter,
                        paint
                    )
                }
            }
        }
    }

    /**
     * Map the duty status name to a height on the grid
     *
     * @param dutyStatus: requested duty status
     */
    private fun yHelper(dutyStatus: EventType): Float {
        // Returns the vertical center of a status row. In the five-row layout each row is 20%
        // high, so the centers fall at 10, 30, 50, 70 and 90% of chartHeight below chartTop.
        if (isOilFieldException) {
            return chartTop + when {
                // Exclude-drive-time types are kept off the OFF row and drawn on the driving row.
                // Branches are tried in order, so a type that matches an earlier branch never
                // reaches a later one, and an unmatched type maps to chartTop itself.
                isOffDutyType(dutyStatus) && !isExcludeDriveTime(dutyStatus) -> chartHeight * 0.1f
                dutyStatus == EventType.sleeper -> 0.1f * chartHeight + chartHeight * 0.2f
                (dutyStatus == EventType.driving) || isExcludeDriveTime(dutyStatus) ->
                    (0.1f * chartHeight + chartHeight * 0.4f)
                isOnDutyType(dutyStatus) -> (0.1f * chartHeight + chartHeight * 0.6f)
                dutyStatus == EventType.waitingAtSite -> (0.1f * chartHeight + chartHeight * 0.8f)
                else -> 0f
            }
        } else {
            // In the four-row layout each row is 25% high. For example, a chartHeight of 160 puts
            // OFF at 20, SB at 60, D at 100 and ON at 140 below chartTop.
            return chartTop + when {
                isOffDutyType(dutyStatus) && !isExcludeDriveTime(dutyStatus) -> chartHeight * 0.125f
                (dutyStatus == EventType.sleeper) -> 0.125f * chartHeight + chartHeight * 0.25f
                (dutyStatus == EventType.driving) || isExcludeDriveTime(dutyStatus) ->
                    (0.125f * chartHeight + chartHeight * 0.5f)
                isOnDutyType(dutyStatus) -> (0.125f * chartHeight + chartHeight * 0.75f)
                else -> 0f
            }
        }
    }

    /**
     * Map the timestamp to a horizontal point on the grid
     *
     * @param timestamp: timestamp needed for mapping
     */
    private fun xHelper(timestamp: DateTime): Float {
        // Timestamps are clamped to [beginTime, endTime] before mapping, so anything outside the
        // shown span pins to an edge. For a current uncertified day endTime is now, so later times
        // stop short of chartRight.
        val clamped = if (timestamp < beginTime) {
            beginTime
        } else {
            timestamp
        }
        val bounded = if (clamped > endTime) {
            endTime
        } else {
            clamped
        }
        // The scale uses getHoursCount() hours rather than endTime, so the chart width covers the
        // whole day. For example, 24 hours and a chartWidth of 960 put 06:30 at chartLeft + 260.
        val hoursInMilliseconds = getHoursCount() * 3600000
        val timestampInChartSpace = chartWidth * Duration(
            beginTime,
            bounded
        ).millis / hoursInMilliseconds
        return chartLeft + timestampInChartSpace
    }

    /**
     * Map a horizontal x grid position into a timestamp.
     *
     * @param xCoord: x position on grid
     */
    private fun timeHelper(xCoord: Float): DateTime {
        // Inverse of xHelper, without clamping. An x left of chartLeft gives a time before
        // beginTime. For example, 24 hours, a chartWidth of 960 and x = chartLeft + 480 give
        // beginTime + 12 h.
        val hoursInMilliseconds = getHoursCount() * 3600000
        val offsetFromStart = (hoursInMilliseconds * (xCoord - chartLeft) / chartWidth).toDouble()

        return beginTime.plus((Duration(offsetFromStart.toLong())))
    }

    /**
     * Draws a circle on vbus connection markers.
     * Numbers are drawn last, so they appear above markers.
     */
    private fun drawVbusConnectionCircleMarkers(canvas: Canvas) {
        // Each circle is centered on the point stored when the vbus remark was drawn, which is the
        // status row in force at that time.
        for (marker in vbusConnectionMarkerCoordinates) {
            paint.color = circleMarkerColor
            canvas.drawCircle(marker.x.toFloat(), marker.y.toFloat(), CIRCLE_MARKER_DIAMETER, paint)
        }
    }

    /**
     * Draw a day event segment, given the time range
     *
     * @param start: start of the segment
     * @param end: end of the segment
     * @param dutyStatus: the duty status to draw
     * @param color: color to draw the line
     */
    private fun drawHorSegment(
        history: IDriverHistory,
        canvas: Canvas,
        start: DateTime,
        end: DateTime,
        dutyStatus: EventType,
        color: Int,
        alpha: Int = 255
    ) {
        // The ends are clamped to the shown span here and again inside xHelper. calculateX then
        // splits the clamped range.
        val start = if (start < beginTime) {
            beginTime
        } else {
            start
        }
        val end = if (end > endTime) {
            endTime
        } else {
            end
        }
        // Get y line height of this duty status
        val yLine = yHelper(dutyStatus)

        // calculateX breaks the range into pieces around agriculture, vbus, personal-conveyance
        // and yard-move spans, each with its own width, color and dash. Each piece is drawn as a
        // path whose quad control point equals its start, which gives a straight line on the
        // status row.
        calculateX(history, start, end).forEach {
            val path = Path().apply {
                moveTo(it.start, yLine)
                quadTo(
                    it.start,
                    yLine,
                    it.end,
                    yLine
                )
            }

            // A piece's own color wins. Otherwise exclude-drive-time rows are grey and everything
            // else uses the caller's color, with the caller's alpha applied in every case.
            paint.color = addTransparency(
                alpha,
                it.paintColor ?: if (isExcludeDriveTime(dutyStatus)) {
                    excludeDriveTimeColor
                } else {
                    color
                }
            )

            paint.pathEffect = it.paintPathEffect
            paint.strokeWidth = it.strokeWidth

            paint.style = Paint.Style.STROKE
            canvas.drawPath(path, paint)
        }
        // The style goes back to FILL because the rectangles, circles and text drawn by the other
        // helpers rely on it.
        paint.style = Paint.Style.FILL
    }

    /**
     * Draws the left handle, then the right handle, then the pending event line between them. All
     * of this runs after the status line, so it sits above it.
     */
    private fun drawEditHandles(canvas: Canvas) {
        drawOneEditingHandle(canvas, leftHandleTs, true)
        drawOneEditingHandle(canvas, rightHandleTs, false)
        drawNewEditingEventLine(canvas)
    }

    /**
     * Draw one editing handle with its time label.
     */
    private fun drawOneEditingHandle(canvas: Canvas, time: DateTime, isLeftHandle: Boolean) {
        // A handle outside the shown span is not drawn, and neither is the right handle when it is
        // not editable.
        if (isLeftHandle && beginTime > time) return
        if (!isLeftHandle) {
            if (endTime < time) return
            if (!rightHandleEditable) return
        }

        // Handle mark will span above and below the slider
        paint.strokeWidth = lineStrokeWidth
        paint.textSize = textSizeMedium
        paint.color = primaryColor

        // Get handle x position
        val handleHeight = xHelper(time)
        // handleHeight holds the handle's x position. The label box spans 1.2 times the text's
        // right bound and lies outside the handle: to the left of the left handle and to the right
        // of the right handle.
        val text = time.toString("HH:mm")
        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)
        val textWidth = textBounds.right * 1.2f
        val sliderBoxWidth = sliderHeight * 0.7f
        canvas.drawLine(handleHeight, 0f, handleHeight, height.toFloat(), paint)
        // The draggable tab below the chart appears only when driver editing is enabled by both
        // the user preference and the account property, the same checks doingDragging makes. sign
        // turns the tab outward for the left handle.
        if (userPrefs.isDriverEditingEnabled && acctPropUtils.driverEditingEnabled) {
            val sign = if (isLeftHandle) -1 else 1
            val path = Path().apply {
                moveTo(handleHeight + paint.strokeWidth / 2, chartBottom)
                rLineTo(sign * sliderBoxWidth, sliderHeight * 0.25f)
                rLineTo(0f, sliderHeight)
                rLineTo(-sign * sliderBoxWidth, 0f)
                close()
            }
            canvas.drawPath(path, paint)
        }

        // The label box runs from the view top to chartTop. The white text is inset from the
        // handle line by a tenth of its width.
        val handleButtonLeft = if (isLeftHandle) handleHeight - textWidth else handleHeight
        val handleButtonTop = 0f
        val handleButtonRight = if (isLeftHandle) handleHeight else handleHeight + textWidth
        val handleButtonBottom = chartTop
        canvas.drawRect(
            handleButtonLeft,
            handleButtonTop,
            handleButtonRight,
            handleButtonBottom,
            paint
        )
        paint.color = Color.WHITE
        val textStart = if (isLeftHandle) {
            handleHeight - textBounds.right * 1.1f
        } else {
            handleHeight + textBounds.right * 0.1f
        }
        val textVertShiftValue = chartTop / 2
        val textVertShift = textVertShiftValue + (textBounds.top / 2)
        canvas.drawText(text, textStart, chartTop - textVertShift, paint)
    }

    private fun drawNewEditingEventLine(canvas: Canvas) {
        // Nothing is drawn without a type, for a remark, or for excludeDriveTime in a USA
        // operating zone. Otherwise the line runs from the left handle to the right handle on the
        // type's row.
        if (editEventType == null) return
        if (
            editEventType == EventType.excludeDriveTime &&
            isUSA(userPrefs.operatingZone)
        ) {
            return
        }
        if (editEventType == EventType.remark) return

        paint.strokeWidth = lineStrokeWidth
        paint.color = primaryColorDark
        paint.textSize = textSizeMedium
        val left = xHelper(leftHandleTs)
        val right = xHelper(rightHandleTs)
        val heightTop = yHelper(editEventType!!)
        canvas.drawLine(left, heightTop, right, heightTop, paint)
    }

    private fun drawSelectedBackground(
        canvas: Canvas,
        history: IDriverHistory,
        start: DateTime,
        end: DateTime
    ) {
        // Setting alpha after the color makes the shading translucent. A later color assignment
        // resets alpha to that color's own value.
        paint.color = selectionBackgroundColor
        paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY
        calculateX(history, start, end).forEach {
            canvas.drawRect(it.start, chartTop, it.end, chartTop + chartHeight, paint)
        }

        // Edit button
        if (history.eventTime > DateTime(0)) {
            // The Edit button is centered on the midpoint of the selected range, just above the
            // chart, and appears only for histories timed after the epoch. Its bounds are kept for
            // hit-testing, and the enlarged text size stays on the paint until another helper
            // changes it.
            val cntr = (xHelper(start.plus(Interval(start, end).toDuration().millis / 2)))
            val editStr = context.getString(R.string.edit)
            val editButtonWidth = 1.5f * paint.measureText(editStr)
            paint.color = primaryColor
            editBtnRect = RectF(
                cntr - 0.75f * editButtonWidth,
                chartTop - 2f * textSizeMedium,
                cntr + 0.75f * editButtonWidth,
                chartTop
            )
            canvas.drawRect(editBtnRect, paint)
            paint.color = Color.WHITE
            paint.textSize = 1.5f * textSizeMedium
            canvas.drawText(editStr, cntr - editButtonWidth / 2, chartTop - textSizeMedium / 3, paint)
        }
    }

    /**
     * Splits one history's range [start, end] into horizontal pieces in pixels. Agriculture spans
     * cut gaps out of the range; otherwise vbus-connection spans switch pieces between thin and
     * thick widths. Every remaining stretch then goes through calculateXForPuAndYm, which adds the
     * dashed personal-conveyance and yard-move pieces. An empty list means nothing is drawn.
     */
    private fun calculateX(
        history: IDriverHistory,
        start: DateTime,
        end: DateTime
    ): List<XPoint> {
        var rangeStart = start
        var end = end
        val xPoints = arrayListOf<XPoint>()
        // A range starting at or after endTime becomes a single piece whose two ends xHelper pins
        // to endTime's x, giving a zero-length piece.
        if (rangeStart >= endTime) {
            xPoints.add(XPoint(xHelper(rangeStart), xHelper(end), statusLineStrokeWidth))
            return xPoints
        }

        // Only agriculture spans that overlap the range matter. maxOf keeps the test interval's
        // end from preceding its start.
        if (history.isAgricultureException) {
            val overlappedSpans = mutableListOf<Interval>().apply {
                history.agricultureSpans.forEach {
                    if (Interval(rangeStart, maxOf(rangeStart, end)).overlaps(it)) {
                        add(it)
                    }
                }
            }

            // A span covering both ends hides the whole range, and one covering only the start
            // moves the start to the span's end. One covering the end pulls the end back to the
            // span's start, and one lying inside adds the piece before it and resumes after it.
            // For example, range 08:00–12:00 with a span 09:00–10:00 yields 08:00–09:00 here and
            // 10:00–12:00 later.
            overlappedSpans.forEach {
                if (it.contains(rangeStart)) {
                    if (it.contains(end)) {
                        return emptyList()
                    } else {
                        rangeStart = it.end
                    }
                } else {
                    if (it.contains(end)) {
                        end = it.start
                        return@forEach
                    } else {
                        xPoints.add(
                                XPoint(
                                        xHelper(rangeStart),
                                        xHelper(it.start),
                                        statusLineStrokeWidth
                                )
                        )
                        rangeStart = it.end
                    }
                }
            }
        } else if (!omitVbusConnectionMarkers && !history.vbusConnectionSpanList.isEmpty()) {
            //paint vbusConnected lines with diff width
            val vbusConnectionSpanList: List<Interval> = mutableListOf<Interval>().apply {
                // Keeps the vbus spans that overlap the range. minOf and maxOf make a reversed
                // range still form a valid interval.
                history.vbusConnectionSpanList.forEach {
                    if (Interval(minOf(rangeStart, end), maxOf(end, rangeStart)).overlaps(it)) {
                        add(it)
                    }
                }
            }

            // Each span splits the range into thin pieces outside it and thick pieces inside it,
            // moving rangeStart past what was consumed. For example, range 08:00–12:00 with a span
            // 09:00–11:00 gives a thin 08:00–09:00 and a thick 09:00–11:00, leaving 11:00–12:00
            // for the final thin piece below.
            vbusConnectionSpanList.forEach {
                if (it.contains(rangeStart)) {
                    if (it.contains(end)) {
                        rangeStart = calculateXForPuAndYm(
                            history,
                            xPoints,
                            rangeStart,
                            end,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(rangeStart),
                                xHelper(end),
                                lineStrokeWidthOnVbusConnected
                            )
                        )
                        rangeStart = end
                    } else {
                        rangeStart = calculateXForPuAndYm(
                            history,
                            xPoints,
                            rangeStart,
                            it.end,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(rangeStart),
                                xHelper(it.end),
                                lineStrokeWidthOnVbusConnected
                            )
                        )
                        rangeStart = it.end
                    }
                } else {
                    if (it.contains(end)) {
                        rangeStart = calculateXForPuAndYm(
                            history,
                            xPoints,
                            rangeStart,
                            it.start,
                            statusLineStrokeWidth
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(rangeStart),
                                xHelper(it.start),
                                statusLineStrokeWidth
                            )
                        )
                        rangeStart = calculateXForPuAndYm(
                            history,
                            xPoints,
                            it.start,
                            end,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(rangeStart),
                                xHelper(end),
                                lineStrokeWidthOnVbusConnected
                            )
                        )
                        rangeStart = end
                    } else {
                        rangeStart = calculateXForPuAndYm(
                            history,
                            xPoints,
                            rangeStart,
                            it.start,
                            statusLineStrokeWidth
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(rangeStart),
                                xHelper(it.start),
                                statusLineStrokeWidth
                            )
                        )
                        rangeStart = calculateXForPuAndYm(
                            history,
                            xPoints,
                            it.start,
                            it.end,
                            lineStrokeWidthOnVbusConnected
                        )
                        xPoints.add(
                            XPoint(
                                xHelper(rangeStart),
                                xHelper(it.end),
                                lineStrokeWidthOnVbusConnected
                            )
                        )
                        rangeStart = it.end
                    }
                }
            }
        }

        //paint driver to pu ym line
        rangeStart = calculateXForPuAndYm(
            history,
            xPoints,
            rangeStart,
            end,
            statusLineStrokeWidth
        )

        // A personal-conveyance or yard-move event whose range still starts at the day's start has
        // its whole remainder drawn dashed in orange, 10-on/5-off or 3-on/5-off respectively. Such
        // events starting later get nothing more here, since calculateXForPuAndYm already added
        // their spans. Other events get a plain remaining piece.
        if (rangeStart == beginTime && isPersonalConveyance(history.eventType)) {
            xPoints.add(XPoint(xHelper(rangeStart), xHelper(end), statusLineStrokeWidth).apply {
                paintColor = personalConveyanceYardMovesColor
                paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            })

            // add quad point to erase existing drawing
            // for first point of person conveyance on the second row
            xPoints.add(XPoint(xHelper(end), xHelper(end), statusLineStrokeWidth))
        } else if (rangeStart == beginTime && isYardMoves(history.eventType)) {
            xPoints.add(XPoint(xHelper(rangeStart), xHelper(end), statusLineStrokeWidth).apply {
                paintColor = personalConveyanceYardMovesColor
                paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
            })

            // add quad point to erase existing drawing
            // for first point of yard moves on the second row
            xPoints.add(XPoint(xHelper(end), xHelper(end), statusLineStrokeWidth))
        } else if (!isPersonalConveyance(history.eventType) && !isYardMoves(history.eventType)) {
            xPoints.add(
                XPoint(xHelper(rangeStart), xHelper(end), statusLineStrokeWidth)
            )
        }

        return xPoints
    }

    /**
     * Adds every personal-conveyance span as a 10/5 dashed orange piece and every yard-move span
     * as a 3/5 dashed orange piece, whatever their overlap with the range, with xHelper pinning
     * them to the shown day. For each span overlapping [start, end], it adds the plain piece up to
     * the span's start and continues from the span's end. It returns where the caller should
     * resume. For example, range 08:00–12:00 with a span 09:00–10:00 adds dashed 09:00–10:00 and
     * plain 08:00–09:00, and returns 10:00.
     */
    private fun calculateXForPuAndYm(
        history: IDriverHistory,
        xPoints: ArrayList<XPoint>,
        start: DateTime,
        end: DateTime,
        strokeWidth: Float
    ): DateTime {
        var rangeStart = start
        for (it in history.personalConveyanceSpanList) {
            xPoints.add(XPoint(xHelper(it.start), xHelper(it.end), strokeWidth).apply {
                paintColor = personalConveyanceYardMovesColor
                paintPathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            })
            val maxRiver = maxOf(rangeStart, end)
            if (it.overlaps(Interval(rangeStart, maxRiver))) {
                if (rangeStart <= maxOf(it.start, rangeStart)) {
                    xPoints.add(XPoint(xHelper(rangeStart), xHelper(it.start), strokeWidth))
                    rangeStart = it.end
                }
            }
        }

        history.yardMovesSpanList.forEach {
            xPoints.add(XPoint(xHelper(it.start), xHelper(it.end), strokeWidth).apply {
                paintColor = personalConveyanceYardMovesColor
                paintPathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
            })

            val maxRiver = maxOf(rangeStart, end)
            if (it.overlaps(Interval(rangeStart, maxRiver))) {
                if (rangeStart <= maxOf(it.start, rangeStart)) {
                    xPoints.add(XPoint(xHelper(rangeStart), xHelper(it.start), strokeWidth))
                    rangeStart = it.end
                }
            }
        }

        return rangeStart
    }

    /**
     * Draw a vertical line marker to indicate a reset time
     *
     * @param ts       coordinate
     * @param selected If this point needs to be drawn as selected
     */
    private fun drawCycleReset(canvas: Canvas, ts: DateTime, selected: Boolean, country: Country) {
        // The marker and its circle label appear only for times in the shown span. A selected
        // marker uses the wider selected stroke.
        if (ts.compareTo(beginTime) < 0) return
        if (ts.compareTo(endTime) > 0) return
        paint.color = resetCycleColor
        paint.strokeWidth = if (selected) selectedStrokeWidth else resetStrokeWidth
        val cntr = xHelper(ts)
        canvas.drawLine(cntr, chartTop, cntr, chartTop + chartHeight, paint)
        paint.textSize = textSizeMedium
        // The limit printed in the circle comes from the daily of the off-duty event that starts
        // the reset, which need not be the day shown. A limit of 34 standard hours prints "34".
        val proxy = hosList.getStartOffDutyFromTimestamp(ts)
        val daily = userSession.driverDailyCache.getDaily(proxy.eventTime)
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val limit = driveLimits.getCycleResetLimit(daily).standardHours.toString()

        // Because textBounds.top is negative, the circle center sits half a text height above
        // chartTop. The radius is the label width divided by 1.2.
        canvas.drawCircle(
            cntr,
            chartTop + (textBounds.top / 2),
            paint.measureText(limit) / 1.2f,
            paint
        )
        paint.color = Color.WHITE
        canvas.drawText(limit, cntr - paint.measureText(limit) / 2, chartTop, paint)
    }

    /**
     * Draws a cycle comp point.
     *
     * Its marker is drawn below the chart, unlike the reset markers.
     *
     * @param ts    timestamp of cycle comp point
     */
    private fun drawCycleCompPoint(canvas: Canvas, ts: DateTime) {
        // Comp-point markers start at mid-chart and run below it. The "CC" circle sits three text
        // heights under the chart bottom, with its text baseline at the line's end.
        if (ts.compareTo(beginTime) < 0) return
        if (ts.compareTo(endTime) > 0) return
        paint.color = cycleCompPointColor
        paint.strokeWidth = resetStrokeWidth
        paint.textSize = textSizeMedium
        val circleRadius = paint.measureText("CC") / 1.2f
        val horizontalPosition = xHelper(ts)
        val circleVertPosDistFromBottom = chartHeight + chartTop + (textBounds.height() * 3)
        canvas.drawLine(
            horizontalPosition,
            chartTop + (chartHeight / 2),
            horizontalPosition,
            circleVertPosDistFromBottom,
            paint
        )
        val circleCenterVertPosition = circleVertPosDistFromBottom + (textBounds.top / 2)
        canvas.drawCircle(
            horizontalPosition,
            circleCenterVertPosition,
            circleRadius,
            paint
        )

        paint.color = Color.WHITE
        canvas.drawText(
            "CC",
            horizontalPosition - paint.measureText("CC") / 2,
            circleVertPosDistFromBottom,
            paint
        )
    }

    /**
     * Draw a vertical line marker to indicate a reset time
     *
     * @param ts: coordinate to draw break marker
     */
    private fun drawBreakReset(canvas: Canvas, ts: DateTime) {
        // Break resets get a full-height cyan line and a "B" circle above the chart with black
        // text.
        if (ts.compareTo(beginTime) < 0) return
        if (ts.compareTo(endTime) > 0) return

        paint.color = resetBreakColor
        paint.strokeWidth = resetStrokeWidth
        val cntr = xHelper(ts)
        canvas.drawLine(cntr, chartTop, cntr, chartTop + chartHeight, paint)
        paint.textSize = textSizeMedium
        canvas.drawCircle(
            cntr,
            chartTop + (textBounds.top / 2),
            paint.measureText("B") / 1.2f,
            paint
        )
        paint.color = Color.BLACK
        canvas.drawText("B", cntr - paint.measureText("B") / 2, chartTop, paint)
    }

    /**
     * Draw a vertical line marker to indicate a reset time
     *
     * @param ts       coordinate
     */
    private fun drawShiftReset(canvas: Canvas, ts: DateTime, country: Country) {
        // Unlike drawCycleReset, the limit here is looked up from the shown day's daily, not from
        // the event that began the off-duty period.
        if (ts.compareTo(beginTime) < 0) return
        if (ts.compareTo(endTime) > 0) return

        paint.color = resetShiftColor
        paint.strokeWidth = resetStrokeWidth
        val cntr = xHelper(ts)

        canvas.drawLine(cntr, chartTop, cntr, chartTop + chartHeight, paint)
        paint.textSize = textSizeMedium
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val limit = driveLimits.getShiftResetLimit(daily).standardHours.toString()
        canvas.drawCircle(
            cntr,
            chartTop + (textBounds.top / 2),
            paint.measureText(limit) / 1.2f,
            paint
        )
        paint.color = Color.BLACK
        canvas.drawText(limit, cntr - paint.measureText(limit) / 2, chartTop, paint)
    }

    /**
     * Draws a shift comp point.
     *
     * Its marker is drawn below the chart, unlike the reset markers.
     *
     * @param ts    timestamp of shift comp point
     */
    private fun drawShiftCompPoint(canvas: Canvas, ts: DateTime) {
        // The line runs from mid-chart to the bottom. The "S" circle is centered one text height
        // below the bottom, with its text centered vertically on it.
        if (ts.compareTo(beginTime) < 0) return
        if (ts.compareTo(endTime) > 0) return

        paint.color = resetShiftColor
        paint.textSize = textSizeMedium

        paint.strokeWidth = resetStrokeWidth
        val cntr = xHelper(ts)
        canvas.drawLine(
            cntr,
            chartTop + chartHeight / 2,
            cntr,
            chartTop + chartHeight,
            paint
        )
        val circleHeight = chartHeight + chartTop + (textBounds.height())
        canvas.drawCircle(
            cntr,
            circleHeight,
            paint.measureText("S") / 1.2f,
            paint
        )
        paint.color = Color.BLACK
        canvas.drawText(
            "S",
            cntr - paint.measureText("S") / 2,
            circleHeight + textBounds.height() / 2,
            paint
        )
    }

    /**
     * Uses whatever stroke width is on the paint; drawHosLineOnChart sets lineStrokeWidth just
     * before calling it. The "BC" circle sits half a text height above the chart bottom.
     */
    private fun drawBreakCompPoint(canvas: Canvas, ts: DateTime) {
        if (ts.compareTo(beginTime) < 0) return
        if (ts.compareTo(endTime) > 0) return

        paint.color = Color.BLUE
        val cntr = xHelper(ts)
        canvas.drawLine(
            cntr,
            chartTop + (chartHeight / 2),
            cntr,
            chartTop + chartHeight,
            paint
        )
        paint.textSize = textSizeMedium
        canvas.drawCircle(
            cntr,
            chartHeight + chartTop + (textBounds.top / 2.0f),
            paint.measureText("BC") / 1.2f,
            paint
        )
        paint.color = Color.WHITE
        canvas.drawText(
            "BC",
            cntr - paint.measureText("BC") / 2,
            chartHeight + chartTop,
            paint
        )
    }

    /**
     * Draw a vertical line segment between duty statuses
     *
     * @param x          time of the status change
     * @param statusFrom first duty status
     * @param statusTo   second duty status
     * @param color      line color
     * @param at         line stroke width
     */
    private fun drawVerSeg(
        canvas: Canvas,
        x: DateTime,
        statusFrom: EventType,
        statusTo: EventType,
        color: Int,
        at: Float,
        alpha: Int,
        effect: DashPathEffect
    ) {
        // Joins two status rows with a vertical path at the change time, using the caller's color,
        // alpha, width and dash, then returns the paint to FILL.
        val horizontalPosition = xHelper(x)
        val path = Path().apply {
            moveTo(horizontalPosition, yHelper(statusFrom))
            lineTo(horizontalPosition, yHelper(statusTo))
        }

        paint.color = addTransparency(alpha, color)
        paint.pathEffect = effect
        paint.strokeWidth = at
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
    }

    /**
     * Draw a remark line segment
     */
    private fun drawRemarkSeg(canvas: Canvas, x: DateTime, statusType: EventType, selected: Boolean) {
        // The remark line runs from the row of the status in force down to the chart bottom. When
        // the remark is selected, a grey line is laid down first, and the black remark line is
        // always drawn on top of it.
        val cntr = xHelper(x)
        if (selected) {
            paint.strokeWidth = lineStrokeWidth
            paint.color = Color.GRAY
            canvas.drawLine(cntr, yHelper(statusType), cntr, chartHeight + chartTop, paint)
        }

        paint.setColor(remarkColor)
        paint.strokeWidth = remarkStrokeWidth
        canvas.drawLine(cntr, yHelper(statusType), cntr, chartHeight + chartTop, paint)
    }

    private var isDebug = false

    private fun drawHosLineOnChart(canvas: Canvas, country: Country) {
        val ts = beginTime
        // The status in force before the day starts sets the first row, so the first vertical
        // connector leaves from the right row. Its type, like each later one, passes through
        // ViewLogFragment.adjustDutyForNonCdlShortHaulExemption.
        val prevStatus = hosList[hosList.getPrevStatus(ts)]
        var currEventType = ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(
            daily,
            country,
            prevStatus.eventType
        )

        vbusConnectionMarkerCoordinates.clear()

        var eventNumber = 0
        // Transparency carries over between events while inside the editing handles
        var alpha = 255

        // Walks the history in order, keeping currEventType as the row the line is on. Only
        // duty-status segments move it; remarks are drawn at the current row.
        drawHistoryList.forEachIndexed { position, history ->
            if (history.recordStatus == RecordStatus.Active ||
                    userSession.rHosAlg.getActiveParentHistory(history) == null) {
                // The counter advances for active records and for records with no active parent.
                // The numbers under the chart therefore count those records, not every record
                // walked.
                eventNumber++
            }

            // Active internal remarks and agriculture operations are drawn as remark lines
            if ((history.eventType.isInternalRemark ||
                            isAgriculturalOperations(history.eventType)) &&
                    history.recordStatus == RecordStatus.Active) {

                drawRemarkSeg(canvas, history.eventTime, currEventType, gridViewListener?.isSelected(history) == true)
                // Draw number of event at the bottom
                drawEventNumberAtBottom(canvas, history, eventNumber)
                // vbus connect and disconnect remarks also leave a circle marker on the current
                // row at their time, unless markers are omitted.
                if (!omitVbusConnectionMarkers &&
                        (history.eventType == EventType.vbusConnected ||
                                history.eventType == EventType.vbusDisconnected)) {
                    vbusConnectionMarkerCoordinates.add(
                        Point(xHelper(history.eventTime).toInt(), yHelper(currEventType).toInt())
                    )
                }
                return@forEachIndexed
            }
            // Duty segments are drawn for active duty-status records other than agriculture
            // operations. excludeDriveTime records are drawn only when they are not omitted and
            // the country is not Canada.
            if (!isNotActive(history.recordStatus) &&
                    isDutyStatusType(history.eventType) &&
                    !(isAgriculturalOperations(history.eventType)) &&
                    (!isExcludeDriveTime(history.eventType) ||
                            (!omitExcludeDriveTimeEvents && !country.isCanada()))) {
                // Draw duty status segment
                // Draw number of event at the bottom
                drawEventNumberAtBottom(canvas, history, eventNumber)

                // Draw the segment and duration marker above it
                val nextEventType = ViewLogFragment.adjustDutyForNonCdlShortHaulExemption(
                    daily,
                    country,
                    history.eventType
                )

                // When excludeDriveTime records are hidden, the run of them immediately after this
                // record is folded into it: the record's end moves to the run's end, so no gap
                // shows. For example, driving 08:00–10:00 followed by excluded 10:00–10:30 and
                // 10:30–11:00 is drawn as 08:00–11:00.
                val futureEvents = drawHistoryList
                        .slice((position + 1) until drawHistoryList.size)
                        .filter { isActive(it.recordStatus) }
                        .filter { isDutyStatusType(it.eventType) }
                        .filterNot { isAgriculturalOperations(it.eventType) }

                val nextLongestExcl = futureEvents.takeWhile { isExcludeDriveTime(it.eventType) }

                val excludeDriveTimeEvent = nextLongestExcl.lastOrNull()
                // Both ends are rounded down to whole minutes, so the segment and its duration
                // label fall on minute boundaries.
                val effectiveBeginTime = history.eventTime.roundDownToMinute()

                // Override the endDate of the current non-exDrive hos to be at the end of exDrives
                val effectiveEndTime = if ((!omitExcludeDriveTimeEvents &&
                        !country.isCanada()) ||
                        excludeDriveTimeEvent == null) {

                    history.endTimestamp.roundDownToMinute()
                } else {
                    excludeDriveTimeEvent.endTimestamp.roundDownToMinute()
                }

                drawTimeAboveSegment(
                    canvas,
                    history,
                    effectiveBeginTime,
                    effectiveEndTime,
                    nextEventType
                )

                paint.strokeWidth = lineStrokeWidth

                // Draw the current segment
                val isAgriEvent = history.isAgricultureException &&
                        history.agricultureSpans.any { it.contains(history.eventTime) }
                val adjDutyStatus = nextEventType
                // A vertical connector is drawn only when the row changes and the record does not
                // start inside an agriculture span. It is thicker inside a vbus span, and orange
                // dashed or dotted when the change falls in a personal-conveyance or yard-move
                // span.
                if (currEventType != adjDutyStatus && !isAgriEvent) {
                    val lineWidth = if (history.isWithinVbusConnectionSpans(history.eventTime)) {
                        lineStrokeWidthOnVbusConnected
                    } else {
                        lineStrokeWidth
                    }
                    var drawColor = primaryColorDark
                    var pathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
                    when {
                        history.personalConveyanceSpanList.any { it.contains(history.eventTime) } -> {
                            drawColor = personalConveyanceYardMovesColor
                            pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
                        }

                        history.yardMovesSpanList.any { it.contains(history.eventTime) } -> {
                            drawColor = personalConveyanceYardMovesColor
                            pathEffect = DashPathEffect(floatArrayOf(3f, 5f), 0f)
                        }
                    }
                    drawVerSeg(
                        canvas = canvas,
                        x = history.eventTime,
                        statusFrom = currEventType,
                        statusTo = adjDutyStatus,
                        color = drawColor,
                        at = lineWidth,
                        alpha = alpha,
                        effect = pathEffect
                    )
                }

                // A segment contains a handle when it starts before the handle and ends at or
                // after it. While handles are shown, the part before the left handle is redrawn
                // opaque and alpha drops, so this segment and the following ones fade. A segment
                // containing the right handle gets its part after the handle redrawn opaque, and
                // alpha returns to 255. For example, with handles at 10:00–12:00, a segment
                // 09:00–11:00 stays opaque for 09:00–10:00 and fades for the rest.
                val segStartsBeforeLeft = effectiveBeginTime < leftHandleTs
                val segEndInsideFromLeft = leftHandleTs <= effectiveEndTime
                val insideLeftHandle = segStartsBeforeLeft && segEndInsideFromLeft
                val segStartsBeforeRight = effectiveBeginTime < rightHandleTs
                val segEndInsideFromRight = rightHandleTs <= effectiveEndTime
                val insideRightHandle = segStartsBeforeRight && segEndInsideFromRight

                if (isShowHandles) {
                    when {
                        insideLeftHandle -> {
                            // handle on the left end
                            drawHorSegment(
                                history,
                                canvas,
                                effectiveBeginTime,
                                leftHandleTs,
                                adjDutyStatus,
                                primaryColorDark
                            )
                            alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                        }

                        // When the left handle lies before the day's start, no segment contains
                        // it. In that case a segment ending by the right handle starts the faded
                        // run instead.
                        leftHandleTs < beginTime && effectiveEndTime <= rightHandleTs -> {
                            // if the current segment are in between the two handles
                            alpha = ALPHA_LEVEL_FOR_TRANSARENCY
                        }
                    }
                }

                // The full segment is drawn with the current alpha. For a segment containing the
                // left handle this is the faded alpha, laid over the opaque part already drawn.
                drawHorSegment(
                    history = history,
                    canvas = canvas,
                    start = effectiveBeginTime,
                    end = effectiveEndTime,
                    dutyStatus = adjDutyStatus,
                    color = primaryColorDark,
                    alpha = alpha
                )

                // In a Canadian operating zone, only violations timestamped within the shown day
                // are drawn. Elsewhere all of the record's violations are drawn.
                val todayWithVio = if (isCanada(userPrefs.operatingZone)) {
                    history.getViolations().filter { Interval(daily.toStartOfDay(), daily.toEndOfDay()).contains(it.timestamp) }
                } else {
                    history.getViolations()
                }

                // Each violation recolors the segment from its timestamp onward on the same row.
                // It ends at the next violation's timestamp for indexes below size - 2 and at the
                // record's end otherwise, clamped to the shown span by drawHorSegment.
                todayWithVio.withIndex().forEach { (index, violation) ->

                    val violationEnd = if (index < todayWithVio.size - 2)
                        todayWithVio[index + 1].timestamp
                    else
                        history.endTimestamp

                    val violationColor = getViolationColor(violation)
                    drawHorSegment(
                        history = history,
                        canvas = canvas,
                        start = violation.timestamp,
                        end = violationEnd,
                        dutyStatus = adjDutyStatus,
                        color = violationColor,
                        alpha = alpha
                    )
                }

                // Draw reset markers
                if (isDebug) {
                    // Break and shift resets appear only in debug mode. The cycle reset appears
                    // whenever drivingRuleUtil requires one.
                    history.driverCalc.breakResetTs?.let { drawBreakReset(canvas, it) }
                }
                if (isDebug) {
                    history.driverCalc.shiftResetTs?.let { drawShiftReset(canvas, it, country) }
                }
                if (drivingRuleUtil.isCycleResetRequired()) {
                    history.driverCalc.cycleResetTs?.let { drawCycleReset(canvas, it, false, country) }
                }
                // Comp-point markers also appear only in debug mode, and a break comp point is
                // skipped where a shift comp point is drawn. drawBreakCompPoint relies on the
                // width set here.
                paint.strokeWidth = lineStrokeWidth
                if (isDebug && userSession.rHosAlg.isCycleCompPoint(history, daily)) {
                    drawCycleCompPoint(canvas, history.eventTime)
                }
                if (isDebug && userSession.rHosAlg.isShiftCompPoint(history, daily)) {
                    drawShiftCompPoint(canvas, history.eventTime)
                }
                if (isDebug &&
                        !userSession.rHosAlg.isShiftCompPoint(history, daily) &&
                        userSession.rHosAlg.isBreakCompPoint(history, daily)) {
                    drawBreakCompPoint(canvas, history.eventTime)
                }

                if (isShowHandles && insideRightHandle) {
                    // handle on the right end
                    drawHorSegment(
                        history,
                        canvas,
                        rightHandleTs,
                        effectiveEndTime,
                        adjDutyStatus,
                        primaryColorDark
                    )
                    alpha = 255
                }

                // Remembered so the next duty segment's connector starts from this row.
                currEventType = adjDutyStatus
            }
        }

        // The circles are drawn last so they sit above all lines.
        drawVbusConnectionCircleMarkers(canvas)
    }

    /**
     * With omitViolations, violations take the normal line color and blend into the segment.
     * Mexico shares the USA color.
     */
    private fun getViolationColor(violation: IRDriverViolation): Int = when {
        omitViolations -> primaryColorDark
        else -> when (violation.country) {
            Country.USA -> violationColorUsa
            Country.Canada -> violationColorCanada
            Country.Mexico -> violationColorUsa
        }
    }

    /**
     * Shades the full chart height between the two handle x positions, translucent as in
     * drawSelectedBackground.
     */
    private fun drawBackgroundBtwHandles(canvas: Canvas) {
        paint.color = selectionBackgroundColor
        paint.alpha = ALPHA_LEVEL_FOR_TRANSARENCY
        canvas.drawRect(
            xHelper(leftHandleTs),
            chartTop,
            xHelper(rightHandleTs),
            chartTop + chartHeight,
            paint
        )
    }

    private fun drawBackgroundForSelectedHistory(canvas: Canvas) {
        // Only selections of calculation type are shaded, and the shading ends at endTime when the
        // record runs past it.
        gridViewListener?.selectedHistory?.takeIf { it.isCalculationType }?.let {
            drawSelectedBackground(
                canvas,
                it,
                it.eventTime,
                minOf(endTime, it.endTimestamp)
            )
        }
    }

    /**
     * The number is centered under the record's time, 1.5 text sizes below chartBottom, and raised
     * by half the shared text bounds' height.
     */
    private fun drawEventNumberAtBottom(canvas: Canvas, history: IDriverHistory, sequenceNumber: Int) {
        if (omitEventNumbersAtBottom) return
        paint.color = ContextCompat.getColor(context, R.color.chartTextColor)
        val text = sequenceNumber.toString()
        paint.textSize = textSizeMedium
        val textWidth = paint.measureText(text)
        val textShift: Float = textBounds.top / 2f
        canvas.drawText(
            text,
            xHelper(history.eventTime) - textWidth / 2,
            chartBottom + 1.5f * textSizeMedium + textShift,
            paint
        )
    }

    private fun drawTimeAboveSegment(
        canvas: Canvas,
        history: IDriverHistory,
        startTime: DateTime,
        endTime: DateTime,
        eventType: EventType
    ) {
        // Labels use the small size plus 3 pixels, so they stay smaller than the row labels.
        paint.textSize = (textSizeSmall + 3f)

        // Prints hours and two-digit minutes separated by a colon. For example, 2 h 5 min gives
        // "2:05" and zero gives "0:00".
        val formatter: PeriodFormatter = PeriodFormatterBuilder()
            .printZeroAlways()
            .appendHours()
            .appendSeparator(":")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter()

        // The endTime parameter shadows the field, so this.endTime is the view's end. The label
        // covers only the visible part of the segment.
        val bounded =
                startTime.takeIf { it >= beginTime } ?: beginTime

        val eTime =
                endTime.takeIf { this.endTime >= it } ?: this.endTime

        // The duration shown is the interval after
        // AgriculturalOperationsUtil.adjustDurationForAgricultureException, so it may differ from
        // the segment's drawn width.
        val duration = AgriculturalOperationsUtil.adjustDurationForAgricultureException(
                history,
                Interval(bounded, eTime)
        )

        val time = formatter.print(duration.toPeriod())

        val durationBlockWidth = xHelper(eTime) - xHelper(bounded)

        // The label is drawn only when it fits inside the segment and the duration is positive. It
        // is centered horizontally and lifted a quarter text height above the row's line.
        if (paint.measureText(time) < durationBlockWidth && duration.isLongerThan(Duration.ZERO)) {
            val mark =
                    (xHelper(bounded) + xHelper(eTime)) / 2 -
                            paint.measureText(time) / 2.0f
            val line = yHelper(eventType) + textBounds.top / 4
            paint.color = primaryColorDark
            canvas.drawText(time, mark, line, paint)
        }
    }

    /**
     * Draw the different hour totals that are shown to the right of the segmentation
     */
    private fun drawRightTimeTotals(canvas: Canvas) {
        paint.color = ContextCompat.getColor(context, R.color.chartTextColor)
        paint.textSize = textSizeMedium
        paint.strokeWidth = outlineStrokeWidth
        paint.typeface = Typeface.create("monospace", Typeface.BOLD)

        val statusCount = historyLabels.size
        val cellHeight: Float = chartHeight / statusCount
        // Totals come from the HOS algorithm over the shown span, using the local-no-log rule from
        // drivingRuleUtil.
        val sums: RHosSum = userSession.rHosAlg.calcHosSum(
                beginTime,
                endTime,
                drivingRuleUtil.isLocalNoLog(acctPropUtils)
        )

        // Excluded drive time is summed over each active excludeDriveTime record, from its start
        // to its end or endTime, whichever is earlier.
        val exDriveEvents = drawHistoryList
                .filter { isActive(it.recordStatus) }
                .filter { isExcludeDriveTime(it.eventType) }

        val excludedTime = exDriveEvents.fold(Duration.ZERO) { d, h ->
            d.plus(Duration(h.eventTime, h.endTimestamp.coerceAtMost(endTime)))
        }

        // This overwrites the shared textBounds with the "00:00" bounds, which the marker helpers
        // drawn after it rely on.
        paint.getTextBounds("00:00", 0, 5, textBounds)
        val textHalfHeight = textBounds.top / 2f

        // When excludeDriveTime records are omitted outside Canada, their time moves from off duty
        // to driving. For example, off 10:00 and drive 5:00 with 0:30 excluded show as 9:30 and
        // 5:30.
        val (off, drvTime) =
        if (omitExcludeDriveTimeEvents && !userSession.userPrefs.country.isCanada()) {
            sums.offDutyTime.minus(excludedTime) to sums.driveTime.plus(excludedTime)
        } else {
            sums.offDutyTime to sums.driveTime
        }

        // Off Duty totals:
        canvas.drawText(
                " ${JodaUtil.format(off)}",
                chartRight,
                chartTop + cellHeight * 0.5f - textHalfHeight,
                paint
        )
        // Sleep totals
        canvas.drawText(
                " ${JodaUtil.format(sums.sleepTime)}",
                chartRight,
                chartTop + cellHeight * 1.5f - textHalfHeight,
                paint
        )

        // Drive totals
        canvas.drawText(
                " ${JodaUtil.format(drvTime)}",
                chartRight,
                chartTop + cellHeight * 2.5f - textHalfHeight,
                paint
        )

        // Each total sits on its row's center, shifted down by half the text height. The oil-field
        // layout adds a fifth total for waiting at well site.
        if (isOilFieldException) {
            // Oil Field of Service stuff!
            // On Duty totals
            canvas.drawText(
                    " ${JodaUtil.format(sums.onDutyTime)}",
                    chartRight,
                    chartTop + cellHeight * 3.5f - textHalfHeight,
                    paint
            )

            // Waiting At Well Site totals
            canvas.drawText(
                    " ${JodaUtil.format(sums.waitingAtWellSiteTime)}",
                    chartRight,
                    chartTop + cellHeight * 4.5f - textHalfHeight,
                    paint
            )
        } else {
            // On Duty totals
            canvas.drawText(
                    " ${JodaUtil.format(sums.onDutyTime)}",
                    chartRight,
                    chartTop + cellHeight * 3.5f - textHalfHeight,
                    paint
            )
        }

        // Short line above the total
        canvas.drawLine(
                chartRight + 10,
                chartTop + cellHeight * if (isOilFieldException) 5f else 4f,
                chartRight + textBounds.right + 20,
                chartTop + cellHeight * if (isOilFieldException) 5f else 4f,
                paint
        )

        // Draw total time
        canvas.drawText(
                JodaUtil.format(sums.totalTime),
                chartRight + 10,
                chartBottom + 1.5f * textSizeMedium + textHalfHeight,
                paint
        )
    }

    /**
     * Without a listener the view falls back to default touch handling; with one it consumes every
     * event. In handle mode, ACTION_DOWN stops the parent from intercepting, so a scrolling
     * container cannot take over the drag. ACTION_UP releases that and ends the drag.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gridViewListener == null) return super.onTouchEvent(event)
        val xCoord = event.x
        val yCoord = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (this.isShowHandles) {
                    this.parent.requestDisallowInterceptTouchEvent(true)
                    doingDragging(xCoord)
                } else {
                    doingSelection(xCoord, yCoord)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isShowHandles) {
                    doingDragging(xCoord)
                } else {
                    doingSelection(xCoord, yCoord)
                }
            }
            MotionEvent.ACTION_UP -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
                this.isDraggingLeftHandle = false
                this.isDraggingRightHandle = false
                invalidate()
            }
        }
        return true
    }

    private fun doingSelection(xCoord: Float, yCoord: Float) {
        // A tap inside the chart rows after beginTime selects the record whose open interval holds
        // the tap time. A tap between endTime and the day's end asks the host to create the
        // current event, and a tap outside the chart is checked against the Edit button.
        val ts = timeHelper(xCoord)

        // click inside the chart area
        if (chartTop <= yCoord && yCoord <= chartTop + chartHeight && beginTime < ts) {
            if (ts < endTime) {
                val history = drawHistoryList.firstOrNull {
                    // The bounds are strict, so a tap at exactly a record's start or end matches
                    // nothing there.
                    it.eventTime < ts && ts < it.endTimestamp
                } ?: return

                gridViewListener?.onSelectedHistoryChanged(history) ?: return
            } else if (ts < daily.toEndOfDay()) {
                gridViewListener?.onCreatingCurrentEvent() ?: return
            }

            return
        }

        // click Edit button
        if (editBtnRect.contains(xCoord, yCoord)) {
            gridViewListener?.selectedHistory?.let {
                gridViewListener?.onEditingHistory(it)
            }
        }
    }

    private fun adjustForDragIncrement(dateTime: DateTime): DateTime {
        // Rounds to the nearest multiple of the edit increment in epoch milliseconds by adding
        // half an increment and dropping the remainder. The increment must be positive. For
        // example, with 15 minutes, 10:08 becomes 10:15 and 10:07 becomes 10:00.
        val eitIncrementMillis = userPrefs.gridViewEditIncrementMin * 60000
        val msAdjusted = dateTime.plusMillis(eitIncrementMillis / 2)
        return msAdjusted.minusMillis((msAdjusted.millis % eitIncrementMillis).toInt())
    }

    private fun doingDragging(xCoord: Float) {
        // Dragging requires driver editing to be enabled by both the user preference and the
        // account property.
        if (!userPrefs.isDriverEditingEnabled || !acctPropUtils.driverEditingEnabled) {
            return
        }
        // A handle outside the shown span counts as infinitely far away and cannot be picked. With
        // both handles outside, there is nothing to drag.
        val distFromLeft = when {
            leftHandleTs < beginTime -> Double.MAX_VALUE
            else -> abs(xCoord - xHelper(leftHandleTs)).toDouble()
        }
        val distFromRight = when {
            rightHandleTs > endTime -> Double.MAX_VALUE
            else -> abs(xCoord - xHelper(rightHandleTs)).toDouble()
        }

        if (distFromLeft == Double.MAX_VALUE && distFromRight == Double.MAX_VALUE) {
            return
        }
        val changeTs = timeHelper(xCoord)

        // On a gesture's first step no flag is set yet, so only the nearer handle is picked. Ties
        // go left when the finger is at or after the left handle, otherwise right when the finger
        // is after the right one. Later steps move the picked handle by the time the finger
        // covered since prevTs, then snap it.
        if (isDraggingLeftHandle) {
            leftHandleTs = leftHandleTs.plus(changeTs.millis).minus(prevTs.millis)
            leftHandleTs = adjustForDragIncrement(leftHandleTs)
        } else if (isDraggingRightHandle) {
            rightHandleTs = rightHandleTs.plus(changeTs.millis).minus(prevTs.millis)
            rightHandleTs = if (!rightHandleEditable) {
                // A non-editable right handle snaps to the end of the first driving event that
                // does not both start by the handle and end by the finger's time. When there is
                // none, it snaps to endTime.
                val history = listOfDrivingEvents.firstOrNull {
                    !(it.eventTime <= rightHandleTs && it.endTimestamp <= changeTs)
                }
                history?.endTimestamp ?: endTime
            } else {
                adjustForDragIncrement(rightHandleTs)
            }
        } else if (distFromLeft < distFromRight ||
            distFromLeft == distFromRight && leftHandleTs <= changeTs
        ) {
            isDraggingLeftHandle = true
            isDraggingRightHandle = false
        } else if (distFromLeft > distFromRight ||
            distFromLeft == distFromRight && rightHandleTs < changeTs
        ) {
            isDraggingRightHandle = true
            isDraggingLeftHandle = false
        }

        // The clamps keep each handle inside the shown span and at least one increment from the
        // other. The left handle stays at or before endTime minus one increment, and the right at
        // or after beginTime plus one. For example, with 15 minutes, a left handle dragged to
        // 23:55 on a full day ends at endTime minus 15 minutes.
        val min = Duration.standardMinutes(userSession.userPrefs.gridViewEditIncrementMin.toLong())
        if (isDraggingLeftHandle) {
            leftHandleTs = leftHandleTs.coerceAtLeast(beginTime)
            leftHandleTs = leftHandleTs.coerceAtMost(endTime - min)
        }
        if (isDraggingRightHandle) {
            rightHandleTs = rightHandleTs.coerceAtMost(endTime)
            rightHandleTs = rightHandleTs.coerceAtLeast(beginTime + min)
        }
        if (isDraggingLeftHandle) {
            // Moving the left handle pushes the right one at least one increment ahead of it. A
            // non-editable right handle is then snapped to a driving event's end again, and the
            // left handle is finally kept at or before it.
            rightHandleTs = rightHandleTs.coerceAtLeast(leftHandleTs + min)

            rightHandleTs = if (!rightHandleEditable) {
                listOfDrivingEvents.firstOrNull { !(it.eventTime <= rightHandleTs && it.endTimestamp <= leftHandleTs) }?.endTimestamp ?: endTime
            } else {
                rightHandleTs
            }

            leftHandleTs = leftHandleTs.coerceAtMost(rightHandleTs)
        }
        if (isDraggingRightHandle) {
            leftHandleTs = leftHandleTs.coerceAtMost(rightHandleTs - min)
        }
        // prevTs is updated even on the step that only picks a handle, so the first move is
        // measured from the touch-down point.
        prevTs = changeTs
        (gridViewListener)?.onEditingHandlesChanged(isShowHandles, leftHandleTs, rightHandleTs)
        invalidate()
    }

    /**
     * Adds transparency to a color
     *
     * @param transparency: color's transparency
     * @param  baseColor: base color
     */
    private fun addTransparency(transparency: Int, baseColor: Int) =
        Color.argb(
            transparency,
            Color.red(baseColor),
            Color.green(baseColor),
            Color.blue(baseColor)
        )

    /**
     * Sets the line graph based on the date specified
     */
    fun set(userSession: IUserSession, logDate: LocalDate): GridView {
        // Loads the shown day: the daily from the session cache and its rule helper. It also sets
        // the span, which runs from the start of the day to now for an uncertified current day and
        // to the day's end otherwise, then loads the filtered history and the automatic driving
        // events. It neither invalidates nor requests layout.
        this.userSession = userSession
        this.daily = userSession.driverDailyCache.getDaily(logDate)
        drivingRuleUtil = DrivingRuleUtil(daily, userSession.userPrefs.country)
        this.beginTime = daily.toStartOfDay()
        endTime = if (daily.isCurrentDay() && !daily.certified) {
            DateTime.now()
        } else {
            daily.toEndOfDay()
        }

        // The cap keeps endTime at or before the day's end.
        endTime = minOf(endTime, daily.toEndOfDay())
        drawHistoryList =
            hosList.getFilteredHistoryForDriver(beginTime, endTime, hideBorderCrossingRemarks, false, false, true)

        // Only active, automatically recorded driving events feed the non-editable right-handle
        // snapping.
        listOfDrivingEvents = drawHistoryList.filter {
            it.recordStatus == RecordStatus.Active && it.recordOrigin == RecordOrigin.Auto
                    && it.eventType == EventType.driving
        }

        return this
    }

    fun autoAdjustStrokeAndTextSizes(autoAdjustStrokeAndTextSize: Boolean): GridView {
        // Read in onMeasure, so it must be set before layout to change sizes.
        this.autoAdjustStrokeAndTextSizes = autoAdjustStrokeAndTextSize
        return this
    }

    fun forceDrawLineToEnd(): GridView {
        // Extends endTime to the day's end so the line runs through the whole day.
        // drawHistoryList, filtered in set() with the earlier endTime, is not reloaded.
        endTime = daily.toEndOfDay()
        return this
    }

    private fun getActualSize(size: Float): Float =
        if (autoAdjustStrokeAndTextSizes) {
            // For example, 3f at density 2.0 gives 6 pixels.
            size * resources.displayMetrics.density
        } else {
            size
        }

    fun omitEditableAutoDrivingTimeMarker(): GridView {
        // Turns off both the thick vbus pieces in calculateX and the vbus circle markers.
        omitVbusConnectionMarkers = true
        return this
    }

    fun omitEventNumbersAtBottom(): GridView {
        omitEventNumbersAtBottom = true
        return this
    }

    fun omitExcludeDriveTimeEvents(): GridView {
        omitExcludeDriveTimeEvents = true
        return this
    }

    fun omitViolations(): GridView {
        omitViolations = true
        return this
    }

    /**
     * One horizontal line piece in pixel x coordinates, with its stroke width. A null paintColor
     * lets drawHorSegment pick the color, and the zero-interval dash effect is the same value used
     * for plain vertical connectors.
     */
    private class XPoint(
        val start: Float,
        val end: Float,
        val strokeWidth: Float
    ) {
        var paintColor: Int? = null
        var paintPathEffect: DashPathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
    }
}
