package com.solnonia.vtlib.util

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.AssetStatusApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.AssetStatusDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The last known status of a vehicle (where it is, its odometer and engine hours), kept from what
 * the server last reported.
 */
class AssetStatusUtil(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val assetStatusDao: AssetStatusDao,
    private val assetStatusApiRequest: AssetStatusApiRequest,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    /** The stored status of the vehicle, null for no vehicle or none stored. */
    suspend fun getAssetStatus(assetId: Long?): AssetStatus? =
        assetId?.let { withContext(dispatcherProvider.io) { assetStatusDao.getByVehicleAssetId(it) } }

    /**
     * Asks the server for the vehicle's status and keeps it; [onServerResponse] hears of it.
     * Nothing changes when the server has none.
     */
    suspend fun applyAssetStatusChangesFromServer(
        account: Account,
        vehicleAssetId: Long,
        onServerResponse: ((AssetStatus) -> Unit)? = null
    ) {
        val status = withContext(dispatcherProvider.io) { assetStatusApiRequest.getAssetStatus(account, vehicleAssetId) } ?: return
        status.vehicleAssetId = vehicleAssetId
        withContext(dispatcherProvider.io) { assetStatusDao.replace(status) }
        onServerResponse?.invoke(status)
    }
}
