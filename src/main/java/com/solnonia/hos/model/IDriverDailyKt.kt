package com.solnonia.hos.model

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication

/**
 * Returns whether the current date (today) matches the log date.
 */
fun IDriverDaily.isCurrentDay(): Boolean {
    // Shifting now back by the day's start time maps early hours onto the previous log date: with
    // a 03:00 start, 02:00 today still counts as yesterday.
    return DateTime.now().minusMillis(startTimeOfDay.millisOfDay).toLocalDate() == logDate
}

/**
 * Returns true if this day is day 1 of an off duty time deferral.
 */
fun IDriverDaily.isCanOffDutyDeferDay1() = canOffDutyDeferDay == CanOffDutyDeferDay.Day1

fun IDriverDaily.getCoDriverHistoryIds(): String {
    val appType = VtApplication.instance.appComponent.devicePrefs.appTypeIntegration

    // Uses local ids when there is no app integration, and server ids otherwise.
    return if (appType == AppType.NONE) {
        coDriverHistory.joinToString(prefix = "", separator = ", ", postfix = "") {
            it.id.toString()
        }
    } else {
        coDriverHistory.joinToString(prefix = "", separator = ", ", postfix = "") {
            it.serverId.toString()
        }
    }
}
