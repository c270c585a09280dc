package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Shows the driver's logs to an inspector, in the Canadian form when the driver works in a
 * Canadian operating zone and in the US form otherwise.
 */
class RoadsideInspectionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_roadside_inspection)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = if (isCanada(userPrefs.operatingZone)) CanRoadsideInspectionFragment() else UsaRoadsideInspectionFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_COMMENT, intent.getStringExtra(ARG_COMMENT) ?: "")
                putBoolean(ARG_IS_UNIDENTIFIED, intent.getBooleanExtra(ARG_IS_UNIDENTIFIED, false))
            }
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
