/*
 * Reads and writes terminals at one server path using only the shared REST calls and a JSON
 * converter for Terminal.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

class TerminalApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<Terminal>(okHttpHelper, apiPath, JsonConverter(Terminal::class.java, gson, dispatcherProvider))
