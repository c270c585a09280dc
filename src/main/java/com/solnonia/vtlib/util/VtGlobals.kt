package com.solnonia.vtlib.util

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.IUserPreferenceUtil

object VtGlobals {

    const val KM_PER_MILE = 1.609344

    /** Kilometres in one [odometerUnits]: 1 for kilometres, 1.609344 for miles. */
    @JvmStatic
    fun convUnitToKm(odometerUnits: OdometerUnits): Double =
        if (odometerUnits == OdometerUnits.MILES) KM_PER_MILE else 1.0

    /** Keeps the screen on while [activity] shows, when the driver asked for it. */
    @JvmStatic
    fun keepScreenOn(activity: Activity, userPrefs: IUserPreferenceUtil) {
        if (userPrefs.keepScreenOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** Writes the debug file of [CrashUtils] while the device is in debug mode. */
    @JvmStatic
    fun setDebugLogging() {
        CrashUtils.debugLogging = VtApplication.instance.appComponent.devicePrefs.isDebugMode
    }
}
