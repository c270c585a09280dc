/*
 * Keeps the latest transfer result in LiveData for the dialog to observe. Each transfer call
 * starts its own coroutine and posts its outcome.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the Canadian e-mail transfer of CanEmailTransferDialog on the application scope, so a
 * transfer under way outlives the dialog.
 */
class CanEmailTransferViewModel(
    accountGeneral: AccountGeneral,
    context: Context,
    private val applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    private val canDataTransferUtil: CanDataTransferUtil,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    networkUtils: NetworkUtils,
    userUtils: UserUtils
) : ViewModel() {

    private val _result = MutableLiveData<DataTransferResult>()
    val result: LiveData<DataTransferResult> = _result

    /**
     * Nothing here cancels or merges calls, so two calls run two transfers. The dialog's disabled
     * Send button is what keeps it to one.
     */
    fun transfer(toEmail: String, comment: String, vtHubConnected: Boolean) {
        applicationScope.launch {
            // postValue accepts the result from whatever thread the coroutine ends on, and a value
            // posted with no observer is kept for the next one.
            _result.postValue(canDataTransferUtil.canDataTransferResult(null, toEmail, comment, vtHubConnected))
        }
    }
}
