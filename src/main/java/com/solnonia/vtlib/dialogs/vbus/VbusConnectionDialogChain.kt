package com.solnonia.vtlib.dialogs.vbus

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.services.service_vbus.VbusService

/**
 * Connects the selected vehicle's ELD device and tells the driver on the screen in front, which
 * attaches its fragment manager on resume. The connection's progress then shows in the vehicle bus
 * bar and notification.
 */
class VbusConnectionDialogChain private constructor() {

    lateinit var selectedVehicle: IAsset
    private var fragmentManager: FragmentManager? = null

    fun attachFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    fun showVbusAutoConnectDialog(context: Context) {
        VbusService.startVbusService(context, selectedVehicle.id)
        if (fragmentManager?.isDestroyed == true) {
            fragmentManager = null
        }
        fragmentManager?.takeUnless { it.isStateSaved }?.let {
            MessageDialog.newInstance(
                context.getString(R.string.connect),
                context.getString(R.string.connecting_to_vehicle_format, selectedVehicle.name)
            ).show(it, "VbusAutoConnectDialog")
        }
    }

    companion object {
        private val instance = VbusConnectionDialogChain()

        fun getInstance() = instance
    }
}
