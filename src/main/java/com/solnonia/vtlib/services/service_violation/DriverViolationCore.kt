/*
 * Keeps a once-per-minute task running on the worker handler while the component is started.
 * Starting posts a self-rescheduling runnable that calls the session's HOS algorithm update
 * manager, and stopping removes that runnable.
 */
package com.solnonia.vtlib.services.service_violation

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

class DriverViolationCore(
    context: Context,
    workerHandler: Handler,
    userSession: IUserSession,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    private val RECALCULATION_FREQUENCY = Duration.standardMinutes(1)
    private val hosAlgUpdateManager = userSession.hosAlgUpdateManager

    override fun onStart() {
        // Clearing any pending run first keeps a repeated start from running two loops at once.
        workerHandler.removeCallbacks(recalculationRunnable)
        workerHandler.post(recalculationRunnable)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    private val recalculationRunnable = object : Runnable {
        override fun run() {
            hosAlgUpdateManager.launchOncePerMinuteTask()
            // The first run happens at once on start, and each run then queues the next one a
            // minute later.
            workerHandler.postDelayed(this, RECALCULATION_FREQUENCY.millis)
        }
    }
}
