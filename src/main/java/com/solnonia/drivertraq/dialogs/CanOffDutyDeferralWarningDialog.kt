package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.JodaUtil

/**
 * Day 2 of a Canadian off-duty deferral: tells the driver how much off-duty time was deferred from
 * yesterday and how much must still be taken today.
 */
class CanOffDutyDeferralWarningDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val deferred = Duration(args.getString(ARG_DEFERRED)!!)
        val required = Duration(args.getString(ARG_REQUIRED)!!)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.warning)
            .setMessage(getString(R.string.can_deferral_warning_message, JodaUtil.format(deferred), JodaUtil.format(required)))
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_DEFERRED = "ARG_DEFERRED"
        private const val ARG_REQUIRED = "ARG_REQUIRED"

        /** [offDutyLimits]: the time deferred from yesterday and the off-duty time still due today. */
        fun newInstance(offDutyLimits: Pair<Duration, Duration>) = CanOffDutyDeferralWarningDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_DEFERRED, offDutyLimits.first.serialize())
                putString(ARG_REQUIRED, offDutyLimits.second.serialize())
            }
        }
    }
}
