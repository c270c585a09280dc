/*
 * Shows a form for one log date where the user enters a work shift start and end and durations for
 * driving, on duty, off duty and sleeper, under one of two options. It is prefilled from an
 * existing history record for that date, or else from a 07:00 to 17:00 shift with zero durations.
 * Every picker callback writes to a mutable field and then calls updateUI, which redraws all
 * fields from those fields. On save, the presenter validates the values, a confirmation dialog is
 * shown, and a positive click hands the values to the presenter for publishing. Instances must
 * come from newInstance so that the date argument is present.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.extensions.getTAG
import javax.inject.Inject

/**
 * Acts as the presenter's View and receives shift start and end times back through onTimeSet,
 * which tells them apart by request code 0 or 1.
 */
class CanAdlHoursInputDialog : VtDialogFragment(), AdditionalHoursContract.View,
    TimePickerDialogFragment.OnTimeSetDialogListener {

    private var _binding: DialogAdditionalHoursBinding? = null
    /**
     * Valid only from onCreateDialog until onDestroyView; any access outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    /**
     * Set by injectComponent; the save button uses it to validate values and to publish the event.
     */
    @Inject
    internal lateinit var additionalHoursPresenter: AdditionalHoursContract.Presenter

    /**
     * Parsed from the fragment argument; onTimeSet builds every picked shift time on this date.
     */
    private lateinit var logDate: LocalDate
    /**
     * Null when the log date has no matching record; it is passed unchanged to
     * publishAdlHoursEvent.
     */
    private var currentCanAdlHours: IDriverHistory? = null

    /**
     * When false (option 2), updateUI forces driving and sleeper to zero and disables their
     * fields.
     */
    private var isOptionOne: Boolean = true

    private lateinit var workShiftStart: DateTime
    private lateinit var workShiftEnd: DateTime
    private lateinit var drivingDuration: Duration
    private lateinit var onDutyDuration: Duration

    /**
     * Computed once in onCreateDialog as the remainder of the shift; later picker edits set it
     * directly, and it is not recomputed when the other durations change.
     */
    private lateinit var offDutyDuration: Duration
    private lateinit var sleeperDuration: Duration

    /**
     * Recomputed on every read from the two shift bounds, so a 07:00 to 17:00 shift gives 10
     * hours.
     */
    private val workShiftHours: Duration
        get() = Duration(workShiftStart, workShiftEnd)

    /**
     * Builds the dialog's component with this fragment and injects the presenter into it.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val builder = applicationComponent.additionalHoursDialogComponent()
        builder.fragment(this)
        builder.build().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogAdditionalHoursBinding.inflate(dialogActivityLayoutInflater)

        // A missing date argument raises a RuntimeException tagged with this fragment's tag.
        val dateStr: String? = arguments?.getString(ARG_ADD_HOURS_DATE)
        logDate = if (dateStr != null) {
            LocalDate.parse(dateStr)
        } else {
            throw RuntimeException("${getTAG()} Date must be provided")
        }
        currentCanAdlHours = CanAdlHoursUtil.retrieveCanAdlHourHistory(logDate, rHosAlg.hosList) as IDriverHistory?

        workShiftStart =
            currentCanAdlHours?.canAdlHoursWorkShiftStart
                ?: logDate.toDateTimeAtStartOfDay().plus(7.hours)
        workShiftEnd =
            currentCanAdlHours?.canAdlHoursWorkShiftEnd
                ?: logDate.toDateTimeAtStartOfDay().plus(17.hours)
        drivingDuration =
            currentCanAdlHours?.canAdlHoursDriving
                ?: Duration.ZERO
        onDutyDuration =
            currentCanAdlHours?.canAdlHoursOnDuty
                ?: Duration.ZERO
        // With no record, a 10 hour default shift and zero durations leave off duty at 10 hours;
        // with 2h driving, 3h on duty and 1h sleeper, off duty comes to 4 hours.
        sleeperDuration =
            currentCanAdlHours?.canAdlHoursSleeper
                ?: Duration.ZERO

        // Off duty is whatever remains of the work shift after the other statuses
        offDutyDuration = workShiftHours.minus(drivingDuration)
            .minus(onDutyDuration)
            .minus(sleeperDuration)

        // Any other event type, and also a missing record, selects option 2, so a date with no
        // record opens on option 2.
        isOptionOne = currentCanAdlHours?.eventType is EventType.AdlHours.CanAdlHoursOption1
        if (!isOptionOne) {
            // This runs before the change listener is attached further down, so the listener does
            // not fire for this programmatic check.
            binding.addHourOptionsGroup.check(R.id.option2Btn)
        }

        // Each duration picker opens at 00:00 in 24-hour mode whatever the current value is, and
        // reads hour and minute as a length: 2 and 30 give 2h30m, and 23h59m is the most it can
        // enter.
        binding.onDutyET.setOnClickListener {
            val dialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,

                { _, hour, min ->
                    onDutyDuration = Duration.standardHours(hour.toLong())
                        .plus(Duration.standardMinutes(min.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            // Clears the window background so only the Holo picker content is visible.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        }

        binding.onDrivingET.setOnClickListener {
            val dialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,

                { _, hour, min ->
                    drivingDuration = Duration.standardHours(hour.toLong())
                        .plus(Duration.standardMinutes(min.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        }

        binding.offDutyET.setOnClickListener {
            val dialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hour, min ->
                    offDutyDuration = Duration.standardHours(hour.toLong())
                        .plus(Duration.standardMinutes(min.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        }

        binding.sleeperET.setOnClickListener {
            val dialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,

                { _, hour, min ->
                    sleeperDuration = Duration.standardHours(hour.toLong())
                        .plus(Duration.standardMinutes(min.toLong()))
                    updateUI()
                }, 0, 0, true
            )
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
        }

        binding.addHourOptionsGroup.setOnCheckedChangeListener { _, id ->
            isOptionOne = R.id.option1Btn == id
            updateUI()
        }

        // The picker opens at the current start time in the device's 12/24-hour format; request
        // code 0 routes its result to the start branch of onTimeSet.
        binding.workShifStartET.setOnClickListener {
            val tpd = TimePickerDialogFragment.newInstance(
                getString(R.string.additional_hours_dialog_start_header),
                workShiftStart.hourOfDay, workShiftStart.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            tpd.setTargetFragment(this, 0)
            tpd.show(parentFragmentManager, "")
        }

        binding.workShiftEndET.setOnClickListener {
            val tpd = TimePickerDialogFragment.newInstance(
                getString(R.string.additional_hours_dialog_end_header),
                workShiftEnd.hourOfDay, workShiftEnd.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            )
            // Request code 1 routes this result to the end branch of onTimeSet.
            tpd.setTargetFragment(this, 1)
            tpd.show(parentFragmentManager, "")
        }

        // Cancel closes the dialog without validating or publishing anything.
        binding.adlHoursCancelBtn.setOnClickListener { dismiss() }
        binding.adlHoursSaveBtn.setOnClickListener {
            // When the presenter rejects the values, an error dialog is shown and no confirmation
            // follows.
            if (!additionalHoursPresenter.isValidAdlHours(
                    workShiftStart = workShiftStart,
                    workShiftEnd = workShiftEnd,
                    drivingDuration = drivingDuration,
                    offDutyDuration = offDutyDuration,
                    onDutyDuration = onDutyDuration,
                    sleeperDuration = sleeperDuration,
                    isOptionOne = isOptionOne
                )
            ) {
                showInputErrorDialog()
                return@setOnClickListener
            }

            // The option 1 text fills driving, off duty, on duty and sleeper in that order, while
            // the option 2 text uses only off duty and on duty.
            val confirmationMsg = if (isOptionOne)
                String.format(
                    getString(R.string.confirmation_additional_hours_opt1_msg),
                    JodaUtil.format(drivingDuration),
                    JodaUtil.format(offDutyDuration),
                    JodaUtil.format(onDutyDuration),
                    JodaUtil.format(sleeperDuration)
                )
            else
                String.format(
                    getString(R.string.confirmation_additional_hours_opt2_msg),
                    JodaUtil.format(offDutyDuration),
                    JodaUtil.format(onDutyDuration)
                )

            val confirmationDialog =
                ConfirmationDialog.newInstance(
                    getString(R.string.dl_additional_hours),
                    confirmationMsg,
                    getString(R.string.yes)
                )
            // Publishing happens only on the positive button, and it uses the field values as they
            // stand at the moment of that click.
            confirmationDialog.setConfirmationDialogListener(object :
                ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    super.onPositiveClick(dialog)
                    additionalHoursPresenter.publishAdlHoursEvent(
                        canAdlHoursEvent = currentCanAdlHours,
                        workShiftStart = workShiftStart,
                        workShiftEnd = workShiftEnd,
                        drivingDuration = drivingDuration,
                        offDutyDuration = offDutyDuration,
                        onDutyDuration = onDutyDuration,
                        sleeperDuration = sleeperDuration,
                        isOptionOne = isOptionOne,
                    )
                }
            })
            confirmationDialog.show(parentFragmentManager, this@CanAdlHoursInputDialog.getTAG())
        }

        // The first updateUI fills the fields before the dialog is built; on option 2 it also
        // zeroes any driving and sleeper values loaded from the record.
        updateUI()
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy is not held after the view is destroyed.
        _binding = null
    }

    /**
     * Places the picked time on logDate, and any request code other than 0 or 1 only refreshes the
     * UI. Each branch moves the other bound so that start never follows end: with end at 17:00,
     * picking 18:00 as start moves end to 18:00, and picking 06:00 as end while start is 07:00
     * moves start to 06:00.
     */
    override fun onTimeSet(requestCode: Int, timePicker: TimePicker?, hour: Int, minute: Int) {
        when (requestCode) {
            0 -> {
                val time = DateTime(
                    logDate.year, logDate.monthOfYear, logDate.dayOfMonth,
                    hour, minute, 0, 0
                )
                workShiftStart = time
                workShiftEnd = maxOf(workShiftStart, workShiftEnd)
            }
            1 -> {
                val time = DateTime(
                    logDate.year, logDate.monthOfYear, logDate.dayOfMonth,
                    hour, minute, 0, 0
                )
                workShiftEnd = time
                workShiftStart = minOf(workShiftStart, workShiftEnd)
            }
        }
        updateUI()
    }

    /**
     * Changes state as well as views: on option 2 it resets driving and sleeper to zero on every
     * call, so values entered under option 1 are lost after switching.
     */
    private fun updateUI() {
        if (isOptionOne) {
            binding.drivingLL.alpha = 1f
            binding.sleeperLL.alpha = 1f
            binding.onDrivingET.isEnabled = true
            binding.sleeperET.isEnabled = true
            binding.optionDesciption.text =
                getString(R.string.additional_hours_dialog_option_one_desc)
        } else {
            drivingDuration = Duration.ZERO
            sleeperDuration = Duration.ZERO
            binding.drivingLL.alpha = 0.5f
            binding.sleeperLL.alpha = 0.5f
            binding.onDrivingET.isEnabled = false
            binding.sleeperET.isEnabled = false
            binding.optionDesciption.text =
                getString(R.string.additional_hours_dialog_option_two_desc)
        }

        // The title shows the log date formatted in the locale of the app's chosen language.
        binding.additionalHoursTitle.text = String.format(
            getString(R.string.additional_hours_dialog_title),
            JodaUtil.formatDayOfWeekMmDdYy(logDate, appComponent.devicePrefs.getAppVtLanguage().locale)
        )

        // Read on every refresh, so a change to the device's 12/24-hour setting appears on the
        // next update.
        val use24HourFormat = DateFormat.is24HourFormat(appContext)

        binding.workShifStartET.setText(
            JodaUtil.formatHhMm(workShiftStart, use24HourFormat)
        )
        binding.workShiftEndET.setText(
            JodaUtil.formatHhMm(workShiftEnd, use24HourFormat)
        )
        // Duration fields show formatted lengths, unlike the two shift fields above, which show
        // clock times.
        binding.onDutyET.setText(JodaUtil.format(onDutyDuration))
        binding.onDrivingET.setText(JodaUtil.format(drivingDuration))
        binding.offDutyET.setText(JodaUtil.format(offDutyDuration))
        binding.sleeperET.setText(JodaUtil.format(sleeperDuration))
    }

    /**
     * Called from the save button when validation fails.
     */
    fun showInputErrorDialog() {
        ErrorDialog.newInstance(
            appContext.getString(R.string.additional_hours_dialog_error_input)
        ).show(parentFragmentManager, null)
    }

    /**
     * Part of the View contract, used to close the dialog from outside the fragment.
     */
    override fun dismissDialog() {
        dialog?.dismiss()
    }

    companion object {
        private const val ARG_ADD_HOURS_DATE = "ARG_ADD_HOURS_DATE"

        /**
         * Stores the date as its string form, which onCreateDialog reads back with
         * LocalDate.parse.
         */
        fun newInstance(logDate: LocalDate): CanAdlHoursInputDialog {
            val args = Bundle()
            val canAdlHoursInputDialog = CanAdlHoursInputDialog()
            args.putString(ARG_ADD_HOURS_DATE, logDate.toString())
            canAdlHoursInputDialog.arguments = args
            return canAdlHoursInputDialog
        }
    }
}
