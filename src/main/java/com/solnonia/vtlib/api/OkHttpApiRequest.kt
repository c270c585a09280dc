package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.vtlib.okhttp.OkHttpHelper
import okhttp3.Response

/**
 * The REST calls of one server path: GET reads (filtered by query parameters), POST creates, and
 * POST with "_method" PUT or DELETE updates or deletes the models in the body.
 */
abstract class OkHttpApiRequest<T>(
    val okHttpHelper: OkHttpHelper,
    val apiRequestPath: String,
    val converter: JsonConverter<T>,
) {

    /**
     * extraParams are server ids that are asked for whatever the other filters say.
     */
    open suspend fun getData(
        account: Account,
        queryParams: Map<String, String> = emptyMap(),
        extraParams: List<Long> = emptyList(),
    ): VtResponseBody<List<T>> {
        val params = if (extraParams.isEmpty()) queryParams else queryParams + ("ids" to extraParams.joinToString(","))
        val response = okHttpHelper.executeCall(okHttpHelper.buildGetRequest(account, apiRequestPath, params))
        return VtResponseBody(getModelsFromResponse(response, account))
    }

    open suspend fun create(account: Account, model: T): VtResponseBody<T> =
        getSingleModelFromResponse(send(account, listOf(model), "POST"), account)

    open suspend fun create(account: Account, models: List<T>): VtResponseBody<List<T>> =
        VtResponseBody(getModelsFromResponse(send(account, models, "POST"), account))

    open suspend fun update(account: Account, model: T, responseParams: Map<String, String>): VtResponseBody<T> =
        getSingleModelFromResponse(send(account, listOf(model), "PUT", responseParams), account)

    open suspend fun delete(account: Account, model: T) {
        send(account, listOf(model), "DELETE").close()
    }

    private suspend fun send(account: Account, models: List<T>, method: String, params: Map<String, String> = emptyMap()): Response {
        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, converter.convertRequestBody(models), params + ("_method" to method))
        return okHttpHelper.executeCall(request)
    }

    private suspend fun getModelsFromResponse(response: Response, account: Account): List<T> {
        val models = response.body()?.let { converter.convertResponseBody(it) } ?: emptyList()
        processConvertedValues(models, account)
        return models
    }

    protected suspend fun getSingleModelFromResponse(response: Response, account: Account): VtResponseBody<T> =
        VtResponseBody(getModelsFromResponse(response, account).firstOrNull())

    /**
     * Runs on every model read from the server, before it is handed back; for example to fetch
     * the files a model refers to.
     */
    protected open suspend fun processConvertedValues(values: List<T>, account: Account) {}
}
