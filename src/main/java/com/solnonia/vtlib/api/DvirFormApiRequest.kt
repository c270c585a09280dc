/*
 * Reads and writes DVIR forms through the shared REST calls. Each converted list is walked down to
 * its point media, and every media item goes through ParserUtils.checkMediaFileExists.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper

/**
 * DVIR forms (templates and filled-in records). The pictures of their points are fetched when
 * the forms arrive.
 */
class DvirFormApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    dvirPointMediaDbHelper: DvirPointMediaDbHelper,
    private val parserUtils: ParserUtils,
) : OkHttpApiRequest<DvirForm>(okHttpHelper, apiPath, JsonConverter(DvirForm::class.java, gson, dispatcherProvider)) {

    /**
     * Called for read, create and update replies before they are returned, so the check also runs
     * on forms the server sends back.
     */
    override suspend fun processConvertedValues(values: List<DvirForm>, account: Account) {
        // Flattens form to areas, areas to points, and points to media. A form with no areas, or
        // areas with no points, adds nothing.
        values.flatMap { it.areas }.flatMap { it.dvirPoints }.flatMap { it.media }
            .forEach { parserUtils.checkMediaFileExists(it, account) }
    }
}
