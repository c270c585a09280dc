/*
 * Syncs the driver's duty-status history through the provider table for the account's user and
 * registers DRIVER_CALC as a dependent type. A full or first sync uses the same window as the
 * other driver data, whole days back from midnight. Downloaded changes go to the user session's
 * HOS recalculation for history.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DriverHistoryApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The driver's duty-status and ELD events. Events that came from the server are handed to the
 * signed-in driver's HOS calculation.
 */
class DriverHistorySync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverHistoryApiRequest: DriverHistoryApiRequest,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IDriverHistory>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.DRIVER_HISTORY, driverHistoryApiRequest, driverHistoryDbHelper, requestMetricDao
) {
    init {
        // Registered in init, so the dependent set is complete before any sync reads it.
        addDependentObjectType(ServerObjectType.DRIVER_CALC)
    }

    /**
     * With getHosSyncDays() of 14, a full sync at any hour today asks for changes from midnight
     * fourteen days ago.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())

    override fun applyChanges(account: Account, changes: ModelChanges<IDriverHistory>) {
        // An empty change set skips the recalculation.
        if (changes.hasChanges) {
            // Recalculates only for a session open under this account name; with none, nothing
            // happens and the rows just stay stored.
            appState.getUserSessionByAccountName(account.name)?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(changes)
        }
    }
}
