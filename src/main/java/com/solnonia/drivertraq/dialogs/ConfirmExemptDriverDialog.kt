package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.vtlib.R

/**
 * Reminds an ELD-exempt driver at the start of the day that the account is set up as exempt.
 */
class ConfirmExemptDriverDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.exempt_driver_title)
            .setMessage(R.string.exempt_driver_message)
            .setPositiveButton(R.string.ok, null)
            .create()

    companion object {
        fun newInstance() = ConfirmExemptDriverDialog()
    }
}
