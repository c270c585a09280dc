/*
 * Gives the gain-time dialog the same dismissal contract as the other integration dialogs. The
 * reply's RESULT_CODE extra and the activity result code are both HOS_SUCCESS, and RESULT_DESC
 * names this dialog.
 */
package com.solnonia.hos_integration.dialogs

import android.content.DialogInterface
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.hos_integration.main.ExportedActivity

class HosGainTimeAtDialog : GainTimeAtDialog() {

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)

        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val callingIntent = requireActivity().intent
            // The code is fixed at success; nothing in the dialog's state changes what is sent.
            var resultCode: Int = ResultCode.HOS_SUCCESS.code
            val action = callingIntent.action ?: ""
            val requestCode = callingIntent.getIntExtra("REQUEST_CODE", -1)
            val internalCode = callingIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)

            val resultIntent = Intent("${action}_RESULT")
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCode)
            resultIntent.putExtra("RESULT_CODE", resultCode)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
            resultIntent.putExtra("RESULT_DESC", "Finished with Hos Gain Time")
            requireActivity().setResult(resultCode, resultIntent)
        }
        // activity is null once the fragment is detached, and in that case nothing is finished.
        activity?.finish()
    }

    companion object {

        /**
         * Fragment tag string that a caller can pass to show and later use to find the dialog.
         */
        const val HOS_GAIN_TIME_AT_DIALOG_TAG = "GainTimeAtDialog"

        fun newInstance(): HosGainTimeAtDialog {
            return HosGainTimeAtDialog()
        }
    }
}
