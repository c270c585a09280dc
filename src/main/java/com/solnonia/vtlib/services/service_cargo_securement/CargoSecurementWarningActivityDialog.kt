package com.solnonia.vtlib.services.service_cargo_securement

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Reminds the driver that the cargo securement is due for its check (Canada: every 3 hours of
 * driving or 240 km).
 */
class CargoSecurementWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(getString(R.string.cargo_securement_warning_title))
        setMessage(getString(R.string.cargo_securement_warning_message))
        setPositiveButton(getString(R.string.ok), 0)
    }
}
