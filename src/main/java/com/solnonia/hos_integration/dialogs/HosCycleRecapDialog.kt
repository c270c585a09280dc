/*
 * Wraps the cycle recap dialog for external callers. On dismissal it sets an ExportedActivity's
 * result with HOS_SUCCESS, the caller's request code, its internal counter and the signed-in
 * username, then finishes the host activity.
 */
package com.solnonia.hos_integration.dialogs

import android.content.DialogInterface
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.hos_integration.main.ExportedActivity

class HosCycleRecapDialog : CycleRecapDialog() {

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)

        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val callingIntent = requireActivity().intent
            var resultCode: Int = ResultCode.HOS_SUCCESS.code
            val action = callingIntent.action ?: ""
            val requestCode = callingIntent.getIntExtra("REQUEST_CODE", -1)
            // The counter is echoed unchanged; a missing extra comes back as 0, and a missing
            // REQUEST_CODE as -1.
            val internalCode = callingIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)

            val resultIntent = Intent("${action}_RESULT")
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCode)
            resultIntent.putExtra("RESULT_CODE", resultCode)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
            resultIntent.putExtra("RESULT_DESC", "Finished with Cycle Recap")
            requireActivity().setResult(resultCode, resultIntent)
        }
        // This runs after the result branch for every host, so dismissing the dialog closes its
        // activity whenever one is attached.
        activity?.finish()
    }

    companion object {

        const val HOS_CYCLE_RECAP_DIALOG_TAG = "HOS_CYCLE_RECAP_DIALOG_TAG"

        fun newInstance(): HosCycleRecapDialog {
            return HosCycleRecapDialog()
        }
    }
}
