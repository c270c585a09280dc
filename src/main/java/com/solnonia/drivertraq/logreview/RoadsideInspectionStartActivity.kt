package com.solnonia.drivertraq.logreview

import android.os.Bundle
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * The roadside inspection hub. While it is open the device stays in inspection mode; leaving asks
 * the driver to authenticate again, so an officer holding the device can't leave it.
 */
class RoadsideInspectionStartActivity : VtActivity(), DriverAuthenticationDialog.OnAccountAuthenticatedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_roadside_inspection)
        devicePrefs.setRoadsideInspectionMode(true)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, RoadsideInspectionStartFragment.newInstance())
                .commit()
        }
    }

    override fun onBackPressed() {
        appComponent.integrationSenderFactory.create(userSession).sendDriverAuthentication(
            supportFragmentManager, this, devicePrefs, getString(R.string.ri_leave_inspection_title), userSession.username
        )
    }

    override fun onAccountAuthenticated(accountName: String, dialog: DriverAuthenticationDialog, isAuthenticated: Boolean) {
        devicePrefs.setRoadsideInspectionMode(false)
        finish()
    }
}
