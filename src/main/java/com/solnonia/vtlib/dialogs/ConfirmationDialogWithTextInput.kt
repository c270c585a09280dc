/*
 * Builds a text-entry confirmation from arguments that newInstance stores and onCreateDialog reads
 * back, so a dialog the system recreates comes back with the same content. A length filter caps
 * the input. Only the positive button reports back: it passes the typed text and the optional
 * request code to the parent fragment when that fragment implements the listener. Cancel just
 * closes the dialog.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.solnonia.vtlib.R

/** A confirmation that also takes a short text; the parent fragment hears the answer. */
class ConfirmationDialogWithTextInput : AppCompatDialogFragment() {

    /**
     * The default empty body lets an implementer leave this method out, and the dialog never
     * checks whether the parent overrides it.
     */
    interface ConfirmationDialogWithTextInputListener {
        fun onPositiveClick(dialog: ConfirmationDialogWithTextInput, text: String, requestCode: Int?) {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when the fragment was not created through newInstance.
        val args = requireArguments()
        val input = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            // newInstance always stores a maxLength, so getInt never falls back to its default
            // here; a value of 0 would allow no characters at all.
            filters = arrayOf(InputFilter.LengthFilter(args.getInt(ARG_MAX_LENGTH)))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setView(input)
            .setPositiveButton(args.getString(ARG_POSITIVE_TEXT) ?: getString(R.string.ok)) { _, _ ->
                (parentFragment as? ConfirmationDialogWithTextInputListener)
                    ?.onPositiveClick(this, input.text.toString(), args.get(ARG_REQUEST_CODE) as Int?)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_HINT = "ARG_HINT"
        private const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        private const val ARG_MAX_LENGTH = "ARG_MAX_LENGTH"
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"

        /**
         * With positiveText left null, the dialog shows R.string.ok on the positive button.
         */
        fun newInstance(
            title: String,
            message: String,
            hint: String,
            positiveText: String? = null,
            maxLength: Int,
            requestCode: Int? = null
        ) = ConfirmationDialogWithTextInput().apply {
            arguments = bundleOf(
                ARG_TITLE to title, ARG_MESSAGE to message, ARG_HINT to hint, ARG_POSITIVE_TEXT to positiveText,
                ARG_MAX_LENGTH to maxLength, ARG_REQUEST_CODE to requestCode
            )
        }
    }
}
