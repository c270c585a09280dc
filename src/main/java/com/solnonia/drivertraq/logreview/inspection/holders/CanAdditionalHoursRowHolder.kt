/*
 * Fills a log-review row for a Canadian additional-hours history record. Four extra TextViews are
 * looked up from the row, and then the init block passes one field list to both showNeededFields
 * and populate. The populate override lets the base class handle the shared fields first, and then
 * fills the four extra ones from the record's shift times and duration fields. The date field
 * shows only the date of the shift start.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.JodaUtil

/**
 * View holder for Canada Additional Hours history records.
 */

internal class CanAdditionalHoursRowHolder(
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(row, history, cmvs, equipmentUtil, daily) {

    /**
     * These lookups must stay above the init block, because Kotlin runs property initializers and
     * init blocks in the order they are written; if moved below, the views would still be null
     * when init uses them.
     */
    private val workShiftStart = row.findViewById(R.id.lrWorkShiftStart) as TextView
    private val workShiftEnd = row.findViewById(R.id.lrWorkShiftEnd) as TextView
    private val totalOnDutyHrs = row.findViewById(R.id.lrTotalOnDutyHrs) as TextView
    private val totalOffDutyHrs = row.findViewById(R.id.lrTotalOffDutyHrs) as TextView


    init {
        // populate walks this list in order, so a view left out here is neither handled by
        // showNeededFields nor filled.
        val fields = listOf(dateAndTime, workShiftStart, workShiftEnd, totalOnDutyHrs, totalOffDutyHrs, cmv, recordStatus, recordOrigin, sequenceNumber)
        showNeededFields(fields)
        populate(fields)
    }


    override fun populate(views: List<TextView>) {
        super.populate(views)

        for (view in views) {
            // The comparison matches the exact view instances found above; any view that matches
            // none of them is left to the base class's populate.
            if (view == workShiftStart) populateWorkShiftStart()
            else if (view == workShiftEnd) populateWorkShiftEnd()
            else if (view == totalOnDutyHrs) populateTotalOnDutyHours()
            else if (view == totalOffDutyHrs) populateTotalOffDutyHours()
        }
    }


    override fun populateDateAndTime() {
        // When the shift start is null, the text is set to null and the date stays blank.
        dateAndTime.text = history.canAdlHoursWorkShiftStart?.toString("dd MMM. yyyy")
    }

    private fun populateWorkShiftStart() {
        // Like populateDateAndTime, this leaves the field blank if the shift start is null.
        workShiftStart.text = history.canAdlHoursWorkShiftStart?.let { JodaUtil.formatHhMm(it, true) }
    }

    private fun populateWorkShiftEnd() {
        // A null shift end leaves this field blank.
        workShiftEnd.text = history.canAdlHoursWorkShiftEnd?.let { JodaUtil.formatHhMm(it, true) }
    }

    private fun populateTotalOnDutyHours() {
        // Driving time counts as on-duty time, and a missing duration counts as 0. For example, 90
        // on-duty minutes plus 30 driving minutes gives 120, which shows as "2.0"; 20 minutes
        // alone shows the unrounded "0.3333333333333333".
        val totalMin = ((history.canAdlHoursOnDuty?.standardMinutes ?: 0L) + (history.canAdlHoursDriving?.standardMinutes ?: 0L))
        totalOnDutyHrs.text = (totalMin.toDouble() / 60).toString()
    }

    private fun populateTotalOffDutyHours() {
        // Sleeper time is added to off-duty time in the same way, so if both durations are null
        // the field shows "0.0".
        val totalMin = ((history.canAdlHoursOffDuty?.standardMinutes ?: 0L) + (history.canAdlHoursSleeper?.standardMinutes ?: 0L))
        totalOffDutyHrs.text = (totalMin.toDouble() / 60).toString()
    }
}
