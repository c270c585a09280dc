package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.vtlib.R

/**
 * Today's log is certified off duty: Yes reports RESULT_OK to the target fragment, which then goes
 * off duty and certifies.
 */
class ConfirmCertifyDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.certify_off_duty_title)
            .setMessage(R.string.certify_off_duty_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            }
            .setNegativeButton(R.string.no) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            }
            .create()

    companion object {
        fun newInstance() = ConfirmCertifyDialog()
    }
}
