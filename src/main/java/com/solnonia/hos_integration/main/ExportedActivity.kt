/*
 * Lets another app start this activity for a result to open one of this app's dialogs, a DVIR
 * inspection or a logout. showRequestedDialog maps the action, minus its common prefix, to a
 * dialog and passes the caller's request code on; unknown actions, an unknown logout user and a
 * failed DVIR lookup answer at once through finishWith. The remark dialog, an ELD dialog chain
 * with nothing to show and the DVIR reply from here, while the other dialogs answer themselves;
 * resultIntent builds every reply from the request's action, counter and code.
 */
package com.solnonia.hos_integration.main

import android.accounts.Account
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorDialog
import com.solnonia.hos_integration.dialogs.HosAddExceptionDialog
import com.solnonia.hos_integration.dialogs.HosCycleRecapDialog
import com.solnonia.hos_integration.dialogs.HosGainTimeAtDialog
import com.solnonia.hos_integration.dialogs.HosHistoryChangeDialog
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog
import com.solnonia.hos_integration.dialogs.HosUncertifiedLogsDialog
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.util.VtActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen other apps start for a result to show one of this app's dialogs; the request action
 * picks the dialog. A dialog hosted here answers with "<action>_RESULT" (the request's
 * REQUEST_CODE and INTERNAL_COUNTER echoed) as the activity result and finishes this activity.
 */
class ExportedActivity : VtActivity() {

    /**
     * Read from the intent on every use; -1 when the caller sent none.
     */
    private val requestCode get() = intent.getIntExtra("REQUEST_CODE", -1)

