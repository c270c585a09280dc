/*
 * Finds one history event by its id in rHosAlg, says its ELD driving time can't be edited and
 * offers to annotate it instead. The id is kept in the arguments so it survives re-creation;
 * Annotate opens AnnotationDialog for the same id.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos.util.getHistoryById
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.JodaUtil

/**
 * Driving recorded by the ELD can't be edited by the driver. This says so for the chosen event and
 * offers to annotate it instead.
 */
class ReassignDrivingTimeDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val historyId = requireArguments().getLong(ARG_HISTORY_ID)
        val history = rHosAlg.getHistoryById(historyId)
        // If no history matches the id, the time is left empty and the message is shown without
        // it.
        val time = history?.let {
            JodaUtil.formatMMMddyyyyHHmm(it.eventTime, DateFormat.is24HourFormat(appContext), appComponent.devicePrefs.appVtLanguage.locale)
        } ?: ""
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.reassign_driving_title)
            .setMessage(getString(R.string.reassign_driving_message, time))
            .setPositiveButton(R.string.annotate) { _, _ ->
                AnnotationDialog.newInstance(historyId).show(parentFragmentManager, "AnnotateEvent")
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_HISTORY_ID = "ARG_HISTORY_ID"

        fun newInstance(historyId: Long) = ReassignDrivingTimeDialog().apply {
            arguments = Bundle().apply { putLong(ARG_HISTORY_ID, historyId) }
        }
    }
}
