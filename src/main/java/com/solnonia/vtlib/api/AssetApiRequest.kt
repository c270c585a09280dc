/*
 * Reads and writes assets through the shared REST calls. After each list of assets is converted,
 * it collects the DVIR form server ids they name and asks the form sync for those the local form
 * store lacks. This happens before the list reaches the caller.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * Equipment. The DVIR form templates an asset names are fetched first when they are not stored
 * yet, so the asset never points at a missing form.
 */
class AssetApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormTemplateSync: DvirFormTemplateSync,
    terminalDao: TerminalDao,
) : OkHttpApiRequest<IAsset>(okHttpHelper, apiPath, JsonConverter(Asset::class.java, gson, dispatcherProvider)) {

    /**
     * Runs on every converted reply, so it covers plain reads and also the asset that a create or
     * update returns.
     */
    override suspend fun processConvertedValues(values: List<IAsset>, account: Account) {
        // Form ids from all assets are merged and de-duplicated before any lookup. For example,
        // assets with forms [5, 7] and [7, 9], where only 9 is stored, leave [5, 7].
        val missingFormIds = values.flatMap { it.formIds }.distinct().filter { dvirFormDbHelper.getByServerId(it) == null }
        // When every form is already stored, no sync request is made.
        if (missingFormIds.isNotEmpty()) {
            // An incremental sync limited to exactly the missing server ids.
            dvirFormTemplateSync.handleRequest(account, ServerRequestParams(SyncRequestType.INCREMENTAL_SYNC, missingFormIds))
        }
    }
}
