/*
 * Builds an alert dialog with a radio group for the deferral day and a spinner of deferred
 * minutes, and passes the choice to CanOffDutyDeferralViewModel. The log date travels as a string
 * argument. The radio group is preset from the day's stored deferral. Save turns the spinner
 * position back into a duration through DEFERRAL_MINUTES. The view model comes from the injected
 * factory, so the injection in onAttach must happen before the view model is first read.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_rules.model.CanOffDutyDeferDay
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Lets a driver under Canadian rules defer up to two hours of today's off-duty time to the next
 * day (day 1), take deferred time on the second day (day 2), or defer nothing.
 */
class CanOffDutyDeferralDialog : VtDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: CanOffDutyDeferralViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach fills viewModelFactory before anything can reach the
        // lazy viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the argument is missing, that is, if the dialog was not made through
        // newInstance.
        val logDate = LocalDate(requireArguments().getString(ARG_LOG_DATE)!!)
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_can_offduty_deferral, null)
        val deferGroup = view.findViewById<RadioGroup>(R.id.deferralRadioGroup)
        val timeSpinner = view.findViewById<Spinner>(R.id.deferredTimeSpinner)
        // The labels come from the same list that Save indexes, so position 2 shows 90 and saves
        // 90 minutes.
        val choices = DEFERRAL_MINUTES.map { getString(R.string.minutes_format, it) }
        timeSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, choices)
        // Only the radio group is preset. The spinner starts at its first entry, 30 minutes,
        // whatever was stored.
        deferGroup.check(
            when (viewModel.currentDeferral(logDate)) {
                CanOffDutyDeferDay.None -> R.id.deferNoneRb
                CanOffDutyDeferDay.Day1 -> R.id.deferDay1Rb
                CanOffDutyDeferDay.Day2 -> R.id.deferDay2Rb
            }
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.can_deferral_title)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                val deferDay = when (deferGroup.checkedRadioButtonId) {
                    R.id.deferDay1Rb -> CanOffDutyDeferDay.Day1
                    R.id.deferDay2Rb -> CanOffDutyDeferDay.Day2
                    else -> CanOffDutyDeferDay.None
                }
                // A duration is passed even when None is checked, and the view model does not use
                // it in that case.
                val deferred = DEFERRAL_MINUTES[timeSpinner.selectedItemPosition].minutes
                viewModel.saveDeferral(logDate, deferDay, deferred)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_LOG_DATE = "ARG_LOG_DATE"
        /**
         * Adding or reordering entries changes the labels and the saved durations together.
         */
        private val DEFERRAL_MINUTES = listOf(30, 60, 90, 120)

        fun newInstance(logDate: LocalDate) = CanOffDutyDeferralDialog().apply {
            arguments = Bundle().apply { putString(ARG_LOG_DATE, logDate.toString()) }
        }
    }
}
