/*
 * Shows a dialog where the driver picks a break type from a country-specific list and chooses
 * whether to set an alarm, then hands the choice to the injected presenter. onCreateDialog
 * inflates and binds the views, sets their text and wires the buttons before registering itself
 * with the presenter. It must happen in that order, because the presenter immediately calls back
 * into populateSpinners and the alarm-switch setters, which touch the bound views. The start
 * button sends the selection and switch state onward and closes the dialog. The cancel button goes
 * through the presenter, which calls cancel() back here.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent

import javax.inject.Inject

class StartBreakDialog : VtDialogFragment(), StartBreakContract.View {

    private lateinit var spinnerBreaks: Spinner
    private lateinit var alarmSwitch: Switch
    private lateinit var titleTv: TextView
    private lateinit var breakTypeTv: TextView
    private lateinit var setAlarmTv: TextView
    private lateinit var cancelBtn: Button
    private lateinit var startBreakBtn: Button

    /**
     * Filled by injectComponent through the start-break dialog subcomponent; onCreateDialog uses
     * it, so injection has to be done before the dialog is built.
     */
    @Inject
    internal lateinit var startBreakPresenter: StartBreakContract.Presenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null root because the AlertDialog supplies the parent once setView is
        // called.
        val contentView = dialogActivityLayoutInflater.inflate(R.layout.dialog_start_break, null)
        bindViews(contentView)
        translateDialog()
        setClickListeners()
        startBreakPresenter.setView(this)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(contentView)
        return builder.create()
    }

    private fun bindViews(contentView: View) {
        spinnerBreaks = contentView.findViewById(R.id.spinnerBreaks)
        alarmSwitch = contentView.findViewById(R.id.alarmSwitch)
        titleTv = contentView.findViewById(R.id.title)
        breakTypeTv = contentView.findViewById(R.id.breakType)
        setAlarmTv = contentView.findViewById(R.id.setAlarm)
        cancelBtn = contentView.findViewById(R.id.cancelBtn)
        startBreakBtn = contentView.findViewById(R.id.startBreakBtn)
    }

    private fun translateDialog() {
        titleTv.text = appContext.getString(R.string.start_break)
        breakTypeTv.text = appContext.getString(R.string.break_type)
        setAlarmTv.text = appContext.getString(R.string.set_alarm)
        cancelBtn.text = appContext.getString(R.string.button_cancel)
        startBreakBtn.text = appContext.getString(R.string.start_break)
    }

    private fun setClickListeners() {
        startBreakBtn.setOnClickListener {
            // With an ArrayAdapter the item id equals the position, so the presenter receives the
            // index of the chosen option together with its label text.
            startBreakPresenter.startBreak(
                spinnerBreaks.selectedItemId,
                spinnerBreaks.selectedItem.toString(),
                alarmSwitch.isChecked
            )
            this@StartBreakDialog.dismiss()
        }
        cancelBtn.setOnClickListener { startBreakPresenter.cancel() }
    }

    override fun cancel() {
        this@StartBreakDialog.dismiss()
    }

    override fun populateSpinners(country: Country) {
        // The presenter maps the same index back to a duration and event type for this country, so
        // each array here has to stay in step with that mapping.
        val optionsArrayId = when (country) {
            Country.Canada -> R.array.hos_start_break_canada_options
            Country.USA -> R.array.hos_start_break_usa_options
            Country.Mexico -> R.array.hos_start_break_mexico_options
        }

        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            appContext.resources.getStringArray(optionsArrayId)
        )
        // Sets a separate layout for the open drop-down list, while simple_spinner_item is used
        // for the closed spinner.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerBreaks.adapter = adapter

        // Sets the default option per country: Canada selects index 0 on the Alberta cycle and
        // index 2 on any other cycle, so a non-Alberta Canadian user opens with the third entry
        // selected.
        when (country) {
            Country.Canada -> {
                if (userPrefs.cycle == Cycle.Alberta) spinnerBreaks.setSelection(0)
                else spinnerBreaks.setSelection(2)
            }
            Country.USA -> spinnerBreaks.setSelection(1)
            Country.Mexico -> spinnerBreaks.setSelection(0)
        }
    }

    override fun setAlarmSwitchOff() {
        alarmSwitch.isChecked = false
    }

    override fun setAlarmSwitchOn() {
        alarmSwitch.isChecked = true
    }

    override fun dismissDialog() {
        this@StartBreakDialog.dismiss()
    }

    /**
     * Builds the dialog's subcomponent with this fragment bound into it and injects
     * startBreakPresenter.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val builder = applicationComponent.startBreakDialogComponent()
        builder.fragment(this@StartBreakDialog)
        builder.build().inject(this@StartBreakDialog)
    }

    companion object {
        fun newInstance() = StartBreakDialog()
    }
}
