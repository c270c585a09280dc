/*
 * Lays out a row for a power event. Its init block chooses the columns, shows them, fills them
 * through the base populate, and then fills distance. Distance has no branch in populate, so it is
 * set separately from the odometer value.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

class CanPowerEventHistoryRowHolder(
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(row, history, cmvs, equipmentUtil, daily) {

    init {
        val row1 = mutableListOf(
            dateAndTime,
            eventType,
            location,
            latitude,
            longitude,
            distanceLastValidCoor,
            cmv,
            distance,
            engineHours,
            sequenceNumber
        )

        showNeededFields(row1)
        populate(row1)
        // Runs after populate because populate skips the distance view.
        populateDistance()
    }

    private fun populateDistance() {
        // Shows odometerKm, the same value populateOdometer would show, rounded to a whole number.
        distance.text = wholeNumberFormat.format(history.odometerKm)
    }
}
