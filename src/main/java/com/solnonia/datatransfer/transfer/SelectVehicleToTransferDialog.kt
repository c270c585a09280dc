/*
 * Lists the vehicles of the driver's log days and opens a transfer dialog for the one picked. That
 * dialog's result becomes a success or failure call on the listener.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * US roadside transfer, first step: the driver picks the vehicle whose records go with the
 * output file (the vehicles of the log days, the selected one first); UsaDataTransferDialog then
 * makes and sends the file and the listener hears how it ended.
 */
class SelectVehicleToTransferDialog : VtDialogFragment() {

    interface DataTransferResultListener {
        fun onFail(message: String, dialog: Dialog)
        fun onSuccess(message: String, dialog: Dialog)
    }

    /**
     * Kept only in memory. newInstance retains the instance across configuration changes, so the
     * listener set by the caller stays with it.
     */
    private var dataTransferResultListener: DataTransferResultListener? = null

    fun setDataTransferResultListener(listener: DataTransferResultListener) {
        dataTransferResultListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = userSession.driverDailyCache.getDaily(DateTime.now())
        val days = DriverDailyUtil.calcLogDays(today, userPrefs.country)
        // The selected vehicle comes first and distinctBy keeps the first of each id, so it stays
        // on top even when it also appears in a daily's history.
        val vehicles = (listOfNotNull(appState.selectedVehicle) +
            (0 until days).flatMap { userSession.driverDailyCache.getDaily(today.logDate.minusDays(it)).vehicleHistory })
            .distinctBy { it.id }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_vehicle_to_transfer)
            .setItems(vehicles.map { it.name }.toTypedArray()) { _, which ->
                val thisDialog = requireDialog()
                // which indexes the same list the item names came from, in the same order.
                val transferDialog = UsaDataTransferDialog.newInstance(vehicles[which])
                // The listener gets this selection dialog, not the transfer dialog, so it can
                // close the selection itself.
                transferDialog.resultListener = { result ->
                    val message = result.message(appContext)
                    if (result is DataTransferResult.Success) dataTransferResultListener?.onSuccess(message, thisDialog)
                    else dataTransferResultListener?.onFail(message, thisDialog)
                }
                transferDialog.show(parentFragmentManager, UsaDataTransferDialog.TAG)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance() = SelectVehicleToTransferDialog().apply { retainInstance = true }
    }
}
