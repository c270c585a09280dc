/*
 * Shows the driver's document list full screen under the documents title.
 */
package com.solnonia.drivertraq.driver_documents

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class DriverDocumentListActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_documents)
        // Adding only when the content slot is empty avoids stacking a second list on the one
        // restored after recreation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, DriverDocumentListFragment()).commit()
        }
    }
}
