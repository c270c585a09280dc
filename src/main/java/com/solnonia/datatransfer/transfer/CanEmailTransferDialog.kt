/*
 * Collects an e-mail address and a comment, checks them, and hands the transfer to the view model.
 * The view model's result then drives a toast and either closes the dialog or re-enables Send.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Patterns
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.NetworkUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Canadian roadside transfer: e-mails the ELD output file and the day PDFs to the address the
 * inspector gives.
 */
class CanEmailTransferDialog : VtDialogFragment() {

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: CanEmailTransferViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the injected fields are set before any later
        // step reads them, including the view model's lazy creation.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_can_email_transfer, null)
        val emailEt = view.findViewById<EditText>(R.id.emailEt)
        val commentEt = view.findViewById<EditText>(R.id.outputFileCommentEt)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.ri_data_transfer)
            .setView(view)
            .setPositiveButton(R.string.send, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // Set on show, so that a refused address leaves the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { button ->
                val email = emailEt.text.toString().trim()
                when {
                    // The trimmed address must match the platform's e-mail pattern. A refusal
                    // marks the field, and the network check is not reached.
                    !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> emailEt.error = getString(R.string.invalid_email)
                    !networkUtils.isNetworkAvailable() -> Toast.makeText(appContext, R.string.login_no_network, Toast.LENGTH_LONG).show()
                    else -> {
                        // Send stays disabled while a transfer runs, so repeated taps start no
                        // second one. Only a failed result turns it back on.
                        button.isEnabled = false
                        Toast.makeText(appContext, R.string.transferring_key, Toast.LENGTH_SHORT).show()
                        viewModel.transfer(email, commentEt.text.toString(), requireArguments().getBoolean(ARG_VT_HUB_CONNECTED))
                    }
                }
            }
        }
        // LiveData gives a new observer its latest value, so a dialog recreated while the view
        // model still holds a result shows that result again.
        viewModel.result.observe(this) { result ->
            Toast.makeText(appContext, result.message(appContext), Toast.LENGTH_LONG).show()
            if (result is DataTransferResult.Success) dismiss()
            else dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
        }
        return dialog
    }

    companion object {
        const val TAG = "CanEmailTransferDialog"
        private const val ARG_VT_HUB_CONNECTED = "ARG_VT_HUB_CONNECTED"

        /**
         * The flag travels in the arguments, so a recreated dialog still passes the same value to
         * the transfer.
         */
        fun newInstance(vtHubConnected: Boolean) = CanEmailTransferDialog().apply {
            arguments = Bundle().apply { putBoolean(ARG_VT_HUB_CONNECTED, vtHubConnected) }
        }
    }
}
