package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher

/**
 * Any edit away from the shown reading makes it a manual odometer: the typed value, in the driver's
 * unit and with the vehicle's offset, goes into the model in km without the offset. Text that is no
 * number leaves no reading (NaN), which the presenter refuses for driving.
 */
class OdometerTextWatcher(private val odometerValue: Double, private val dialog: DutyStatusChangeDialog) : VtTextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val typed = s.toString().toDoubleOrNull()
        if (odometerValue != typed) {
            dialog.model.odometerSource = OdometerSource.Manual
            dialog.model.odometerKm = typed?.let {
                OdometerUtil.getOdometerKmWithoutOffset(it, dialog.odometerUnit, dialog.appState.selectedVehicle)
            } ?: Double.NaN
        }
    }
}
