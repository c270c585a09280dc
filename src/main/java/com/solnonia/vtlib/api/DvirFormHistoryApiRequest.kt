/*
 * Reads and writes DVIR form history entries at one server path using only the shared REST calls
 * and a JSON converter for DvirFormHistory.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

class DvirFormHistoryApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<DvirFormHistory>(okHttpHelper, apiPath, JsonConverter(DvirFormHistory::class.java, gson, dispatcherProvider))
