package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao

/**
 * Driver documents (receipts, bills of lading) as the server sends them: the document with its
 * media list. The media files are fetched when a document arrives.
 */
class DriverDailyDocumentDtoApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao,
    private val parserUtils: ParserUtils,
) : OkHttpApiRequest<DriverDailyDocumentWithMedia>(
    okHttpHelper, apiPath, JsonConverter(DriverDailyDocumentWithMedia::class.java, gson, dispatcherProvider)
) {
    override suspend fun processConvertedValues(values: List<DriverDailyDocumentWithMedia>, account: Account) {
        values.flatMap { it.media }.forEach { parserUtils.checkMediaFileExists(it, account) }
    }
}
