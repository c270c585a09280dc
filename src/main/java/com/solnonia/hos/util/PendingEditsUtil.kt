/*
 * Decides whether a signed-in driver still has pending items. It checks the driver history for
 * pending edit requests and queries the database for unidentified-driver records on the selected
 * vehicle. Preference and feature checks run first, so most non-qualifying sessions return before
 * the database is queried.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.hasPendingEditRequestsUntil
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil

object PendingEditsUtil {

    /**
     * Check if the driver has any pending edit requests in the DriverHistory list
     * or any unidentified driver records for the selected vehicle.
     * @return [Boolean] true if any pending requests is found, false otherwise
     */
    fun hasPendingRequests(
        appState: ApplicationState,
        devicePrefs: VtDevicePreferences,
        driverHistoryDbHelper: DriverHistoryDbHelper,
        enabledVtFeatures: Set<VtFeature>,
        rHosAlg: RHosAlg<IDriverHistory, IUser>,
        userSession: IUserSession
    ): Boolean {
        var result = false

        val userType = userSession.userPrefs.userServerId
        val isAobrd = userSession.userPrefs.showDriverLogs

        // Returns false unless showDriverLogs is set, HOS is enabled and the feature set is not
        // DVIR-only.
        if (!isAobrd || !isHosEnabled(enabledVtFeatures, devicePrefs) || isDvirOnly(enabledVtFeatures))
            return false // early exit

        // if not driver, skip it ASAP
        if (!userSession.isDriver)
            return false

        val carrier = appState.selectedVehicleId
        val dvimSession = appState.unidentifiedDriverSession

        // With no selected vehicle or no unidentified-driver session, the count is zero and the
        // query is skipped.
        val unidentifiedRecords = if (carrier == null || dvimSession == null) {
            0
        } else {
            val daily = userSession.driverDailyCache.getDaily(DateTime.now())
            val logDays = DriverDailyUtil.calcLogDays(daily, userSession.userPrefs.country)
            // Subtracting logDays - 1 counts today as one of the log days. For example, with 8 log
            // days the window starts at the start of the day 7 days before today's daily.
            val startOfLogDays = daily.toStartOfDay().minusDays(logDays - 1)

            // The lookup combines the selected vehicle with the unidentified session's
            // userServerId. The user's own userServerId is passed as the user type.
            driverHistoryDbHelper.getUnidentifiedDriverRecordsCount(
                carrier,
                dvimSession.userServerId,
                userType,
                startOfLogDays,
                true
            )
        }

        // Either kind of pending item is enough to return true.
        if (rHosAlg.hosList.hasPendingEditRequestsUntil() || unidentifiedRecords > 0)
            result = true

        return result
    }


    /**
     * Pairs an account name with a pending request count.
     */
    data class PendingRequestsModel(
        val accountName: String,
        val pendingRequestCount: Int
    )

}
