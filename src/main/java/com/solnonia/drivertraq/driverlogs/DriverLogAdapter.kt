/*
 * Shows a RecyclerView of expandable cards, one per driver daily log. Each card has a header with
 * the date, certification state, selection checkbox and violations, and an expandable body with
 * cycle, start hour, the log grid, odometer readings, equipment and inspection rows. UI state
 * lives on each DriverLogViewModel rather than on the ViewHolder, so recycled holders restore it
 * on every bind. Two headless fragments, found by tag or added once, carry out DVIR PDF generation
 * and log certification. Certify, uncertify, form, recap and inspection clicks open dialogs or
 * activities, and selection and deletion are reported through DriverLogAdapterListener.
 */
package com.solnonia.drivertraq.driverlogs

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.DailyRecapDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.DateTimeFormat
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.OdometerUtil

import java.util.ArrayList

import kotlin.math.roundToLong

import kotlinx.coroutines.flow.StateFlow

/**
 * Building the adapter adds the headless fragments at once, so the FragmentManager must be able to
 * commit a transaction at that point. setRecyclerView must be called before any header is tapped
 * to expand, because the expand path scrolls the lateinit recyclerView.
 */
class DriverLogAdapter(
    driverDailyLogs: List<DriverLogViewModel>,
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val userSession: IUserSession,
    private val listener: DriverLogAdapterListener,
    private val devicePreferences: VtDevicePreferences,
    private val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil,
    private val showInspectButton: Boolean,
    private val regulationMode: RegulationMode,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    RecyclerView.Adapter<DriverLogAdapter.ExpandableLogViewHolder>(), PdfDvirFragment.PdfGeneratorListener {

    /**
     * Length in milliseconds of the collapse animation. Expanding is not animated.
     */
    private val ANIMATION_DURATION = 200

    /**
     * setDriverDailyLogs, checkAllCertifiedLog and unCheckSelectedDriverLog change this data
     * without calling any notify method. The caller has to refresh the adapter afterwards for the
     * cards to show the change.
     */
    var items: List<DriverLogViewModel> = driverDailyLogs
        private set

    /**
     * Both fragments are looked up by tag before being created. A FragmentManager that already
     * holds them reuses those instances instead of adding a second copy.
     */
    private var pdfDvirFragment: PdfDvirFragment? = null
    private var certifyLogFragmentHelper: CertifyLogFragmentHelper? = null
    private lateinit var recyclerView: RecyclerView

    init {
        attachHeadlessFragment()
    }

    /**
     * Marks as selected every certified log that has no newly accepted history events, which are
     * the logs that do not need recertifying. Uncertified logs and logs that need recertifying
     * keep their current flag, so this never clears a selection. It returns the adapter so calls
     * can be chained.
     */
    fun checkAllCertifiedLog(): DriverLogAdapter {
        items.forEach {
            val dailyLog = it.driverDaily
            if (dailyLog.certified) {
                if (!DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                        userSession.rHosAlg,
                        dailyLog
                    ) && !it.isSelected
                ) {
                    it.isSelected = true
                }
            }
        }
        return this
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items.
     */
    fun getItem(position: Int) = items[position]

    fun setDriverDailyLogs(driverDailyLogs: List<DriverLogViewModel>): DriverLogAdapter {
        items = driverDailyLogs
        return this
    }

    /**
     * Clears the selection flag on every item, certified or not.
     */
    fun unCheckSelectedDriverLog(): DriverLogAdapter {
        items.forEach { it.isSelected = false }
        return this
    }

    private fun attachHeadlessFragment() {
        pdfDvirFragment =
            (fragmentManager.findFragmentByTag("pdfDvirFragment") as? PdfDvirFragment)

        if (pdfDvirFragment == null) {
            val newPdfDvirFragment = PdfDvirFragment.newInstance()

            val ft = fragmentManager.beginTransaction()
            ft.add(newPdfDvirFragment, "pdfDvirFragment")
            ft.commit()
            pdfDvirFragment = newPdfDvirFragment
        }

        // The listener is set whether the fragment was found or newly created, so PDF callbacks
        // always reach the current adapter.
        pdfDvirFragment?.setListener(this)

        certifyLogFragmentHelper = (fragmentManager.findFragmentByTag(
            "CertifyLogFragmentHelper"
        ) as? CertifyLogFragmentHelper)

        if (certifyLogFragmentHelper == null) {
            // The helper starts with today's date from rHosAlg. Each certify path calls
            // setEditDate with the card's log date before calling certifyLog, so this initial date
            // is only a default.
            val newCertifyLogFragmentHelper =
                CertifyLogFragmentHelper.newInstance(userSession.rHosAlg.toLocalDate(DateTime.now()))

            val ft = fragmentManager.beginTransaction()
            ft.add(newCertifyLogFragmentHelper, "CertifyLogFragmentHelper")
            ft.commit()
            certifyLogFragmentHelper = newCertifyLogFragmentHelper
        }
    }

    override fun getItemCount() = items.size

    /**
     * All binding work, including the selection reset for uncertified logs, happens in
     * ExpandableLogViewHolder.update.
     */
    override fun onBindViewHolder(holder: ExpandableLogViewHolder, position: Int) {
        holder.update(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpandableLogViewHolder {
        return ExpandableLogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.drivertraq_driver_logs_card,
                parent,
                false
            )
        )
    }

    /**
     * Needed by the header click handler, which scrolls the list so a newly expanded card moves to
     * the top.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Reached when the Email menu item finds no PDF for a DVIR and asks pdfDvirFragment to
     * generate one. Once generation finishes, the DVIR is emailed with the Certification send
     * type, the same call used when the PDF already exists.
     */
    override fun onPdfGenerationComplete(certifiedDvir: Dvir) {
        dvirUtil.sendEmail(
            certifiedDvir,
            userSession,
            SendEmailActivityDialog.SendType.Certification
        )
    }

    override fun onPdfGenerationFailed(failedCertifyDvir: Dvir) {
    }

    /**
     * selectedLog is called when the checkbox toggles selection on a certified log. It is also
     * called on each bind of an uncertified log, with isSelected already forced to false.
     * deleteDvir is called from an inspection row's Remove menu item.
     */
    interface DriverLogAdapterListener {
        fun selectedLog(driverLogVM: DriverLogViewModel)
        fun deleteDvir(dvir: Dvir)
    }

    /**
     * Views are looked up once per holder. The click handlers registered in init read driverLogVM
     * when they run, so they always act on the item most recently passed to update.
     */
    inner class ExpandableLogViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val certifyBtn: Button = itemView.findViewById(R.id.certifyBT)
        private val cbSelectLog: CheckBox = itemView.findViewById(R.id.selectLogCB)
        private val tvViolation: TextView = itemView.findViewById(R.id.tvViolation)

        private val addInspectionBtn: Button = itemView.findViewById(R.id.addInspectionBT)
        private val editDriverLogFormBtn: Button = itemView.findViewById(R.id.editDriverLogFormBtn)
        private val recapBtn: Button = itemView.findViewById(R.id.recapBT)

        private val tvDriver: TextView = itemView.findViewById(R.id.editLogDriverTV)
        private val tvCarrier: TextView = itemView.findViewById(R.id.editLogCarrierIdTV)
        private val tvCarrierDotNumber: TextView =
            itemView.findViewById(R.id.editLogCarrierDotNumberTV)
        private val tvShippingDocsManifest: TextView =
            itemView.findViewById(R.id.editLogShippingDocsManifestTV)
        private val tvShippingDocsShipperCommodity: TextView =
            itemView.findViewById(R.id.editLogShippingDocsShipperCommodityTV)

        private val tvOdometerBegin: TextView = itemView.findViewById(R.id.editLogOdometerBeginTV)
        private val tvOdometerEnd: TextView = itemView.findViewById(R.id.editLogOdometerEndTV)
        private val tvDistance: TextView = itemView.findViewById(R.id.distanceTV)
        private val tvMilesDrivenToday: TextView = itemView.findViewById(R.id.milesDrivenToday)

        private val tvTruckId: TextView = itemView.findViewById(R.id.editLogTruckIdTV)
        private val tvTrailerId: TextView = itemView.findViewById(R.id.editLogTrailerIdTV)
        private val tvCycle: TextView = itemView.findViewById(R.id.cycleTV)
        private val tvStartHour: TextView = itemView.findViewById(R.id.startHourTV)

        private val tvLogDate: TextView = itemView.findViewById(R.id.logDateTV)
        private val gridView: GridView = itemView.findViewById(R.id.gridView)

        private val headerView: View = itemView.findViewById(R.id.cardHeader)
        private val expandableContentView: View = itemView.findViewById(R.id.expandableContent)

        private val inspectionsList: ViewGroup =
            itemView.findViewById(R.id.linear_inspectionListView)
        private val tvNoInspection: TextView = itemView.findViewById(R.id.noInspections)

        /**
         * Set by update. Every click handler reads it, which is safe only because a holder is
         * always bound before it is shown.
         */
        private lateinit var driverLogVM: DriverLogViewModel

        private val llViolationsWrapper = itemView.findViewById<LinearLayout>(R.id.llViolationsWrapper)
        private val dlViolationCircle = DriverLogViolationIcon()

        private val llDVIR = itemView.findViewById<LinearLayout>(R.id.llDVIR)

        init {
            headerView.setOnClickListener {
                // Toggles the stored expanded flag first, so updateExpandableContent fills the
                // body when expanding and does nothing when collapsing.
                val expanded = driverLogVM.isExpanded

                driverLogVM.isExpanded = !expanded
                updateExpandableContent()

                val handler = Handler()

                // Expanding: height goes back to WRAP_CONTENT and the body becomes visible at
                // once. After a 2 ms delay the list scrolls by the card's current top offset. For
                // example, a card whose top is 340 px below the list's top scrolls up 340 px so it
                // sits at the top.
                if (!expanded) {
                    expandableContentView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    expandableContentView.visibility = View.VISIBLE
                    handler.postDelayed({
                        recyclerView.smoothScrollBy(
                            0,
                            itemView.top
                        )
                    }, 2)
                } else {
                    // Collapsing: the body animates from its measured height down to 0 over
                    // ANIMATION_DURATION ms with linear timing, and ExpandAnimation sets it to
                    // GONE when it reaches 0.
                    val startHeight = expandableContentView.height
                    val animation = ExpandAnimation(startHeight, 0)
                    animation.duration = ANIMATION_DURATION.toLong()
                    animation.interpolator = LinearInterpolator()
                    expandableContentView.startAnimation(animation)
                }
            }

            // Tapping the grid opens the full log view for this card's date, passed as the date's
            // string form.
            gridView.setOnClickListener {
                val i = Intent(activity, ViewLogActivity::class.java)
                i.putExtra(
                    ViewLogActivity.EXTRA_VIEW_DATE,
                    driverLogVM.date.toString()
                )
                activity.startActivity(i)
            }

            cbSelectLog.setOnClickListener {
                val driverDaily = driverLogVM.driverDaily
                // An uncertified log, or one that needs recertifying, cannot simply be ticked. The
                // tap starts certification instead, or shows an error for an unidentified driver.
                // Either way the checkbox is forced back to unchecked. Only certified, up-to-date
                // logs toggle isSelected and notify the listener.
                if (!driverDaily.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                        userSession.rHosAlg,
                        driverDaily
                    )
                ) {                    // Log not certified yet or needs recertification: start certifying it
                    if (userSession.isUnidentifiedDriver) {
                        val errorMsg: String = activity.getString(R.string.error_log_certification_only_authenticated_drivers)
                        ErrorDialog.newInstance(errorMsg).show(fragmentManager, "UnidentifiedDriverError")
                    } else {
                        certifyLogFragmentHelper?.setEditDate(driverDaily.logDate)
                        certifyLogFragmentHelper?.certifyLog()
                    }
                    cbSelectLog.isChecked = false
                } else {
                    driverLogVM.isSelected = !driverLogVM.isSelected
                    cbSelectLog.isChecked = driverLogVM.isSelected
                    listener.selectedLog(driverLogVM)
                }
            }

            // INVISIBLE keeps the button's layout space, unlike GONE. HOS3 integration hides the
            // button even when showInspectButton is true.
            addInspectionBtn.visibility = if (showInspectButton) View.VISIBLE else View.INVISIBLE
            if (isHos3(devicePreferences.appTypeIntegration)) addInspectionBtn.visibility =
                View.INVISIBLE

            // An uncertified log opens the DVIR form picker for this date, with a flag that closes
            // it once the form is certified. A certified log first goes through the uncertify
            // confirmation, because inspections are only added to uncertified logs.
            addInspectionBtn.setOnClickListener {
                val dailyLog = driverLogVM.driverDaily
                if (!dailyLog.certified) {
                    val addDvir =
                        Intent(
                            activity,
                            SelectDvirFormActivity::class.java
                        )
                    addDvir.putExtra(
                        "ARG_EDIT_DATE",
                        driverLogVM.date.toString()
                    )
                    addDvir.putExtra("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", true)
                    activity.startActivity(addDvir)
                } else {
                    uncertifyLog()
                }
            }

            // The edit pattern matches the add-inspection button: the log form dialog opens only
            // for an uncertified log, otherwise the uncertify confirmation is shown.
            editDriverLogFormBtn.setOnClickListener {
                val dailyLog = driverLogVM.driverDaily
                if (!dailyLog.certified) {
                    DriverLogFormDialog.newInstance(driverLogVM.date)
                        .show(fragmentManager, "LogFormDialog")
                } else {
                    uncertifyLog()
                }
            }

            // The recap dialog opens regardless of certification state.
            recapBtn.setOnClickListener {
                DailyRecapDialog.newInstance(driverLogVM.date)
                    .show(fragmentManager, "DailyRecapDialog")
            }

            // Runs the same decision as the checkbox, except that a certified, up-to-date log
            // leads to the uncertify confirmation instead of selection. updateCertifyButtonUI sets
            // the label and icon to match whichever branch will run.
            certifyBtn.setOnClickListener {
                if (userSession.isUnidentifiedDriver) {
                    val errorMsg: String = activity.getString(R.string.error_log_certification_only_authenticated_drivers)
                    ErrorDialog.newInstance(errorMsg).show(fragmentManager, "UnidentifiedDriverError")
                } else {
                    val dailyLog = driverLogVM.driverDaily

                    if (!dailyLog.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                            userSession.rHosAlg,
                            dailyLog
                        )
                    ) {
                        // Log not certified yet or needs recertification: start certifying it
                        certifyLogFragmentHelper?.setEditDate(driverLogVM.date)
                        certifyLogFragmentHelper?.certifyLog()
                    } else {
                        uncertifyLog()
                    }
                }
            }

            // Set once per holder in init, which is enough because showInspectButton is fixed for
            // the adapter's lifetime.
            llDVIR.visibility = if (!showInspectButton) View.GONE else View.VISIBLE
        }

        /**
         * Only shows the confirmation dialog for this log's date. The uncertify itself is left to
         * the dialog.
         */
        private fun uncertifyLog() {
            ConfirmUncertifyDialog.newInstance(driverLogVM.driverDaily.logDate)
                .show(fragmentManager, "ConfirmUncertifyDialog")
        }

        /**
         * The height is reset to WRAP_CONTENT because a collapse animation on this holder leaves
         * layoutParams.height at 0. A recycled holder bound to an expanded item would otherwise
         * stay zero-height. Visibility then follows the stored isExpanded flag.
         */
        fun update(driverLogVM: DriverLogViewModel) {
            this.driverLogVM = driverLogVM

            updateHeaderContent()
            updateExpandableContent()

            expandableContentView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            expandableContentView.visibility =
                if (driverLogVM.isExpanded) View.VISIBLE else View.GONE
        }

        private fun updateHeaderContent() {
            // Certified logs get a lighter header: the HSV value becomes 1 - (1 - V) * 0.8. A
            // value of 0.5 becomes 0.6, and 1.0 stays 1.0. Uncertified logs use colorPrimaryDark
            // unchanged.
            val is24HourFormat = DateFormat.is24HourFormat(activity)
            val typedValue = TypedValue()
            activity.theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
            val defaultColor = typedValue.data
            val log = driverLogVM.driverDaily
            val hsv = FloatArray(3)
            Color.colorToHSV(defaultColor, hsv)
            hsv[2] = 1.0f - (1.0f - hsv[2]) * 0.8f
            val color = if (log.certified) Color.HSVToColor(hsv) else defaultColor
            headerView.setBackgroundColor(color)
            var logDate = JodaUtil.formatFullDayOfWeekMmDD(driverLogVM.date, devicePreferences.appVtLanguage.locale)

            // When the log day does not start at midnight, the date text is followed by the start
            // time, " to ", and the end time with weekday, month and day. The hour format follows
            // the device's 24-hour setting, for example "HH:mm" gives 18:00 and "ha" gives 6PM.
            if (log.startTimeOfDay != LocalTime.MIDNIGHT) {
                val startOfDay = log.toStartOfDay()
                val startTimePrinter =
                    DateTimeFormat.forPattern(if (is24HourFormat) "HH:mm" else "ha")
                logDate += startTimePrinter.print(startOfDay) + " to "
                val endTimeFmt = DateTimeFormat.forPattern("EEE MMM dd " + if (is24HourFormat) "HH:mm" else "ha")
                logDate += endTimeFmt.print(log.toEndOfDay())
            }

            // A certified log with newly accepted history events gets the recertify string
            // appended in parentheses.
            if (log.certified
                && DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                    userSession.rHosAlg, log)
            ) {
                logDate += " (" + activity.getString(R.string.recertify) + ")"
            }

            tvLogDate.text = logDate
            cbSelectLog.isChecked = driverLogVM.isSelected

            // Log un-certified by the driver, then it will auto deselected log selection.
            if (!driverLogVM.driverDaily.certified) {
                cbSelectLog.isChecked = false
                driverLogVM.isSelected = false
                listener.selectedLog(driverLogVM)
            }

            updateCertifyButtonUI()

            // The text is cleared on each bind so a recycled holder drops the previous item's
            // text. When there are no violations, the default string is shown instead.
            tvViolation.text = ""

            if (driverLogVM.violations.isEmpty()) {
                tvViolation.text = activity.resources.getString(R.string.dl_violation_default)
            }

            // The cycle here comes from hosAlgUpdateManager.rHosAlg, while the rest of the card
            // reads userSession.rHosAlg.
            val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle
            dlViolationCircle.setup(cycle, llViolationsWrapper, driverLogVM.violations)
        }

        private fun updateCertifyButtonUI() {
            val log = driverLogVM.driverDaily
            // true when the log still needs certifying or recertifying. That case shows the
            // certify label and clipboard icon; otherwise the continue-certify label is shown with
            // the uncertify icon at the top of the button.
            val enableCertifyLogButton =
                !log.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                    userSession.rHosAlg, log)

            certifyBtn.text =
                activity.resources.getString(if (enableCertifyLogButton) R.string.dl_certify_log else R.string.dl_continue_certify_log)
            certifyBtn.setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (enableCertifyLogButton) R.drawable.ic_clipboard_check_white_24dp else R.drawable.driver_log_uncertify,
                0,
                0
            )
        }

        /**
         * Nothing is filled while the card is collapsed, so grid drawing, odometer lookups and
         * inspection inflation run only for expanded cards.
         */
        private fun updateExpandableContent() {
            val driverDaily = driverLogVM.driverDaily

            if (driverLogVM.isExpanded) {
                tvCycle.text =
                    driverDaily.getCycle(userSession.rHosAlg.operatingZone.toCountry()).label
                val startOfDay = driverDaily.toStartOfDay()
                val startHourFormat = activity.resources.getString(R.string.dl_start_hour_default)
                val timeFormat = activity.resources.getString(R.string.dl_start_hour_format)
                // dl_start_hour_default is used as a format string with one placeholder, filled
                // with the day's start time printed using the dl_start_hour_format pattern.
                tvStartHour.text = String.format(startHourFormat, startOfDay.toString(timeFormat))

                // The grid is pointed at this date and then invalidated so it redraws with the new
                // data.
                gridView.set(userSession, driverLogVM.date)
                gridView.invalidate()

                updateDriverInfo()
                updateInspections()
            }
        }

        private fun updateDriverInfo() {
            // Driver, equipment and odometer details come from driverDailyCache for this date, not
            // from driverLogVM.driverDaily.
            val daily = userSession.driverDailyCache.getDaily(driverLogVM.driverDaily.logDate)

            tvDriver.text = daily.driverFullName

            val userPrefs = userSession.userPrefs
            val odometerUnits = userPrefs.odometerUnits
            val hosEventList = userSession.rHosAlg.hosList

            val list = OdometerUtil.getVehicleListWithStartEndOdometer(
                daily,
                hosEventList,
                regulationMode,
                userPrefs.cycle.isCanada()
            )
            // Only the day's last vehicle supplies the begin and end odometer readings. With an
            // empty list, listOfSize is -1, which is outside 0..-1, so a default
            // VehicleWithStartEndOdometer is used.
            val listOfSize = list.size - 1
            val lastOdometer = if (listOfSize in 0..list.lastIndex) list[listOfSize] else OdometerUtil.VehicleWithStartEndOdometer()

            // For slip seating, the end reading comes from slipSeatingEndOdometerKm instead of
            // endOdometerKm.
            val endOdometerKm =
                if (lastOdometer.isSlipSeating) lastOdometer.slipSeatingEndOdometerKm else lastOdometer.endOdometerKm

            // Readings include the vehicle's odometer offset and are shown in the user's units
            val equipmentById = equipmentUtil.getEquipmentById(lastOdometer.vehicleAssetId)
            val startOdometerInDisplayUnits = AppUtils.convertValueToUnit(
                OdometerUtil.getOdometerKmWithOffset(lastOdometer.startOdometerKm, equipmentById),
                OdometerUnits.KILOMETERS, odometerUnits).roundToLong()

            val endOdometerInDisplayUnits = AppUtils.convertValueToUnit(
                OdometerUtil.getOdometerKmWithOffset(endOdometerKm, equipmentById),
                OdometerUnits.KILOMETERS, odometerUnits).roundToLong()

            // Distance is taken from the two values after they are rounded. For example, a start
            // of 1000.4 and an end of 1250.6 display as 1000 and 1251, giving a distance of 251.
            var distance = endOdometerInDisplayUnits - startOdometerInDisplayUnits

            // Computed separately from the day's events and shown as returned, so it can differ
            // from the odometer-based distance above.
            val totalMilesDriven = OdometerUtil.getTotalMilesDriven(
                daily,
                hosEventList, odometerUnits
            )

            // For a Canadian user in ELD mode, the rounded getTotalPCDistanceDriven result is
            // subtracted from the displayed distance. Both values are in the user's units.
            if (userPrefs.country.isCanada() && regulationMode.isELD) {
                distance -= OdometerUtil.getTotalPCDistanceDriven(
                    hosEventList,
                    daily, odometerUnits, vbusChangedEvents
                ).roundToLong()
            }

            tvOdometerBegin.text = startOdometerInDisplayUnits.toString()
            tvOdometerEnd.text = endOdometerInDisplayUnits.toString()
            tvDistance.text = String.format("%s %s", distance, odometerUnits.label)
            tvMilesDrivenToday.text = String.format("%s %s", totalMilesDriven, odometerUnits.label)

            val vehicle = daily.vehicle
            tvTruckId.text = vehicle?.name ?: activity.resources.getString(R.string.none)

            // Listed trailer names come first, then unlisted ones, joined with ", ". The none
            // string appears only when both lists are empty.
            tvTrailerId.text = if (daily.trailersAttached.isEmpty() && daily.unlistedTrailersAttached.isEmpty())
                activity.resources.getString(R.string.none)
            else
                (daily.trailersAttached.map { it.name } + daily.unlistedTrailersAttached.map { it.name })
                    .joinToString(", ")

            tvCarrier.text = daily.carrier
            tvCarrierDotNumber.text = daily.carrierDotNumber
            tvShippingDocsManifest.text = daily.shippingDocsManifest
            tvShippingDocsShipperCommodity.text = daily.shippingDocsShipperCommodity
        }

        private fun updateInspections() {
            val dailyLog = driverLogVM.driverDaily

            if (driverLogVM.dvirList.isNotEmpty()) {
                tvNoInspection.visibility = View.GONE
            } else {
                tvNoInspection.visibility = View.VISIBLE
            }

            // remove old inspections views
            inspectionsList.removeAllViews()

            //generate new inspection views
            val context = itemView.context
            val li = LayoutInflater.from(context)

            var rowPosition = 0

            for (i in 0 until driverLogVM.dvirList.size) {

                val dvir = driverLogVM.dvirList[i]
                val container = li.inflate(
                    R.layout.drivertraq_driver_log_inspection_list_row_overflow,
                    inspectionsList,
                    false
                )
                inspectionsList.addView(container)

                //get data elements
                val tvInspectionType = container.findViewById<TextView>(R.id.inspectionListType)
                val tvInspectionTime = container.findViewById<TextView>(R.id.inspectionListTime)
                val tvInspectionStatus = container.findViewById<TextView>(R.id.inspectionListStatus)
                val ibOverflowBtn =
                    container.findViewById<ImageButton>(R.id.inspectionOverflowMenuBtn)

                val dvirType = dvir.inspectionType
                tvInspectionType.text = dvirType.getLabel(context)

                tvInspectionTime.text =
                    JodaUtil.formatHhMmSs(dvir.startTime, DateFormat.is24HourFormat(activity))
                tvInspectionStatus.text = dvir.status.getLabel(context)

                // The popup menu is built anew on each tap, so its enabled items reflect the log's
                // and the DVIR's status at that moment.
                ibOverflowBtn.setOnClickListener {
                    val appCon = activity.applicationContext
                    val menu = PopupMenu(appCon, it)

                    val inflater = menu.menuInflater
                    inflater.inflate(R.menu.inspection_overflow_menu, menu.menu)

                    menu.setOnMenuItemClickListener {
                        // A repeated tap is consumed without acting, which avoids opening two
                        // screens or sending two emails.
                        if (DoubleTapButtonHelper.isDoubleClicked()) return@setOnMenuItemClickListener true

                        when (it.itemId) {
                            R.id.view -> {
                                val intent =
                                    Intent(
                                        activity,
                                        PerformDvirActivity::class.java
                                    )
                                intent.putExtra("dvirId", dvir.id)
                                activity.startActivity(intent)
                            }
                            R.id.email -> {
                                // If the PDF already exists, the DVIR is emailed now. Otherwise
                                // generation is started, and onPdfGenerationComplete sends the
                                // email once the PDF is ready.
                                if (dvirUtil.isInspectionPdfExists(dvir, userSession)) {
                                    dvirUtil.sendEmail(
                                        dvir,
                                        userSession,
                                        SendEmailActivityDialog.SendType.Certification
                                    )
                                } else {
                                    pdfDvirFragment?.generatePdf(dvir)
                                }
                            }
                            R.id.remove -> {
                                listener.deleteDvir(dvir)
                            }
                        }
                        true
                    }

                    // Remove is enabled only when neither the log nor the DVIR is certified. Email
                    // is enabled only for a certified DVIR.
                    menu.menu.findItem(R.id.remove).isEnabled =
                        !dailyLog.certified && dvir.status != DvirStatus.CERTIFIED

                    menu.menu.findItem(R.id.email).isEnabled = dvir.status == DvirStatus.CERTIFIED

                    menu.show()
                }

                // rowPosition always equals i. Rows at odd indexes (the second, fourth, and so on)
                // get the odd-row background. Rows are freshly inflated, so even rows need no
                // reset.
                if (rowPosition % 2 != 0) {
                    container.setBackgroundResource(R.drawable.list_view_odd_row)
                }
                rowPosition++
            }
        }

        /**
         * Moves the body's height linearly from startHeight to endHeight by changing layoutParams
         * and requesting layout each frame. In the shown code it is only used to collapse to 0.
         * For example, with a start of 400 the delta is -400, so an interpolated time of 0.25
         * gives a height of 300. A height of 0 or below sets the body to GONE.
         */
        inner class ExpandAnimation(private val startHeight: Int, endHeight: Int) : Animation() {
            private val deltaHeight: Int = endHeight - startHeight

            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                val newHeight = (startHeight + deltaHeight * interpolatedTime).toInt()
                expandableContentView.layoutParams.height = newHeight
                if (newHeight <= 0) {
                    expandableContentView.visibility = View.GONE
                } else {
                    expandableContentView.visibility = View.VISIBLE
                }
                expandableContentView.requestLayout()
                val r = Rect()
                val p = Point()
                expandableContentView.getGlobalVisibleRect(r, p)
            }

            /**
             * Returning true tells the framework this animation changes the view's bounds.
             */
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
    }

    /**
     * isSelected and isExpanded are held here so a recycled holder restores them. date is read
     * from driverDaily on every access, so replacing driverDaily also changes the date. violations
     * and dvirList start empty.
     */
    class DriverLogViewModel(var driverDaily: IDriverDaily) {
        var isSelected: Boolean = false
        var isExpanded: Boolean = false
        val date: LocalDate get() = driverDaily.logDate
        var violations: List<IRDriverViolation> = ArrayList()
        var dvirList: List<Dvir> = mutableListOf()
    }
}
