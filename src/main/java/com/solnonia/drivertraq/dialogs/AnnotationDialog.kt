/*
 * Shows a dialog for editing the note on one driver history entry, which it finds by an id passed
 * in the fragment arguments. The note field is prefilled, and the title includes the event type
 * label. Pressing OK checks the trimmed note and stores it through EldEventActions, but only if it
 * differs from the current note.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.label
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions

class AnnotationDialog : VtDialogFragment(), DialogInterface.OnClickListener {
    private lateinit var noteET: EditText
    private var history: IDriverHistory? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder

        val layoutInflater = dialogActivityLayoutInflater

        val view: View = layoutInflater.inflate(R.layout.dialog_annotation, null)

        val historyId = requireArguments().getLong(ARG_HISTORY_ID)
        // This is null when no entry has the id; the title then uses an empty label, and pressing
        // OK throws at the !! below.
        history = rHosAlg.getHistoryById(historyId)

        noteET = view.findViewById(R.id.noteET)
        noteET.setText(history?.note)

        // The format string from resources takes the event type label as its only argument.
        val message =
            String.format(getString(R.string.aod_title_format),
                history?.let { appContext.getString(it.eventType.label) } ?: ""
            )

        builder = AlertDialog.Builder(requireContext())
        builder.setTitle(message)
        builder.setView(view)
        builder.setPositiveButton(R.string.ok, this)
        builder.setNegativeButton(android.R.string.cancel, null)

        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> updateExistingEvent()
        }
    }

    private fun updateExistingEvent() {
        // Trim note
        val historyNote = noteET.text.toString().trim { it <= ' ' }

        val editedHistory = history!!

        // Notes of 1 to 3 characters are rejected. An empty note passes the check, so a changed
        // note that ends up empty clears the annotation.
        if (historyNote.length in 1..3) {
            val msg = getString(R.string.scd_note_char_limit_error)
            ErrorDialog.newInstance(msg).show(requireFragmentManager(), "ErrorDialog")
        } else if (historyNote != editedHistory.note) {

            // Update the event's annotation
            val eventActions = EldEventActions(userSession)

            // Only the note changes here; an empty list goes in the third argument and the
            // existing edit reason is passed back unchanged.
            eventActions.updateHistoryAnnotation(
                editedHistory,
                historyNote,
                emptyList(),
                editedHistory.editReason
            )

            Toast.makeText(activity, getString(R.string.alert_modified_event_note), Toast.LENGTH_SHORT).show()
        }

    }

    companion object {
        private const val ARG_HISTORY_ID = "historyId"

        /**
         * The id is stored in the arguments Bundle, so it is still there when the fragment is
         * recreated.
         */
        fun newInstance(historyId: Long): AnnotationDialog {

            val args = Bundle()
            args.putLong(ARG_HISTORY_ID, historyId)

            val fragment = AnnotationDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
