/*
 * Follows the shared connection-state flow of the ELD device in a dialog, turning each status into
 * a message and finishing when the status reaches CONNECTED.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Shows how far the connection to the ELD device has got, step by step, and closes itself once
 * the device is connected.
 */
class VbusProgressDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(getString(R.string.vbus_progress_title))
        setPositiveButton(getString(R.string.ok), 0)
        // The flow is collected in lifecycleScope, so collection stops when the activity is
        // destroyed. Being a StateFlow, it delivers the current status first, so a device that is
        // already connected closes the dialog at once.
        vbusConnectionChangedEvents.onEach {
            when (it.connectionStatus) {
                ConnectionStatus.CONNECTING -> setMessage(getString(R.string.vbus_progress_connecting))
                ConnectionStatus.DEVICE_FOUND -> setMessage(getString(R.string.vbus_progress_device_found))
                ConnectionStatus.DATA_RECEIVED -> setMessage(getString(R.string.vbus_progress_data_received))
                ConnectionStatus.GPS_ACQUIRED -> setMessage(getString(R.string.vbus_progress_gps_acquired))
                ConnectionStatus.CONNECTED -> finish()
                ConnectionStatus.DISCONNECTED -> setMessage(getString(R.string.vbus_progress_disconnected))
            }
        }.launchIn(lifecycleScope)
    }
}
