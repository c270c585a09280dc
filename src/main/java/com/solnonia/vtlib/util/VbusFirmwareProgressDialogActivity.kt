/*
 * Starts a firmware upgrade of the ELD device and follows it in a dialog, talking to the updater
 * only through local broadcasts on the FIRMWARE_UPDATER action. onCreate shows 0 percent,
 * registers the receiver and then sends FW_UPGRADE_START on that same action. The receiver
 * rewrites the message on each progress or finished reply, and onDestroy unregisters it.
 */
package com.solnonia.vtlib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.R

/**
 * Asks the firmware updater to upgrade the ELD device and shows its progress answers
 * (FW_UPGRADE_PROGRESS, in percent) until it reports FW_UPGRADE_FINISHED.
 */
class VbusFirmwareProgressDialogActivity : VtDialogActivity() {

    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The start request goes out on the action this receiver listens to, so it arrives
            // here as well; its FW_UPGRADE_START value matches neither branch and is ignored.
            when (intent.getStringExtra(FW_UPGRADE_MESSAGE)) {
                // The percent is an int extra keyed by the same FW_UPGRADE_PROGRESS name; a
                // missing extra shows 0.
                FW_UPGRADE_PROGRESS -> setMessage(getString(R.string.vbus_firmware_progress, intent.getIntExtra(FW_UPGRADE_PROGRESS, 0)))
                FW_UPGRADE_FINISHED -> setMessage(getString(R.string.vbus_firmware_finished))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(getString(R.string.vbus_firmware_title))
        setMessage(getString(R.string.vbus_firmware_progress, 0))
        setPositiveButton(getString(R.string.ok), 0)
        val broadcasts = LocalBroadcastManager.getInstance(this)
        // The receiver is registered before the start request is sent, so no reply to that request
        // can arrive while nothing is listening.
        broadcasts.registerReceiver(progressReceiver, IntentFilter(FIRMWARE_UPDATER))
        broadcasts.sendBroadcast(Intent(FIRMWARE_UPDATER).putExtra(FW_UPGRADE_MESSAGE, "FW_UPGRADE_START"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver)
        super.onDestroy()
    }

    private companion object {
        const val FIRMWARE_UPDATER = "com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"
        const val FW_UPGRADE_MESSAGE = "FW_UPGRADE_MESSAGE"
        const val FW_UPGRADE_PROGRESS = "FW_UPGRADE_PROGRESS"
        const val FW_UPGRADE_FINISHED = "FW_UPGRADE_FINISHED"
    }
}
