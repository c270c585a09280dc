/*
 * Sends FMCSA ping and transfer requests through the app's OkHttp helper and parses both replies
 * into the same response model with Gson. The two server paths come from string resources. The
 * ping is a GET with query parameters, while the transfer is a multipart POST whose text fields,
 * CSV file and optional PDF attachments all travel in the body.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.vtlib.R
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The FMCSA ELD web service, reached through the server: whether this ELD's identifier and
 * registration id are valid (ping), and the submission of an ELD output file (transfer), to
 * FMCSA or, with toEmail, by e-mail to that address with the attachments.
 */
class FmcsaApiRequest(
    context: Context,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper,
    devicePreferences: VtDevicePreferences,
) {
    /**
     * Read from resources when the object is built and kept for its lifetime.
     */
    private val pingPath = context.getString(R.string.api_fmcsa_ping)
    private val transferPath = context.getString(R.string.api_fmcsa_transfer)

    /**
     * Both identifiers are sent as query parameters of a GET.
     */
    suspend fun ping(account: Account, eldIdentifier: String, eldRegistrationId: String): FmcsaPingResponseModel? {
        val params = mapOf("eld-identifier" to eldIdentifier, "eld-registration-id" to eldRegistrationId)
        return reply(okHttpHelper.buildGetRequest(account, pingPath, params))
    }

    /**
     * outputFile holds the file's content, not a path. It becomes the body of the "file" part,
     * sent as text/csv under fileName.
     */
    suspend fun transfer(
        account: Account,
        eldIdentifier: String,
        eldRegistrationId: String,
        outputFileComment: String,
        fileName: String,
        outputFile: String,
        toEmail: String? = null,
        attachments: List<File> = emptyList(),
    ): FmcsaPingResponseModel? {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("eld-identifier", eldIdentifier)
            .addFormDataPart("eld-registration-id", eldRegistrationId)
            .addFormDataPart("output-file-comment", outputFileComment)
            .addFormDataPart("file", fileName, RequestBody.create(MediaType.get("text/csv"), outputFile))
        // Only added when an address is given, so a call without toEmail has no "to-email" part.
        toEmail?.let { body.addFormDataPart("to-email", it) }
        // Each attachment becomes a part named after its file and is sent as PDF, whatever its
        // extension.
        attachments.forEach { body.addFormDataPart(it.name, it.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, it)) }
        // No query parameters; everything is in the multipart body.
        return reply(okHttpHelper.buildPostRequest(account, transferPath, body.build(), null))
    }

    /**
     * Streams the body into Gson and closes the response. Gson returns null for a body at end of
     * input, and a null body() makes the !! throw.
     */
    private suspend fun reply(request: Request): FmcsaPingResponseModel? =
        okHttpHelper.executeCall(request).use { gson.fromJson(it.body()!!.charStream(), FmcsaPingResponseModel::class.java) }
}
