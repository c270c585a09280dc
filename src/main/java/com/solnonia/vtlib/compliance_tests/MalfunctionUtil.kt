/*
 * Shows driver-facing alerts for ELD malfunction and data diagnostic states, and keeps per-user
 * unread flags for them. The notification path first checks a resource flag and that at least one
 * user session exists. It then wakes the screen and posts a notification that opens the
 * malfunction list for the vehicle. The two dialog methods hand off to an initializer created for
 * the given user session. Unread flags live in default shared preferences under a key built from
 * the alert kind and the username, so each user has separate flags.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.PendingIntent
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.EventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AppUtils

class MalfunctionUtil {
    fun showMalfunctionNotification(vehicleAssetId: Long, message: String, isMalfunction: Boolean) {
        val app = VtApplication.instance

        // Returns with no side effect when the build's resources disable these indicators, so the
        // screen is not woken either.
        if (!app.resources.getBoolean(R.bool.allow_show_diag_malf_indicators)) return

        if (VtApplication.instance.appComponent.applicationState.allUserSessions.isEmpty()) return

        AppUtils.turnScreenOn(app)

        val notificationBuilder = NotificationCompat.Builder(app, "vt_alert_channel").apply {
            setContentTitle(app.getString(if (isMalfunction) R.string.menu_malfunction_indicator else R.string.menu_diagnostic_indicator))
            setContentText(message)
            setSmallIcon(if (isMalfunction) R.drawable.ic_action_m else R.drawable.ic_action_d_animated)

            val i = Intent(app, MalfunctionListActivity::class.java)
            i.putExtra(MalfunctionListActivity.ARG_VEHICLE_ASSET_ID, vehicleAssetId)
            i.putExtra(MalfunctionListActivity.ARG_IS_MALFUNCTION, isMalfunction)
            // Separate request codes per kind keep the malfunction and diagnostic PendingIntents
            // apart. FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a tap opens
            // the vehicle from the latest alert.
            setContentIntent(
                PendingIntent.getActivity(
                    app,
                    if (isMalfunction) 1 else 2,
                    i,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }

        // The id depends only on the kind, so a new alert of the same kind replaces the shown one,
        // while a malfunction and a diagnostic can be shown side by side.
        NotificationManagerCompat.from(app).notify(
            if (isMalfunction) 13387 else 13381,
            notificationBuilder.build()
        )
    }

    fun showMalfunctionPopupDialog(
        userSession: IUserSession,
        eventType: EventType,
        activityInitializerFactory: ActivityInitializerFactory
    ) {
        activityInitializerFactory.create(userSession).sendMalfuncPopUpDialog(eventType)
    }

    fun showMissingLocationDialog(userSession: IUserSession, activityInitializerFactory: ActivityInitializerFactory) {
        val cargo = userSession.userPrefs.cargo
        val lastDriverCycle = userSession.userPrefs.cycle
        // The number of days in the driver's cycle, derived from cargo type and last cycle, is
        // what the dialog receives.
        val driveLimits = RDriveLimits.getDriveLimits(cargo, lastDriverCycle)
        val numDays = driveLimits.cycleDays.days

        activityInitializerFactory.create(userSession).sendMissLocDialog(numDays)
    }

    fun setUnreadMalfunctionAlertFlag(userSession: IUserSession, flag: Boolean) {
        val prefKey = "UnreadMalfunctionAlert." + userSession.username
        VtApplication.instance.let {
            PreferenceManager.getDefaultSharedPreferences(it).edit()
                .putBoolean(prefKey, flag).apply()
        }
    }

    /**
     * Reads from the preferences passed in, while the setter writes to default shared preferences,
     * so the caller must pass those for a set flag to be seen. A missing key reads as false.
     */
    fun hasUnreadMalfunctionAlert(userSession: IUserSession, sharedPrefs: SharedPreferences): Boolean {
        val prefKey = "UnreadMalfunctionAlert." + userSession.username
        return sharedPrefs.getBoolean(prefKey, false)
    }

    fun setUnreadDataDiagnosticAlertFlag(userSession: IUserSession, flag: Boolean) {
        val prefKey = "UnreadDataDiagnosticAlert." + userSession.username
        VtApplication.instance.let {
            PreferenceManager.getDefaultSharedPreferences(it)
                .edit().putBoolean(prefKey, flag).apply()
        }
    }

    fun hasUnreadDataDiagnosticAlert(userSession: IUserSession, sharedPrefs: SharedPreferences): Boolean {
        val prefKey = "UnreadDataDiagnosticAlert." + userSession.username
        return sharedPrefs.getBoolean(prefKey, false)
    }
}
