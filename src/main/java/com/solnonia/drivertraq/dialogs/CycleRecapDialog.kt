/*
 * Builds the cycle recap table from the drive limits for the user's cargo and cycle. The loop
 * inflates one row per cycle day, oldest first. Each row shows the hours worked that day, the
 * cycle total up to the day's end, the hours left under the duty limit and the hours regained the
 * next day. All hour figures come from RecapHelper through rHosAlg.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.HosRecapRowItemBinding
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.RecapHelper

/**
 * The cycle recap: one row per day of the cycle, oldest first, with the hours worked that day, the
 * cycle total at its end, the hours still available and the hours regained the next day, when the
 * oldest day leaves the cycle.
 */
open class CycleRecapDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_cycle_recap, null)
        val rows = view.findViewById<LinearLayout>(R.id.cycleRecapRowsLL)
        val limits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val cycleDays = limits.getCycleDays(rHosAlg).days
        val now = DateTime.now()
        val today = rHosAlg.toLocalDate(now)
        val locale = appComponent.devicePrefs.appVtLanguage.locale

        fun workedOn(dayOffset: Int): Duration {
            val start = rHosAlg.toStartOfDayDateTime(today.minusDays(dayOffset))
            // Today ends at now; earlier days stop 1 ms short of the instant toEndOfDayDateTime
            // returns, which keeps the range inside that day.
            val end = if (dayOffset == 0) now else rHosAlg.toEndOfDayDateTime(today.minusDays(dayOffset)).minusMillis(1)
            return RecapHelper.getTotalHoursWorkedByRange(rHosAlg, start, end)
        }

        // Runs from oldest to today: with a 7-day cycle the offsets go 6, 5, …, 0, so today's row
        // comes last.
        for (offset in cycleDays - 1 downTo 0) {
            val day = today.minusDays(offset)
            val endOfDay = if (offset == 0) now else rHosAlg.toEndOfDayDateTime(day).minusMillis(1)
            val cycleTotal = RecapHelper.getTotalHoursWorkedTilThisInstant(rHosAlg, endOfDay)
            // Clamped at zero: with a 70 h limit, 72 h worked shows 0 and 60 h worked shows 10 h.
            val available = if (cycleTotal isLongerThan limits.cycleDutyLimit) Duration.ZERO else limits.cycleDutyLimit - cycleTotal
            val row = HosRecapRowItemBinding.inflate(dialogActivityLayoutInflater, rows, true)
            row.tvRecapDay.text = JodaUtil.formatDayOfWeekMmDd(day, locale)
            row.tvRecapHoursWorked.text = JodaUtil.format(workedOn(offset))
            row.tvRecapLastDays.text = getString(R.string.recap_last_days, cycleDays)
            row.tvTotalHoursWorkPreviousDays.text = JodaUtil.format(cycleTotal)
            row.tvRecapAvailableTime.text = JodaUtil.format(available)
            // The row's window covers offsets offset to offset+cycleDays-1, and the next day drops
            // its oldest day; so with 7 days, the row at offset 2 regains the hours worked at
            // offset 8.
            row.tvRecapGainTime.text = JodaUtil.format(workedOn(offset + cycleDays - 1))
            row.tvRecapAddlHoursWorked.visibility = View.GONE
            row.llRecapCycleReset.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the bar's space, so every row lines up.
            row.currentDayBarView.visibility = if (offset == 0) View.VISIBLE else View.INVISIBLE
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.cycle_recap_title, limits.cycleDutyLimit.standardHours, cycleDays))
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        fun newInstance() = CycleRecapDialog()
    }
}
