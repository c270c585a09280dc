/*
 * Runs a sync for one or more accounts through SyncHelper and shows the progress in a dialog that
 * cannot be cancelled. It reports a single outcome, success, dismissed or cancelled, to whoever is
 * waiting for it. onAttach must run before onCreate, because onCreate uses the network check and
 * SyncHelper that onAttach fetches. onCreate then starts one request per account and registers
 * this fragment for SyncHelper events. Each request id is mapped to its account, and events for
 * ids outside that map are ignored. Failed accounts are collected, and when no requests are left
 * the dialog offers a retry or a connectivity prompt; a retry re-runs only the failed accounts.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.NetworkUtils
import java.io.IOException

class SyncDialog : VtDialogFragment(), NoNetworkDialog.NoNetworkDialogListener, SyncListener {

    /**
     * Every method is given the full account list read from the arguments, not only the accounts
     * that finished.
     */
    interface SyncDialogListener {
        fun onSyncComplete(completedAccounts: ArrayList<Account>)
        fun onSyncDismissed(completedAccounts: ArrayList<Account>)
        fun onSyncCancelled(completedAccounts: ArrayList<Account>)
    }

    private var syncDialogListener: SyncDialogListener? = null
    private lateinit var syncHelper: SyncHelper
    private lateinit var networkUtils: NetworkUtils
    /**
     * Passed to each request as its sync-count server type. A FINISHING progress event for this
     * type ends the dialog early as a success.
     */
    private var stopSyncAfterComplete: ServerObjectType? = null
    /**
     * Both counts hold the latest event's values, so setupObjectProgressBar can restore the bar
     * when the view is rebuilt.
     */
    private var syncCountTotal: Int = 0
    private var syncCountComplete: Int = 0

    private lateinit var progressBarAccount: ProgressBar
    private lateinit var progressBarObject: ProgressBar
    private lateinit var tvAccount: TextView
    private lateinit var tvAccountProgress: TextView
    private lateinit var tvObject: TextView
    private lateinit var tvObjectProgress: TextView
    /**
     * Holds the requests still in flight. An entry is removed when its request completes, is
     * cancelled or times out, and an empty map means the current round is over.
     */
    private val syncRequestIdToAccountMap = LongSparseArray<Account>()
    /**
     * On retry this list is narrowed to the accounts that failed, so the account progress counts
     * only that subset.
     */
    private var accountsToSync = ArrayList<Account>()
    private val syncFailedList = ArrayList<Account>()
    private var hasIoErrors = false
    /**
     * -1 means no error has been recorded. Only the first error code is kept, and a timeout forces
     * -2.
     */
    private var lastErrorCode: Int = -1
    private var cancelOnError = false
    private var allowSkipOnNetworkError = false

    fun setSyncDialogListener(syncDialogListener: SyncDialogListener) {
        this.syncDialogListener = syncDialogListener
    }

    override fun onSyncStarted(syncRequestId: Long, syncObjectType: ServerObjectType, syncCountTotal: Int) {
        // Ignores events from syncs this dialog did not start.
        if (syncRequestIdToAccountMap[syncRequestId] == null) return
        this.syncCountTotal = syncCountTotal
        updateObjectProgress(resources.getString(R.string.starting))
    }

    override fun onSyncProgress(syncRequestId: Long, currentSyncObject: ServerObjectType, syncCountTotal: Int, syncCountComplete: Int, syncResult: SyncResult, progressType: String) {

        if (syncRequestIdToAccountMap[syncRequestId] != null) {
            this.syncCountComplete = syncCountComplete
            this.syncCountTotal = syncCountTotal

            val message = "Syncing ${currentSyncObject.servName}..."

            // The counts are stored on every event, but the bar and text are redrawn only on
            // STARTING events.
            if (progressType == "STARTING") {
                updateObjectProgress(message)
            }
        }

        // A FINISHING event for the stopSyncAfterComplete type from one of this dialog's requests
        // ends the dialog as a success, even while other requests are still in the map.
        if (syncRequestIdToAccountMap[syncRequestId] != null && "FINISHING" == progressType && currentSyncObject === stopSyncAfterComplete) {
            onSyncComplete(SYNC_COMPLETE_RESULT_SUCCESS)
        }
    }


    /**
     * Worked case with two accounts where one fails with an IO exception: the first completion
     * leaves one id in the map and does nothing more. The second empties the map and finds a
     * failed account, so hasIoErrors leads to the connectivity dialog.
     */
    override fun onSyncComplete(syncRequestId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, errorCode: Int?) {
        val syncingAccount = syncRequestIdToAccountMap[syncRequestId]
        syncRequestIdToAccountMap.remove(syncRequestId)

        // Runs after the removal, so the completed count already includes this request.
        updateAccountProgress()

        // Unlike the cancel and timeout handlers, this one does not return early on an unknown id.
        // A failure is only recorded when the id maps to an account.
        if (syncResult.hasError()) {
            hasIoErrors = hasIoErrors || syncResult.stats.numIoExceptions > 0L
            if (syncingAccount != null) syncFailedList.add(syncingAccount)
        }

        // Keeps the first error code reported in the round, not the latest one.
        if (lastErrorCode == -1 && errorCode != null) lastErrorCode = errorCode

        if (syncRequestIdToAccountMap.size() == 0) {
            if (syncFailedList.size > 0) {
                handleSyncFailure(syncFailedList.first())
            } else {
                onSyncComplete(SYNC_COMPLETE_RESULT_SUCCESS)
            }
        }
    }

    override fun onSyncCancelled(syncRequestId: Long, syncObjectType: ServerObjectType) {
        val syncingAccount = syncRequestIdToAccountMap[syncRequestId] ?: return
        syncRequestIdToAccountMap.remove(syncRequestId)

        // A cancel while offline is treated as an IO failure. Any other cancel ends the whole
        // dialog at once, even if other requests are still in the map.
        if (!networkUtils.isNetworkAvailable() && syncingAccount != null) {
            syncFailedList.add(syncingAccount)
            hasIoErrors = true
            lastErrorCode = ErrorCode.IoError.value
            handleSyncFailure(syncingAccount)
        } else {
            onSyncComplete(SYNC_COMPLETE_RESULT_CANCELLED)
        }
    }

    /**
     * A timeout counts as an IO error, so handleSyncFailure shows the connectivity dialog rather
     * than the retry prompt.
     */
    override fun onSyncTimeout(syncRequestId: Long, syncObjectType: ServerObjectType) {
        val syncingAccount = syncRequestIdToAccountMap[syncRequestId] ?: return
        syncRequestIdToAccountMap.remove(syncRequestId)
        syncFailedList.add(syncingAccount)
        hasIoErrors = true
        lastErrorCode = -2
        handleSyncFailure(syncingAccount)
    }

    /**
     * If the fragment is not resumed, no dialog is shown and the sync ends as cancelled. With IO
     * errors it shows NoNetworkDialog; otherwise it shows a retry/cancel confirmation.
     */
    private fun handleSyncFailure(account: Account) {
        if (isResumed) {
            if (hasIoErrors) {
                showErrorConnectivityDialog(false, account)
            } else {
                val dlgTitle = resources.getString(R.string.error_syncing_failed_title)
                val dlgBody = resources.getString(R.string.error_syncing_failed_message)

                val dlg = ConfirmationDialog.newInstance(dlgTitle, dlgBody)
                // Not cancellable, so the user must choose either retry or cancel.
                dlg.isCancelable = false
                dlg.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
                    override fun onPositiveClick(dialog: DialogFragment) {
                        retrySync()
                    }

                    override fun onNegativeClick(dialog: DialogFragment) {
                        onSyncComplete(SYNC_COMPLETE_RESULT_CANCELLED)
                    }
                })

                dlg.show(parentFragmentManager, TAG_SYNC_RETRY_DIALOG)
            }
        } else {
            onSyncComplete(SYNC_COMPLETE_RESULT_CANCELLED)
        }
    }

    /**
     * Example with accounts A, B and C where only B failed: retainAll leaves [B], and the bar max
     * becomes 1. syncAccounts refills the map before updateAccountProgress runs, so the label
     * reads 0 of 1.
     */
    private fun retrySync() {
        accountsToSync.retainAll(syncFailedList)
        syncFailedList.clear()
        hasIoErrors = false
        lastErrorCode = -1
        syncAccounts()
        progressBarAccount.progress = 0
        progressBarAccount.max = accountsToSync.size
        updateAccountProgress()
    }

    /**
     * Because retainInstance is set, fields survive recreation and a non-empty accountsToSync
     * skips starting the sync again. The listener is registered on every onCreate and removed in
     * onDestroy and in onSyncComplete.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true

        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")

        if (accountsToSync.isEmpty()) {
            // A missing accounts list aborts creation with an IOException.
            accountsToSync = args.getParcelableArrayList(EXTRA_ACCOUNTS) ?: throw IOException("com.solnonia.vtlib.sync.SyncDialog, accounts list is null")
            stopSyncAfterComplete = args.getSerializable(EXTRA_STOP_SYNC_AFTER_COMPLETE) as ServerObjectType?
            cancelOnError = args.getBoolean(EXTRA_CANCEL_ON_ERROR, false)
            allowSkipOnNetworkError = args.getBoolean(EXTRA_ALLOW_SKIP_ON_NETWORK_ERROR, false)

            // When offline, no request is sent and every account is marked as failed. onStart then
            // shows the connectivity dialog.
            if (networkUtils.isNetworkAvailable()) {
                syncAccounts()
            } else {
                hasIoErrors = true
                lastErrorCode = ErrorCode.IoError.value
                syncFailedList.addAll(accountsToSync)
            }
        }

        syncHelper.addSyncListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent.devicePrefs
        networkUtils = appComponent.networkUtils
        syncHelper = appComponent.syncHelper
        appComponent.accountGeneral
    }

    /**
     * Binds the progress widgets, which are lateinit. The update helpers that write to them need
     * this method to have run first.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_sync, null)

        setupAccountProgressBar(view)
        setupObjectProgressBar(view)

        view.findViewById<TextView>(R.id.syncDialogTitle).text = appContext.resources.getString(R.string.sync_dialog_title)

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        builder.setCancelable(false)

        // The dismiss button appears only when requested, and it reports DISMISSED rather than
        // cancelled.
        if (arguments?.getBoolean(EXTRA_IS_DISMISSABLE) == true) {
            val dismissListener = DialogInterface.OnClickListener { _, _ -> onSyncComplete(SYNC_COMPLETE_RESULT_DISMISSED) }
            builder.setNegativeButton(appContext.resources.getString(R.string.dismiss), dismissListener)
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Reopens the connectivity prompt while IO errors are pending, using the first account's
        // name. showErrorConnectivityDialog skips this if a prompt is already showing.
        if (hasIoErrors) showErrorConnectivityDialog(false, accountsToSync.first())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a leftover retry prompt unless the activity is finishing.
        val fragment = parentFragmentManager.findFragmentByTag(TAG_SYNC_RETRY_DIALOG) as ConfirmationDialog?
        val activity = activity
        if (fragment != null && activity != null && !activity.isFinishing) {
            fragment.dismissAllowingStateLoss()
        }

        syncHelper.removeSyncListener(this)
    }

    /**
     * Clearing the map first drops ids left over from an earlier round. The request type comes
     * from the arguments and defaults to INCREMENTAL_SYNC.
     */
    private fun syncAccounts() {
        syncRequestIdToAccountMap.clear()
        for (account in accountsToSync) {
            val builder = SyncRequest.Builder()
            val requestType = arguments?.getSerializable(EXTRA_SYNC_REQUEST_TYPE) as SyncRequestType? ?: SyncRequestType.INCREMENTAL_SYNC
            builder.setSyncRequestType(requestType)
            builder.setSyncPriority(SyncHelper.SyncPriority.SYNC_EXPEDITED)
            builder.setSyncCountServerType(stopSyncAfterComplete)
            builder.setAccount(account)
            builder.setCancelOnError(cancelOnError)

            val request = builder.build()
            val result = syncHelper.sync(request)
            // Keyed by the id SyncHelper returns, which is how later callbacks are matched to an
            // account.
            syncRequestIdToAccountMap.put(result.requestId, account)
        }
    }

    private fun setupObjectProgressBar(view: View) {
        progressBarObject = view.findViewById(R.id.progress_object)
        tvObject = view.findViewById(R.id.tv_object)
        tvObjectProgress = view.findViewById(R.id.tv_object_progress)
        tvObject.text = appContext.resources.getString(R.string.initializing)

        // Restores the bar when a total has already been reported, for example after the view is
        // rebuilt on a retained instance.
        if (syncCountTotal > 0) {
            progressBarObject.max = syncCountTotal
            progressBarObject.progress = syncCountComplete
        }
    }

    private fun updateObjectProgress(syncStatus: String) {
        progressBarObject.max = syncCountTotal
        progressBarObject.progress = syncCountComplete
        // For example, 3 complete out of 10 passes 3 and 10 into the items_finish_out_of format.
        val progressStr = String.format(appContext.getString(R.string.items_finish_out_of), syncCountComplete, syncCountTotal)
        tvObjectProgress.text = progressStr
        tvObject.text = syncStatus
    }

    private fun setupAccountProgressBar(view: View) {
        progressBarAccount = view.findViewById(R.id.progress_account)
        tvAccount = view.findViewById(R.id.tv_account)
        tvAccountProgress = view.findViewById(R.id.tv_account_progress)

        // The account row is shown only for two or more accounts. The widgets are still bound for
        // a single account, so updateAccountProgress can write to them.
        if (accountsToSync.size > 1) {
            view.findViewById<View>(R.id.container_account_progress).visibility = View.VISIBLE
            progressBarAccount.max = accountsToSync.size
            updateAccountProgress()
        }
    }

    private fun updateAccountProgress() {
        // Example: 3 accounts with 1 request pending gives 2 completed. The label names the
        // pending entry with the lowest id, since LongSparseArray keeps its keys sorted.
        val completedAccounts = accountsToSync.size - syncRequestIdToAccountMap.size()

        if (syncRequestIdToAccountMap.size() > 0) {
            val strCurrentAccount = String.format(appContext.getString(R.string.syncing_account), syncRequestIdToAccountMap.valueAt(0).name)
            tvAccount.text = strCurrentAccount
        }

        val strProgress = String.format(appContext.getString(R.string.items_finish_out_of), completedAccounts, accountsToSync.size)
        tvAccountProgress.text = strProgress

        progressBarAccount.progress = completedAccounts
    }

    /**
     * Removes the listener first so later events cannot report twice. Delivery goes to the set
     * listener first, then the target fragment (resultCode is the result constant, with an empty
     * Intent), then an activity implementing SyncDialogListener.
     */
    private fun onSyncComplete(completeResult: Int) {
        syncHelper.removeSyncListener(this)

        val accounts = arguments?.getParcelableArrayList(EXTRA_ACCOUNTS) ?: ArrayList<Account>()

        val listener = syncDialogListener
        if (listener != null) {
            when (completeResult) {
                SYNC_COMPLETE_RESULT_SUCCESS -> listener.onSyncComplete(accounts)
                SYNC_COMPLETE_RESULT_DISMISSED -> listener.onSyncDismissed(accounts)
                SYNC_COMPLETE_RESULT_CANCELLED -> listener.onSyncCancelled(accounts)
            }
        } else if (targetFragment != null) {
            targetFragment!!.onActivityResult(targetRequestCode, completeResult, Intent())
        } else if (activity is SyncDialogListener) {
            val activityListener = activity as SyncDialogListener
            when (completeResult) {
                SYNC_COMPLETE_RESULT_SUCCESS -> activityListener.onSyncComplete(accounts)
                SYNC_COMPLETE_RESULT_DISMISSED -> activityListener.onSyncDismissed(accounts)
                SYNC_COMPLETE_RESULT_CANCELLED -> activityListener.onSyncCancelled(accounts)
            }
        }

        dismissAllowingStateLoss()
    }

    /**
     * forceShow re-shows the prompt even when one tagged TAG_NO_NETWORK_DIALOG exists. Otherwise
     * an existing prompt blocks a duplicate.
     */
    private fun showErrorConnectivityDialog(forceShow: Boolean, account: Account) {
        if (parentFragmentManager.findFragmentByTag(TAG_NO_NETWORK_DIALOG) == null || forceShow) {
            val dialog = NoNetworkDialog.newInstance(resources, account.name, lastErrorCode, allowSkipOnNetworkError, networkUtils.isNetworkAvailable(), true)
            // Sets this fragment as the prompt's target, with request code -1.
            dialog.setTargetFragment(this, -1)
            dialog.show(parentFragmentManager, TAG_NO_NETWORK_DIALOG)
        }
    }

    override fun onDestroyView() {
        if (retainInstance) {
            val dialog = dialog
            // Clearing the dismiss message keeps the retained dialog from being dismissed when its
            // view is torn down during recreation.
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    /**
     * Retries only once the network is back. Otherwise it forces the prompt to show again with the
     * first account's name.
     */
    override fun onRetryClick(dialog: DialogFragment) {
        if (networkUtils.isNetworkAvailable()) {
            retrySync()
        } else {
            showErrorConnectivityDialog(true, accountsToSync.first())
        }
    }

    override fun onAcknowledgeNoNetworkClick(dialog: DialogFragment) {
        onSyncComplete(SYNC_COMPLETE_RESULT_CANCELLED)
    }

    /**
     * Reports success even though the sync did not finish, letting the caller go on offline.
     */
    override fun onContinueWithoutNetworkClick(dialog: DialogFragment, dialogMessage: String?) {
        onSyncComplete(SYNC_COMPLETE_RESULT_SUCCESS)
    }

    override fun onCancelClick(dialog: DialogFragment) {
        onSyncComplete(SYNC_COMPLETE_RESULT_CANCELLED)
    }

    companion object {
        private const val EXTRA_SYNC_REQUEST_TYPE = "syncRequestType"
        private const val EXTRA_STOP_SYNC_AFTER_COMPLETE = "dismissDialogSyncRequestType"
        private const val EXTRA_ACCOUNTS = "accounts"
        private const val EXTRA_IS_DISMISSABLE = "isDismissible"
        private const val EXTRA_CANCEL_ON_ERROR = "cancelOnError"
        private const val EXTRA_ALLOW_SKIP_ON_NETWORK_ERROR = "allowSkipOnNetworkError"
        private const val TAG_NO_NETWORK_DIALOG = "tag_no_network_dialog"
        private const val TAG_SYNC_RETRY_DIALOG = "TAG_SYNC_RETRY_DIALOG"
        /**
         * These values are also passed as the resultCode to a target fragment.
         */
        const val SYNC_COMPLETE_RESULT_SUCCESS = 0
        const val SYNC_COMPLETE_RESULT_DISMISSED = 1
        const val SYNC_COMPLETE_RESULT_CANCELLED = 2

        /**
         * Wraps the single account in a list and delegates to the list overload.
         */
        fun newInstance(
            account: Account,
            syncRequestType: SyncRequestType,
            stopSyncAfterComplete: ServerObjectType?,
            isDismissable: Boolean,
            cancelOnError: Boolean,
            allowSkipOnNetworkError: Boolean
        ): SyncDialog {

            val accounts = arrayListOf(account)

            return newInstance(
                accounts,
                syncRequestType,
                stopSyncAfterComplete,
                isDismissable,
                cancelOnError,
                allowSkipOnNetworkError
            )
        }

        fun newInstance(
            accounts: ArrayList<Account>,
            syncRequestType: SyncRequestType,
            stopSyncAfterComplete: ServerObjectType?,
            isDismissible: Boolean,
            cancelOnError: Boolean,
            allowSkipOnNetworkError: Boolean
        ): SyncDialog {
            val extras = Bundle()
            extras.putSerializable(EXTRA_SYNC_REQUEST_TYPE, syncRequestType)
            extras.putSerializable(EXTRA_STOP_SYNC_AFTER_COMPLETE, stopSyncAfterComplete)
            extras.putBoolean(EXTRA_ALLOW_SKIP_ON_NETWORK_ERROR, allowSkipOnNetworkError)
            extras.putBoolean(EXTRA_IS_DISMISSABLE, isDismissible)
            extras.putBoolean(EXTRA_CANCEL_ON_ERROR, cancelOnError)
            extras.putParcelableArrayList(EXTRA_ACCOUNTS, accounts)
            val dialog = SyncDialog()
            dialog.arguments = extras
            // The arguments set here are read again later, in onCreate, onCreateDialog,
            // syncAccounts and onSyncComplete.
            dialog.isCancelable = false
            return dialog
        }
    }
}
