/*
 * Shows a help page by hosting a UserHelpFragment over the activity's whole content area, passing
 * it the help page URL extra taken from the launching intent.
 */
package com.solnonia.drivertraq.user_help

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class UserHelpActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = appContext.getString(R.string.activity_user_help)

        // Skipping the add when a fragment already exists avoids a duplicate after recreation,
        // because the fragment manager restores the earlier fragment from saved state.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = UserHelpFragment.newInstance(
                intent.getStringExtra(UserHelpFragment.ARG_HELP_PAGE_URL)
            )
            supportFragmentManager.beginTransaction()
                .apply {
                    add(android.R.id.content, fragment)
                    commit()
                }
        }
    }
}
