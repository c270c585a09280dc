package com.solnonia.hos_integration.dialogs

import android.content.DialogInterface
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.UncertifiedLogsDialog
import com.solnonia.hos_integration.main.ExportedActivity

/**
 * Uncertified logs dialog shown on request of the HOS Dashboard or other HOS apps.
 * It does not respond back with data; when dismissed inside the exported activity it
 * sets the activity result with an intent carrying the result action and finishes.
 */
class HosUncertifiedLogsDialog : UncertifiedLogsDialog() {
    public companion object {
        fun newInstance(requestCode: Int): HosUncertifiedLogsDialog {
            // The request code is added to the base dialog's arguments, so whatever the base
            // dialog set up is kept. If those arguments are null, no request code is stored and -1
            // is reported.
            val args = UncertifiedLogsDialog.newInstance().arguments
            args?.putInt(ARG_REQUEST_CODE, requestCode)

            return HosUncertifiedLogsDialog().apply {
                arguments = args
                retainInstance = true
            }
        }

        private const val ARG_REQUEST_CODE = "request_code"
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Only the exported activity expects a result; anywhere else, dismissing has no extra
        // effect.
        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val result = ResultCode.HOS_SUCCESS.code
            val requestCode = arguments?.getInt(ARG_REQUEST_CODE, -1) ?: -1
            // The caller's counter is echoed back so it can match this reply to its request; it is
            // 0 when absent.
            val internalRequestCounter = requireActivity().intent?.getLongExtra(
                "com.solnonia.intent.INTERNAL_COUNTER",
                0L
            ) ?: 0L

            // Return the result to the caller to tell that the dialog has been shown successfully
            val intent: Intent = Intent("com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG_RESULT")
            intent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalRequestCounter)
            intent.putExtra("REQUEST_CODE", requestCode)
            intent.putExtra("RESULT_CODE", result)
            intent.putExtra("HOS_USER_ID", userSession.username)
            intent.putExtra("RESULT_DESC", "Uncertified Logs Shown Successfully")

            // The same success code goes out as the activity result and as the RESULT_CODE extra.
            activity?.setResult(result, intent)
            activity?.finish()
        }
    }
}
