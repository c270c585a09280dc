/*
 * Reads the inspector's comment and the chosen method. It then either builds the file for a USB
 * activity or sends it through the FMCSA request, by e-mail or to the web service. The Bluetooth
 * method first runs a tethering scan and transfers to the web service once connected. Network work
 * runs on the application scope on the IO dispatcher and returns to the main dispatcher. There,
 * finish broadcasts the result, reports it to the listener or a toast, and closes the dialog.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Provider

/**
 * US roadside transfer of the ELD output file for a vehicle: to FMCSA's web service (also over a
 * Bluetooth-tethered connection), by e-mail to FMCSA, or onto a USB drive
 * (UsbDataTransferActivity), with the inspector's output file comment.
 */
class UsaDataTransferDialog : VtDialogFragment() {

    @Inject lateinit var accountGeneral: AccountGeneral
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var driverHistoryDbHelper: DriverHistoryDbHelper
    @Inject lateinit var driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>
    @Inject lateinit var fmcsaApiRequest: FmcsaApiRequest
    @Inject lateinit var networkUtils: NetworkUtils
    @Inject lateinit var userDbHelper: UserDbHelper
    @Inject lateinit var userUtils: UserUtils

    /**
     * Held only in memory. If it is unset, finish shows the result as a toast instead.
     */
    var resultListener: ((DataTransferResult) -> Unit)? = null

    /**
     * Read from the arguments on each access. A missing or non-IAsset argument makes the cast
     * throw.
     */
    private val vehicle: IAsset
        get() = requireArguments().getSerializable(ARG_VEHICLE) as IAsset

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_usa_data_transfer, null)
        val commentEt = view.findViewById<EditText>(R.id.outputFileCommentEt)
        val methods = view.findViewById<RadioGroup>(R.id.transferMethodRg)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.ri_data_transfer) + ": " + vehicle.name)
            .setView(view)
            .setPositiveButton(R.string.send, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // Buttons are wired on show so that Send does not close the dialog by itself, and a check
        // that fails leaves it open.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val comment = commentEt.text.toString()
                // No selection, or any other id, falls through to the web-service transfer.
                when (methods.checkedRadioButtonId) {
                    R.id.usbRb -> transferToUsb(comment)
                    R.id.bluetoothRb -> BluetoothTetheringScanDialog.newInstance().apply {
                        setBtConnectionListener(object : BluetoothTetheringScanDialog.BluetoothConnectionListener {
                            override fun onBluetoothConnected(device: BluetoothDevice, bluetoothPan: BluetoothProfile) =
                                transfer(comment, null)

                            override fun onBluetoothConnectionFailed() =
                                finish(DataTransferResult.Failure(getString(R.string.transfer_bluetooth_failed)))
                        })
                    }.show(parentFragmentManager, "BluetoothTetheringScanDialog")
                    R.id.emailRb -> transfer(comment, getString(R.string.fmcsa_eld_email))
                    else -> transfer(comment, null)
                }
            }
        }
        return dialog
    }

    /** Sends the file to FMCSA: by e-mail to [toEmail], or to the web service without one. */
    private fun transfer(comment: String, toEmail: String?) {
        // Checked before Send is disabled, so without a network the dialog stays usable for
        // another try.
        if (!networkUtils.isNetworkAvailable()) {
            Toast.makeText(appContext, R.string.login_no_network, Toast.LENGTH_LONG).show()
            return
        }
        (dialog as AlertDialog?)?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
        Toast.makeText(appContext, R.string.transferring_key, Toast.LENGTH_SHORT).show()
        // Session and vehicle are read before the launch, so the coroutine works with the values
        // at the time of the call.
        val session = userSession
        val vehicle = vehicle
        // The application scope keeps the transfer going after the dialog is gone. The result
        // returns to the main dispatcher for finish.
        applicationScope.launch(dispatcherProvider.main) {
            val result = withContext(dispatcherProvider.io) {
                try {
                    val data = loadDataModel(session, vehicle, comment, appState, acctPropUtils, devicePrefs, userUtils, driversWhoHaveDrivenVehicleApiRequest.get())
                    val generator = CsvOutputGenerator(data)
                    // Unlike the Canadian path, no attachments are sent and the session's own
                    // account is used.
                    val reply = fmcsaApiRequest.transfer(
                        session.androidAccount, data.eldId, data.eldRegistrationId, comment,
                        generator.getFileName() + ".csv", generator.getOutputAsString(), toEmail
                    )
                    // Only a Success status counts. Otherwise the message is the detail, then the
                    // status name, and an empty string with no reply.
                    if (reply?.status == FmcsaDiagnosticResponseStatus.Success) DataTransferResult.Success
                    else DataTransferResult.Failure(reply?.detail ?: reply?.status?.name ?: "")
                } catch (e: Exception) {
                    crashlytics.recordException(e)
                    DataTransferResult.Failure(e.message ?: e.javaClass.simpleName)
                }
            }
            finish(result)
        }
    }

    private fun transferToUsb(comment: String) {
        val session = userSession
        val vehicle = vehicle
        applicationScope.launch(dispatcherProvider.main) {
            // Only loading and building sit in the try. A failure there ends the dialog through
            // finish, with the exception's message or class name.
            val generator = try {
                withContext(dispatcherProvider.io) {
                    CsvOutputGenerator(loadDataModel(session, vehicle, comment, appState, acctPropUtils, devicePrefs, userUtils, driversWhoHaveDrivenVehicleApiRequest.get()))
                }
            } catch (e: Exception) {
                crashlytics.recordException(e)
                return@launch finish(DataTransferResult.Failure(e.message ?: e.javaClass.simpleName))
            }
            // startActivity needs the fragment attached to its host. Once the dialog is gone, the
            // built file is not delivered and no result is reported.
            if (!isAdded) return@launch
            startActivity(
                Intent(appContext, UsbDataTransferActivity::class.java)
                    .putExtra(UsbDataTransferActivity.EXTRA_FILE_NAME, generator.getFileName() + ".csv")
                    .putExtra(UsbDataTransferActivity.EXTRA_OUTPUT_FILE, generator.getOutputAsString())
            )
            // On success this path calls no finish, because the activity takes over. No broadcast
            // or listener call happens here.
            dismissAllowingStateLoss()
        }
    }

    private fun finish(result: DataTransferResult) {
        result.broadcast(appContext)
        // The listener's invoke returns Unit, never null, so the toast shows only when no listener
        // is set.
        resultListener?.invoke(result) ?: Toast.makeText(appContext, result.message(appContext), Toast.LENGTH_LONG).show()
        // Allowing state loss lets the dialog close even when the result arrives after the host
        // has saved its state.
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "UsaDataTransferDialog"
        private const val ARG_VEHICLE = "ARG_VEHICLE"

        /**
         * putSerializable needs the vehicle to be Serializable, and the vehicle getter casts it
         * back.
         */
        fun newInstance(vehicle: IAsset) = UsaDataTransferDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_VEHICLE, vehicle) }
        }
    }
}
