/*
 * Adapts the duty-status change dialog for external callers. newInstance packs an optional event
 * type and a request code into the arguments. On dismissal with an ExportedActivity host, the
 * outcome code chosen by the dialog's own buttons is copied into both the activity result and the
 * reply intent. The caller's request code, internal counter and the username go into the reply as
 * well, and the activity is then finished.
 */
package com.solnonia.hos_integration.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.hos.util.getName
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.model.EventType

/**
 * Duty-status change dialog for an external caller. Its result reports HOS_SUCCESS after a saved
 * change and HOS_CANCELED after Cancel.
 */
class HosHistoryChangeDialog : DutyStatusChangeDialog() {

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)

        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val callingIntent = requireActivity().intent
            // The code that Save or Cancel set through sendResultIntent.
            var resultCode: Int = sentResultCode.code
            val action = callingIntent.action ?: ""
            // This is the REQUEST_CODE extra of the launching intent, not the requestCode argument
            // stored by newInstance; the two come from different places.
            val requestCode = callingIntent.getIntExtra("REQUEST_CODE", -1)
            val internalCode = callingIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)

            val resultIntent = Intent("${action}_RESULT")
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCode)
            resultIntent.putExtra("RESULT_CODE", resultCode)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
            resultIntent.putExtra("RESULT_DESC", "Finished with Hos Change History")
            requireActivity().setResult(resultCode, resultIntent)
        }
        activity?.finish()
    }

    companion object {

        private val TAG = HosHistoryChangeDialog::class.java.simpleName
        private const val ARG_EVENT_TYPE = "eventType"
        private const val ARG_REQUEST_CODE = "requestCode"

        fun newInstance(eventType: EventType?, requestCode: Int): HosHistoryChangeDialog {
            val args = Bundle()
            // With a null event type the key is left out entirely rather than stored as null.
            if (eventType != null) {
                args.putString(ARG_EVENT_TYPE, getName(eventType))
            }
            // Stored as an int argument under "requestCode", which stays with the fragment when it
            // is recreated.
            args.putInt(ARG_REQUEST_CODE, requestCode)
            val fragment = HosHistoryChangeDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
