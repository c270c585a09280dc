/*
 * Shows a fixed error title with the message that newInstance stores and onCreateDialog reads
 * back, so a recreated dialog keeps its text.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.solnonia.vtlib.R

/** Shows an error message with an OK button. */
class ErrorDialog : AppCompatDialogFragment() {

    /**
     * The OK button has no listener, so closing the dialog notifies no one.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error)
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create()

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newInstance(message: String) = ErrorDialog().apply { arguments = bundleOf(ARG_MESSAGE to message) }
    }
}
