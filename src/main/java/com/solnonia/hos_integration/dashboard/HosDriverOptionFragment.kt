/*
 * Applies the same configuration-driven button mapping to the driver options screen, but reads the
 * driverOptionButtons group instead of the dashboard group. onCreateView loads the configured
 * buttons after the base view is built. onClick resolves each tapped view's tag to an HosButton
 * and opens co-driver management, additional hours, driver logs or the options activity. Anything
 * else is deferred to the base class.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

class HosDriverOptionFragment : DriverOptionFragment() {
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        hosConfiguredButtons = acctPropUtils.getHosButtons()
        return view
    }

    override fun onClick(v: View) {
        // Only the driver-options group is consulted, so a tag configured only for the dashboard
        // falls through to super.onClick.
        val configuredButtons = hosConfiguredButtons.driverOptionButtons
        // Every view that reaches this handler must carry a String tag, since the cast throws on a
        // null tag or on a tag of any other type.
        if (configuredButtons.getButton((v.tag as String)) == null ||
                configuredButtons.getButton((v.tag as String))?.hosButton == null) {
            return super.onClick(v)
        }
        when (configuredButtons.getButton((v.tag as String))?.hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> {
                if (DoubleTapButtonHelper.isDoubleClicked()) {
                    return
                } else {
                    ManageCoDriversDialog.newInstance().show(parentFragmentManager, ManageCoDriversDialog::class.java.getSimpleName())
                }
            }
            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                val addlHoursListDialog = CanAdlHoursListDialog.newInstance()
                addlHoursListDialog.show(parentFragmentManager, null)
            }
            HosConfiguredButtons.HosButton.LOGS -> {
                if (DoubleTapButtonHelper.isDoubleClicked()) {
                    return
                } else {
                    startActivity(Intent(activity, DriverLogsCardActivity::class.java))
                }
            }
            HosConfiguredButtons.HosButton.OPTIONS -> {
                if (DoubleTapButtonHelper.isDoubleClicked()) {
                    return
                } else {
                    startActivity(Intent(activity, HosDriverOptionActivity::class.java))
                }
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    companion object {
        fun newInstance(): HosDriverOptionFragment {
            val fragment = HosDriverOptionFragment()
            // The retained instance survives configuration changes such as rotation and keeps
            // hosConfiguredButtons, while onCreateView still runs again for the new view.
            fragment.setRetainInstance(true)
            return fragment
        }
    }
}
