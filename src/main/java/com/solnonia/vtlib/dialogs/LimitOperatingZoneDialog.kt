package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.vtlib.R

/** Warns that the driver's operating zone becomes the new country and cycle before they are saved. */
class LimitOperatingZoneDialog : AppCompatDialogFragment() {

    interface LimitOperatingZoneListener {
        fun onPositiveClick(dialog: DialogFragment)
    }

    var confirmationDialogListener: LimitOperatingZoneListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val cycle = Cycle.valueOf(args.getString(ARG_CYCLE)!!)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.warning)
            .setMessage(getString(R.string.limit_operating_zone_message, args.getString(ARG_COUNTRY), cycle.label))
            .setPositiveButton(R.string.ok) { _, _ -> confirmationDialogListener?.onPositiveClick(this) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // Recreated by the system (e.g. after a rotation), the dialog has lost the caller's
        // listener; it closes so that the caller's save can be asked for again.
        if (confirmationDialogListener == null) dismiss()
    }

    companion object {
        private const val ARG_COUNTRY = "ARG_COUNTRY"
        private const val ARG_CYCLE = "ARG_CYCLE"

        fun newInstance(country: Country, cycle: Cycle) = LimitOperatingZoneDialog().apply {
            arguments = bundleOf(ARG_COUNTRY to country.name, ARG_CYCLE to cycle.name)
        }
    }
}
