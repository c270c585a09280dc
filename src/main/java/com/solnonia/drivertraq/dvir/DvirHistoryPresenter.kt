/*
 * Runs each history request as one coroutine on the injected application scope. The network check
 * and spinner start happen on the caller's thread, the fetch and mapping run on the IO dispatcher,
 * and the outcome is reported on the main dispatcher. The view sees startProgressSpinner, then
 * stopProgressSpinner, then either the list or an error text.
 */
package com.solnonia.drivertraq.dvir

import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches the driver's DVIR history from the server, newest first, and hands it to the view with
 * the names of the equipment and the inspector; without a network it says so instead.
 */
class DvirHistoryPresenter(
    private val context: Context,
    private val view: DvirHistoryContract.View,
    private val dvirFormHistoryApiRequest: DvirFormHistoryApiRequest,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils,
    private val userUtils: UserUtils,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val applicationScope: CoroutineScope
) : DvirHistoryContract.Presenter {

    override fun retrieveDvirFormHistory(userSession: IUserSession, date: DateTime) {
        // Without a network the spinner is never started and nothing is requested.
        if (!networkUtils.isNetworkAvailable) {
            view.showErrorMessage(context.getString(R.string.dvir_history_no_network))
            return
        }
        view.startProgressSpinner()
        applicationScope.launch(dispatcherProvider.main) {
            // runCatching wraps the request and the mapping together, so a failure in either one
            // ends in the retrieve-error message.
            val history = runCatching {
                withContext(dispatcherProvider.io) {
                    // The request is filtered by user and by the given date in milliseconds; the
                    // result is still re-sorted locally below.
                    val params = mapOf(
                        "is-template" to "false",
                        "user-id" to userSession.userServerId.toString(),
                        "to-start-time" to date.millis.toString(),
                        "sort" to "-start-time"
                    )
                    // A missing body counts as an empty list, which is delivered as an empty
                    // history rather than as an error.
                    dvirFormHistoryApiRequest.getData(userSession.androidAccount, params).body.orEmpty().sortedByDescending { it.startTime }.map { form ->
                        val inspector = userUtils.getUserByServerId(form.userId)
                        DvirFormHistoryViewModel.Builder()
                            .dateInspected(form.startTime)
                            .dvirFormServerId(form.serverId)
                            .dvirPoints(form.areas.orEmpty().flatMap { it.dvirPoints })
                            .equipmentName(equipmentUtil.getEquipmentByServerId(form.equipmentId)?.name ?: "")
                            .inspectionType(form.inspectionType?.getLabel(context) ?: "")
                            .inspector(inspector?.let { "${it.firstName} ${it.lastName}" } ?: form.inspectorType?.getLabel(context) ?: "")
                            .build()
                    }
                }
            }
            view.stopProgressSpinner()
            history.onSuccess { view.setDvirFormHistoryVMList(it) }
                .onFailure { view.showErrorMessage(context.getString(R.string.dvir_history_retrieve_error)) }
        }
    }
}
