package com.solnonia.drivertraq.util

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.vtlib.R

/**
 * Fills the limits table of layout_dialog_limit_operating_zone with the drive, duty and cycle
 * limits that apply in [country]; Canada counts daily drive and shift duty, the others shift drive
 * and the shift window.
 */
class ZoneLimitDialogUtil(context: Context, country: Country, driveLimits: RDriveLimits, tableView: View) {

    init {
        val isCanada = country == Country.Canada
        val drive = if (isCanada) driveLimits.canDailyDriveLimit else driveLimits.shiftDriveLimit
        val duty = if (isCanada) driveLimits.canShiftDutyLimit else driveLimits.shiftElapsedLimit
        tableView.findViewById<TextView>(R.id.zoneLimitCountryTv).text = country.name
        tableView.findViewById<TextView>(R.id.zoneLimitDriveTv).text =
            context.getString(R.string.zone_limit_drive, drive.standardHours)
        tableView.findViewById<TextView>(R.id.zoneLimitDutyTv).text =
            context.getString(R.string.zone_limit_duty, duty.standardHours)
        tableView.findViewById<TextView>(R.id.zoneLimitCycleTv).text =
            context.getString(R.string.zone_limit_cycle, driveLimits.cycleDutyLimit.standardHours, driveLimits.cycleDays.days)
    }
}
