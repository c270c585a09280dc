/*
 * Shows a logout confirmation for the account stored in the fragment arguments. It reads the
 * current duty status from the user session to decide whether to offer a pre-checked option to go
 * off duty. Confirming passes the account and that checkbox state to a listener, then dismisses.
 * Cancelling depends on the intent flag: it either sends a canceled result to the hosting activity
 * and finishes it, or just dismisses. newInstance must be used so the account argument exists
 * before onCreateDialog reads it.
 */
package com.solnonia.vtlib.dialogs

import android.accounts.Account
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isGenericOffDutyType
import com.solnonia.vtlib.R

open class LogoutDialog : VtDialogFragment() {

    private lateinit var createOffDutyOnLogout: CheckBox
    private var logoutDialogListener: LogoutDialogListener? = null

    fun setLogoutDialogListener(logoutDialogListener: LogoutDialogListener) {
        this.logoutDialogListener = logoutDialogListener
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, and a missing argument reads as false, so the dialog
        // stays visible.
        val isHidden = arguments?.getBoolean(ARG_IS_HIDDEN)
        if (isHidden == true) {
            dialog?.hide()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = dialogActivityLayoutInflater.inflate(R.layout.dialog_logout, null)

        createOffDutyOnLogout = rootView.findViewById(R.id.cb_logout_go_off_duty)
        // requireArguments and the non-null assertion both throw if the fragment was created
        // without an account argument.
        val account: Account = requireArguments().getParcelable<Account>(ARG_ACCOUNT)!!

        val userSession = appComponent.applicationState.getUserSessionByAccountName(account.name)

        // The off-duty option is only offered when driver logs are shown; otherwise the checkbox
        // keeps its layout defaults.
        if (userPrefs.getShowDriverLogs()) {
            // With no session or no current duty event, this falls back to off-duty, which is a
            // generic off-duty type and so leaves the checkbox untouched.
            val eventType = userSession?.getRHosAlg()?.currentDutyStatusEvent?.eventType ?: EventType.offDuty
            if (!eventType.isGenericOffDutyType) {
                createOffDutyOnLogout.isChecked = true
                createOffDutyOnLogout.visibility = View.VISIBLE
            }
        }

        val cancelBtn = rootView.findViewById<Button>(R.id.cancelBtn)
        cancelBtn.setOnClickListener {
            // When started from an external intent, report the cancellation back to the caller
            if (arguments?.getBoolean(ARG_IS_INTENT) == true) {
                val resultCode = ResultCode.HOS_CANCELED
                // If the launching intent has no REQUEST_CODE extra, 0 is echoed back to the
                // caller.
                val requestCode = requireActivity().intent.getIntExtra("REQUEST_CODE", 0)
                val resultIntent = Intent("com.solnonia.intent.action.HOS_LOGOUT_RESULT")
                resultIntent.putExtra("RESULT_CODE", resultCode.code)
                resultIntent.putExtra("RESULT_DESC", "Logout Canceled for ${account.name}")
                resultIntent.putExtra("REQUEST_CODE", requestCode)
                resultIntent.putExtra("HOS_USER_ID", account.name)

                // If the fragment is detached, activity is null and no result is reported.
                activity?.setResult(resultCode.code, resultIntent)
                activity?.finish()
            } else {
                dismiss()
            }
        }

        val okBtn = rootView.findViewById<Button>(R.id.okBtn)
        okBtn.setOnClickListener {
            // An explicitly set listener takes priority over the activity. If neither exists,
            // confirming only dismisses.
            when {
                logoutDialogListener != null -> logoutDialogListener!!.onLogoutConfirm(this, account, createOffDutyOnLogout.isChecked)
                activity is LogoutDialogListener -> (activity as LogoutDialogListener).onLogoutConfirm(this, account, createOffDutyOnLogout.isChecked)
            }
            // Allowing state loss keeps a click that arrives after the state is saved from
            // throwing.
            dismissAllowingStateLoss()
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(rootView)
        // Being non-cancelable forces a button choice, so the back key cannot skip the canceled
        // result sent in intent mode.
        builder.setCancelable(false)
        return builder.create()
    }

    interface LogoutDialogListener {
        /**
         * Called before the dialog dismisses itself; createOffDuty is the checkbox state at click
         * time.
         */
        fun onLogoutConfirm(dialog: DialogFragment, account: Account, createOffDuty: Boolean)
    }

    companion object {

        private const val ARG_ACCOUNT = "account"
        private const val ARG_IS_HIDDEN = "isHidden"
        /**
         * This key is public so other code can read or set the intent flag directly.
         */
        const val ARG_IS_INTENT = "isIntent"

        /**
         * JvmOverloads gives Java callers a one-argument overload that sets isIntent to false.
         */
        @JvmOverloads
        fun newInstance(account: Account, isIntent: Boolean = false): LogoutDialog {
            val args = Bundle()
            args.putBoolean(ARG_IS_HIDDEN, false)
            args.putParcelable(ARG_ACCOUNT, account)
            args.putBoolean(ARG_IS_INTENT, isIntent)

            val fragment = LogoutDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
