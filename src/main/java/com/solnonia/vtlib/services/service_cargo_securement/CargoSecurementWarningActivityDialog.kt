package com.solnonia.vtlib.services.service_cargo_securement

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.solnonia.drivertraq.dialogs.AddCargoInspectedDialog
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Reminds the driver that the cargo securement is due for its check (Canada: every 3 hours of
 * driving or 240 km). OK opens the cargo-inspected remark, where the driver records the check; the
 * reminder closes with it.
 */
class CargoSecurementWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(getString(R.string.cargo_securement_warning_title))
        setMessage(getString(R.string.cargo_securement_warning_message))
        setPositiveButton(getString(R.string.ok), 0)
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = finish()
        }, false)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        AddCargoInspectedDialog.newInstance().show(supportFragmentManager, "AddCargoInspectedDialog")
    }
}
