/*
 * Lays out a row for a status event. Compared with the power-event row, it adds the odometer,
 * record status and record origin columns. Distance shows the accumulated odometer, and engine
 * hours come from the elapsed value. The init block shows and fills the chosen views, then sets
 * distance, which populate skips.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosGlobals
import com.solnonia.vtlib.util.EquipmentUtil

class CanStatusHistoryRowHolder(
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
            odometer,
            engineHours,
            recordStatus,
            recordOrigin,
            sequenceNumber
        )

        showNeededFields(row1)
        populate(row1)
        populateDistance()
    }

    private fun populateDistance() {
        distance.text = wholeNumberFormat.format(history.accumulatedOdometerKm)
    }

    override fun populateEngineHours() {
        // Replaces the base version, which reads engineHours. The elapsed engine hours are
        // converted only when they are below HosGlobals.ENGINE_HOURS_LIMIT; at or above it, the
        // text is left blank. For example, 9,000,000 ms shows as "2.5".
        engineHours.text = if (history.elapsedEngineHours < HosGlobals.ENGINE_HOURS_LIMIT) {
            oneDecimalFormat.format(history.elapsedEngineHours.millis / millisInHour)
        } else {
            ""
        }
    }
}
