/*
 * Opens the DVIR history screen by placing a history fragment in the content area, once per fresh
 * creation.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * The driver's past DVIRs; EXTRA_IS_ROADSIDE_INSPECTION shows them as an inspector sees them.
 */
class DvirHistoryActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_dvir_history)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // A missing extra reads as false, so the history opens in its non-roadside form.
            val fragment = DvirHistoryFragment.newInstance(intent.getBooleanExtra("EXTRA_IS_ROADSIDE_INSPECTION", false))
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
