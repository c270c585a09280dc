/*
 * Shows the driver logs card fragment as the whole content of the activity.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.vtlib.util.VtActivity

/**
 * The driver's logs, opened from the integration dashboard's LOGS button: hosts DriverLogsCardFragment.
 */
class DriverLogsCardActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first creation adds the fragment; after recreation the restored one is kept.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, DriverLogsCardFragment.newInstance()).commit()
        }
    }
}
