/*
 * Collects a required edit reason and hands it to a listener set from outside. OK is rewired after
 * show so that a blank entry sets an error instead of closing the dialog; Cancel calls
 * onNegativeClick and closes.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solnonia.vtlib.R

/**
 * Asks for the free-text reason of an edit when the driver picked "other". OK with an empty
 * reason keeps the dialog open and says so; Cancel tells the listener nothing was given.
 */
class EditReasonDialog : VtDialogFragment() {

    interface EditReasonDialogListener {
        fun onPositiveClick(editReason: String)
        fun onNegativeClick()
    }

    /**
     * The listener lives only in this field, not in the arguments: a dialog the fragment manager
     * re-creates starts with null here, and its buttons then report to no one until the listener
     * is set again.
     */
    private var listener: EditReasonDialogListener? = null

    fun setEditReasonDialogListener(listener: EditReasonDialogListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_edit_reason, null)
        val reasonEt = view.findViewById<EditText>(R.id.editReasonEt)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.edit_reason_dialog_title)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel) { _, _ -> listener?.onNegativeClick() }
            .create()
        // Back presses and outside touches no longer close the dialog, so it ends only through OK
        // or Cancel.
        isCancelable = false
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val reason = reasonEt.text.toString().trim()
                // The reason is trimmed first, so spaces alone count as empty.
                if (reason.isEmpty()) {
                    reasonEt.error = getString(R.string.edit_reason_required)
                } else {
                    listener?.onPositiveClick(reason)
                    dismiss()
                }
            }
        }
        return dialog
    }

    companion object {
        fun newInstance() = EditReasonDialog()
    }
}
