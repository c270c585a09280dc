/*
 * Counts pending history items for every user session in the application state and returns the
 * counts as a JSON list in a result intent. For each session, the count is its change requests
 * plus the unidentified-driver records for the selected vehicle. The lookback window is computed
 * once, from the receiver's own session and country, and used for all sessions.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil

class PendingHistoryUpdatesReceiver(
    context: Context,
    requestIntent: Intent,
    userSession: IUserSession,
    val appState: ApplicationState,
    val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val gson: Gson
) : AbstractReceiver(context, requestIntent, userSession) {

    override fun go() {
        val userSessions = appState.allUserSessions
        val pendingRequestsModels = arrayListOf<PendingEditsUtil.PendingRequestsModel>()

        val vehicleAssetId = appState.selectedVehicleId
        val today = userSession.driverDailyCache.getDaily(DateTime.now())
        // The window start is the start of today minus logDaysCount - 1 days. For example, 8 log
        // days reaches back to the start of the day seven days ago, covering eight calendar days
        // including today.
        val logDaysCount = DriverDailyUtil.calcLogDays(today, userPrefs.country)
        val seekbackTimestamp = today.toStartOfDay().minusDays(logDaysCount - 1)

        // The loop variable shadows the receiver's userSession, so inside the loop every lookup
        // uses the iterated session.
        for (userSession in userSessions) {

            var allUnidentifiedRecords: List<IDriverHistory> = emptyList()
            // With no selected vehicle, unidentified records are skipped and each count comes only
            // from change requests.
            vehicleAssetId?.let {
                val unidentifiedUserPrefs = appState.unidentifiedDriverSession?.userPrefs
                // When there is no unidentified driver session, -1 is passed as its user id.
                val unidentifiedUserId = unidentifiedUserPrefs?.userServerId ?: -1L
                allUnidentifiedRecords = driverHistoryDbHelper.getUnidentifiedDriverRecords(
                    vehicleAssetId,
                    unidentifiedUserId,
                    userSession.userServerId,
                    seekbackTimestamp
                )
            }

            val changeRequests = driverHistoryDbHelper.getChangeRequests(userSession.userServerId)
            val accountPendingRequestsCount = changeRequests.size + allUnidentifiedRecords.size

            pendingRequestsModels.add(
                PendingEditsUtil.PendingRequestsModel(
                    userSession.username,
                    accountPendingRequestsCount
                )
            )
        }

        val pendingRequestsResult =
            Intent(requestIntent.action + "_RESULT")
        pendingRequestsResult.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        pendingRequestsResult.putExtra(
            "REQUEST_CODE",
            requestIntent.getIntExtra("REQUEST_CODE", -1)
        )
        // The JSON array holds one username-and-count model per session, in the order of
        // allUserSessions.
        pendingRequestsResult.putExtra(
            "HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON", gson.toJson(
                pendingRequestsModels
            )
        )

        sendSuccess(pendingRequestsResult)
    }

}