    /** The inspection opened for HOS_DVIR. */
    private var dvirId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the dialog fragment is restored by the fragment manager, so showing it
        // again would stack a second copy.
        if (savedInstanceState == null) showRequestedDialog()
    }

    private fun showRequestedDialog() {
        // For example com.solnonia.intent.action.HOS_CYCLE_RECAP_DIALOG becomes
        // HOS_CYCLE_RECAP_DIALOG; a null action reaches the else branch.
        val dialog: DialogFragment = when (intent.action?.removePrefix(ACTION_PREFIX)) {
            "HOS_HISTORY_CHANGE_DIALOG" -> HosHistoryChangeDialog.newInstance(
                EventTypeStringConverter.fromString(intent.getStringExtra("HOS_EVENT_TYPE")), requestCode
            )
            "HOS_UNCERTIFIED_LOGS_DIALOG" -> HosUncertifiedLogsDialog.newInstance(requestCode)
            "HOS_TIME_REMAINING_DIALOG" -> HosTimeRemainingClocksDialog.newInstance()
            "HOS_GAIN_TIME_AT_DIALOG" -> HosGainTimeAtDialog.newInstance()
            "HOS_CYCLE_RECAP_DIALOG" -> HosCycleRecapDialog.newInstance()
            "HOS_ADD_EXCEPTION_DIALOG" -> HosAddExceptionDialog.newInstance(null, rHosAlg.toLocalDate(DateTime.now()))
            "HOS_SHIPPING_DOC_DIALOG" -> ShippingDocsDialog.newInstance(getString(R.string.enter_shipping_docs))
            "HOS_OP_ZONE_AND_CYCLE_DIALOG" -> CountryCycleSelectorDialog()
            "HOS_SWITCH_EQUIPMENT_DIALOG" -> SwitchEquipmentDialog.newInstance(false, null, false, null, requestCode = requestCode)
            "HOS_PENDING_HISTORY_CHANGES_DIALOG" -> ViewHistorySuggestionsDialog.newInstance()
            "HOS_PIN_AUTHENTICATION_DIALOG" -> DriverAuthenticationDialog.newInstance(
                getString(R.string.ok), getString(R.string.authenticate_pin_dialog), requestedAccountName, false
            )
            "HOS_LOGOUT" -> LogoutDialog.newInstance(
                appComponent.accountGeneral.getAccountByName(requestedAccountName)
                    ?: return finishWith(ResultCode.HOS_ERROR_NO_USER_FOUND, "Unknown user"),
                true
            )
            // This dialog answers nobody itself: the reply goes out when it is gone.
            "HOS_ADD_REMARK_DIALOG" -> AddRemarkDialog.newInstance().also { remarkDialog ->
                remarkDialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY && !isFinishing && !isChangingConfigurations) {
                        // The remark dialog is also destroyed on rotation and when this activity
                        // finishes; only its real close, with this activity still running and no
                        // configuration change, sends the reply.
                        finishWith(ResultCode.HOS_SUCCESS, "Remark dialog closed")
                    }
                })
            }
            "HOS_SHOW_ELD_DIALOGS" -> {
                showEldDialogs()
                // Runs the pending dialog transactions now so the check below sees every dialog
                // the chain added.
                supportFragmentManager.executePendingTransactions()
                // The dialogs of the chain answer when closed; with none to show, the reply is sent now.
                if (supportFragmentManager.fragments.none { it is DialogFragment }) {
                    finishWith(ResultCode.HOS_SUCCESS, "No ELD dialogs to show")
                }
                // The chain's dialogs are shown by showEldDialogs, so the common show below is
                // skipped.
                return
            }
            "HOS_DVIR" -> return startDvir()
            else -> return finishWith(ResultCode.HOS_UNKNOWN_ERROR, "Unknown request ${intent.action}")
        }
        // Dialogs that answer for themselves read the caller's request code from their arguments.
        dialog.arguments = (dialog.arguments ?: Bundle()).apply { putInt("REQUEST_CODE", requestCode) }
        dialog.show(supportFragmentManager, DIALOG_TAG)
    }

    /** The account the request names, or the foreground driver's when it names none. */
    private val requestedAccountName: String
        get() = intent.getStringExtra("HOS_USER_ID")?.takeIf { it.isNotBlank() } ?: username

    /** Builds the requested inspection and opens it; its status is the reply when it closes. */
    private fun startDvir() {
        // The inspection is built in the lifecycle scope, so the work stops if the activity is
        // destroyed first.
        lifecycleScope.launch {
            // Reading the request and storing the inspection run on the IO dispatcher; an
            // inspection that was built is saved before PerformDvirActivity opens it by id.
            val inspection = withContext(appComponent.coroutineDispatcherProvider.io) {
                appComponent.integrationPointsDvirHelper
                    .getInspectionFromIntent(userSession, intent, appComponent.dvirFormApiRequest)
                    .also { result -> result.dvir?.let { appComponent.dvirUtil.updateOrInsertDvir(it) } }
            }
            // Without an inspection the helper's own error code and text are the reply.
            val dvir = inspection.dvir ?: return@launch finishWith(inspection.resultErrorCode, inspection.resultErrorDesc)
            // Kept so onActivityResult can reread the inspection's status once it closes.
            dvirId = dvir.id
            startActivityForResult(Intent(this@ExportedActivity, PerformDvirActivity::class.java).putExtra("dvirId", dvir.id), REQUEST_DVIR)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the DVIR request is answered here; other results just go to the base class.
        if (requestCode == REQUEST_DVIR) {
            // The status comes from storage, not from the returned intent; a missing inspection
            // sends a null status.
            val status = appComponent.dvirDbHelper.get(dvirId)?.status
            // The reply is HOS_SUCCESS whatever result code the inspection screen returned.
            finishWith(ResultCode.HOS_SUCCESS, "DVIR closed") { putExtra("HOS_DVIR_REVIEW_STATUS", status?.name) }
        }
    }

    /**
     * Setting the result here means it is already in place when the logout later finishes this
     * activity; the reply names the account being logged out.
     */
    override fun onLogoutConfirm(dialog: DialogFragment, accountToLogout: Account, isForced: Boolean) {
        // The logout itself finishes this activity once its last sync is done.
        setResult(ResultCode.HOS_SUCCESS.code, resultIntent(ResultCode.HOS_SUCCESS, "Logout confirmed", accountToLogout.name))
        super.onLogoutConfirm(dialog, accountToLogout, isForced)
    }

    /**
     * The reply names the foreground user unless a caller passes another name.
     */
    private fun resultIntent(resultCode: ResultCode, desc: String, userId: String = username) =
        Intent(intent.action + "_RESULT")
            .putExtra("com.solnonia.intent.INTERNAL_COUNTER", intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0L))
            .putExtra("REQUEST_CODE", requestCode)
            .putExtra("RESULT_CODE", resultCode.code)
            .putExtra("HOS_USER_ID", userId)
            .putExtra("RESULT_DESC", desc)

    private fun finishWith(resultCode: ResultCode, desc: String, extras: Intent.() -> Unit = {}) {
        // The extras run on the reply intent after the common fields, so they can add to or
        // override them.
        setResult(resultCode.code, resultIntent(resultCode, desc).apply(extras))
        finish()
    }

    companion object {
        private const val ACTION_PREFIX = "com.solnonia.intent.action."
        private const val DIALOG_TAG = "ExportedDialog"
        /**
         * Tells the DVIR screen's result apart from other activity results.
         */
        private const val REQUEST_DVIR = 1
    }
}
