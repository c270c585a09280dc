/*
 * Shows a dialog with details about the vbus device attached to one selected vehicle. From it the
 * user can open a debug screen, a simulator data screen or a firmware progress screen, or
 * disconnect the device after confirming. onCreate looks up the vehicle from the id that
 * newInstance stored, registers a local broadcast receiver, and then broadcasts a request asking
 * whether a firmware upgrade is available. When the answer arrives, the receiver refreshes the
 * fields. onCreateDialog binds the views and fills them through setupFieldsValues, and the
 * receiver is unregistered in both onPause and onDestroyView.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.SetVbusDataDialog
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity

class ConnectedVbusDeviceInfoDialog : VtDialogFragment() {
    /**
     * Stays null until onCreate resolves it from the argument id. The field reads use safe calls,
     * so a missing vehicle shows the NONE device type and a blank MAC address.
     */
    private var selectedVehicle: IAsset? = null
    private lateinit var vbusConnectedDuration: TextView
    private lateinit var vbusDeviceConnected: TextView
    private lateinit var vbusTypeConnected: TextView
    private lateinit var vbusFirmwareVersionTv: TextView
    private lateinit var vbusFirmwareVersionLL: LinearLayout
    private lateinit var debugVbusDeviceBtn: Button
    private lateinit var cancelDialogBtn: Button
    private lateinit var disconnectVBUSDevice: Button
    private lateinit var firmwareUpdateAvailBtn: Button
    private lateinit var setVbusDataBtn: Button

    /**
     * Assigned in onCreateDialog before the first setupFieldsValues call, which reads it for the
     * connected duration.
     */
    private lateinit var statusUtil: DeviceManagerConnectionStatusUtil
    /**
     * Listens on the same action the upgrade check is sent to. It acts only on the availability
     * answer and ignores every other FW_UPGRADE_MESSAGE value, including a missing one.
     */
    private val firmwareBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("FW_UPGRADE_MESSAGE")) {
                "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER" -> {
                    intent.getBooleanExtra("FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER", false)
                    setupFieldsValues()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment across configuration changes; onDestroyView pairs with this by
        // clearing the dialog's dismiss message.
        retainInstance = true
        // requireArguments throws if the fragment was created without the bundle that newInstance
        // builds.
        val vehicleId = requireArguments().getLong(ARG_SELECTED_VEHICLE_ID)
        selectedVehicle = appComponent.equipmentUtil.getEquipmentById(vehicleId)
        // The receiver is registered before the check is broadcast, so the answer can reach it.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(firmwareBroadcastReceiver,
                IntentFilter("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"))
        // Ask the firmware updater whether an upgrade is available; the answer arrives in firmwareBroadcastReceiver
        val vbusFirmwareUpdaterServiceIntent =
            Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        vbusFirmwareUpdaterServiceIntent.putExtra("FW_UPGRADE_MESSAGE",
            "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE")
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(vbusFirmwareUpdaterServiceIntent)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mainView = dialogActivityLayoutInflater.inflate(R.layout.dialog_connected_vbus_device_info_layout,
            null)
        vbusConnectedDuration = mainView.findViewById(R.id.vbusConnectedDuration)
        vbusDeviceConnected = mainView.findViewById(R.id.vbusDeviceConnected)
        vbusFirmwareVersionLL = mainView.findViewById(R.id.vbusFirmwareVersionLL)
        vbusFirmwareVersionTv = mainView.findViewById(R.id.vbusFirmwareVersionTv)
        vbusTypeConnected = mainView.findViewById(R.id.vbusTypeConnected)
        debugVbusDeviceBtn = mainView.findViewById(R.id.debugVbusDeviceBtn)
        cancelDialogBtn = mainView.findViewById(R.id.cancelDialogBtn)
        disconnectVBUSDevice = mainView.findViewById(R.id.disconnectVBUSDevice)
        firmwareUpdateAvailBtn = mainView.findViewById(R.id.firmwareUpdateAvailBtn)
        setVbusDataBtn = mainView.findViewById(R.id.setVbusDataBtn)
        debugVbusDeviceBtn.setOnClickListener {
            val debugVbusDeviceIntent = Intent(this@ConnectedVbusDeviceInfoDialog.appContext,
                VbusServiceDebugActivity::class.java)
            startActivity(debugVbusDeviceIntent)
        }
        cancelDialogBtn.setOnClickListener { dismiss() }
        disconnectVBUSDevice.setOnClickListener { displayDisconnectConfirmationDialog() }
        // The set-data screen is offered only when the vehicle's device is the simulator, compared
        // by identity.
        setVbusDataBtn.setVisibility(if (selectedVehicle?.eldDevice === VbusDevice.SIMULATOR) View.VISIBLE else View.GONE)
        setVbusDataBtn.setOnClickListener {
            val setVbusDataIntent =
                Intent(setVbusDataBtn.context, SetVbusDataDialog::class.java)
            // The activity is started from the application context rather than an activity, which
            // needs the new-task flag.
            setVbusDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(setVbusDataIntent)
        }
        firmwareUpdateAvailBtn.setOnClickListener {
            val vbusFirmwareProgressIntent =
                Intent(context, VbusFirmwareProgressDialogActivity::class.java)
            // Same as above: the progress screen is launched from appContext, so it runs in a new
            // task.
            vbusFirmwareProgressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(vbusFirmwareProgressIntent)
        }
        statusUtil = appComponent.deviceManagerConnectionStatusUtil
        // Fills the fields once now; later refreshes come only from the firmware answer broadcast.
        setupFieldsValues()
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(), R.style.AppBaseTheme_Dialog_HosRecap
            )
        )
        builder.setView(mainView)
        return builder.create()
    }

    @SuppressLint("SetTextI18n")
    private fun setupFieldsValues() {
        // Without a vehicle or device, the type falls back to NONE, and its label fills both the
        // prompt and the type field.
        val deviceType = selectedVehicle?.eldDevice ?: VbusDevice.NONE
        // Takes the latest value held by vbusChangedEvents; its vbusData supplies the firmware
        // version shown below.
        val event = vbusChangedEvents.value

        val data: VbusData = event.vbusData
        firmwareUpdateAvailBtn.text = String.format(
            getString(R.string.vbus_firmware_prompt), deviceType.label
        )
        vbusTypeConnected.text = deviceType.label
        vbusDeviceConnected.text = selectedVehicle?.eldMacAddress
        vbusFirmwareVersionTv.text = data.firmwareVersion
        // For example, a null firmware version hides the whole version row instead of showing an
        // empty text.
        vbusFirmwareVersionLL.visibility =
            if (data.firmwareVersion == null) View.GONE else View.VISIBLE
        // The firmware update button appears only for IOSIX, PACIFICTRACK and ATLAS devices; every
        // other type, NONE included, hides it.
        firmwareUpdateAvailBtn.visibility =
            if (deviceType === VbusDevice.IOSIX ||
                deviceType === VbusDevice.PACIFICTRACK ||
                deviceType === VbusDevice.ATLAS)
                View.VISIBLE
            else
                View.GONE
        // The connected duration comes from statusUtil for the selected vehicle and is formatted
        // through JodaUtil.
        vbusConnectedDuration.text = JodaUtil.format(
            statusUtil.getConnectedDuration(selectedVehicle), true)
    }

    override fun onPause() {
        super.onPause()
        // Stops firmware answers from reaching the receiver while the dialog is not in the
        // foreground.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(firmwareBroadcastReceiver)
    }

    override fun onDestroyView() {
        if (retainInstance) {
            // With a retained instance, clearing the dismiss message stops the destroyed view's
            // dialog from dismissing the fragment along with it.
            dialog?.setDismissMessage(null)
        }
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(firmwareBroadcastReceiver)
        super.onDestroyView()
    }

    private fun displayDisconnectConfirmationDialog() {
        // Builds the confirmation prompt from the selected vehicle's name.
        val disconnectMessage = String.format(getString(R.string.confirm_disconnect_vbus_format),
            selectedVehicle!!.name)
        val confirmationDialog = ConfirmationDialog.newInstance(
            getString(R.string.disconnect), disconnectMessage)
        confirmationDialog.setConfirmationDialogListener(object :
            ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                // On confirmation, it stops the vbus service through appUtils with the current
                // user session, then closes this info dialog as well.
                appComponent.appUtils.stopVbusService(true, userSession)
                this@ConnectedVbusDeviceInfoDialog.dismiss()
            }
        })
        // The confirmation is shown on the parent fragment manager under a fixed tag.
        confirmationDialog.show(
            this@ConnectedVbusDeviceInfoDialog.getParentFragmentManager(),
            "DisconnectConfirmationDialog")
    }

    companion object {
        private const val ARG_SELECTED_VEHICLE_ID = "ARG_SELECTED_VEHICLE_ID"

        /**
         * Stores only the vehicle id, so onCreate can look up the vehicle again whenever the
         * fragment is recreated from its arguments.
         */
        fun newInstance(selectedVehicle: IAsset): ConnectedVbusDeviceInfoDialog {
            val newInstance = ConnectedVbusDeviceInfoDialog()
            val arguments = Bundle()
            arguments.putLong(ARG_SELECTED_VEHICLE_ID, selectedVehicle.id)
            newInstance.arguments = arguments
            return newInstance
        }
    }
}
