/*
 * Syncs assets from the server into the local database, including deleted ones, which are stored
 * like updates rather than removed. After changes are applied, each user session's daily for today
 * gets its equipment history refreshed for the selected vehicle and attached trailers, and the
 * application re-selects its vehicle. Driver dailies, driver history, DVIR records, ELD
 * malfunctions and vehicle bus data are registered as types that depend on assets.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.AssetApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

class AssetSync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    assetApiRequest: AssetApiRequest,
    assetDbHelper: AssetDbHelper,
    private val driverDailyUtil: DriverDailyUtil,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IAsset>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ASSET,
    assetApiRequest,
    assetDbHelper,
    requestMetricDao,
) {
    init {
        addDependentObjectType(ServerObjectType.DRIVER_DAILY)
        addDependentObjectType(ServerObjectType.DRIVER_HISTORY)
        addDependentObjectType(ServerObjectType.DVIR_FORM_RECORD)
        addDependentObjectType(ServerObjectType.DVIR)
        addDependentObjectType(ServerObjectType.ELD_MALFUNCTION)
        addDependentObjectType(ServerObjectType.VBUS_DATA)
        setUserFilteredRequest(false)
    }

    override suspend fun deleteModelsByServerId(account: Account, serverModels: List<IAsset>, changesBuilder: ModelChanges.Builder<IAsset>?) {
        // Deleted assets are not removed locally; they are saved like any other update.
        super.createOrUpdateLocalModels(account, serverModels, changesBuilder)
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        type: SyncRequestType
    ) {
        // a full sync also fetches deleted assets
        if (type == SyncRequestType.FULL_SYNC) {
            // This is added before calling super, so the base class adds its own parameters to the
            // same map.
            queryStringParams["from-deleted-at"] = "*"
        }
        super.addQueryStringParams(account, queryStringParams, type)
    }

    override fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime(0L)

    // overriding this to get deleted objects too
    override suspend fun getAndSaveFromServer(account: Account, extraParams: List<Long>, changesBuilder: ModelChanges.Builder<IAsset>?): List<IAsset> {
        // Fetches with a fixed deleted-at parameter and the given extra parameters, bypassing
        // addQueryStringParams. A null body is treated as an empty list, so nothing is saved.
        val response = apiRequest.getData(
            account,
            mapOf("from-deleted-at" to "*"),
            extraParams
        )
        val models = response.body
            ?: listOf<IAsset>()

        // save them
        createOrUpdateLocalModels(account, models, changesBuilder)
        // Returns the server models as received, not the saved local rows.
        return models
    }

    override fun applyChanges(account: Account, changes: ModelChanges<IAsset>) {
        // The base handling runs before the dailies and the vehicle selection below are updated.
        super.applyChanges(account, changes)

        // update the selected vehicle, if this vehicle was the selected one. Update any attached
        // trailers.
        if (changes.updateList.isNotEmpty()) {
            // update selected vehicle & attached trailers on everyone's DriverDailys
            appState.allUserSessions.forEach { userSession ->
                val today = userSession.rHosAlg.toLocalDate(DateTime.now())
                // Today is each session's own local date from its HOS rules, so different sessions
                // can land on different dailies.
                val daily = userSession.driverDailyCache.getDaily(today)
                updateDriverDailyVehicles(userSession, daily, changes.updateList)
            }
        }

        // re-select the currently displayed vehicle if it's been changed in any way.
        if (changes.hasChanges) appState.applySelectedVehicle()
    }

    private fun updateDriverDailyVehicles(session: IUserSession, daily: IDriverDaily, updateList: List<IAsset>) {
        val userPrefs = session.userPrefs
        var update = false
        // Example: with updated assets 5 and 9, selected vehicle 5 and attached trailers holding
        // 9, both assets get their equipment history set and the daily is saved once. An asset
        // that is both selected and attached is set twice.
        updateList.forEach { asset ->
            val currentlySelectedId = appState.selectedVehicleId

            if (currentlySelectedId != null && asset.id == currentlySelectedId) {
                driverDailyUtil.setEquipmentHistoryForDaily(asset, daily)
                update = true
            }

            // an updated attached trailer must also be updated in the daily
            if (userPrefs.attachedTrailerIds.contains(asset.id)) {
                driverDailyUtil.setEquipmentHistoryForDaily(asset, daily)
                update = true
            }
        }

        // The daily is saved only when at least one asset matched.
        if (update) driverDailyUtil.updateDaily(session, daily)
    }
}
