/*
 * Wraps the DTO request for driver documents. Reads are passed straight to it. Creates and updates
 * are sent as one multipart POST that carries the document as JSON plus any image files the server
 * lacks, and "_method" tells the server which of the two it is.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Sends a driver document as a multipart form: the document in a "json" part, followed by the
 * media files the server does not have yet (server id 0). Reads go through the DTO request.
 */
class DriverDailyDocumentWithMediaApiRequest(
    private val dtoApiRequest: DriverDailyDocumentDtoApiRequest,
) : OkHttpApiRequest<DriverDailyDocumentWithMedia>(dtoApiRequest.okHttpHelper, dtoApiRequest.apiRequestPath, dtoApiRequest.converter) {

    /**
     * Delegating means the DTO request's processConvertedValues, which checks each media file,
     * runs on every read.
     */
    override suspend fun getData(account: Account, queryParams: Map<String, String>, extraParams: List<Long>) =
        dtoApiRequest.getData(account, queryParams, extraParams)

    override suspend fun create(account: Account, model: DriverDailyDocumentWithMedia) = upload(account, model, "POST")

    override suspend fun update(account: Account, model: DriverDailyDocumentWithMedia, responseParams: Map<String, String>) =
        upload(account, model, "PUT")

    /**
     * Shared by create and update. method only sets the "_method" parameter; the HTTP verb is
     * always POST.
     */
    private suspend fun upload(account: Account, model: DriverDailyDocumentWithMedia, method: String): VtResponseBody<DriverDailyDocumentWithMedia> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("json", null, converter.convertRequestBody(listOf(model)))
        // A null path becomes File(""), which does not exist and is dropped. For example, three
        // media with server ids 0, 12 and 0, where one of the two id-0 files is missing on disk,
        // give one file part.
        model.media.filter { it.serverId == 0L }.map { File(it.absolutePath ?: "") }.filter { it.exists() }.forEach {
            // The file name is used as both the part name and the file name, and every file is
            // sent as JPEG.
            builder.addFormDataPart(it.name, it.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, it))
        }
        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, builder.build(), mapOf("_method" to method))
        // The reply is converted and passed through processConvertedValues like any other
        // single-model reply.
        val body = getSingleModelFromResponse(okHttpHelper.executeCall(request), account)
        // The converted reply takes the local id of the model that was sent. When the reply had no
        // model, this step is skipped and the body stays null.
        body.body?.id = model.id
        return body
    }
}
