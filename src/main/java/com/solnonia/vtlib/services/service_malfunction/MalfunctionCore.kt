package com.solnonia.vtlib.services.service_malfunction

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.compliance_tests.IComplianceTest
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent

/**
 * Runs the ELD self-tests (malfunction and data diagnostic checks) while the core is started; each
 * test keeps its own schedule on the worker thread.
 */
class MalfunctionCore(
    context: Context,
    workerHandler: Handler,
    userSession: IUserSession,
    private val complianceTests: Set<IComplianceTest>,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    override fun onStart() {
        complianceTests.forEach { it.onStart() }
    }

    override fun onStop() {
        complianceTests.forEach { it.onStop() }
    }
}
