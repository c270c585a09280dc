/*
 * Shows the driver-options screen under its title by placing one options fragment in the
 * activity's content area.
 */
package com.solnonia.drivertraq.driver_options

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class DriverOptionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_driver_options)
        // Skipped on recreation, when the restored fragment already fills the content area.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, DriverOptionFragment()).commit()
        }
    }
}
