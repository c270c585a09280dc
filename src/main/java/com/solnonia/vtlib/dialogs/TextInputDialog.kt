/*
 * Reads its title, hint, starting text, length cap and the caller's extras from arguments set by
 * newInstance. On OK it packs the caller's extras, the trimmed text and the starting text into an
 * Intent. It then hands that Intent to the target fragment's onActivityResult under the target
 * request code. Cancel sends nothing.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.solnonia.vtlib.R

/**
 * Asks for one line of text. OK returns RESULT_OK to the target fragment with the text entered,
 * the text it started with and the extras.
 */
class TextInputDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Defaults to empty so that the OK result always carries a non-null old value.
        val oldValue = args.getString(ARG_TEXT) ?: ""
        val input = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            filters = arrayOf(InputFilter.LengthFilter(args.getInt(ARG_MAX_LENGTH)))
            // Keeps the input to one line, so the return key cannot add a line break.
            setSingleLine()
            setText(oldValue)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                val data = Intent().putExtras(args.getBundle(ARG_EXTRAS) ?: Bundle())
                    .putExtra(EXTRA_TEXT_ENTERED, input.text.toString().trim())
                    .putExtra(EXTRA_OLD_VALUE, oldValue)
                // Without a target fragment, the result is dropped and nothing else is notified.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        const val EXTRA_TEXT_ENTERED = "EXTRA_TEXT_ENTERED"
        const val EXTRA_OLD_VALUE = "EXTRA_OLD_VALUE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_HINT = "ARG_HINT"
        private const val ARG_TEXT = "ARG_TEXT"
        private const val ARG_MAX_LENGTH = "ARG_MAX_LENGTH"
        private const val ARG_EXTRAS = "ARG_EXTRAS"

        fun newInstance(title: String, hint: String, text: String, maxLength: Int, extras: Bundle) = TextInputDialog().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_HINT to hint, ARG_TEXT to text, ARG_MAX_LENGTH to maxLength, ARG_EXTRAS to extras)
        }
    }
}
