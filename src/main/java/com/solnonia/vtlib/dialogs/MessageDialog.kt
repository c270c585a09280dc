/*
 * Builds a one-button message from arguments that newInstance saves and onCreateDialog reads. The
 * click target is chosen at click time, not when the dialog is built. A listener given through
 * setListener lives only in a field, so it is gone when the system recreates the fragment; after
 * that, the parent fragment or the activity is the only route.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R

/**
 * A message with one button. Its click goes to the listener set on the dialog, else to the parent
 * fragment or the activity when it is a listener. A cancel button, when given, only closes it.
 * optionArgs may hold EXTRA_IS_CANCELABLE.
 */
class MessageDialog : AppCompatDialogFragment() {

    interface MessageDialogListener {
        fun onDialogButtonClick(dialog: DialogFragment)
    }

    /**
     * This field is not part of the arguments bundle, so it does not survive recreation.
     */
    private var listener: MessageDialogListener? = null

    fun setListener(listener: MessageDialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing options bundle or a missing key leaves the dialog cancelable; only an explicit
        // false stops the back press from closing it.
        isCancelable = args.getBundle(ARG_OPTIONS)?.getBoolean("EXTRA_IS_CANCELABLE", true) ?: true
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_BUTTON_TEXT) ?: getString(R.string.ok)) { _, _ ->
                (listener ?: parentFragment as? MessageDialogListener ?: activity as? MessageDialogListener)
                    ?.onDialogButtonClick(this)
            }
        // Without cancel text, no negative button is added at all.
        args.getString(ARG_CANCEL_TEXT)?.let { builder.setNegativeButton(it, null) }
        return builder.create()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
        private const val ARG_CANCEL_TEXT = "ARG_CANCEL_TEXT"
        private const val ARG_OPTIONS = "ARG_OPTIONS"

        fun newInstance(
            title: String?,
            message: String?,
            buttonText: String? = null,
            cancelButtonText: String? = null,
            optionArgs: Bundle? = null
        ) = MessageDialog().apply {
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_BUTTON_TEXT to buttonText,
                ARG_CANCEL_TEXT to cancelButtonText,
                ARG_OPTIONS to optionArgs
            )
        }
    }
}
