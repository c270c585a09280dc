package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.os.Bundle
import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * Hosts the list of events missing a location; the list closes this activity when it is dismissed.
 */
class EventMissingLocationActivity : VtAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            EventMissingLocationListDialog.newInstance(intent.getIntExtra(ARG_CYCLE_DAYS, 0))
                .show(supportFragmentManager, "EventMissingLocationListDialog")
        }
    }

    companion object {
        const val ARG_CYCLE_DAYS = "ARG_CYCLE_DAYS"
    }
}
