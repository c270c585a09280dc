/*
 * Reads and writes driver calculation records at one server path through the shared REST calls.
 * JsonConverter is given the IDriverCalc interface itself as its model class, so the Gson passed
 * in decides how that type is built from JSON.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.hos.model.IDriverCalc
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.sync.DriverHistorySync

class DriverCalcApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    applicationState: ApplicationState,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    driverHistorySync: DriverHistorySync,
) : OkHttpApiRequest<IDriverCalc>(okHttpHelper, apiPath, JsonConverter(IDriverCalc::class.java, gson, dispatcherProvider))
