package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.RequestBody

/**
 * Registers the device's push-message token for an account, so the server can tell the device
 * when that account's data changed.
 */
class MessagingTokenApiRequest(
    private val apiPath: String,
    private val okHttpHelper: OkHttpHelper,
    private val gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) {
    suspend fun registerToken(account: Account, token: String) {
        val body = RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, gson.toJson(mapOf("token" to token)))
        okHttpHelper.executeCall(okHttpHelper.buildPostRequest(account, apiPath, body, null)).close()
    }
}
