/*
 * newInstance chooses the title and message from whether the network was available. onCreateDialog
 * then builds the buttons from stored flags: retry always, a neutral button that either continues
 * without the network or acknowledges, and cancel only on request. Each click goes to the target
 * fragment when it implements the listener. The back press cannot dismiss the dialog, so one of
 * these buttons is the way out.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R

/**
 * Tells the driver that the account could not be synced. Its target fragment hears the choice:
 * retry, continue without the network (when skipping is allowed) or acknowledge, and cancel.
 */
class NoNetworkDialog : AppCompatDialogFragment() {

    interface NoNetworkDialogListener {
        fun onRetryClick(dialog: DialogFragment)
        fun onAcknowledgeNoNetworkClick(dialog: DialogFragment)
        fun onContinueWithoutNetworkClick(dialog: DialogFragment, dialogMessage: String?)
        fun onCancelClick(dialog: DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val message = args.getString(ARG_MESSAGE)
        // The listener is resolved once, while the dialog is built. With no target fragment, or
        // one that does not implement the interface, every button only closes the dialog.
        val listener = targetFragment as? NoNetworkDialogListener
        // Set on every build because this flag is not read from the arguments.
        isCancelable = false
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(message)
            .setPositiveButton(R.string.retry) { _, _ -> listener?.onRetryClick(this) }
        if (args.getBoolean(ARG_ALLOW_SKIP)) {
            // The message shown is handed back to the listener together with the click.
            builder.setNeutralButton(R.string.continue_without_network) { _, _ -> listener?.onContinueWithoutNetworkClick(this, message) }
        } else {
            // When skipping is not allowed, the neutral slot becomes an OK that reports
            // acknowledgement instead.
            builder.setNeutralButton(R.string.ok) { _, _ -> listener?.onAcknowledgeNoNetworkClick(this) }
        }
        if (args.getBoolean(ARG_SHOW_CANCEL)) {
            builder.setNegativeButton(R.string.cancel) { _, _ -> listener?.onCancelClick(this) }
        }
        return builder.create()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_ALLOW_SKIP = "ARG_ALLOW_SKIP"
        private const val ARG_SHOW_CANCEL = "ARG_SHOW_CANCEL"

        fun newInstance(
            resources: Resources,
            accountName: String,
            errorCode: Int,
            allowSkip: Boolean,
            isNetworkAvailable: Boolean,
            showCancel: Boolean
        ) = NoNetworkDialog().apply {
            // With isNetworkAvailable true, the text reports a failed sync and includes the
            // account name and errorCode; false gives the no-network text, which takes only the
            // account name. The title follows the same flag.
            val message = if (isNetworkAvailable) {
                resources.getString(R.string.error_sync_failed_format, accountName, errorCode)
            } else {
                resources.getString(R.string.error_no_network_format, accountName)
            }
            arguments = bundleOf(
                ARG_TITLE to resources.getString(if (isNetworkAvailable) R.string.error_syncing_failed_title else R.string.no_network),
                ARG_MESSAGE to message,
                ARG_ALLOW_SKIP to allowSkip,
                ARG_SHOW_CANCEL to showCancel
            )
        }
    }
}
