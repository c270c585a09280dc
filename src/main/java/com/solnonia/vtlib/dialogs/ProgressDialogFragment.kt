/*
 * Shows a non-cancelable progress dialog with a title, a message and an optional cancel button.
 * The show and dismiss methods can be called at any point in the lifecycle. showDialog adds the
 * fragment once, using isCommitted to block duplicate adds. dismissDialog records the request and,
 * if the fragment is not resumed, onResume completes it later. The cancel button reports to a
 * listener taken from the parent fragment or the activity.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solnonia.vtlib.R

class ProgressDialogFragment : AppCompatDialogFragment() {

    /**
     * This flag stays true until a dismissal actually runs while the fragment is added and
     * resumed.
     */
    private var isDismissing = false
    /**
     * Set as soon as the add is committed. Commit is asynchronous, so isAdded is still false in
     * between and this flag blocks a second add.
     */
    private var isCommitted = false
    private var listener: ProgressDialogListener? = null

    private val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    interface ProgressDialogListener {
        fun onButtonClick(dialog: DialogFragment, which: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hasCancelButton = arguments?.getBoolean("ARG_HAS_CANCEL_BUTTON") ?: false
        // The parent fragment is checked first. If neither the parent nor the activity implements
        // the interface, clicks go unreported.
        listener = parentFragment as? ProgressDialogListener ?: activity as? ProgressDialogListener
        val dialogView = layoutInflater.inflate(R.layout.dialog_progress, null)
        dialogView.findViewById<TextView>(R.id.messageTv).text = arguments?.getString("ARG_MESSAGE") ?: ""

        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setTitle(arguments?.getString("ARG_TITLE") ?: "")
        builder.setView(dialogView)
        if (hasCancelButton) {
            // The dialog is dismissed before the listener is called; which is the negative button
            // identifier.
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                dialog.dismiss()
                listener?.onButtonClick(this@ProgressDialogFragment, which)
            }
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Shows the dialog by adding it with [FragmentManager.beginTransaction] and committing allowing state loss.
     * Does nothing if the dialog is already added, showing or committed, or a fragment with the tag exists.
     *
     * @param fragmentManager FragmentManager.
     * @param dialogTag Tag used by the fragment manager. ProgressDialog name is used by default.
     */
    @JvmOverloads
    fun showDialog(fragmentManager: FragmentManager, dialogTag: String = "ProgressDialog") {
        val prevFragment = fragmentManager.findFragmentByTag(dialogTag)
        // For example, two quick showDialog calls: the first commits and sets isCommitted, and the
        // second is skipped even though isAdded is not yet true.
        if (!isAdded && prevFragment == null && !isShowing && !isCommitted) {
            fragmentManager.beginTransaction().apply {
                add(this@ProgressDialogFragment, dialogTag)
                commitAllowingStateLoss()
            }.also {
                isCommitted = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This completes a dismissal that was requested while the fragment was not resumed.
        if (isDismissing) dismissDialog()
    }

    fun dismissDialog() {
        isDismissing = true
        // If the fragment is not added or not resumed, isDismissing stays set and onResume retries
        // the dismissal.
        if (isAdded && isResumed) {
            dismissAllowingStateLoss()
            // Both flags are reset so the same instance can be shown again with showDialog.
            isCommitted = false
            isDismissing = false
        }
    }

    companion object {
        const val TAG = "ProgressDialog"

        @JvmOverloads
        fun newInstance(title: String?, message: String, hasCancelButton: Boolean = false): ProgressDialogFragment {
            val args = Bundle()
            // The fragment is also made non-cancelable, so the back key cannot dismiss the dialog.
            val fragment = ProgressDialogFragment().also { it.isCancelable = false }
            args.putBoolean("ARG_HAS_CANCEL_BUTTON", hasCancelButton)
            args.putString("ARG_MESSAGE", message)
            // A null title is stored as null and shown as an empty title.
            args.putString("ARG_TITLE", title)
            fragment.arguments = args
            return fragment
        }
    }
}
