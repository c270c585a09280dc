/*
 * Validates addresses and opens a chooser for a mail app with recipients, subject, body and
 * attachments filled in, then returns a message about the outcome.
 */
package com.solnonia.vtlib.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import com.solnonia.vtlib.R

/**
 * Hands e-mail to the device's mail app.
 */
class EmailUtil(context: Context) {
    private val appContext = context.applicationContext

    /**
     * Whitespace around the address is ignored before it is matched against Android's address
     * pattern.
     */
    fun isEmailValid(email: String) = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * Opens the mail app with the message filled in and returns the text to show the user.
     */
    fun sendEmail(
        to: Array<String>,
        cc: Array<String>,
        subject: String,
        body: String,
        mimeType: String,
        attachments: ArrayList<Uri>
    ): String {
        // ACTION_SEND_MULTIPLE carries the attachment URIs as a list, and the read-URI grant lets
        // the chosen app open them.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_EMAIL, to)
            .putExtra(Intent.EXTRA_CC, cc)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return try {
            // The chooser is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK on the chooser intent.
            appContext.startActivity(
                Intent.createChooser(intent, appContext.getString(R.string.email_choose_app))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            appContext.getString(R.string.email_app_opened)
        } catch (e: ActivityNotFoundException) {
            // When no activity can take the chooser, the caller gets this text instead of an
            // exception.
            appContext.getString(R.string.email_no_app)
        }
    }

    companion object {
        const val MIME_TYPE_MESSAGE_RFC822 = "message/rfc822"
    }
}
