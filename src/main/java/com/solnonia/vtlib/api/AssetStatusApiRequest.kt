package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The last status (position, odometer, engine hours) the server has for a vehicle.
 */
class AssetStatusApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<AssetStatus>(okHttpHelper, apiPath, JsonConverter(AssetStatus::class.java, gson, dispatcherProvider)) {

    /** The vehicle is given by its server id; null when the server has no status for it. */
    suspend fun getAssetStatus(account: Account, vehicleAssetServerId: Long): AssetStatus? =
        getData(account, mapOf("asset-id" to vehicleAssetServerId.toString())).body?.firstOrNull()
}
