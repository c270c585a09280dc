/*
 * Shows a read-only recap of one day's hours of service. The day arrives as a string argument, is
 * parsed back to a LocalDate, and its daily record is fetched from the session cache. RecapHelper
 * computes the hours available tomorrow, the hours worked over the cycle window and the on-duty
 * hours for the day, all measured up to one cutoff instant, and JodaUtil formats them into the
 * fields. The cycle in user preferences decides which header and footnote rows are shown. Pressing
 * OK dismisses the dialog and reports RESULT_OK to the target fragment.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.model.isCycle2
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.RecapHelper

class DailyRecapDialog : VtDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = dialogActivityLayoutInflater.inflate(R.layout.dialog_drivertraq_recap, null)
        // Only newInstance sets the arguments, so a dialog built any other way fails here at
        // creation.
        val args = arguments ?: throw IllegalArgumentException("Arguments required")
        val okButton = dialogView.findViewById<MaterialButton>(R.id.dailyRecapOkbtn)
        val recapHeaderStr = resources.getString(R.string.recapHeader)
        val totalWithinStr = resources.getString(R.string.recapTotalHoursWithin)
        // The "!!" throws if the day key is absent, and the string must be one that LocalDate can
        // parse back.
        val localDate = LocalDate(args.getString(ARG_RECAP_DAY)!!)
        val driverDaily = userSession.driverDailyCache.getDaily(localDate)
        val country = rHosAlg.operatingZone.toCountry()
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val drivingRuleUtil = DrivingRuleUtil(driverDaily, country)
        // The cycle length in days sets both the start of the worked-hours window and the numbers
        // in the header text.
        val restartReqDays = driveLimits.cycleDays.days
        val totalCycleHours = driveLimits.cycleDutyLimit.standardHours

        // An uncertified current day is measured up to now, otherwise up to the last instant of the day
        val currentInstant = if (driverDaily.certified == false && driverDaily.isCurrentDay()) DateTime.now() else driverDaily.toEndOfDay().minusMillis(1)

        val recapCycle = dialogView.findViewById<LinearLayout>(R.id.hoursAvailTomorrowLL)
        val etAvailableTmrw = dialogView.findViewById<EditText>(R.id.etHoursAvailableTomorrow)
        val etTotalHoursWithin = dialogView.findViewById<EditText>(R.id.etTotalHoursWithin)
        val etOnDutyHoursToday = dialogView.findViewById<EditText>(R.id.etOnDutyHoursToday)
        val recapHeader = dialogView.findViewById<TextView>(R.id.tvRecapHeader)
        val totalHoursWithin = dialogView.findViewById<TextView>(R.id.tvTotalHoursWithin)
        val consecutiveTitle = dialogView.findViewById<TextView>(R.id.consecutiveHoursTV)

        val totalWorkedHours =
            if (drivingRuleUtil.isCanOilFieldServicePermit())
                // Under the oil field permit the window starts restartReqDays - 1 days before the
                // day's start. With a 7-day cycle it goes back 6 days, so it covers the recap day
                // plus the six before it, up to currentInstant.
                RecapHelper.getTotalHoursWorkedByRange(rHosAlg, driverDaily.toStartOfDay().minusDays(restartReqDays - 1), currentInstant)
            else
                RecapHelper.getTotalHoursWorkedTilThisInstant(rHosAlg, currentInstant)

        etAvailableTmrw.setText(JodaUtil.format(RecapHelper.getTotalHoursAvailableTomorrow(userSession, rHosAlg, currentInstant)))
        etTotalHoursWithin.setText(JodaUtil.format(totalWorkedHours))
        etOnDutyHoursToday.setText(JodaUtil.format(RecapHelper.getTotalHoursWorkedByRange(rHosAlg, driverDaily.toStartOfDay(), currentInstant)))
        recapHeader.text = String.format(recapHeaderStr, totalCycleHours, restartReqDays)
        // The label shows one less than the cycle days, for example 13 for a 14-day cycle.
        totalHoursWithin.text = String.format(totalWithinStr, restartReqDays - 1)

        // The fields above are filled in every branch. These conditions only change what is
        // visible: Alberta or the oil field permit hides the header, the tomorrow row and the
        // bottom note.
        if (userPrefs.cycle == Cycle.Alberta || drivingRuleUtil.isCanOilFieldServicePermit()) {
            recapHeader.visibility = View.GONE
            recapCycle.visibility = View.GONE
            consecutiveTitle.visibility = View.GONE
        } else if (userPrefs.cycle.isCycle1()) {
            recapHeader.visibility = View.VISIBLE
            recapCycle.visibility = View.VISIBLE
            consecutiveTitle.visibility = View.VISIBLE
            consecutiveTitle.text = String.format(appContext.getString(R.string.recapBottomNoteCanCycle1), totalCycleHours)
        } else if (userPrefs.cycle.isCycle2()) {
            recapHeader.visibility = View.VISIBLE
            recapCycle.visibility = View.VISIBLE
            consecutiveTitle.visibility = View.VISIBLE
            consecutiveTitle.text = String.format(appContext.getString(R.string.recapBottomNoteCanCycle2), totalCycleHours)
        } else {
            recapHeader.visibility = View.VISIBLE
            recapCycle.visibility = View.VISIBLE
            consecutiveTitle.visibility = View.VISIBLE
        }
        // The dialog is dismissed before the target is notified. If there is no target fragment,
        // only the dismissal happens.
        okButton.setOnClickListener {
            dialog?.dismiss()
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }
        // No builder buttons are added, because the only button lives in the inflated layout.
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.daily_recap_title))
            setView(dialogView)
        }.create()
    }

    companion object {
        private const val ARG_RECAP_DAY = "ARG_RECAP_DAY"

        fun newInstance(recapDay: LocalDate): DailyRecapDialog {
            return DailyRecapDialog().apply {
                // The day is stored through toString and rebuilt by LocalDate's string constructor
                // in onCreateDialog, so the two must round-trip.
                arguments = Bundle().apply { putString(ARG_RECAP_DAY, recapDay.toString()) }
            }
        }
    }
}
