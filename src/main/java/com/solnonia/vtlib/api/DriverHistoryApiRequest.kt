/*
 * Reads and writes driver history entries at one server path through the shared REST calls.
 * Replies are parsed into the DriverHistory class and exposed as IDriverHistory.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class DriverHistoryApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    assetDbHelper: AssetDbHelper,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<IDriverHistory>(okHttpHelper, apiPath, JsonConverter(DriverHistory::class.java, gson, dispatcherProvider))
