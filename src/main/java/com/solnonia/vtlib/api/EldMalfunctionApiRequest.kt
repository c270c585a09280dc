/*
 * Reads and writes ELD malfunction records at one server path through the shared REST calls.
 * Replies are parsed with a JSON converter built for EldMalfunction.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync

class EldMalfunctionApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    assetDbHelper: AssetDbHelper,
    assetSync: AssetSync,
) : OkHttpApiRequest<EldMalfunction>(okHttpHelper, apiPath, JsonConverter(EldMalfunction::class.java, gson, dispatcherProvider))
