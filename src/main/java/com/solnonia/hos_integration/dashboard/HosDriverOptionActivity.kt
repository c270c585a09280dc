/*
 * Shows the driver options fragment full-screen under the driver options title.
 */
package com.solnonia.hos_integration.dashboard

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Driver options of the integration dashboard: hosts HosDriverOptionFragment.
 */
class HosDriverOptionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_driver_options)
        // Adds the fragment only on first creation; after recreation the restored one stays, so it
        // is not doubled.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, HosDriverOptionFragment.newInstance()).commit()
        }
    }
}
