/*
 * Reuses the exception dialog and reports back to an external caller when it is dismissed. If the
 * host is an ExportedActivity with an intent, onDismiss builds a reply whose action is the
 * caller's action plus "_RESULT". The reply echoes the caller's request code and internal counter,
 * and it is set as the activity result before the activity finishes.
 */
package com.solnonia.hos_integration.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.time.LocalDate

class HosAddExceptionDialog : AddExceptionDialog() {

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)

        // Any other host activity gets no result but is still finished below.
        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val callingIntent = requireActivity().intent
            var resultCode: Int = ResultCode.HOS_SUCCESS.code
            val action = callingIntent.action ?: ""
            val requestCode = callingIntent.getIntExtra("REQUEST_CODE", -1)
            val internalCode = callingIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
            // For a caller action of "A.SHOW" the reply action is "A.SHOW_RESULT"; a null action
            // yields just "_RESULT".
            val resultIntent = Intent("${action}_RESULT")


            resultIntent.putExtra("RESULT_CODE", resultCode)
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCode)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
            resultIntent.putExtra("RESULT_DESC", "Finished with Hos Exceptions")
            // setResult has to come before finish for the caller to receive this result.
            requireActivity().setResult(resultCode, resultIntent)
        }
        activity?.finish()
    }

    companion object {
        const val HOS_ADD_EXCEPTION_DIALOG_TAG = "HosExceptionDialog"

        fun newInstance(title: String?, date: LocalDate): HosAddExceptionDialog {
            val dialog = HosAddExceptionDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            // The date is stored in its toString form under "date", so whatever reads it must
            // parse that same format.
            bundle.putString("date", date.toString())
            dialog.arguments = bundle
            return dialog
        }
    }
}
