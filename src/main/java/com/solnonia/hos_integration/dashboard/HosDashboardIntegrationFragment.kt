/*
 * Extends the HOS dashboard so that account configuration can remap its buttons. onCreateView lets
 * the base class build the view and then loads the configured button set. onClick turns a tapped
 * view's tag into an HosButton and opens the matching dialog or activity. Tags that are not
 * configured, and button kinds that are not handled here, go back to the base class. Vehicle
 * selection is turned into a no-op.
 */
package com.solnonia.hos_integration.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.util.HosConfiguredButtons

class HosDashboardIntegrationFragment : HosDashboardFragment() {
    /**
     * Assigned in onCreateView after the base view exists; no click may arrive before then,
     * because reading a lateinit property before assignment throws.
     */
    private lateinit var hosConfiguredButtons: HosConfiguredButtons

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        hosConfiguredButtons = acctPropUtils.getHosButtons()
        return view
    }

    override fun onClick(v: View) {
        // The tag is read as a string, with a missing tag becoming "", and is looked up again in
        // each check. A missing entry, or an entry whose hosButton is null, falls back to the base
        // handler, as for a view tagged with a name absent from the configuration.
        if (hosConfiguredButtons.mainDashboardButtons.getButton((v.tag?.toString() ?: "")) == null ||
                hosConfiguredButtons.mainDashboardButtons.getButton((v.tag?.toString() ?: ""))?.hosButton == null) {
            return super.onClick(v)
        }
        when(hosConfiguredButtons.mainDashboardButtons.getButton((v.tag?.toString() ?: ""))?.hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> {
                // When the double-tap check reports a repeat, the handler returns without opening
                // anything; LOGS and OPTIONS use the same check.
                if (DoubleTapButtonHelper.isDoubleClicked()) {
                    return
                } else {
                    ManageCoDriversDialog.newInstance().show(parentFragmentManager, ManageCoDriversDialog::class.java.getSimpleName())
                }
            }
            HosConfiguredButtons.HosButton.LOGS -> {
                if (DoubleTapButtonHelper.isDoubleClicked()) {
                    return
                } else {
                    startActivity(Intent(Intent(activity, DriverLogsCardActivity::class.java)))
                }
            }
            HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                val addlHoursListDialog = CanAdlHoursListDialog.newInstance()
                addlHoursListDialog.show(parentFragmentManager, null)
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

    /**
     * Empty override, so the base implementation never runs for this fragment.
     */
    override fun showSelectVehicle() {
        //do nothing in hos_integration
    }

    companion object {

        fun newInstance(): HosDashboardIntegrationFragment {
            val fragment = HosDashboardIntegrationFragment()
            return fragment
        }
    }

}
