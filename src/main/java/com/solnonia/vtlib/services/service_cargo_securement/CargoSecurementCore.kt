/*
 * Shows a cargo securement warning dialog to drivers in Canada who have the feature enabled. It
 * warns when driving time since the last cargo securement remark reaches three hours, or when the
 * vehicle is 240 km or more from the last known securement position. A runnable on the worker
 * handler runs both checks every minute and reposts itself until onStop. A coroutine collecting
 * cargo securement events keeps lastCoordinate up to date. Each dialog records a timestamp in
 * device preferences, which keeps further warnings at least 30 minutes apart.
 */
package com.solnonia.vtlib.services.service_cargo_securement

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hos.model.getLastCargoSecurementRemark
import com.solnonia.hos.model.isCalculationType
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.CargoSecurementEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.vividsolutions.jts.geom.Coordinate
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.absoluteValue

class CargoSecurementCore(
    context: Context,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    userSession: IUserSession,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val cargoSecurementEvents: SharedFlow<CargoSecurementEvent>,
    workerHandler: Handler

) : AbstractServiceComponent(
    context,
    workerHandler,
    userSession,
    devicePrefs,
    sharedPrefs
) {
    private val CARGO_SECUREMENT_FREQUENCY = Duration.standardMinutes(1)
    private val CARGO_ALERT_SNOOZE_DURATION = 30.minutes
    /**
     * Compared against the summed duration of driving events since the last cargo securement
     * remark.
     */
    private var CARGO_CHECK_DURATION = 3.hours
    /**
     * Kilometres, because it is compared with calculateDistanceInKilometers.
     */
    private var CARGO_CHECK_DISTANCE_LIMIT = 240.0

    /**
     * Also recomputed in onUserPreferenceChanged, so toggling the preference or changing country
     * takes effect on the next run.
     */
    private var cargoSecurementWarningEnabled =
        userPrefs.country == Country.Canada && userPrefs.isCargoSecurementEnabled
    /**
     * Reference point for the distance check, written by the event collector and by the runnable
     * on the worker handler.
     */
    private var lastCoordinate: Coordinate? = null

    private val processCargoSecurementRunnable = object : Runnable {
        override fun run() {
            try {
                if (!cargoSecurementWarningEnabled) return

                val now = DateTime.now()
                val lastCargoAlertTimeStamp = devicePrefs.lastCargoSecurementDisplayedTimestamp
                val cargoAlertDuration = Duration(lastCargoAlertTimeStamp, now)
                // For example, a dialog shown at 10:00 and a run at 10:20 gives 20 minutes, which
                // is under 30, so the run stops here.
                if (cargoAlertDuration < CARGO_ALERT_SNOOZE_DURATION) return

                checkElapsedTime(now)
                // The timestamp is reread because checkElapsedTime may have just shown a dialog,
                // and this skips the distance check so one run shows at most one dialog.
                if (Duration(devicePrefs.lastCargoSecurementDisplayedTimestamp, DateTime.now()) <
                    CARGO_ALERT_SNOOZE_DURATION) return
                checkDistanceTravelled()

            } finally {
                // Reposting in finally keeps the one-minute loop going after early returns or
                // exceptions.
                workerHandler.postDelayed(this, CARGO_SECUREMENT_FREQUENCY.millis)
            }
        }
    }

    override fun onUserPreferenceChanged(key: String) {
        super.onUserPreferenceChanged(key)
        cargoSecurementWarningEnabled =
            userPrefs.country == Country.Canada && userPrefs.isCargoSecurementEnabled
    }

    private fun setupInitialLocation() {
        val lastCargoSecurementRemark = userSession.rHosAlg.hosList.getLastCargoSecurementRemark()
        lastCargoSecurementRemark?.let { remarkHistory ->
            if (remarkHistory.latitude.absoluteValue <= 180 &&
                remarkHistory.longitude.absoluteValue <= 180) {
                lastCoordinate = Coordinate(remarkHistory.latitude, remarkHistory.longitude)
            }
        }
    }

    override fun onStart() {
        setupInitialLocation()
        // The first check runs one minute after start, not straight away.
        workerHandler.postDelayed(processCargoSecurementRunnable, CARGO_SECUREMENT_FREQUENCY.millis)
        cargoSecurementEvents
            .onEach { event ->
                processCargoSecurementEvent(event)
            }.launchIn(coroutineScope)
    }

    override fun onStop() {
        super.onStop()
        // Only the pending runnable is removed here.
        workerHandler.removeCallbacks(processCargoSecurementRunnable)
    }

    private fun processCargoSecurementEvent(event: CargoSecurementEvent) {
        event.driverHistory?.let { driverHistory ->
            if (driverHistory.latitude.absoluteValue <= 180 &&
                driverHistory.longitude.absoluteValue <= 180) {
                this.lastCoordinate = Coordinate(driverHistory.latitude, driverHistory.longitude)
            }
        }
    }

    private fun checkElapsedTime(currentTime: DateTime) {
        val hosList = userSession.rHosAlg.hosList
        val lastCargoSecurementRemark = hosList.getLastCargoSecurementRemark()

        // Without any cargo securement remark, counting starts at the beginning of the current
        // day.
        val startDateTime = lastCargoSecurementRemark?.eventTime
            ?: userSession.rHosAlg.toStartOfDayDateTime(currentTime)

        // Get all the calculation driving status history items since the last cargo check
        val historyItems = hosList
            .filter {
                it.eventTime >= startDateTime &&
                it.isCalculationType &&
                it.eventType == EventType.driving &&
                !it.isPersonalConveyance
            }

        // For example, driving segments of 1h30 and 1h45 sum to 3h15, which is at least 3 hours
        // and triggers the warning.
        val elapsedTime = historyItems.fold(Duration.ZERO) { acc, driverHistory ->
            acc + driverHistory.calcDuration(currentTime)
        }

        if (elapsedTime >= CARGO_CHECK_DURATION) {
            showCargoSecurementWarningDialog()
        }
    }

    private fun checkDistanceTravelled() {
        val state = VtApplication.getApplicationState(appContext)
        val eldPos = state.eldPos

        val lat = eldPos.latitude
        val lng = eldPos.longitude

        // An invalid ELD position skips the distance check for this run.
        if (lat.absoluteValue > 180 || lng.absoluteValue > 180) return

        val last = lastCoordinate
        val current = Coordinate(lat, lng)

        // The first valid position becomes the reference point and raises no warning.
        if (last == null) {
            lastCoordinate = current
            return
        }

        // Coordinate stores latitude in x and longitude in y, so the arguments follow that order.
        // lastCoordinate is not moved here, so after a warning only an event or the initial remark
        // changes the reference, and the snooze spaces out repeat warnings.
        val distanceKm =
            GeoLocationsUtil.calculateDistanceInKilometers(last.x, last.y, current.x, current.y)

        if (distanceKm >= CARGO_CHECK_DISTANCE_LIMIT) {
            showCargoSecurementWarningDialog()
        }
    }

    private fun showCargoSecurementWarningDialog() {
        val ai = activityInitializerFactory.create(userSession)
        ai.sendCargoSecurementCoreDialog()

        // Writing this timestamp starts the 30-minute snooze checked at the top of the runnable.
        devicePrefs.lastCargoSecurementDisplayedTimestamp = DateTime.now()
    }
}
