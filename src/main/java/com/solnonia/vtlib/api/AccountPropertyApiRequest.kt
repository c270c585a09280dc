/*
 * Handles the account's properties through the shared REST calls. It also fetches the certificate
 * and private key as plain text, from subpaths of the same server path.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The company account's properties, and the certificate and private key (PEM text) the server
 * issues to the account.
 */
class AccountPropertyApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<AccountProperty>(okHttpHelper, apiPath, JsonConverter(AccountProperty::class.java, gson, dispatcherProvider)) {

    /**
     * GETs "<apiRequestPath>/certificate" with no query parameters and returns the whole reply
     * body as a string.
     */
    suspend fun getCertificate(account: Account) = getText(account, "certificate")

    /**
     * Makes the same call as the certificate, under the "private-key" subpath.
     */
    suspend fun getPrivateKey(account: Account) = getText(account, "private-key")

    /**
     * use closes the response once the body is read. A reply whose body() is null makes the !!
     * throw a NullPointerException.
     */
    private suspend fun getText(account: Account, name: String): String =
        okHttpHelper.executeCall(okHttpHelper.buildGetRequest(account, "$apiRequestPath/$name", null))
            .use { it.body()!!.string() }
}
