/*
 * Sends an email with optional attachments, either by handing it to EmailUtil or by posting a
 * multipart form to a server, depending on the account's email service provider. sendEmail runs on
 * the application scope's main dispatcher, shows a toast, waits for the chosen path to return a
 * status string, then shows that string as a second toast. The server path picks one of three
 * senders by send type and attachment type; each builds its query parameters, turns the attachment
 * URIs into files through fileOf, adds them as PDF form parts and executes the request on the IO
 * dispatcher. Each server sender catches any exception, logs it, records it to Crashlytics and
 * returns an error string instead of throwing.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.AttachmentType
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog.SendType
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * accountGeneral and userUtils are plain constructor parameters, not properties, so no method here
 * can reach them. Sends are launched on the injected applicationScope rather than viewModelScope,
 * so clearing this ViewModel does not cancel a send that is in progress.
 */
class SendEmailViewModel(
    accountGeneral: AccountGeneral,
    private val accountPropUtils: AccountPropertyUtil,
    val appContext: Context,
    private val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val dispatcherProvider: CoroutineDispatcherProvider,
    private val emailUtil: EmailUtil,
    val okHttpHelper: OkHttpHelper,
    userUtils: UserUtils
) : ViewModel() {

    //region Validation

    fun isValidEmail(emailAddressEntered: String) =
        emailUtil.isEmailValid(emailAddressEntered)

    //endregion

    //region Email Senders

    fun sendEmail(
        fromEmail: String,
        toEmail: String,
        emailBody: String,
        emailSubject: String,
        urisToAttach: ArrayList<Uri>,
        attachmentType: AttachmentType,
        sendType: SendType,
        extras: Bundle?
    ) {
        // The main dispatcher is used because Toast must be shown from a thread with a Looper; the
        // server senders move their own network and file work to the IO dispatcher.
        applicationScope.launch(dispatcherProvider.main) {
            Toast.makeText(appContext, appContext.getString(R.string.send_email_message), Toast.LENGTH_LONG).show()

            // As an expression, this when must cover every EmailServiceProvider value, so a new
            // provider will not compile until it gets a branch here.
            val statusMessage =
                when (accountPropUtils.emailServiceProvider) {
                    EmailServiceProvider.MOBILE -> {
                        sendEmailViaMobile(
                            fromEmail,
                            toEmail,
                            emailSubject,
                            emailBody,
                            urisToAttach
                        )
                    }
                    EmailServiceProvider.SERVER -> {
                        sendEmailViaServer(
                            fromEmail,
                            toEmail,
                            emailSubject,
                            emailBody,
                            urisToAttach,
                            attachmentType,
                            sendType,
                            extras
                        )
                    }
                }

            // statusMessage is either the success string resource or the fixed error text from a
            // server sender's catch block, and it is shown only once the chosen path has returned.
            Toast.makeText(appContext, statusMessage, Toast.LENGTH_LONG).show()
        }
    }

    private fun sendEmailViaMobile(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>
    ): String {
        return emailUtil.sendEmail(
            toEmail.split(',').toTypedArray(),
            arrayOf(fromEmail),
            emailSubject,
            emailBody,
            EmailUtil.MIME_TYPE_MESSAGE_RFC822,
            urisToAttach
        )
    }

    private suspend fun sendEmailViaServer(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>,
        attachmentType: AttachmentType,
        sendType: SendType,
        extras: Bundle?
    ): String =
        when {
            // Branches are tried in order: a roadside inspection with a non-blank sender goes to
            // the email-alert endpoint, any DVIR attachment goes to the DVIR endpoint, and
            // everything else, including a roadside inspection with a blank sender, goes to the
            // certified-log endpoint.
            fromEmail.isNotBlank() && sendType == SendType.RoadsideInspection ->
                sendEmailViaEmailAlert(
                    fromEmail,
                    toEmail,
                    emailSubject,
                    emailBody,
                    urisToAttach,
                )
            attachmentType == AttachmentType.DVIR ->
                sendEmailViaDvirSender(toEmail, urisToAttach, extras)
            else ->
                sendEmailViaCertifiedLogSender(toEmail, emailBody, urisToAttach, extras)
        }

    private suspend fun sendEmailViaEmailAlert(
        fromEmail: String,
        toEmail: String,
        emailSubject: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>
    ): String =
        withContext(dispatcherProvider.io) {
            try {
                // The sender goes in CC since the "from" address is a fixed one
                val queryParameters = hashMapOf(
                    "to" to toEmail,
                    "cc" to fromEmail,
                    "subject" to emailSubject,
                    "msgBody" to emailBody,
                    "from" to "noreply@mailer.example"
                )

                // OkHttp's MultipartBody.Builder.build throws when no part was added, so if none
                // of the URIs resolve to an existing file the request is never sent and the catch
                // block returns the error string.
                val builder = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)

                for (uriToAttach in urisToAttach) {
                    // fileOf uses the URI's path directly unless the scheme is content; a content
                    // URI is copied into the cache directory under its last path segment,
                    // replacing any cached file of the same name. A null path, segment or stream
                    // throws, which lands in this method's catch block.
                    val file = fileOf(uriToAttach)
                    if (file.exists()) {
                        // Each existing file becomes a part whose field name and file name are
                        // both the file's name and whose media type is always PDF; files that do
                        // not exist are skipped without notice.
                        builder.addFormDataPart(
                            file.name,
                            file.name,
                            okhttp3.RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                        )
                    }
                }

                // The request is built for the Android account of the session that is currently in
                // the foreground, not for anything derived from fromEmail.
                val account = applicationState.getForegroundSession().androidAccount
                val request = okHttpHelper.buildPdfPostRequest(
                    account,
                    appContext.getString(R.string.api_email_alert),
                    builder.build(),
                    queryParameters
                )

                val response = okHttpHelper.executeCall(request)
                if (response.isSuccessful) {
                    response.close()
                }
                // This success message is returned whenever executeCall returns without throwing,
                // so the response status does not change what the user sees.
                return@withContext appContext.getString(R.string.email_successfully_sent)
            } catch (e: Exception) {
                // The Crashlytics message carries the TAG prefix, while the string returned to the
                // toast is plain, hard-coded text rather than a string resource.
                val errorMessage = "$TAG: Unknown error has occurred sending email"
                Log.e(TAG, "Unknown error has occurred sending email", e)
                FirebaseCrashlytics.getInstance()
                    .recordException(VtReportErrorException(errorMessage, e))

                return@withContext "Unknown error has occurred sending email"
            }
        }

    private suspend fun sendEmailViaCertifiedLogSender(
        toEmail: String,
        emailBody: String,
        urisToAttach: ArrayList<Uri>,
        extras: Bundle?
    ): String =
        withContext(dispatcherProvider.io) {
            try {
                val foreSess = applicationState.getForegroundSession()
                // A null extras bundle or a missing log-dates entry sends log-date as an empty
                // string rather than leaving the key out; user-id is the foreground session's
                // server id as text.
                val queryParameters = hashMapOf<String, String>(
                    "user-id" to foreSess.userPrefs.userServerId.toString(),
                    "email-address" to toEmail,
                    "app-name" to appContext.getString(R.string.app_name),
                    "log-date" to (extras?.getString(SendEmailActivityDialog.EXTRA_LOG_DATES)
                        ?: ""),
                    "msg-body" to emailBody
                )

                val builder = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)

                // Attachments are added the same way as for the email-alert endpoint: one PDF part
                // per existing file, each named after its file.
                for (uri in urisToAttach) {
                    val file = fileOf(uri)
                    if (file.exists()) {
                        builder.addFormDataPart(
                            file.name,
                            file.name,
                            okhttp3.RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                        )
                    }
                }

                val account = foreSess.androidAccount
                val request = okHttpHelper.buildPdfPostRequest(
                    account,
                    appContext.getString(R.string.api_certified_log_send_email),
                    builder.build(),
                    queryParameters
                )

                val response = okHttpHelper.executeCall(request)
                if (response.isSuccessful) {
                    response.close()
                }
                return@withContext appContext.getString(R.string.email_successfully_sent)
            } catch (e: Exception) {
                val err = "$TAG: Unknown error has occurred sending email"
                Log.e(TAG, "Unknown error has occurred sending email", e)
                FirebaseCrashlytics.getInstance().recordException(VtReportErrorException(err, e))

                return@withContext "Unknown error has occurred sending email"
            }
        }

    private suspend fun sendEmailViaDvirSender(
        toEmail: String,
        urisToAttach: ArrayList<Uri>,
        extras: Bundle?
    ): String =
        withContext(dispatcherProvider.io) {
            try {
                val foreSess = applicationState.getForegroundSession()
                // Both DVIR extras fall back to empty strings when the bundle or its key is
                // missing, so the keys are always present in the query parameters.
                val queryParameters = hashMapOf<String, String>(
                    "user-id" to foreSess.userPrefs.userServerId.toString(),
                    "email-address" to toEmail,
                    "dvir-timestamp" to (extras?.getString(SendEmailActivityDialog.EXTRA_DVIR_TIMESTAMP)
                        ?: ""),
                    "dvir-type" to (extras?.getString(SendEmailActivityDialog.EXTRA_DVIR_TYPE)
                        ?: "")
                )


                val builder = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)

                // Only the first existing file is attached
                for (uri in urisToAttach) {
                    val file = fileOf(uri)
                    if (file.exists()) {
                        // Unlike the other two senders, the part's field name is the fixed "file"
                        // and only the file name varies.
                        builder.addFormDataPart(
                            "file",
                            file.name,
                            okhttp3.RequestBody.create(OkHttpHelper.MEDIA_TYPE_PDF, file)
                        )

                        break
                    }
                }

                val account = foreSess.androidAccount
                val request = okHttpHelper.buildPdfPostRequest(
                    account,
                    appContext.getString(R.string.api_dvir_report_send_email),
                    builder.build(),
                    queryParameters
                )

                // The DVIR sender handles the response and exceptions the same way as the other
                // two server senders, so a new endpoint should keep this pattern for the toast
                // text to stay consistent.
                val response = okHttpHelper.executeCall(request)
                if (response.isSuccessful) {
                    response.close()
                }
                return@withContext appContext.getString(R.string.email_successfully_sent)
            } catch (e: Exception) {
                val err = "$TAG: Unknown error has occurred sending email"
                Log.e(TAG, "Unknown error has occurred sending email", e)
                FirebaseCrashlytics.getInstance().recordException(VtReportErrorException(err, e))

                return@withContext "Unknown error has occurred sending email"
            }
        }

    /** The file of an attachment; a shared (content) Uri is copied out of its provider into the cache. */
    private fun fileOf(uri: Uri): File = if (uri.scheme != "content") File(uri.path!!) else
        File(appContext.cacheDir, uri.lastPathSegment!!).also { file ->
            appContext.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        }

    //endregion
}
