/*
 * Runs a long-lived foreground service that starts and stops a group of injected background cores
 * according to user preferences, and holds a partial wake lock while stay-awake is on. onCreate
 * injects dependencies, posts the ongoing notification, applies stay-awake, registers a preference
 * listener and a battery receiver, may open a location-permission dialog, and then starts the
 * cores. The preference listener and startServices apply the same start conditions: driver logs
 * must be shown, the country must be Canada for cargo securement, and ELD must be enabled for
 * malfunction. onDestroy undoes these steps and quits the injected worker thread.
 */
package com.solnonia.vtlib.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore
import com.solnonia.vtlib.services.service_position.PositionCore
import com.solnonia.vtlib.services.service_violation.DriverViolationCore
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils

import dagger.android.AndroidInjection

import javax.inject.Inject

class VtService : Service() {

    @Inject internal lateinit var positionCore: PositionCore
    @Inject internal lateinit var driverStatusCore: DriverStatusCore
    @Inject internal lateinit var driverViolationCore: DriverViolationCore
    @Inject internal lateinit var malfunctionCore: MalfunctionCore
    @Inject internal lateinit var cargoSecurementCore: CargoSecurementCore
    @Inject internal lateinit var userPrefs: IUserPreferenceUtil
    @Inject internal lateinit var userUtils: UserUtils
    @Inject internal lateinit var userSession: IUserSession
    @Inject internal lateinit var canPersonalConveyanceCore: CanPersonalConveyanceCore
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var workerThread: HandlerThread
    /**
     * The wake lock is null whenever none is held. acquireWakeLock builds one only when this is
     * null, so repeated acquires keep a single lock, and releaseWakeLock clears it so the next
     * acquire creates a fresh one.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * onDestroy sets this first, so preference callbacks that arrive during teardown return before
     * they can restart any core.
     */
    private var isDestroyed: Boolean = false
    /**
     * Holds a fraction from 0.0 to 1.0, not a percent, and stays NaN until the first battery
     * broadcast arrives.
     */
    var batteryLevel: Double = Double.NaN
        private set
    /**
     * 0.05 as a fraction. For example, level 4 on scale 100 gives 0.04, which is at or below the
     * threshold and releases the lock.
     */
    private val CRITICAL_LOW_BATTERY_THRESHOLD = 5.0 / 100.0
    private val VT_SERVICE_NOTIFICATION_ID = 177171
    private val binder = LocalBinder()

    /**
     * Reacts to only three keys and ignores the rest. Hiding driver logs stops all five
     * log-related cores, whatever their country or ELD conditions were, while showing them
     * rechecks those conditions.
     */
    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            if (isDestroyed) return

