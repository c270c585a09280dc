/*
 * Syncs driver daily documents with their media between the server and a Room DAO through
 * AbstractDaoSync, under the DRIVER_DAILY_DOCUMENT object type. The only behaviour it overrides is
 * the full-sync retention boundary. Fetching, matching, uploading and request metrics are all left
 * to the base class.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class DriverDailyDocumentSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverDailyDocumentWithMediaApiRequest: DriverDailyDocumentWithMediaApiRequest,
    driverDailyDocumentDao: DriverDailyDocumentWithMediaDao,
    requestMetricDao: RequestMetricDao,
) : AbstractDaoSync<DriverDailyDocumentWithMedia>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_DAILY_DOCUMENT,
    driverDailyDocumentWithMediaApiRequest,
    driverDailyDocumentDao,
    requestMetricDao
) {

    /**
     * Uses the same HOS sync-day setting and midnight-aligned boundary as the calc sync: syncDays
     * = 3 at 09:00 on the 5th yields 00:00 on the 2nd.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime {
        val syncDays = accountPropertyUtil.getHosSyncDays()
        return DateTime.now().withTimeAtStartOfDay().minusDays(syncDays)
    }
}
