/*
 * Builds the remark dialog and, on a valid OK, records a remark event for the driver.
 * onCreateDialog keeps OK from closing the dialog so the input can be checked first; addRemark
 * picks the event time from the optional log date, launches the event write on the application
 * scope and notifies the target fragment.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Writes a remark into the log: now for today's log, at the start of the day for an earlier one.
 * A remark of 1 to 3 characters is refused with a message; RESULT_OK goes to the target fragment.
 */
class AddRemarkDialog : VtDialogFragment() {

    @Inject
    lateinit var eventFactory: EventFactory

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_add_remark, null)
        val remarkEt = view.findViewById<EditText>(R.id.remarkEt)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.add_remark_title)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The OK listener is replaced once the dialog is shown, because its buttons exist only
        // then; the builder's own handler would dismiss the dialog even for a short remark.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val remark = remarkEt.text.toString().trim()
                // The check runs after trim, so "  ab  " counts as 2 characters and is refused; an
                // empty remark is refused as well.
                if (remark.length < 4) {
                    remarkEt.error = getString(R.string.scd_note_char_limit_error)
                } else {
                    addRemark(remark)
                    dismiss()
                }
            }
        }
        return dialog
    }

    private fun addRemark(remark: String) {
        val now = DateTime.now()
        val logDate = arguments?.getString(ARG_LOG_DATE)?.let { LocalDate(it) }
        // For example, no date or today's date gives now, while yesterday's log date gives the
        // start of yesterday as rHosAlg defines it.
        val eventTime = if (logDate == null || logDate == rHosAlg.toLocalDate(now)) now else rHosAlg.toStartOfDayDateTime(logDate)
        val vbusData = vbusChangedEvents.value.vbusData
        // vbusData is read before the launch, and the application scope keeps the write alive
        // after dismiss(); note that the target fragment hears RESULT_OK before the event exists.
        applicationScope.launch {
            eventFactory.createRemarkEvent(userSession, vbusData, comment = remark, eventTime = eventTime)
        }
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
    }

    companion object {
        private const val ARG_LOG_DATE = "ARG_LOG_DATE"

        fun newInstance(logDate: LocalDate? = null) = AddRemarkDialog().apply {
            arguments = Bundle().apply { putString(ARG_LOG_DATE, logDate?.toString()) }
        }
    }
}
