/*
 * Shows when the driver will next gain time, computed by RGainTimeAt from the session's HOS
 * algorithm at the moment the dialog is built. If the current duty status is on duty or driving,
 * or the calculation reports a completed reset, only a message is shown and the details are
 * hidden. Otherwise the dialog shows which limit is involved, when the gain happens and how much
 * is gained. The OK button is looked up while the dialog is built and given its click handler in
 * onStart, so onCreateDialog must run first.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos.util.getLabel
import com.solnonia.hos_rules.calculations.RGainTimeAt
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.DateTimeFormat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.JodaUtil

open class GainTimeAtDialog : VtDialogFragment() {

    /**
     * lateinit: set in onCreateDialog and read in onStart, which throws if it is reached before
     * the view is inflated.
     */
    private lateinit var okBtn: Button

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_gain_time_at, null)

        val now = DateTime.now()
        // Computed before the duty-status check, so it runs even when its result is not displayed.
        val gainTimeAt = RGainTimeAt.calculate(rHosAlg, now)
        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType

        val gainTimeDetailsLl = view.findViewById<LinearLayout>(R.id.gainTimeDetailsLL)
        val gainTimeNaMessage = view.findViewById<TextView>(R.id.gainTimeNaMessage)
        okBtn = view.findViewById(R.id.gainOkBtn)

        // Checked before the reset case, so while on duty or driving the on-duty message wins even
        // when a reset is complete.
        if (currentEventType == EventType.onDuty || currentEventType == EventType.driving) {
            gainTimeDetailsLl.visibility = View.GONE
            gainTimeNaMessage.text = resources.getText(R.string.gain_time_message_on_duty_or_driving)
            gainTimeNaMessage.visibility = View.VISIBLE

        } else if (gainTimeAt.which == RGainTimeAt.Which.RESET_COMPLETE) {
            gainTimeDetailsLl.visibility = View.GONE
            gainTimeNaMessage.text = resources.getText(R.string.gain_time_message_na)
            gainTimeNaMessage.visibility = View.VISIBLE

        } else {
            val gainTimeWhich = view.findViewById<TextView>(R.id.gainTimeWhichTv)
            val gainTimeWhen = view.findViewById<TextView>(R.id.gainTimeWhenTv)
            val gainTimeHowMuch = view.findViewById<TextView>(R.id.gainTimeHowMuchTv)

            gainTimeWhich.text = gainTimeAt.which.getLabel(appContext)

            // The relative formats follow the device's 24-hour setting.
            val is24Hr = DateFormat.is24HourFormat(appContext)
            val today = now.toLocalDate()
            // Compares calendar dates against today, so if now is the 10th and the gain falls on
            // the 11th at 03:15, the tomorrow format is used with that time.
            val whenStringBuilder: String = if (gainTimeAt.`when`.toLocalDate() == today) {
                val hhmm = JodaUtil.formatHhMm(gainTimeAt.`when`, is24Hr)
                String.format(getString(R.string.gain_time_today_at_format), hhmm)
            } else if (gainTimeAt.`when`.toLocalDate() == today.minusDays(1)) {
                val hhmm = JodaUtil.formatHhMm(gainTimeAt.`when`, is24Hr)
                String.format(getString(R.string.gain_time_yesterday_at_format), hhmm)
            } else if (gainTimeAt.`when`.toLocalDate() == today.plusDays(1)) {
                val hhmm = JodaUtil.formatHhMm(gainTimeAt.`when`, is24Hr)
                String.format(getString(R.string.gain_time_tomorrow_at_format), hhmm)
            } else {
                // Dates more than one day away use this fixed pattern, which is always 12-hour
                // with an AM/PM marker, whatever the device setting.
                DateTimeFormat.forPattern("dd-MMM-yy hh:mm a").print(gainTimeAt.`when`)
            }

            gainTimeWhen.text = whenStringBuilder
            gainTimeHowMuch.text = JodaUtil.format(gainTimeAt.howMuch)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()

        // Dismiss the dialog when the ok button is clicked.
        val d = dialog as AlertDialog
        // The click handler is attached here because the AlertDialog exists only after
        // onCreateDialog has returned.
        okBtn.setOnClickListener {
            d.dismiss()
        }
    }

    companion object {

        /**
         * The arguments bundle is empty, since the dialog reads everything it shows from the HOS
         * algorithm when it is built.
         */
        fun newInstance(): GainTimeAtDialog {
            val args = Bundle()
            val dialog = GainTimeAtDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
