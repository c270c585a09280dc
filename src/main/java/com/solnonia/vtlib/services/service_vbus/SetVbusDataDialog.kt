/*
 * Lets the user edit simulated vehicle bus values and sends them to the simulator reader by local
 * broadcast. onCreate binds the fields and pre-fills them from the latest vbus event, using
 * fallback values where a reading is null. Toggling the connection switch broadcasts at once. All
 * other fields are sent only when the positive button is pressed. Both broadcasts use the same
 * update action and differ only in their extras.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_CONNECTION
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_ENGINE_RPM
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_IGNITION
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_LAT
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_LONG
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_LOSE_CONNECTION
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_ODO_KM
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_SPEED_KPH
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_THROTTLE
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader.Companion.VBUS_SIM_TRIP_ODO_KM
import android.widget.EditText

class SetVbusDataDialog : VtDialogActivity() {

    /**
     * Assigned in onCreate before any button can be clicked, which onButtonClick relies on when it
     * reads them.
     */
    private lateinit var loseConnectionSwitch: SwitchCompat
    private lateinit var engineRpmEt: EditText
    private lateinit var ignitionSwitch: SwitchCompat
    private lateinit var latitudeEt: EditText
    private lateinit var longitudeEt: EditText
    private lateinit var odoKmEt: EditText
    private lateinit var throttleEt: EditText
    private lateinit var tripOdoEt: EditText
    private lateinit var speedEt: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val customView = dialogActivityLayoutInflater.inflate(R.layout.set_vbus_data_dialog, null)
        // Read once when the dialog opens, so vbus changes that arrive while the dialog is showing
        // are not shown in the fields.
        val vbusData = vbusChangedEvents.value.vbusData

        loseConnectionSwitch = customView.findViewById(R.id.loseConnectionSwitch)
        engineRpmEt = customView.findViewById(R.id.engineRpmEt)
        ignitionSwitch = customView.findViewById(R.id.ignitionSwitch)
        latitudeEt = customView.findViewById(R.id.latitudeEt)
        longitudeEt = customView.findViewById(R.id.longitudeEt)
        odoKmEt = customView.findViewById(R.id.odoKmEt)
        throttleEt = customView.findViewById(R.id.throttleEt)
        tripOdoEt = customView.findViewById(R.id.tripOdoEt)
        speedEt = customView.findViewById(R.id.speedEt)

        val isVbusSimulator = SimulatorDataReader.isEnabled()
        // The switch starts checked exactly when SimulatorDataReader.isEnabled() returns false.
        loseConnectionSwitch.isChecked = !isVbusSimulator
        // A null reading falls back to a fixed value; for example, a null latitude shows as
        // "1000.0" and a null speed as "5.0".
        engineRpmEt.setText((vbusData.engineRpm ?: 0.0).toString())
        ignitionSwitch.isChecked = vbusData.ignition ?: true
        latitudeEt.setText((vbusData.latitude ?: 1000.0).toString())
        longitudeEt.setText((vbusData.longitude ?: 1000.0).toString())
        odoKmEt.setText((vbusData.odometerKm ?: 500.0).toString())
        throttleEt.setText((vbusData.throttle ?: 50.0).toString())
        speedEt.setText((vbusData.vehicleSpeedKph ?: 5.0).toString())

        // Only the inputs are disabled; the save broadcast still includes whatever latitude and
        // longitude they show.
        if (appState.eldPos.gpsSource == GpsSource.MOBILE_DEVICE) {
            latitudeEt.isEnabled = false
            longitudeEt.isEnabled = false
        }

        // Fires on every toggle, before and independent of Save or Cancel, and always sets the
        // connection extra to true alongside the new lose-connection state.
        loseConnectionSwitch.setOnCheckedChangeListener { _, isChecked ->
            val intent = Intent(SimulatorDataReader.ACTION_UPDATE_VBUS_SIM_VALUES)
                .putExtra(VBUS_SIM_CONNECTION, true)
                .putExtra(VBUS_SIM_LOSE_CONNECTION, isChecked)
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }

        setCustomView(customView)
        setDialogTitle("Set Vbus Data")
        setPositiveButton(appContext.getString(R.string.save), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
    }

    override fun onButtonClick(v: View, which: VtDialogActivity.DialogActivityButton) {
        // The superclass handling runs for every button; only POSITIVE goes on to broadcast, so
        // Cancel sends nothing.
        super.onButtonClick(v, which)
        if (which == VtDialogActivity.DialogActivityButton.POSITIVE) {
            val intent = Intent(SimulatorDataReader.ACTION_UPDATE_VBUS_SIM_VALUES)
                .putExtra(VBUS_SIM_ENGINE_RPM, engineRpmEt.text.toString().toDoubleOrNull())
                .putExtra(VBUS_SIM_IGNITION, ignitionSwitch.isChecked)
                .putExtra(VBUS_SIM_LAT, latitudeEt.text.toString().toDoubleOrNull())
                .putExtra(VBUS_SIM_LONG, longitudeEt.text.toString().toDoubleOrNull())
                .putExtra(VBUS_SIM_ODO_KM, odoKmEt.text.toString().toDoubleOrNull())
                .putExtra(VBUS_SIM_THROTTLE, throttleEt.text.toString().toDoubleOrNull())
                .putExtra(VBUS_SIM_TRIP_ODO_KM, tripOdoEt.text.toString().toDoubleOrNull())
                .putExtra(VBUS_SIM_SPEED_KPH, speedEt.text.toString().toDoubleOrNull())
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }
    }
}
