/*
 * Fills a row for Canadian comment, remark and annotation records. The init block passes seven
 * views to showNeededFields and populate. Two overrides decide which user name to show and clamp
 * the displayed date to the daily's own day.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * View holder for Canada Comments, Remarks and Annotations history records.
 */

internal class CanCommentRemarkAnnotationHistoryRowHolder(
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(row, history, cmvs, equipmentUtil, daily) {

    init {

        val fields = mutableListOf(dateAndTime, editDate, editTime, note, sequenceNumber, time, username)
        showNeededFields(fields)
        populate(fields)
    }

    override fun populateUsername() {
        // The requester's name is shown only when a change was requested, meaning the ID is
        // nonzero, and the requester is not the daily's own user. If that name is null, the
        // record's username is used instead.
        username.text =
            if (history.changeRequestedBy == 0L || history.changeRequestedBy == daily.userServerId) history.username
            else (history.changeRequestedByName ?: history.username)
    }

    override fun populateDateAndTime() {
        // maxOf clamps the date: an event that happened before the daily's start of day shows that
        // day's date instead.
        val stamp = maxOf(history.eventTime, daily.toStartOfDay())
        dateAndTime.text = stamp.toString("MM-dd-yy")
    }
}
