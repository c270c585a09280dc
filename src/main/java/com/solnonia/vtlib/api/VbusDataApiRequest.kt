/*
 * Reads and writes vehicle bus data records at one server path using only the shared REST calls
 * and a JSON converter for VbusData.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

class VbusDataApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<VbusData>(okHttpHelper, apiPath, JsonConverter(VbusData::class.java, gson, dispatcherProvider))
