/*
 * Syncs the VBUS_DATA object type through AbstractDbSync, with a full-sync window measured back in
 * whole days from the start of today.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.VbusDataApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/** The vehicle-bus readings recorded with the driver. */
class VbusDataSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    apiRequest: VbusDataApiRequest,
    dbHelper: VbusDataDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<VbusData>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.VBUS_DATA, apiRequest, dbHelper, requestMetricDao
) {
    /**
     * Example: if getHosSyncDays() returns 8, a full sync at 15:30 asks for records back to 00:00
     * eight days before today. Truncating to the start of the day keeps the cutoff the same for
     * every run on one day.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())
}
