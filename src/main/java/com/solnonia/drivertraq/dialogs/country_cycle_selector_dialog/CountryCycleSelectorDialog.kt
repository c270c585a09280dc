/*
 * Shows a dialog where the driver picks a country with a radio group and a duty cycle from that
 * country's spinner, then saves the matching operating zone and cycle. onCreateDialog inflates the
 * views, loads the three cycle lists from userPrefs and hands itself to the presenter, which
 * drives the view back through the populate, setCountry, allowCycleChange and cancel overrides.
 * Save reads the checked radio button and spinner position, then runs a chain of confirmations:
 * the operating-zone limit dialog, then an optional warning about changing cycle without a reset.
 * After that it maps country and cycle to an operating zone, asks the presenter to save and
 * recalculate, and reports a result to the launching activity.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.getCanCycles
import com.solnonia.hos_rules.model.getMexCycles
import com.solnonia.hos_rules.model.getUsaCycles
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.CountryCycleSelectorDialogComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog

class CountryCycleSelectorDialog : VtDialogFragment(), CountryCycleSelectorContract.View {

    /**
     * Must be set before onCreateDialog runs, because that method calls setView on it.
     */
    lateinit var countryCycleSelectorPresenter: CountryCycleSelectorContract.Presenter

    private lateinit var countryRadioGroup: RadioGroup
    private lateinit var spinnerUsaCycleType: Spinner
    private lateinit var spinnerCanCycleType: Spinner
    private lateinit var spinnerMexCycleType: Spinner
    private lateinit var saveBtn: MaterialButton
    private lateinit var cancelBtn: MaterialButton
    /**
     * Each list's order matches its spinner's positions, because the adapters are built from these
     * same lists and save indexes them by selectedItemPosition.
     */
    private lateinit var hosUsaCycleValues: List<Cycle>
    private lateinit var hosCanCycleValues: List<Cycle>
    private lateinit var hosMexCycleValues: List<Cycle>


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_country_cycle_selector, null)
        countryRadioGroup = view.findViewById(R.id.countryRadioGroup)
        spinnerUsaCycleType = view.findViewById(R.id.spinnerUsaCycleType)
        spinnerCanCycleType = view.findViewById(R.id.spinnerCanCycleType)
        spinnerMexCycleType = view.findViewById(R.id.spinnerMexCycleType)
        cancelBtn = view.findViewById(R.id.cancelBtn)
        saveBtn = view.findViewById(R.id.saveBtn)


        // The lists are filled before setView so that any presenter callback that reaches
        // populateCycleSpinners finds them set.
        val availableCycles = userPrefs.availableCycles
        hosUsaCycleValues = availableCycles.getUsaCycles()
        hosCanCycleValues = availableCycles.getCanCycles()
        hosMexCycleValues = availableCycles.getMexCycles()


        countryCycleSelectorPresenter.setView(this)

        val country = userPrefs.country

        // Any checked id other than the Canada or Mexico buttons, including -1 when the group is
        // cleared, is treated as USA; the presenter decides what to show for the new country.
        countryRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val countryNew = when (checkedId) {
                R.id.countryCanRb -> Country.Canada
                R.id.countryMexRb -> Country.Mexico
                else -> Country.USA
            }
            countryCycleSelectorPresenter.processCountryChanged(countryNew)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        val alertDialog = builder.create()

        return alertDialog
    }

    override fun onStart() {
        super.onStart()

        // The button listeners are wired only when a dialog exists.
        val dialog = this.dialog as AlertDialog?

        if (dialog != null) {

            saveBtn.setOnClickListener {
                // Same id-to-country mapping as the radio listener, so what is saved agrees with
                // the spinner the presenter last showed.
                val selectedCountry: Country = when (countryRadioGroup.checkedRadioButtonId) {
                    R.id.countryCanRb -> Country.Canada
                    R.id.countryMexRb -> Country.Mexico
                    else -> Country.USA
                }

                val selectedCycle = when (selectedCountry) {
                    Country.USA -> hosUsaCycleValues[spinnerUsaCycleType.selectedItemPosition]
                    Country.Canada -> hosCanCycleValues[spinnerCanCycleType.selectedItemPosition]
                    Country.Mexico -> hosMexCycleValues[spinnerMexCycleType.selectedItemPosition]
                }

                confirmNewZoneAndCycle(selectedCountry, selectedCycle)
            }

            cancelBtn.setOnClickListener {
                countryCycleSelectorPresenter.cancel()
            }
        }
    }

    /**
     * Only hides buttons and never shows them again, so a disabled country stays hidden for the
     * life of the dialog.
     */
    override fun populateCountryRadio(enableUsa: Boolean, enableCanada: Boolean, enableMexico: Boolean) {
        if (!enableUsa)
            countryRadioGroup.findViewById<View>(R.id.countryUsaRb).visibility = View.GONE

        if (!enableCanada)
            countryRadioGroup.findViewById<View>(R.id.countryCanRb).visibility = View.GONE

        if (!enableMexico)
            countryRadioGroup.findViewById<View>(R.id.countryMexRb).visibility = View.GONE
    }

    override fun populateCycleSpinners(cycleUsa: Cycle, cycleCan: Cycle, cycleMex: Cycle) {
        // Labels show only for a negative result. A zero duration gives no labels and also counts
        // as no reset in hasCycleReset, which tests for less than zero.
        val showLabels = rHosAlg.calcCycleResetComplete(DateTime.now()) < Duration(0L)

        // Built from the same list that save indexes, so a spinner position is a list index.
        val usaSpinnerAdapter = CycleListAdapter(requireContext(), hosUsaCycleValues, showLabels)
        usaSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerUsaCycleType.adapter = usaSpinnerAdapter;

        // Preset info
        var position = hosUsaCycleValues.indexOf(cycleUsa)
        // indexOf returns -1 when the preset cycle is not in the list; the spinner then keeps the
        // adapter's default first item.
        if (position != -1) {
            spinnerUsaCycleType.setSelection(position);
        }

        val canSpinnerAdapter = CycleListAdapter(requireContext(), hosCanCycleValues, showLabels)

        spinnerCanCycleType.adapter = canSpinnerAdapter

        // Preset info
        position = hosCanCycleValues.indexOf(cycleCan)
        if (position != -1) {
            spinnerCanCycleType.setSelection(position)
        }

        val mexSpinnerAdapter = CycleListAdapter(requireContext(), hosMexCycleValues, showLabels)
        mexSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerMexCycleType.adapter = mexSpinnerAdapter

        // Preset info
        position = hosMexCycleValues.indexOf(cycleMex)
        if (position != -1) {
            spinnerMexCycleType.setSelection(position)
        }
    }

    /**
     * Nothing is saved unless the limit dialog's positive button is pressed; that click continues
     * to hasCycleReset and closes the limit dialog.
     */
    private fun confirmNewZoneAndCycle(newCountry: Country, newCycle: Cycle) {
        val limitDialog = LimitOperatingZoneDialog.newInstance(newCountry, newCycle)
        limitDialog.confirmationDialogListener =
            object : LimitOperatingZoneDialog.LimitOperatingZoneListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    hasCycleReset(newCountry, newCycle)
                    dialog.dismiss()
                }
            }
        limitDialog.show(parentFragmentManager, "javaClass")
    }

    private fun hasCycleReset(newCountry: Country, newCycle: Cycle) {
        // A negative duration counts as a completed reset, using the same test as showLabels in
        // populateCycleSpinners.
        val hasCycleResetSinceLastCertification = rHosAlg.calcCycleResetComplete(DateTime.now()) < Duration.ZERO

        val cycleWarningDialog =
            ConfirmationDialog.newInstance(
                appContext.getString(R.string.warning),
                appContext.getString(R.string.warning_change_cycle_without_reset),
                appContext.getString(R.string.change_cycle_anyway),
                appContext.getString(R.string.cancel)
            )

        cycleWarningDialog.confirmationDialogListener =
            object : ConfirmationDialog.ConfirmationDialogListener {
                // Only the positive button is handled, so choosing cancel in the warning leaves
                // this dialog open with nothing saved.
                override fun onPositiveClick(dialog: DialogFragment) {
                    changeNewCycleChange(newCountry, newCycle)
                }
            }

        // Warns only when the country stays the same, the cycle differs from the stored one and no
        // reset has happened. Example: stored USA with cycle A, user picks USA with cycle B and
        // the calculation gives zero or more, so the warning shows. Picking another country, or
        // the same cycle, saves directly.
        if (userPrefs.country == newCountry && userPrefs.cycle != newCycle && !hasCycleResetSinceLastCertification) {
            cycleWarningDialog.show(parentFragmentManager, "WarningCycleChange")
        } else {
            changeNewCycleChange(newCountry, newCycle)
        }

    }

    /**
     * Canada splits into two zones through isCanSouth; USA and Mexico each map to a single zone.
     */
    private fun changeNewCycleChange(country: Country, cycle: Cycle) {
        val newZone: OperatingZone = when (country) {
            Country.Canada -> if (cycle.isCanSouth()) {
                OperatingZone.CanadaSouth
            } else {
                OperatingZone.CanadaNorth
            }

            Country.USA -> OperatingZone.USA
            Country.Mexico -> OperatingZone.Mexico
        }

        proceedToSave(newZone, cycle)
    }

    /**
     * Saving comes first, because sendResult may finish the host activity before dismiss runs.
     */
    private fun proceedToSave(opZone: OperatingZone, cycle: Cycle) {
        countryCycleSelectorPresenter.saveSelectionsAndRecalcRules(opZone, cycle)
        sendResult(ResultCode.HOS_SUCCESS)
        dismiss()
    }

    /**
     * Runs only when the host is an ExportedActivity. It echoes REQUEST_CODE (default -1) and the
     * internal counter (default 0) back to the caller. The action is the incoming one with
     * "_RESULT" appended, so an intent with no action yields "_RESULT". The code is set both as
     * the activity result and as an extra, then the activity is finished.
     */
    private fun sendResult(resultCode: ResultCode) {
        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val intent: Intent = requireActivity().intent
            val intentAction = intent.action ?: ""
            val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
            val counter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0L)
            val result = Intent("${intentAction}_RESULT")
            result.putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
            result.putExtra("RESULT_CODE", resultCode.code)
            result.putExtra("HOS_USER_ID", userSession.username)
            result.putExtra("REQUEST_CODE", requestCode)
            result.putExtra("RESULT_DESC", "Saved Changes from Change Cycle/Operating zone")
            requireActivity().setResult(resultCode.code, result)
            requireActivity().finish()
        }
    }

    /**
     * check fires the radio group's listener when the checked button changes, so the presenter
     * receives processCountryChanged for this country. Only the Canada spinner is left visible.
     */
    override fun setCountryCan() {
        countryRadioGroup.check(R.id.countryCanRb)
        spinnerCanCycleType.visibility = View.VISIBLE
        spinnerMexCycleType.visibility = View.GONE
        spinnerUsaCycleType.visibility = View.GONE
    }

    /**
     * Same pattern as setCountryCan, leaving only the Mexico spinner visible.
     */
    override fun setCountryMex() {
        countryRadioGroup.check(R.id.countryMexRb)
        spinnerCanCycleType.visibility = View.GONE
        spinnerMexCycleType.visibility = View.VISIBLE
        spinnerUsaCycleType.visibility = View.GONE
    }

    /**
     * Same pattern as setCountryCan, leaving only the USA spinner visible.
     */
    override fun setCountryUsa() {
        countryRadioGroup.check(R.id.countryUsaRb)
        spinnerCanCycleType.visibility = View.GONE
        spinnerMexCycleType.visibility = View.GONE
        spinnerUsaCycleType.visibility = View.VISIBLE
    }

    /**
     * Affects only the spinners; the country radio group stays usable.
     */
    override fun allowCycleChange(allowCycleChange: Boolean) {
        spinnerCanCycleType.isEnabled = allowCycleChange
        spinnerMexCycleType.isEnabled = allowCycleChange
        spinnerUsaCycleType.isEnabled = allowCycleChange
    }

    /**
     * Reached through the presenter from the cancel button. The dialog is cancelled first, then
     * HOS_CANCELED is reported, which finishes an ExportedActivity host.
     */
    override fun cancel() {
        this.dialog?.cancel()
        sendResult(ResultCode.HOS_CANCELED)
    }

    /**
     * Builds the dialog's subcomponent bound to this fragment and lets it inject this instance's
     * dependencies.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val builder: CountryCycleSelectorDialogComponent.Builder =
            applicationComponent.countryCycleSelectorDialogComponent()
        builder.fragment(this)

        builder.build().inject(this)
    }
}
