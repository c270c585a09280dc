/*
 * Picks how activities get started: a local launcher when the device preferences report no
 * integrated app type, otherwise a broadcaster bound to that app type and to driver alerts for the
 * given session.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ActivityBroadcaster
import com.solnonia.vtlib.model.impl.LocalActivityLauncher
import com.solnonia.vtlib.preferences.VtDevicePreferences

class ActivityInitializerFactory(
    private val appContext: Context,
    private val devicePreferences: VtDevicePreferences
) {
    fun create(session: IUserSession?): ActivityInitializer {
        val appTypeIntegration = devicePreferences.getAppTypeIntegration()
        // Every value other than NONE selects the broadcaster, and a null session is handed to
        // DriverAlertsUtil as it is.
        return when (appTypeIntegration) {
            AppType.NONE -> LocalActivityLauncher(appContext)
            else -> ActivityBroadcaster(
                appContext = appContext,
                driverAlertsUtil = DriverAlertsUtil(appContext, session),
                appType = appTypeIntegration
            )
        }
    }
}
