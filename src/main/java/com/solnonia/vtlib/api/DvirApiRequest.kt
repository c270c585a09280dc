/*
 * Sends a DVIR to the server as a multipart form holding its JSON and any signature images not yet
 * uploaded, then writes the server ids from the response back into the local signature media rows.
 * For certified DVIRs it then uploads the generated PDF to a separate reports endpoint. A failed
 * PDF upload is stored as a FailedResourceSync row, which retryUploadPdf later replays, deletes
 * once stale, or drops after repeated non-IO failures. processConvertedValues checks the signature
 * files of DVIRs parsed from server responses.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The okHttpHelper, converter and apiRequestPath used below come from OkHttpApiRequest, which is
 * set up here with a JSON converter for Dvir.
 */
class DvirApiRequest(
    context: Context,
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper,
    private val dvirMechanicSignatureMediaDbHelper: DvirMechanicSignatureMediaDbHelper,
    private val dvirReviewingDriverSignatureMediaDbHelper: DvirReviewingDriverSignatureMediaDbHelper,
    private val parserUtils: ParserUtils,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
) : OkHttpApiRequest<Dvir>(okHttpHelper, apiPath,
    JsonConverter(Dvir::class.java, gson, dispatcherProvider)
) {
    /**
     * Keeping the application context means the request does not hold on to a shorter-lived
     * context passed in; it is used for the PDF path and the reports endpoint string.
     */
    private val appContext = context.applicationContext

    override suspend fun create(account: Account, model: Dvir): VtResponseBody<Dvir> {
        // The PDF upload runs only after the DVIR call returns a body, and its failures are caught
        // inside uploadGeneratedPdf, so they never change the returned response.
        val body = uploadDvir(account, model)
        body.body?.let {
            // Copies the local row id onto the parsed response model, so the model handed to the
            // PDF upload and returned to the caller refers to the same local record.
            it.id = model.id
            uploadGeneratedPdf(account, it)
        }
        return body
    }

    override suspend fun update(
        account: Account,
        model: Dvir,
        responseParams: Map<String, String>
    ): VtResponseBody<Dvir> {
        // responseParams is not used; update takes the same path as create, and uploadDvir chooses
        // PUT or POST from the model's serverId.
        val body = uploadDvir(account, model)
        body.body?.let {
            it.id = model.id
            uploadGeneratedPdf(account, it)
        }
        return body
    }

    private suspend fun uploadDvir(account: Account, model: Dvir): VtResponseBody<Dvir> {
        // The single DVIR is converted as a one-element list and sent as the form part named
        // "json".
        val requestBody = converter.convertRequestBody(listOf(model))

        val multipartBodyBuilder = MultipartBody.Builder()
        multipartBodyBuilder.setType(MultipartBody.FORM)
        multipartBodyBuilder.addFormDataPart("json", null, requestBody)

        // These hold only the media actually attached to the request, so the id write-back after
        // the response touches only files that were sent.
        var signatureMedia: Media? = null
        var mechanicSignatureMedia: Media? = null
        var reviewingDriverSignatureMedia: Media? = null

        // Check if signature media is new and should be uploaded
        model.signature?.let {
            // A serverId of 0 marks a signature not yet on the server; an uploaded signature, or
            // one whose file is missing, is skipped and its variable stays null.
            if (it.serverId == 0L) {
                val file = File(it.absolutePath)
                if (file.exists()) {
                    signatureMedia = it
                    // The media name is used as both the part name and the filename, and the file
                    // is sent with the JPEG media type.
                    multipartBodyBuilder.addFormDataPart(
                        it.name,
                        it.name,
                        RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, file)
                    )
                }
            }
        }

        // Check if mechanic signature media is new and should be uploaded
        model.mechanicSignature?.let {
            if (it.serverId == 0L) {
                val file = File(it.absolutePath)
                if (file.exists()) {
                    mechanicSignatureMedia = it
                    multipartBodyBuilder.addFormDataPart(
                        it.name,
                        it.name,
                        RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, file)
                    )
                }
            }
        }

        // Check if reviewing driver signature media is new and should be uploaded
        model.reviewingDriverSignature?.let {
            if (it.serverId == 0L) {
                val file = File(it.absolutePath)
                if (file.exists()) {
                    reviewingDriverSignatureMedia = it
                    multipartBodyBuilder.addFormDataPart(
                        it.name,
                        it.name,
                        RequestBody.create(OkHttpHelper.MEDIA_TYPE_JPEG, file)
                    )
                }
            }
        }

        val params = HashMap<String, String>()
        // The request is always built as a POST, and this parameter carries the intended method,
        // e.g. serverId 0 gives "POST" and serverId 42 gives "PUT".
        params["_method"] =  if (model.serverId == 0L) "POST" else "PUT"

        val body = multipartBodyBuilder.build()
        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, body, params)
        val response = okHttpHelper.executeCall(request)

        val vtResponseBody = getSingleModelFromResponse(response, account)

        // Update the media server ids
        vtResponseBody.body?.let { dvirModel ->
            updateSignatureMediaId(signatureMedia, dvirModel)
            // Each write-back does nothing when its media was not uploaded or the response lacks
            // that signature.
            updateMechanicSignatureMediaId(mechanicSignatureMedia, dvirModel)
            updateReviewingDriverSignatureMediaId(reviewingDriverSignatureMedia, dvirModel)
        }

        return vtResponseBody
    }

    /**
     * Takes the server id from the response's signature onto the local media and the local id onto
     * the response's signature, so both models agree, then saves the media row.
     */
    private fun updateSignatureMediaId(signatureMedia: Media?, dvir: Dvir) {
        signatureMedia?.let {
            dvir.signature?.let {
                signatureMedia.serverId = it.serverId
                it.id = signatureMedia.id
                dvirSignatureMediaDbHelper.update(signatureMedia)
            }
        }
    }

    /**
     * Same write-back as updateSignatureMediaId, for the mechanic signature and its own table
     * helper.
     */
    private fun updateMechanicSignatureMediaId(signatureMedia: Media?, dvir: Dvir) {
        signatureMedia?.let {
            dvir.mechanicSignature?.let {
                signatureMedia.serverId = it.serverId
                it.id = signatureMedia.id
                dvirMechanicSignatureMediaDbHelper.update(signatureMedia)
            }
        }
    }

    /**
     * Same write-back as updateSignatureMediaId, for the reviewing driver signature and its own
     * table helper.
     */
    private fun updateReviewingDriverSignatureMediaId(signatureMedia: Media?, dvir: Dvir) {
        signatureMedia?.let {
            dvir.reviewingDriverSignature?.let {
                signatureMedia.serverId = it.serverId
                it.id = signatureMedia.id
                dvirReviewingDriverSignatureMediaDbHelper.update(signatureMedia)
            }
        }
    }

    /**
     * Runs on DVIRs parsed from server responses; each signature present is passed to
     * parserUtils.checkMediaFileExists with the PNG format.
     */
    override suspend fun processConvertedValues(values: List<Dvir>, account: Account) {
        VtFileUtils.getDvirSignatureDir()
        // DVIRs with no signature of any kind are skipped before the per-signature checks.
        values
            .filter { it.signature != null || it.mechanicSignature != null || it.reviewingDriverSignature != null }
            .forEach {
                it.signature?.let { sig ->
                    parserUtils.checkMediaFileExists(sig, account, Bitmap.CompressFormat.PNG)
                }
                it.mechanicSignature?.let { sig ->
                    parserUtils.checkMediaFileExists(sig, account, Bitmap.CompressFormat.PNG)
                }
                it.reviewingDriverSignature?.let { sig ->
                    parserUtils.checkMediaFileExists(sig, account, Bitmap.CompressFormat.PNG)
                }
            }
    }

    /**
     * Uploads the generated DVIR PDF to the server. If the upload fails, a failed
     * resource sync record is created.
     */
    private suspend fun uploadGeneratedPdf(account: Account, dvir: Dvir) {
        // Uncertified DVIRs get no PDF upload and no failure record.
        if (!dvir.isCertified) return

        val pdfFile = VtFileUtils.getDvirFile(appContext, dvir, account.name)

        // A missing PDF file is skipped quietly, without a failure record.
        if (pdfFile.exists()) {
            try {
                doUpload(dvir, pdfFile, account)
            } catch (e: Exception) {
                createFailedResourceSyncRecord(dvir, pdfFile, e)
            }
        }
    }

    private suspend fun doUpload(dvir: Dvir, pdfFile: File, account: Account) {
        // The DVIR start time is sent in ISO 8601 form as the "dvir-timestamp" field, next to the
        // inspection type name.
        val formattedDate = DateParser.iso8601F.print(dvir.startTime)

        val multipartBodyBuilder = MultipartBody.Builder()
        multipartBodyBuilder.setType(MultipartBody.FORM)
        multipartBodyBuilder.addFormDataPart("file", pdfFile.name, RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, pdfFile))
        multipartBodyBuilder.addFormDataPart("dvir-timestamp", formattedDate)
        multipartBodyBuilder.addFormDataPart("dvir-type", dvir.inspectionType.name)

        val uploadBody = multipartBodyBuilder.build()
        // The PDF goes to the reports endpoint from the string resource, not to the apiPath this
        // request was built with.
        val requestPath = appContext.getString(R.string.api_dvir_reports)
        val request = okHttpHelper.buildPdfPostRequest(account, requestPath, uploadBody, HashMap())
        // The response is closed at once and its content ignored, so failures reach callers only
        // as exceptions from executeCall.
        okHttpHelper.executeCall(request)
            .close()
    }

    private fun createFailedResourceSyncRecord(dvir: Dvir, pdfFile: File, e: Exception) {
        // The record keeps the PDF path and the DVIR's change date, which retryUploadPdf later
        // reads to find the file and to spot a stale record.
        val frs = FailedResourceSync.Companion.fromDvir(dvir, pdfFile)
        // An unknown exception has occurred.  Create a FailedResourceSync record.
        failedResourceSyncDbHelper.insert(frs)
        val message = "$TAG.DVIR PDF upload error"
        // This path writes only to the debug file; Crashlytics is used only when retries give up.
        CrashUtils.logToDebugFile(VtReportErrorException(message, e))
    }

    /**
     * Attempts to upload the PDF of a DVIR. If the upload is successful, the FailedResourceSync
     * record is deleted. On a non-IO failure the retry counter is updated, and after 5 such
     * failures the record is deleted.
     */
    suspend fun retryUploadPdf(account: Account, frs: FailedResourceSync, dvir: Dvir) {
        // A record is stale once the DVIR is no longer certified or has changed since the record
        // was made, as its lastChangedDate no longer equals the stored date.
        val isLatest = dvir.isCertified && frs.objectLastChangedDate.isEqual(dvir.lastChangedDate)
        val pdfFile = File(frs.absolutePath)
        // A stale record or a missing PDF file ends the retry for good by deleting the record.
        if (!isLatest || !pdfFile.exists()) {
            // The record no longer matches the DVIR or its PDF file is missing.
            // Delete the FailedResourceSync
            failedResourceSyncDbHelper.delete(frs.id)
            return
        }

        try {
            doUpload(dvir, pdfFile, account)
            // Upload was successful, delete the FailedResourceSync record.
            failedResourceSyncDbHelper.delete(frs.id)
        } catch (e2: Exception) {
            // Check to see if the exception was IO related
            when {
                // IO errors, directly or as the cause, and RecoverableServerException leave the
                // record and its counter untouched, so these cases are retried with no limit.
                e2 is IOException
                        || e2.cause is IOException
                        || e2 is RecoverableServerException -> return // Ignore IO issues
                // Counter trace: a record at 4 that fails becomes 5; the next non-IO failure finds
                // 5, fails this test and falls to the delete branch.
                frs.numNonIoFailures < 5 -> {
                    // Update the retry counter
                    frs.numNonIoFailures++
                    failedResourceSyncDbHelper.update(frs)
                }
                else -> {
                    // Too many tries
                    failedResourceSyncDbHelper.delete(frs.id)

                    val message = "Failed to upload DVIR report with server id "+
                        dvir.serverId + " after 5 attempts"
                    // The server id goes into the message, and the error is sent to the debug
                    // file, Crashlytics and logcat.
                    val e = VtReportErrorException(message, e2)
                    CrashUtils.logToDebugFile(e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Log.e(TAG, "Error uploading DVIR report", e2)
                }
            }
        }
    }
}
