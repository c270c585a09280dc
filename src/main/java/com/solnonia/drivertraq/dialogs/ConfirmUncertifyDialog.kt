package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R

/**
 * A certified log can't be changed: this asks whether to uncertify the day first. Yes clears the
 * certification (and the day's totals and PDFs) and reports RESULT_OK to the target fragment.
 * The optional bundle carries "message" (the question) and "message_success" (shown afterwards).
 */
class ConfirmUncertifyDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val logDate = LocalDate(args.getString(ARG_LOG_DATE)!!)
        val messages = args.getBundle(ARG_MESSAGES)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.uncertify_log_title)
            .setMessage(messages?.getString("message") ?: getString(R.string.uncertify_log_message))
            .setPositiveButton(R.string.yes) { _, _ ->
                val daily = userSession.driverDailyCache.getDaily(logDate)
                appComponent.driverDailyUtil.uncertifyDaily(userSession, daily)
                messages?.getString("message_success")?.let { Toast.makeText(appContext, it, Toast.LENGTH_LONG).show() }
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            }
            .setNegativeButton(R.string.no, null)
            .create()
    }

    companion object {
        private const val ARG_LOG_DATE = "ARG_LOG_DATE"
        private const val ARG_MESSAGES = "ARG_MESSAGES"

        fun newInstance(logDate: LocalDate, messages: Bundle? = null) = ConfirmUncertifyDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_LOG_DATE, logDate.toString())
                putBundle(ARG_MESSAGES, messages)
            }
        }
    }
}
