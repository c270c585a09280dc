/*
 * Shows a dialog listing the phone's bonded Bluetooth devices and, when one is picked, tries to
 * open a Bluetooth PAN tethering connection to it through reflection on the hidden BluetoothPan
 * class. The list is refilled on each resume and on Scan; if Bluetooth is off, the system enable
 * prompt is launched instead. A tap stores the device in selectedBtDevice, shows a progress dialog
 * and creates the PAN proxy, whose service listener later calls connect on that device. On success
 * the listener is told after 8 seconds; on any failure it is told at once, and the dialog closes
 * either way.
 */
package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.DialogTitle

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.extensions.TAG

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

class BluetoothTetheringScanDialog : VtDialogFragment() {

    /**
     * onBluetoothConnected is called on the main thread after the 8-second wait;
     * onBluetoothConnectionFailed is called when reflection throws or connect returns false.
     */
    interface BluetoothConnectionListener {
        fun onBluetoothConnected(device: BluetoothDevice, bluetoothPan: BluetoothProfile)
        fun onBluetoothConnectionFailed()
    }

    /**
     * The same tag is used to find an existing progress dialog in onStart and to show it on item
     * click, so a recreated picker reuses the one already on screen.
     */
    private val PROGRESS_DIALOG_TAG = "BtConnectDialogTag"
    private val REQUEST_ENABLE_BT = 1

    private lateinit var btListAdapter: BtListAdapter
    private lateinit var progressBar: ProgressBar
    /**
     * Null on hardware without Bluetooth, which is why every use below goes through a safe call.
     */
    private val btAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Shared by reference with btListAdapter, so it is cleared and refilled in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private val pairedBluetoothDevices: MutableList<BluetoothDevice> = ArrayList()
    private lateinit var scanButton: Button
    private var progressDialog: ProgressDialogFragment? = null
    /**
     * Must be assigned before the PAN proxy is created, because BTPanServiceListener reads it when
     * the service connects.
     */
    private lateinit var selectedBtDevice: BluetoothDevice
    private lateinit var negativeButton: Button
    private var btConnectionListener: BluetoothConnectionListener? = null
    private var btEnableDeclined = false
    private var connectedTimer: Disposable? = null

    companion object {

        fun newInstance(): BluetoothTetheringScanDialog {
            val dialog = BluetoothTetheringScanDialog()
            // Keeps fields such as the listener and the timer across configuration changes.
            dialog.retainInstance = true
            return dialog
        }
    }

    fun setBtConnectionListener(btConnectionListener: BluetoothConnectionListener) {
        this.btConnectionListener = btConnectionListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        btListAdapter = BtListAdapter(
            requireContext(),
            R.layout.list_row_bluetooth_tethering_device_scan,
            pairedBluetoothDevices
        )

        val titleView = dialogActivityLayoutInflater.inflate(R.layout.dialog_custom_title, null)
        val titleText = titleView.findViewById<DialogTitle>(R.id.dialogTitle)
        titleText.setText(R.string.paired_bluetooth_devices)
        progressBar = titleView.findViewById(R.id.progressBar)

        val builder = AlertDialog.Builder(requireContext())
        builder.setCustomTitle(titleView)
        // -1 leaves no row checked; the click index maps straight to pairedBluetoothDevices.
        builder.setSingleChoiceItems(btListAdapter, -1, itemClickListener)
        // Null listeners here; the neutral and negative buttons get real handlers in onStart, and
        // a handler set on the button replaces the default auto-dismiss, so Scan and Pair keep the
        // picker open. The positive button keeps the default and just closes it.
        builder.setNegativeButton(R.string.pair, null)
        builder.setNeutralButton(R.string.scan, null)
        builder.setPositiveButton(R.string.cancel, null)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        progressDialog =
            parentFragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) as ProgressDialogFragment?
        if (progressDialog == null) {
            val progressMessage = resources.getString(R.string.connecting_bluetooth_device)
            progressDialog = ProgressDialogFragment.newInstance(null, progressMessage)
        }

        // getButton returns the buttons only once the dialog has been created and shown, hence the
        // wiring in onStart rather than onCreateDialog.
        val dialog = dialog as AlertDialog
        scanButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        scanButton.setOnClickListener {
            startBtDeviceDiscovery()
        }

        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        // redirect to bluetooth settings screen to pair a new device
        negativeButton.setOnClickListener {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            appContext.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rescanning on resume refreshes the list after returning from Bluetooth settings or the
        // enable prompt. The resume right after a declined prompt skips it, so the prompt is not
        // relaunched at once and the user is back at the picker.
        if (btEnableDeclined) btEnableDeclined = false else startBtDeviceDiscovery()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Declining the enable prompt with request code 1 sets the flag; the resume that follows
        // clears it and skips discovery. An OK result or another request code leaves it false, so
        // the next resume lists devices.
        btEnableDeclined = requestCode == REQUEST_ENABLE_BT && resultCode != Activity.RESULT_OK
    }

    override fun onDestroyView() {
        // Clear the dismiss message of a retained dialog
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // A picker destroyed within the 8-second wait is neither reported nor dismissed later.
        connectedTimer?.dispose()
        super.onDestroy()
    }

