/*
 * Builds the options buttons from the account's configured button set and dispatches their clicks.
 * Each set entry is matched to a layout button by tag. On click the same set is queried again by
 * the view's tag to choose which dialog to show or which activity to start.
 */
package com.solnonia.drivertraq.driver_options

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The driver's further options: the account's driver-option buttons, each starting its screen.
 * A slot with no action is hidden.
 */
open class DriverOptionFragment : VtFragment(), View.OnClickListener {

    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil
    @Inject
    lateinit var syncHelper: SyncHelper
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are set before any later
        // callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_driver_options, container, false)
        // A tag with no matching view in the layout is skipped by the null-safe call.
        acctPropUtils.getHosButtons().driverOptionButtons.getAllButtons().forEach { (tag, button) ->
            view.findViewWithTag<Button>(tag)?.apply {
                val hosButton = button.hosButton
                // An entry with no action also gets an empty label.
                text = hosButton?.let { getString(it.label) } ?: ""
                visibility = if (hosButton == null) View.GONE else View.VISIBLE
                // Hidden buttons get the listener too, and the fragment itself is the listener for
                // every one of them.
                setOnClickListener(this@DriverOptionFragment)
            }
        }
        return view
    }

    override fun onClick(v: View) {
        // A tap the helper reports as a double click is dropped before any lookup.
        if (DoubleTapButtonHelper.isDoubleClicked()) return
        // The action is looked up at click time, not captured when the view was built. A missing
        // or non-string tag becomes an empty key, and an unknown key or a null action falls to the
        // empty branch.
        when (acctPropUtils.getHosButtons().driverOptionButtons.getButton(v.tag as? String ?: "")?.hosButton) {
            HosButton.MANAGE_CODRIVER -> ManageCoDriversDialog.newInstance().show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)
            HosButton.ADDITIONAL_HOURS -> CanAdlHoursListDialog.newInstance().show(parentFragmentManager, null)
            HosButton.LOGS -> startActivity(Intent(activity, ViewLogActivity::class.java))
            HosButton.EQUIPMENT -> startActivity(Intent(activity, EquipmentActivity::class.java))
            HosButton.DOCUMENT -> startActivity(Intent(activity, DriverDocumentListActivity::class.java))
            HosButton.OPTIONS -> startActivity(Intent(activity, AppPreferencesActivity::class.java))
            else -> {}
        }
    }
}
