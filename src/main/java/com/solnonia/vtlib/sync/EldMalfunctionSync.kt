/*
 * Syncs ELD malfunction and diagnostic records through the provider table with AbstractSync's
 * defaults: filtered to the account's user, no dependent types and an empty changes handler. Only
 * the full-sync window is set here.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.EldMalfunctionApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/** The ELD malfunctions and diagnostics recorded for the driver's vehicles. */
class EldMalfunctionSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    apiRequest: EldMalfunctionApiRequest,
    dbHelper: EldMalfunctionDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<EldMalfunction>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.ELD_MALFUNCTION, apiRequest, dbHelper, requestMetricDao
) {
    /**
     * Midnight today minus getHosSyncDays() days, the same window as the driver's logs; e.g. 8
     * days means from 00:00 eight days ago.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())
}
