/*
 * Shows a warning with Enable and Cancel buttons. Enable starts the system request to turn
 * Bluetooth on, and both buttons then go on to the base class's click handling.
 */
package com.solnonia.vtlib.activities

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/** Asks the driver to turn Bluetooth on so the ELD device can connect. */
class BluetoothNotEnabledActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.bluetooth_not_enabled_message))
        setPositiveButton(appContext.getString(R.string.enable), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            // The system shows its own prompt, and this activity does not wait for its answer.
            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
        super.onButtonClick(v, which)
    }
}
