/*
 * Syncs the driver's daily records through the provider table, filtered to the account's user as
 * AbstractSync does by default. DRIVER_DAILY_DOCUMENT is registered as a dependent type. A full or
 * first sync reaches back a configured number of whole days, and once a download has stored or
 * removed rows, the change set goes to the HOS recalculation of that account's user session.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DriverDailyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * The driver's daily logs (certification, equipment, shipping documents). Dailies that came from
 * the server are handed to the signed-in driver's HOS calculation.
 */
class DriverDailySync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverDailyApiRequest: DriverDailyApiRequest,
    driverDailyDbHelper: DriverDailyDbHelper,
    requestMetricDao: RequestMetricDao,
    driverDailyUtil: DriverDailyUtil,
    failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
) : AbstractDbSync<IDriverDaily>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.DRIVER_DAILY, driverDailyApiRequest, driverDailyDbHelper, requestMetricDao
) {
    init {
        // Registered in init, so dependentObjectTypes is complete before any sync runs.
        addDependentObjectType(ServerObjectType.DRIVER_DAILY_DOCUMENT)
    }

    /**
     * Counts from midnight today: with getHosSyncDays() of 7, a sync at 15:30 asks for changes
     * from 00:00 seven days earlier.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())

    override fun applyChanges(account: Account, changes: ModelChanges<IDriverDaily>) {
        // An empty change set skips the recalculation.
        if (changes.hasChanges) {
            // With no session for this account name, or no update manager, the ?. chain does
            // nothing and no recalculation runs.
            appState.getUserSessionByAccountName(account.name)?.hosAlgUpdateManager?.recalcAfterDriverDailyChanges(changes)
        }
    }
}
