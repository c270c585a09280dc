/*
 * Warns that the VIN the device reports and the selected vehicle's VIN differ, both read from
 * intent extras. When the intent allows it, the negative button offers a switch of vehicle.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.vtlib.R

/**
 * The VIN the device reports differs from the selected vehicle's VIN. The driver may switch to
 * another vehicle when ARG_ALLOW_SWITCH_VEHICLE is set.
 */
class VinMismatchDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val connectedVin = intent.getStringExtra("ARG_VIN_NUMBER")
        // Either VIN extra is null when the intent does not carry it.
        val vehicleVin = intent.getStringExtra("ARG_VEHICLE_VIN_NUMBER")
        setDialogTitle(getString(R.string.vin_mismatch_title))
        setMessage(String.format(getString(R.string.warning_vin_mismatch), connectedVin, vehicleVin))
        setPositiveButton(getString(R.string.ok), 0)
        if (intent.getBooleanExtra("ARG_ALLOW_SWITCH_VEHICLE", false)) {
            setNegativeButton(getString(R.string.switch_vehicle), 0)
        }
    }

    /**
     * The negative button opens the switch dialog on top of this activity and leaves the activity
     * open; the positive button falls back to the base behaviour, which finishes.
     */
    override fun onButtonClick(v: View, which: VtDialogActivity.DialogActivityButton) {
        if (which == VtDialogActivity.DialogActivityButton.NEGATIVE) {
            SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH, null)
                .show(supportFragmentManager, "switchTruckDialogFragment")
        } else {
            super.onButtonClick(v, which)
        }
    }
}
