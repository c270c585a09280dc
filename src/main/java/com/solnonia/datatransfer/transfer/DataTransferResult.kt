package com.solnonia.datatransfer.transfer

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.datatransfer.output.IDataModel
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

/** How a transfer of an ELD output file ended. */
sealed class DataTransferResult {
    object Success : DataTransferResult()
    class Failure(val message: String) : DataTransferResult()

    /** The text shown to the driver. */
    fun message(context: Context): String =
        if (this is Failure) context.getString(R.string.data_transfer_failed, message) else context.getString(R.string.data_transfer_success)

    /**
     * Tells the data transfer compliance test how a transfer that the driver made ended
     * (DATA_TRANSFER_SUCCESS_ACTION or DATA_TRANSFER_FAILURE_ACTION with the failure message).
     */
    fun broadcast(context: Context) {
        val intent = if (this is Failure) Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
            .putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", message)
        else Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}

/**
 * The output file data of a session for [vehicle]: the unidentified driver's records on it and the
 * users that the server knows drove it in the period, beside the driver and the co-drivers.
 */
suspend fun loadDataModel(
    session: IUserSession,
    vehicle: IAsset?,
    comment: String,
    appState: ApplicationState,
    acctPropUtil: AccountPropertyUtil,
    devicePrefs: VtDevicePreferences,
    userUtils: UserUtils,
    driversWhoHaveDrivenVehicleApiRequest: DriversWhoHaveDrivenVehicleApiRequest
): IDataModel {
    val driver = userUtils.getUserByServerId(session.userServerId)
        ?: throw IllegalStateException("No user ${session.userServerId}")
    val otherUsers = if (vehicle == null || vehicle.serverId == 0L) emptyList()
    else driversWhoHaveDrivenVehicleApiRequest.getData(session.androidAccount, mapOf("vehicle-id" to vehicle.serverId.toString())).body.orEmpty()
    return IDataModel.create(
        session, driver, vehicle, appState.unidentifiedDriverSession?.rHosAlg?.hosList.orEmpty(), otherUsers, comment,
        acctPropUtil, devicePrefs.appTypeIntegration
    ) { userUtils.getUserByServerId(it) }
}
