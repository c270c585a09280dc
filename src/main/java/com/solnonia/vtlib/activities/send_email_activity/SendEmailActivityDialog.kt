/*
 * Builds an e-mail form from a custom layout. Sender and receiver come from the user preferences,
 * subject and body from intent extras. The attachment list shows the file names of the URIs in
 * EXTRA_URIS_TO_ATTACH. Send checks the receiver field. When it is valid, Send hands every field,
 * the attachment and send types and the whole extras bundle to the view model. An invalid receiver
 * keeps the dialog open with an error.
 */
package com.solnonia.vtlib.activities.send_email_activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import java.io.File
import javax.inject.Inject

/**
 * Lets the driver address an e-mail carrying the PDFs in EXTRA_URIS_TO_ATTACH, pre-filled with the
 * default sender and receiver from the settings, and sends it through [SendEmailViewModel].
 */
class SendEmailActivityDialog : VtDialogActivity() {

    /**
     * Which flow asked for the e-mail, read from EXTRA_SEND_TYPE.
     */
    enum class SendType { Certification, RoadsideInspection }

    /**
     * What the attached files are, read from EXTRA_ATTACHMENT_TYPE.
     */
    enum class AttachmentType { DRIVER_DAILY, DVIR }

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access, through the injected factory.
     */
    private val viewModel by viewModels<SendEmailViewModel> { viewModelFactory }

    private lateinit var fromET: EditText
    private lateinit var toET: EditText
    private lateinit var subjectET: EditText
    private lateinit var bodyET: EditText
    private lateinit var urisToAttach: ArrayList<Uri>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first, so viewModelFactory is set before the lazy view model can be
        // created.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_send_email, null)
        fromET = view.findViewById(R.id.sendEmailFromET)
        toET = view.findViewById(R.id.sendEmailToET)
        subjectET = view.findViewById(R.id.sendEmailSubjectET)
        bodyET = view.findViewById(R.id.sendEmailBodyET)
        // A missing extra gives an empty list, so no names are shown and sendEmail gets no URIs.
        urisToAttach = intent.getParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH") ?: ArrayList()

        fromET.setText(userPrefs.pdfSenderEmail)
        toET.setText(userPrefs.pdfReceiverEmail)
        subjectET.setText(intent.getStringExtra("EXTRA_EMAIL_SUBJECT"))
        bodyET.setText(intent.getStringExtra("EXTRA_EMAIL_BODY"))
        // Each URI's path is cut down to its last segment, one name per line. A URI without a path
        // shows an empty line.
        view.findViewById<TextView>(R.id.sendEmailAttachmentsTv).text =
            urisToAttach.joinToString("\n") { File(it.path ?: "").name }

        setDialogTitle(appContext.getString(R.string.send_email))
        setCustomView(view)
        setPositiveButton(appContext.getString(R.string.send), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            val to = toET.text.toString().trim()
            // Every address in a comma-separated list has to be valid.
            if (to.isEmpty() || !to.split(',').all { viewModel.isValidEmail(it.trim()) }) {
                toET.error = appContext.getString(R.string.error_invalid_email)
                // Returning before super.onButtonClick keeps the dialog open so the address can be
                // corrected.
                return
            }
            // From and to are trimmed, subject and body are not. The casts need
            // EXTRA_ATTACHMENT_TYPE and EXTRA_SEND_TYPE to hold the matching enums, or they throw.
            viewModel.sendEmail(
                fromET.text.toString().trim(),
                to,
                bodyET.text.toString(),
                subjectET.text.toString(),
                urisToAttach,
                intent.getSerializableExtra("EXTRA_ATTACHMENT_TYPE") as AttachmentType,
                intent.getSerializableExtra("EXTRA_SEND_TYPE") as SendType,
                intent.extras
            )
        }
        super.onButtonClick(v, which)
    }

    /**
     * Keys for values that this activity does not read itself. They reach sendEmail inside the
     * extras bundle.
     */
    companion object {
        const val EXTRA_LOG_DATES = "EXTRA_LOG_DATES"
        const val EXTRA_DVIR_TIMESTAMP = "EXTRA_DVIR_TIMESTAMP"
        const val EXTRA_DVIR_TYPE = "EXTRA_DVIR_TYPE"
    }
}