            if (key == getString(R.string.preference_show_driverlogs_key)) {
                if (userPrefs.showDriverLogs) {
                    if (userPrefs.country.isCanada) {
                        cargoSecurementCore.start()
                    }

                    driverStatusCore.start()
                    driverViolationCore.start()
                    positionCore.start()

                    if (userUtils.getEnabledFeatures(userPrefs.userServerId).isEldEnabled(devicePrefs)) {
                        malfunctionCore.start()
                    }

                } else {
                    cargoSecurementCore.stop()
                    driverStatusCore.stop()
                    driverViolationCore.stop()
                    positionCore.stop()
                    malfunctionCore.stop()
                }
            } else if (key == getString(R.string.key_prefs_country)) {
                // Cargo securement needs both conditions, so a country change while logs are
                // hidden still stops it.
                if (userPrefs.showDriverLogs && userPrefs.country.isCanada) {
                    cargoSecurementCore.start()

                } else {
                    cargoSecurementCore.stop()
                }
            } else if (key == getString(R.string.key_prefs_personal_use)) {
                // Unlike the driver-log branch, this does not check showDriverLogs, so personal
                // conveyance tracking follows only country and duty status.
                if (userPrefs.country.isCanada && isPersonalConveyance()) {
                    canPersonalConveyanceCore.start()

                } else {
                    canPersonalConveyanceCore.stop()

                }
            }
        }
    }

    private val batInfoReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, batteryIntent: Intent) {
            // -1 is the default for a missing extra, and the check below rejects it.
            val rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toDouble()
            val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toDouble()

            // A missing extra or a zero scale leaves the level NaN. NaN <= threshold is false, so
            // an unknown level takes the wake lock when stay-awake is on.
            batteryLevel = Double.NaN
            // For example, level 50 on scale 200 gives 0.25.
            if (rawLevel >= 0 && scale > 0) {
                batteryLevel = rawLevel / scale
            }

            // This runs on every battery broadcast; a level above 5% takes the wake lock only when
            // the stay-awake preference is on.
            if (batteryLevel <= CRITICAL_LOW_BATTERY_THRESHOLD) {
                releaseWakeLock()
            } else if (userPrefs.isStayAwake) {
                acquireWakeLock()
            }
        }
    }

    /**
     * Reads the flag through an unchecked cast, so the current duty status event must implement
     * IDriverHistory or the cast throws.
     */
    private fun isPersonalConveyance(): Boolean {
        return (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        // Injection runs before anything else because every lateinit field below is read during
        // onCreate.
        AndroidInjection.inject(this)
        super.onCreate()

        // Going foreground first means the service is already showing its notification before the
        // cores begin their work.
        showNotification()
        setStayAwake(userPrefs.isStayAwake)

        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        registerReceiver(batInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        //Show permission request dialog
        if (!PermissionHelper.checkForLocationPermission(this)) {
            // Posting to the main looper delays the launch until onCreate returns. NEW_TASK is
            // required because the activity starts from a service context rather than an activity.
            Handler(Looper.getMainLooper()).post {
                val intent = Intent(this, NoLocationPermissionActivityDialog::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        startServices()
    }

    /**
     * Cores stop before the listener and receiver are unregistered, while isDestroyed already
     * blocks listener restarts.
     */
    override fun onDestroy() {
        isDestroyed = true
        stopServices()
        releaseWakeLock()

        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        stopForeground(true)
        unregisterReceiver(batInfoReceiver)

        // Quitting ends this thread's looper, and nothing here restarts it, so a new service
        // instance depends on injection supplying a fresh thread.
        workerThread.quit()
    }

    /**
     * Called only from onCreate. After that, the battery receiver acquires the lock when
     * stay-awake is on and the level is above the threshold.
     */
    private fun setStayAwake(doAwake: Boolean) {
        if (doAwake) {
            acquireWakeLock()
        } else {
            releaseWakeLock()
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.release()
        wakeLock = null
    }

    /**
     * The lock is acquired without a timeout, so it stays held until releaseWakeLock runs from the
     * battery receiver or onDestroy.
     */
    @SuppressLint("WakelockTimeout")
    private fun acquireWakeLock() {
        if (wakeLock == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolnoNia: Location Service")
            wakeLock?.acquire()
        }
    }

    private fun showNotification() {
        val notifyIntent = Intent(this, StartMainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP

        }

        // Request code 0 with CANCEL_CURRENT replaces any earlier pending intent for this
        // activity, so the notification always carries the latest one.
        val notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        // Channels exist only from API 26 onward. The same channel id is passed to the builder
        // below, so the two strings must match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("vt_service_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(this, "vt_service_channel").apply {
            setWhen(System.currentTimeMillis())
            setContentTitle(getString(R.string.app_name))
            setSmallIcon(
                AppUtils.selectNotificationIcon(
                    R.drawable.ic_logo,
                    R.drawable.ic_stat_action_logo_white
                )
            )
            setContentText(getString(R.string.app_name) + " " + getString(R.string.service_running_format))
            setContentIntent(notifyPendingIntent)
            setOngoing(true)
            setGroup("VtService")
        }

        // stopForeground(true) in onDestroy removes the notification shown under this fixed id.
        startForeground(VT_SERVICE_NOTIFICATION_ID, builder.build())
    }

    private fun startServices() {
        if (userPrefs.showDriverLogs) {
            if (userPrefs.country.isCanada) {
                cargoSecurementCore.start()
            }

            driverStatusCore.start()
            driverViolationCore.start()
            positionCore.start()

            if (userUtils.getEnabledFeatures(userPrefs.userServerId).isEldEnabled(devicePrefs)) {
                malfunctionCore.start()
            }
        }

        // Runs whether or not driver logs are shown, matching the personal-use branch of the
        // listener.
        if (isPersonalConveyance() && userPrefs.country.isCanada) {
            canPersonalConveyanceCore.start()
        }
    }

    /**
     * Stops every core without checking which ones were started.
     */
    private fun stopServices() {
        cargoSecurementCore.stop()
        canPersonalConveyanceCore.stop()
        driverStatusCore.stop()
        driverViolationCore.stop()
        positionCore.stop()
        malfunctionCore.stop()
    }

    /**
     * Declares no members, so bound clients receive only a plain Binder and cannot reach the
     * service through it.
     */
    private inner class LocalBinder : Binder()
}
