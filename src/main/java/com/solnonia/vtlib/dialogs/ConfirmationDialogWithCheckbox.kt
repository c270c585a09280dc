/*
 * All settings travel in fragment arguments that newInstance packs with bundleOf; onCreateDialog
 * reads them back and sets a CheckBox as the dialog's view. Clicks are routed through
 * parentFragment, so a dialog shown from an activity, or under a parent without the interface,
 * reports nothing. The negative button has no callback and only dismisses. Icons are applied in
 * the show listener, after the buttons exist.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf

/**
 * A confirmation with a check box; the parent fragment hears a positive answer with the box's
 * state. A button's icon, when given, shows before its text.
 */
class ConfirmationDialogWithCheckbox : AppCompatDialogFragment() {

    interface ConfirmationDialogWithCheckboxListener {
        /**
         * code is null when newInstance was given null, so a parent can tell several dialogs apart
         * only by passing codes.
         */
        fun onPositiveClick(dialog: ConfirmationDialogWithCheckbox, checkBoxValue: Boolean, code: Int?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The box has no view id, so view state saving does not keep a toggle; a recreated dialog
        // starts again from ARG_CHECKED.
        val checkBox = CheckBox(requireContext()).apply {
            text = args.getString(ARG_CHECKBOX_TEXT)
            isChecked = args.getBoolean(ARG_CHECKED)
        }
        // The positive lambda reads checkBox.isChecked at click time, not at build time, so the
        // user's last toggle is what gets reported.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setView(checkBox)
            .setPositiveButton(args.getString(ARG_POSITIVE_TEXT)) { _, _ ->
                (parentFragment as? ConfirmationDialogWithCheckboxListener)
                    ?.onPositiveClick(this, checkBox.isChecked, args.get(ARG_CODE) as Int?)
            }
            .setNegativeButton(args.getString(ARG_NEGATIVE_TEXT), null)
            .create()
        // getButton returns null until the dialog is shown, hence the show listener. A null icon
        // stored by bundleOf reads back as null, so that button keeps text only. A given id goes
        // in the left slot, and the zeros leave the other three slots empty.
        dialog.setOnShowListener {
            (args.get(ARG_POSITIVE_ICON) as Int?)?.let { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            (args.get(ARG_NEGATIVE_ICON) as Int?)?.let { dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
        }
        return dialog
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_CHECKBOX_TEXT = "ARG_CHECKBOX_TEXT"
        private const val ARG_CHECKED = "ARG_CHECKED"
        private const val ARG_POSITIVE_TEXT = "ARG_POSITIVE_TEXT"
        private const val ARG_POSITIVE_ICON = "ARG_POSITIVE_ICON"
        private const val ARG_NEGATIVE_TEXT = "ARG_NEGATIVE_TEXT"
        private const val ARG_NEGATIVE_ICON = "ARG_NEGATIVE_ICON"
        private const val ARG_CODE = "ARG_CODE"

        fun newInstance(
            title: String,
            message: String,
            checkBoxText: String,
            checked: Boolean,
            positiveText: String,
            positiveIcon: Int?,
            negativeText: String,
            negativeIcon: Int?,
            code: Int?
        ) = ConfirmationDialogWithCheckbox().apply {
            arguments = bundleOf(
                ARG_TITLE to title, ARG_MESSAGE to message, ARG_CHECKBOX_TEXT to checkBoxText, ARG_CHECKED to checked,
                ARG_POSITIVE_TEXT to positiveText, ARG_POSITIVE_ICON to positiveIcon,
                ARG_NEGATIVE_TEXT to negativeText, ARG_NEGATIVE_ICON to negativeIcon, ARG_CODE to code
            )
        }
    }
}
