/*
 * Reads and writes driver dailies at one server path through the shared REST calls. Replies are
 * parsed into the DriverDaily class and handed out as IDriverDaily.
 */
package com.solnonia.vtlib.api

import android.content.Context
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper

class DriverDailyApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
) : OkHttpApiRequest<IDriverDaily>(okHttpHelper, apiPath, JsonConverter(DriverDaily::class.java, gson, dispatcherProvider))
