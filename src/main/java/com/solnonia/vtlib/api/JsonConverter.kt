package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Converts models of one class to and from the server's JSON with the app's Gson (and so its type
 * adapters). Models are always sent as a JSON array; a reply may be an array or one object.
 */
class JsonConverter<T>(
    private val modelClass: Class<out T>,
    private val gson: Gson,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {
    private val listType = TypeToken.getParameterized(List::class.java, modelClass).type

    fun convertRequestBody(models: List<T>): RequestBody =
        RequestBody.create(OkHttpHelper.MEDIA_TYPE_JSON, gson.toJson(models, listType))

    suspend fun convertResponseBody(body: ResponseBody): List<T> = withContext(dispatcherProvider.computation) {
        try {
            val text = body.use { it.string() }
            if (text.isBlank()) return@withContext emptyList<T>()
            val element: JsonElement = JsonParser.parseString(text)
            if (element.isJsonArray) gson.fromJson<List<T>>(element, listType) else listOf(gson.fromJson(element, modelClass))
        } catch (e: RuntimeException) {
            throw VtParseException("Unreadable ${modelClass.simpleName} reply", e)
        }
    }
}
