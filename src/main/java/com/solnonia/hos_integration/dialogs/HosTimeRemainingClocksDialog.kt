/*
 * Shows the time-remaining clocks for an external caller and reports back on dismissal. The
 * factory always passes is_lock as false. onDismiss sets an ExportedActivity's result with
 * HOS_SUCCESS, the caller's request code and counter, and the username, then finishes the host
 * activity.
 */
package com.solnonia.hos_integration.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.hos_integration.main.ExportedActivity

class HosTimeRemainingClocksDialog: TimeRemainingClocksDialog() {
    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)

        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val callingIntent = requireActivity().intent
            var resultCode: Int = ResultCode.HOS_SUCCESS.code
            val action = callingIntent.action ?: ""
            val requestCode = callingIntent.getIntExtra("REQUEST_CODE", -1)
            val internalCode = callingIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)

            val resultIntent = Intent("${action}_RESULT")
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCode)
            resultIntent.putExtra("RESULT_CODE", resultCode)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
            resultIntent.putExtra("RESULT_DESC", "Finished with Time Remaining")
            requireActivity().setResult(resultCode, resultIntent)
        }
        // Closes the host even when it is not an ExportedActivity; in that case no result was set.
        activity?.finish()
    }

    companion object {
        const val HOS_TIME_REMAINING_DIALOG_TAG = "TimeRemainingDialog"

        fun newInstance(): HosTimeRemainingClocksDialog {
            val fragment = HosTimeRemainingClocksDialog()
            val bundle = Bundle()
            // Every instance made through newInstance carries is_lock=false, while a dialog
            // constructed directly has no arguments at all.
            bundle.putBoolean("is_lock", false)
            fragment.arguments = bundle
            return fragment
        }
    }
}
