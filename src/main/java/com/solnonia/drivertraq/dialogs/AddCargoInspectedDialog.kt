/*
 * Builds a dialog that records a cargo-inspected remark with a location and an odometer reading.
 * Both fields are prefilled when the dialog is created: the location comes from the current ELD
 * position, and the odometer comes from vehicle-bus data or the asset status. A text watcher keeps
 * odometerKm and odometerSource in step with what the driver types. On OK, the event factory
 * creates the remark in applicationScope, the target fragment gets RESULT_OK, and the dialog
 * closes.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil

import kotlin.math.roundToLong

import kotlinx.coroutines.launch

class AddCargoInspectedDialog : VtDialogFragment() {
    private lateinit var cancelBtn: MaterialButton
    private lateinit var location: String
    private lateinit var okBtn: MaterialButton
    private lateinit var locationEt: EditText
    private lateinit var odometerEt: EditText
    /**
     * Stored in kilometres without the vehicle offset; written by the prefill coroutine and the
     * text watcher, and read when OK is clicked.
     */
    private var odometerKm = 0.0
    private lateinit var odometerUnitTv: TextView
    private var odometerSource = OdometerSource.Manual

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = dialogActivityLayoutInflater

        val view = layoutInflater.inflate(R.layout.dialog_driver_option_add_cargo_inspected, null)

        cancelBtn = view.findViewById(R.id.cancelBtn)
        okBtn = view.findViewById(R.id.okBtn)
        val colorPrimary = AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimary)
        with(okBtn) {
            // mutate() keeps this tint from spreading to other buttons that share the same
            // background drawable.
            background.mutate().setColorFilter(
                colorPrimary, PorterDuff.Mode.SRC_IN
            )
        }

        locationEt = view.findViewById(R.id.locationEt)
        odometerEt = view.findViewById(R.id.odometerEt)
        odometerUnitTv = view.findViewById(R.id.odometerUnitTv)

        populateLocationText()
        populateOdometerText()

        okBtn.setOnClickListener {

            val logText = locationEt.getText().toString().trim()

            // The bus data is read when OK is clicked, not when the dialog opens.
            val vbusData = vbusChangedEvents.value.vbusData
            appComponent.eventFactory
                .apply {
                    // applicationScope is used instead of lifecycleScope, so the event is still
                    // created after dismiss() ends this fragment's lifecycle.
                    applicationScope.launch {
                        this@apply.createCargoSecurementRemarkEvent(
                            userSession,
                            vbusData,
                            DateTime.now(),
                            logText,
                            odometerKm,
                            odometerSource
                        )
                    }
                }
            // The result is sent right after launching, without waiting for the event to be
            // created; the Intent carries no data.
            this@AddCargoInspectedDialog.targetFragment?.onActivityResult(
                targetRequestCode,
                Activity.RESULT_OK,
                Intent()
            )
            dismiss()
        }

        cancelBtn.setOnClickListener {
            dismiss()
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        return builder.create()
    }

    private fun populateLocationText() {
        val eldPos = appState.eldPos
        // With no selected vehicle the mode defaults to ELD, so only the getLocName branch can
        // run.
        val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) && acctPropUtils
                .getDisplayStreetAddress()
        ) {
            location = ""
            lifecycleScope.launch {
                val reverse = eldPos.getELDReverseGeocode(userPrefs)
                location = reverse.fullAddress
                locationEt.setText(location)
            }
        } else {
            location = eldPos.getLocName(
                userPrefs,
                acctPropUtils.useHighResolutionLocations,
                isPersonalConveyance()
            )
        }
        // Writes whatever location holds at this point: the ELD name, or the empty or already
        // geocoded value from the async branch.
        locationEt.setText(location)
    }

    private fun populateOdometerText() {

        // OK can be pressed before this coroutine sets the source and reading, and then the
        // defaults Manual and 0.0 are sent.
        lifecycleScope.launch {
            if (appComponent.devicePrefs.isVbusPreviouslyStarted) {
                odometerSource = if (appState.selectedVehicle?.useGpsOdometer == true) {
                    OdometerSource.GPS
                } else {
                    OdometerSource.ECU
                }
                val vbusData = vbusChangedEvents.value.vbusData
                // A missing bus reading becomes 0.0 rather than falling back to the asset status.
                odometerKm = vbusData.odometerKm ?: 0.0
            } else {
                odometerSource = OdometerSource.Manual
                odometerKm = appState.getAssetStatus()?.totalOdometerKm ?: 0.0
            }


            // The display value adds the vehicle offset and converts from kilometres to the user's
            // unit, while odometerKm itself stays without the offset.
            val odometerVal = AppUtils.convertValueToUnit(
                OdometerUtil.getOdometerKmWithOffset(odometerKm, appState.selectedVehicle),
                OdometerUnits.KILOMETERS,
                userPrefs.odometerUnits
            )

            odometerEt.setText(odometerVal.roundToLong().toString())
            val initialSource = odometerSource
            val initialKm = odometerKm
            // The watcher is attached after the prefill text is set, so the prefill does not count
            // as a manual edit.
            odometerEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // A value typed over the shown reading becomes a manual entry
                    val entered = s?.toString()?.toDoubleOrNull() ?: return
                    // Only the rounded whole number is compared. Typing the shown value again
                    // restores the prefilled source and reading.
                    if (entered.roundToLong() == odometerVal.roundToLong()) {
                        odometerSource = initialSource
                        odometerKm = initialKm
                        return
                    }
                    odometerSource = OdometerSource.Manual
                    // For example, with 12346 shown, typing 12350 sets the source to Manual and
                    // stores 12350 converted from the user's unit into kilometres; text that is
                    // not a number returns early and keeps the last values.
                    odometerKm = AppUtils.convertValueToUnit(
                        entered,
                        userPrefs.odometerUnits,
                        OdometerUnits.KILOMETERS
                    )
                }
            })
        }
        // Set right away, outside the coroutine, so the unit label appears before the reading
        // does.
        odometerUnitTv.text = userPrefs.odometerUnits.label
    }

    companion object {
        fun newInstance(): AddCargoInspectedDialog {
            return AddCargoInspectedDialog()
        }
    }
}
