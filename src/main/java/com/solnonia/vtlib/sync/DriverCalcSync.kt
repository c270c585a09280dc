/*
 * Syncs driver calculation records between the server and the local database by plugging into
 * AbstractDbSync under the DRIVER_CALC object type. Server fetches are limited to a driver-history
 * event-time window that starts at the configured HOS sync-day boundary and ends just after now.
 * Incoming server records are paired with local rows by server id, or by driver history id when no
 * server id matches. Uploads are held back until the linked driver history has a server id. Every
 * request runs under one companion-level mutex.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverCalc
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DriverCalcApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DriverCalcSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverCalcApiRequest: DriverCalcApiRequest,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao
) :
    AbstractDbSync<IDriverCalc>(
        context,
        accountGeneral,
        accountPropertyUtil,
        ServerObjectType.DRIVER_CALC,
        driverCalcApiRequest,
        driverCalcDbHelper,
        requestMetricDao
    ) {

    /**
     * Counts back whole days from local midnight, so the boundary is always a start of day: with
     * syncDays = 7 and now at 15:00 on the 10th, the result is 00:00 on the 3rd.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime {
        val syncDays = accountPropertyUtil.getHosSyncDays()
        return DateTime.now().withTimeAtStartOfDay().minusDays(syncDays)
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        type: SyncRequestType
    ) {
        queryStringParams["driver-history.from-event-time"] = DateParser.iso8601F.print(getFullSyncDataRetentionDate(account))
        // Ending the window one minute after the current time keeps events stamped at this moment
        // inside the range.
        queryStringParams["driver-history.to-event-time"] = DateParser.iso8601F.print(DateTime.now().plusMinutes(1))

        // The base params are added after the two window params, so both sets reach the request.
        super.addQueryStringParams(account, queryStringParams, type)
    }

    override fun getMatchingLocalModels(serverModels: List<IDriverCalc>): List<ServerToLocalModel<IDriverCalc>> {
        val localModels = driverCalcDbHelper.getByServerIdsOrHistoryIds(serverModels)

        val localModelsServerId = localModels.associateBy { it.serverId }
        val localModelsHId = localModels.associateBy { it.driverHistoryId }

        return serverModels.map {
            // A server id match wins; a driver history id match is the fallback, and a null local
            // model means neither matched.
            val localModel = localModelsServerId[it.serverId] ?: localModelsHId[it.driverHistoryId]
            ServerToLocalModel(
                it,
                localModel
            )
        }
    }

    override suspend fun getModelsToCreate(account: Account): List<IDriverCalc> {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        return driverCalcDbHelper.getPendingCreates(userServerId)
            .filter {
                // A missing history row maps to -1 through the elvis operator and fails the check,
                // just like an unsynced one with no positive server id.
                val dh: IDriverHistory? = driverHistoryDbHelper.get(it.driverHistoryId)
                (dh?.serverId ?: -1L) > 0L
            }
    }

    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // The lock covers the whole base request, so a second calc request suspends until the
        // first finishes.
        calcSyncMutex.withLock { super.handleRequest(account, params) }
    }

    companion object {
        // Shared by all instances so that calc syncs never run concurrently
        val calcSyncMutex = Mutex()
    }
}