    /**
     * Always empties the list first, then takes one of three paths: a toast with no hardware,
     * listing bonded devices when enabled, or the enable prompt when disabled. A null adapter on
     * hardware reported as present matches none of them and leaves the list empty.
     */
    private fun startBtDeviceDiscovery() {
        clearScanResults()

        if (!HardwareUtils.hasBluetooth(appContext)) {
            Toast.makeText(
                appContext,
                appContext.getString(R.string.error_bluetooth_not_supported),
                Toast.LENGTH_LONG
            ).show()

        } else if (btAdapter?.isEnabled == true) {
            // Fill and progress run synchronously on the main thread, so the spinner and disabled
            // Scan button last only for this call.
            startProgress()

            pairedBluetoothDevices.addAll(btAdapter.bondedDevices)
            btListAdapter.notifyDataSetChanged()

            stopProgress()

        } else if (btAdapter?.isEnabled == false) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
        }
    }

    private fun startProgress() {
        progressBar.visibility = View.VISIBLE
        scanButton.isEnabled = false
    }

    private fun stopProgress() {
        progressBar.visibility = View.GONE
        scanButton.isEnabled = true
    }

    private fun clearScanResults() {
        pairedBluetoothDevices.clear()
        btListAdapter.notifyDataSetChanged()
    }

    /**
     * which is the tapped row position, equal to the index in pairedBluetoothDevices because the
     * adapter reads that list in order.
     */
    private val itemClickListener = DialogInterface.OnClickListener { _, which ->

        // Show indeterminate progress while attempting to connect to the bt device
        if (activity != null) {
            // Showing the progress fragment needs an attached host, so it is skipped when the
            // picker is detached.
            progressDialog?.showDialog(parentFragmentManager, PROGRESS_DIALOG_TAG)
        }

        selectedBtDevice = pairedBluetoothDevices[which]

        // Create a BluetoothPan proxy by reflection
        try {
            // The created proxy is not stored; its result arrives only through
            // BTPanServiceListener.onServiceConnected.
            val classBluetoothPan = Class.forName("android.bluetooth.BluetoothPan")
            val ctor = classBluetoothPan.getDeclaredConstructor(
                Context::class.java,
                BluetoothProfile.ServiceListener::class.java
            )
            ctor.isAccessible = true
            ctor.newInstance(appContext, BTPanServiceListener())
        } catch (e: Exception) {
            Log.e(TAG, "Unable to reflect android.bluetooth.BluetoothPan", e)
            progressDialog?.dismissDialog()
            btConnectionListener?.onBluetoothConnectionFailed()
            dismiss()
        }
    }

    private inner class BTPanServiceListener : BluetoothProfile.ServiceListener {

        // Called by Android OS when the PAN service is connected.
        override fun onServiceConnected(profile: Int, btPan: BluetoothProfile) {

            // The method is looked up on the proxy's runtime class, so this depends on that class
            // declaring connect(BluetoothDevice).
            try {
                // Execute BluetoothPan.connect(btDevice) via reflection
                val method = btPan.javaClass.getDeclaredMethod(
                    "connect",
                    BluetoothDevice::class.java
                )
                // A false result skips the block below and falls through to the failure steps
                // after the catch.
                val result = method.invoke(btPan, selectedBtDevice) as Boolean

                if (result) {
                    // Report the connection after 8 seconds and dismiss the dialog
                    connectedTimer = Observable.timer(8, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            progressDialog?.dismissDialog()
                            btConnectionListener?.onBluetoothConnected(
                                selectedBtDevice,
                                btPan
                            )
                            dismiss()
                        }

                    // Close Bluetooth service
                    val methodClose = btPan.javaClass.getDeclaredMethod("close")
                    methodClose.isAccessible = true
                    methodClose.invoke(btPan)
                    // Returning here skips the failure reporting below; the outcome is now left to
                    // the timer.
                    return
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Unable to reflect android.bluetooth.BluetoothPan",
                    e
                )
            }

            // Reached when connect returns false or any reflective call throws, including close
            // after the timer was scheduled.
            progressDialog?.dismissDialog()
            btConnectionListener?.onBluetoothConnectionFailed()
            dismiss()
        }

        override fun onServiceDisconnected(profile: Int) {
        }
    }

    /**
     * Reads the list it was given by reference, so it reflects whatever the picker has put into
     * pairedBluetoothDevices.
     */
    private inner class BtListAdapter(
        context: Context,
        private val resource: Int,
        private val btDeviceList: List<BluetoothDevice>
    ) : BaseAdapter() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return btDeviceList.size
        }

        override fun getItem(position: Int): BluetoothDevice {
            return btDeviceList[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // A recycled row is reused and only inflated when the list view passes none.
            var view = convertView

            if (view == null) {
                view = inflater.inflate(resource, parent, false)
            }

            @Suppress("USELESS_CAST")
            val holder = (view!!.tag ?: Holder(view)) as Holder

            view.tag = holder

            val item = getItem(position)

            // A bonded device can report a null name, which is shown as the unknown string.
            var deviceName = item.name
            if (deviceName == null) {
                deviceName = appContext.getString(R.string.unknown)
            }

            holder.btDeviceNameTv.text = deviceName
            holder.btDeviceMacAddressTv.text = item.address

            return view
        }

        /**
         * Ids are positions, so they are stable only until the list is refilled.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        private inner class Holder(row: View) {
            val btDeviceNameTv = row.findViewById<TextView>(R.id.btDeviceNameTv)
            val btDeviceMacAddressTv = row.findViewById<TextView>(R.id.btDeviceMacAddressTv)
        }
    }
}
