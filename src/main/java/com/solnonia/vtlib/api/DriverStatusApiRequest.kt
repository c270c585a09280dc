/*
 * Reads and writes driver statuses at one server path using only the shared REST calls and a JSON
 * converter for DriverStatus.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

class DriverStatusApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<DriverStatus>(okHttpHelper, apiPath, JsonConverter(DriverStatus::class.java, gson, dispatcherProvider))
