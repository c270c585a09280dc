/*
 * Acts as a pass-through entry screen: it reads its launching intent, maybe starts one other
 * activity, and always finishes itself. A logout request in library mode opens the configured
 * close intent. Any other launch starts StartMainActivity, but only when this activity is the task
 * root, and passes on the start-of-day dialog flag.
 */
package com.solnonia.hos_integration.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.authentication.StartMainActivity

/*
 * This activity only switches to the main activity, or to the configured close intent on logout.
 */

class EntryActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_REQUEST_CODE = "request_code"
        /**
         * When true, this extra selects the logout path; when absent it is treated as false.
         */
        const val EXTRA_IS_LOGOUT_APP = "is_logout_app"

        private val TAG = EntryActivity::class.java.simpleName
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // In logout mode outside library mode, nothing is launched and the activity just finishes.
        if (intent.getBooleanExtra(EXTRA_IS_LOGOUT_APP, false)) {
            if (DeveloperAPI.isHosAsLibrary()) {
                try {
                    if (DeveloperAPI.getIntentToLaunchOnClose() != null) {
                        startActivity(DeveloperAPI.getIntentToLaunchOnClose())
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error launching main activity from this package:${packageName}", e)
                }
            }
        } else {

            // If an activity already sits below this one in the task, nothing new is started and
            // finishing returns to it.
            if (isTaskRoot) {
                val activityIntent = Intent(
                    this,
                    StartMainActivity::class.java
                ).putExtra(
                    "HOS_SHOW_START_OF_DAY_DIALOGS",
                    intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)
                )
                startActivity(activityIntent)
            }
        }

        // Runs on every path, so this activity never stays on the back stack.
        finish()
    }
}
