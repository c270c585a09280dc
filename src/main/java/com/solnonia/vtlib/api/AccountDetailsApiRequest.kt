/*
 * Reads and writes the company account's details at one server path, using only the shared REST
 * calls and a JSON converter built for AccountDetails.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

class AccountDetailsApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<AccountDetails>(okHttpHelper, apiPath, JsonConverter(AccountDetails::class.java, gson, dispatcherProvider))
