/*
 * Wraps a GpsFix with the distance driven and the compliance-fault state to give the position
 * fields of an ELD record, replacing the real coordinates with HosGlobals sentinel values when a
 * position malfunction is recorded for the selected vehicle, or when a compliance fault has lasted
 * 8 km or more. The malfunction flag is read from the malfunction database on first use and then
 * reused for the life of the instance. Location text comes either from GeoLocationsUtil on rounded
 * coordinates or from the platform Geocoder on the IO dispatcher, with getLocName as the fallback
 * when the geocoder throws or finds nothing.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Geocoder
import android.location.Location
import android.util.Log

import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.util.extensions.TAG

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.withContext

class EldPos(
    val gpsFix: GpsFix,
    val distanceKmSinceLastGpsFix: Double,
    val isInPosComplianceFault: Boolean,
    val odometerAtLastGpsFix: Double,
    val posComplianceFaultTs: DateTime?,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Uses the device's default locale, so geocoded address text follows the device language.
     */
    private val geocoder: Geocoder = Geocoder(VtApplication.instance, Locale.getDefault())
    /**
     * Each of these caches is null until its first computation, which fills it once for this
     * instance.
     */
    private var locName: String? = null
    private var personalConveyanceLocName: String? = null
    private var isInPosMalfunction: Boolean? = null

    /**
     * A malfunction takes precedence over a compliance fault. A fault only masks the fix once the
     * distance reaches 8.0 km: a fault at 5.0 km still returns gpsFix.latitude, and a fault at 8.0
     * km returns the no-fix value.
     */
    val latitude: Double
        get() {
            if (isInPosMalfunction == null) {
                isInPosMalfunction = getIsInPosMalfunction()
            }
            return if (isInPosMalfunction == true) {
                HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
            } else if (isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8.0) {
                HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
            } else gpsFix.latitude
        }

    /**
     * Follows the same precedence and the same 8.0 km rule as latitude, so both coordinates are
     * always masked together.
     */
    val longitude: Double
        get() {
            if (isInPosMalfunction == null) {
                isInPosMalfunction = getIsInPosMalfunction()
            }
            return if (isInPosMalfunction == true) {
                HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
            } else if (isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8.0) {
                HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX
            } else gpsFix.longitude
        }

    val gpsSource: GpsSource?
        get() = gpsFix.gpsSource

    val gpsTimeStamp: DateTime?
        get() = gpsFix.gpsFixTimestamp

    val heading: Int
        get() = gpsFix.heading

    private fun round(
        value: Double,
        roundingPrecision: Int
    ): Double {
        // Builds the scale factor 10^precision. For round(45.678, 1), rp is 10.0, 456.78 rounds to
        // 457, and 457 / 10.0 gives 45.7.
        val rp = Math.pow(10.0, roundingPrecision.toDouble()).toInt().toDouble()
        return Math.round(value * rp) / rp
    }

    fun getLocName(userPrefs: IUserPreferenceUtil, isAbbreviated: Boolean, usePersonalConveyanceText: Boolean): String {
        if (isInPosMalfunction == null) {
            isInPosMalfunction = getIsInPosMalfunction()
        }
        // Unlike the coordinate getters, any compliance fault blanks the name here regardless of
        // distance.
        return if (isInPosMalfunction == true || isInPosComplianceFault) {
            ""
        } else if (usePersonalConveyanceText) {
            // Personal-conveyance text uses coordinates rounded to 1 decimal place, which is
            // coarser than the 2 places used for the normal name, and it is cached separately from
            // locName.
            if (personalConveyanceLocName == null) {

                // dont use abbreviated location name here since we would not want to show anything
                // but the location that personal conveyance began
                personalConveyanceLocName = GeoLocationsUtil.getGeolocationText(
                    round(gpsFix.latitude, 1),
                    round(gpsFix.longitude, 1),
                    userPrefs.odometerUnits,
                    userPrefs.country,
                    false
                )
            }
            return personalConveyanceLocName ?: ""
        } else {
            // Computed once and reused, so the isAbbreviated value of the first call decides the
            // cached text.
            if (locName == null) {
                locName = GeoLocationsUtil.getGeolocationText(
                    round(gpsFix.latitude, 2),
                    round(gpsFix.longitude, 2),
                    userPrefs.odometerUnits,
                    userPrefs.country,
                    isAbbreviated
                )
            }
            return locName ?: ""
        }
    }

    /**
     * Forward-geocodes free text into a ReverseGeocodeLocation. If the lookup fails or returns
     * nothing, it falls back to the unabbreviated location name with an empty city and a null
     * state.
     */
    suspend fun getGeocodeFromString(userPrefs: IUserPreferenceUtil, location: String): ReverseGeocodeLocation {
        return withContext(dispatcherProvider.io) {
            try {
                // Geocoder calls block on the platform service, which is why they run inside
                // withContext on the IO dispatcher.
                val addresses = geocoder.getFromLocationName(location, 1)
                if (!addresses.isNullOrEmpty()) {
                    val returnAddress = addresses[0]
                    val city = returnAddress.locality ?: ""
                    // If adminArea matches no known state, state is null, and country derived from
                    // it is null too.
                    val state = StateCountry.getStateFromName(returnAddress.adminArea)
                    val address: String = returnAddress.getAddressLine(0) ?: ""
                    val country = state?.country
                    return@withContext ReverseGeocodeLocation(city, country, address, latitude, longitude, state, DateTime.now())
                }
            } catch (e: IOException) {
                Log.w(TAG, "Service not available", e)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Invalid position. Latitude = $location", e)
            }
            ReverseGeocodeLocation("", null, getLocName(userPrefs, false, false), latitude, longitude, null, DateTime.now())
        }
    }

    /**
     * Returns a shared cached result when one lies near this position. Otherwise it
     * reverse-geocodes latitude and longitude on the IO dispatcher, caching only successful
     * results in application state.
     */
    suspend fun getELDReverseGeocode(userPrefs: IUserPreferenceUtil): ReverseGeocodeLocation {
        val appComponent = VtApplication.instance.appComponent
        val now = DateTime.now()

        /**
         * Cache the locally calculated reverse geocode so that repeated requests for the user's
         * current location avoid multiple queries to the geocoder service.
         */
        val localReverseGeocodeLocation: ReverseGeocodeLocation? =
            appComponent.applicationState.lastReverseGeocodeLocation

        if (localReverseGeocodeLocation != null) {
            // A cached result is reused without a query if it lies within 50 metres of this
            // position.
            val results = FloatArray(1)
            // distanceBetween writes the distance in metres between the two points into
            // results[0].
            Location.distanceBetween(
                localReverseGeocodeLocation.latitude,
                localReverseGeocodeLocation.longitude,
                latitude,
                longitude,
                results
            )
            if (results[0] <= 50.0) {
                return localReverseGeocodeLocation
            }
        }

        return withContext(dispatcherProvider.io) {
            try {
                val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                if (!addresses.isNullOrEmpty()) {
                    val returnAddress = addresses[0]
                    val city = returnAddress.locality ?: ""
                    val state = StateCountry.getStateFromName(returnAddress.adminArea)
                    val address: String = returnAddress.getAddressLine(0) ?: ""
                    val country = state?.country
                    val reverseGeocodeLocation = ReverseGeocodeLocation(city, country, address, latitude, longitude, state, now)
                    // Only a successful geocoder result replaces the shared cache, so the fallback
                    // value below is never reused by later calls.
                    appComponent.applicationState.lastReverseGeocodeLocation = reverseGeocodeLocation

                    return@withContext reverseGeocodeLocation
                }
            } catch (e: IOException) {
                Log.w(TAG, "Service not available", e)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Invalid position. Latitude = $latitude, Longitude = $longitude", e)
            }
            // The fallback uses the abbreviated location name, unlike the fallback in
            // getGeocodeFromString.
            ReverseGeocodeLocation("", null, getLocName(userPrefs, true, false), latitude, longitude, null, now)
        }
    }

    /**
     * Returns false when no vehicle is selected, so the database is not queried in that case.
     */
    private fun getIsInPosMalfunction(): Boolean {
        val globalState = VtApplication.instance.appComponent.applicationState
        val eldMalfunctionDbHelper = VtApplication.instance.appComponent.eldMalfunctionDbHelper
        val vehicleId = globalState.selectedVehicleId
        return vehicleId != null && eldMalfunctionDbHelper.hasMalfunction(vehicleId, EventType.malPos)
    }

}
