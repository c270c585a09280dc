/*
 * Fills a row for Canadian cycle, operating-zone and deferral records. No field logic is
 * overridden, so the base class fills every view through showNeededFields and populate.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * View holder for Canada Cycle, Operating Zone and Deferral History records.
 */

internal class CanCycleOperatingZoneDeferralHistoryRowHolder(
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(row, history, cmvs, equipmentUtil, daily) {

    init {
        // The order of this list is the order in which populate fills the views.
        val fields = mutableListOf(dateAndTime, eventType, location, latitude, longitude, distanceLastValidCoor, cmv, recordStatus, recordOrigin, sequenceNumber)
        showNeededFields(fields)
        populate(fields)
    }
}
