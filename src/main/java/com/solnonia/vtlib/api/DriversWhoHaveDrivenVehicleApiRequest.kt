package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The users who drove a vehicle in a period (query parameters "vehicle-id", "from", "to").
 */
class DriversWhoHaveDrivenVehicleApiRequest(
    apiPath: String,
    dispatcherProvider: CoroutineDispatcherProvider,
    gson: Gson,
    okHttpHelper: OkHttpHelper,
) : OkHttpApiRequest<User>(okHttpHelper, apiPath, JsonConverter(User::class.java, gson, dispatcherProvider))
