/*
 * Asks the driver to confirm checking out of a work order and shows the time worked. newInstance
 * packs the id and duration into the fragment arguments, and onCreateDialog reads them back and
 * builds the alert. Yes sends the id to the target fragment through onActivityResult, and No only
 * dismisses.
 */
package com.solnonia.hvat.workorder

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.JodaUtil

class CheckOutConfirmationDialog : AppCompatDialogFragment() {

    companion object {
        /**
         * Arguments go in a Bundle so they are restored if the system re-creates the fragment. The
         * Duration is stored as milliseconds and rebuilt in onCreateDialog.
         */
        fun newInstance(workOrderId: Long, timeWorked: Duration): CheckOutConfirmationDialog {
            val args = Bundle()
            args.putLong("workOrderId", workOrderId)
            args.putLong("timeWorked", timeWorked.millis)
            val fragment = CheckOutConfirmationDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateDialog and read later by checkOutClickedYes, so it must be filled before a
     * button is pressed.
     */
    private var workOrderId: Long = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val root = inflater.inflate(R.layout.workorder_check_out_confirmation_dialog, null)

        workOrderId = requireArguments().getLong("workOrderId")
        val timeWorked: Duration = Duration(requireArguments().getLong("timeWorked"))

        (root.findViewById<View>(R.id.time_worked_TV) as TextView).setText(
            JodaUtil.formatTripTime(
                timeWorked
            )
        )

        val builder = AlertDialog.Builder(requireContext()).apply {
            setView(root)
            setTitle(getString(R.string.confirm_check_out))
            setPositiveButton(getString(R.string.yes)) { dialog, id -> checkOutClickedYes() }
            setNegativeButton(getString(R.string.no)) { dialog, id -> checkOutClickedNo() }
        }

        return builder.create()
    }

    private fun checkOutClickedYes() {
        // The caller must have set a target fragment, or the non-null assertion below throws.
        val data = Intent()
        data.putExtra("workOrderId", workOrderId)
        // Result code 5 reports a confirmed check-out to the target fragment
        targetFragment!!.onActivityResult(targetRequestCode, 5, data)
        dismiss()
    }

    private fun checkOutClickedNo() {
        dismiss()
    }
}
