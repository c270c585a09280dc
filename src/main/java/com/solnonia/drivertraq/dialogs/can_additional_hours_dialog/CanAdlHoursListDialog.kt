/*
 * Shows a dialog that lists the additional hours recorded for each day of the current cycle, from
 * today back through the cycle's length, split into driving, on-duty, off-duty, sleeper and total
 * time. onCreateView sets the title, fills the list once through updateUI and then registers the
 * dialog as an algorithm listener, so each later change rebuilds the list from the new algorithm's
 * hos list. The listener is removed in onDestroy. The add button opens the input dialog for today,
 * and tapping a row opens it for that row's date.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos_rules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursInfoBinding
import com.solnonia.vtlib.model.OnHosAlgChangeListener
import com.solnonia.vtlib.util.JodaUtil

class CanAdlHoursListDialog : VtDialogFragment(), OnHosAlgChangeListener {

    /**
     * Read once, on first use (the session is known only once attached), so a later cargo or cycle
     * change is not picked up by an open dialog.
     */
    private val driveLimits by lazy { RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle) }
    /**
     * The number of days shown, e.g. a cycle of 7 days gives rows for today and the 6 days before
     * it.
     */
    private val cycleDays: Int get() = driveLimits.cycleDays.days

    private var _binding: DialogAdditionalHoursInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, while _binding is set; any other access
     * throws.
     */
    private val binding get() = _binding!!
    /**
     * The same list instance is cleared and refilled on each update, then handed to a new adapter.
     */
    private var canAdlHistoryList: MutableList<CanAdlHoursUtil.AdlHours> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogAdditionalHoursInfoBinding.inflate(dialogActivityLayoutInflater, container, false)

        val title1 = appContext.getString(R.string.hos_recap_previous_total_hours_column)
        // The column string is a format that takes the cycle length, and its result is then
        // inserted into the dialog title's own format.
        val title2 = String.format(title1, cycleDays)

        with(binding) {
            additionalHoursInfoTitle.text = String.format(
                getString(R.string.additional_hours_dialog_title), title2
            )

            // The list is filled from the current algorithm before registering, so later changes
            // replace it rather than building it first.
            updateUI(rHosAlg)
            hosAlgUpdateManager.addOnHosAlgChangedListener(this@CanAdlHoursListDialog)

            adlOkBtn.setOnClickListener { dialog?.dismiss() }
            adlHoursAddBtn.setOnClickListener {
                CanAdlHoursInputDialog.newInstance(LocalDate.now()).show(parentFragmentManager, null)
            }
        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog's content is set, which is why it is done here and not in
        // onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        hosAlgUpdateManager.removeOnHosAlgChangedListener(this)
    }

    override fun onHosAlgChanged(rHosAlg: RHosAlg<IDriverHistory, IUser>) {
        updateUI(rHosAlg)
    }

    /**
     * Builds one row per cycle day, newest first, and replaces the list view's adapter so the view
     * shows the rebuilt data.
     */
    private fun updateUI(alg: RHosAlg<IDriverHistory, IUser>) {
        // Clearing keeps repeated updates from appending a second copy of the days.
        canAdlHistoryList.clear()

        val today = LocalDate.now()

        // With a cycle length of zero or less the loop is skipped, and the adapter gets an empty
        // list.
        if (cycleDays > 0) {
            // Generate workShiftLogDate range for cycleDays starting from today
            for (i in 0 until cycleDays) {
                // i = 0 is today and i = cycleDays - 1 is the oldest day, so the rows run from
                // newest to oldest.
                val workShiftLogDate = today.minusDays(i)

                // Retrieve the history data from the algorithm
                val hosList = alg.hosList
                val history = CanAdlHoursUtil.retrieveCanAdlHourHistory(workShiftLogDate, hosList)

                // A day with no stored history still gets a row, with all four durations set to
                // zero.
                val driveTime = history?.canAdlHoursDriving ?: Duration.ZERO
                val onDutyTime = history?.canAdlHoursOnDuty ?: Duration.ZERO
                val sleepTime = history?.canAdlHoursSleeper ?: Duration.ZERO
                val offDutyTime = history?.canAdlHoursOffDuty ?: Duration.ZERO

                // Create the AdlHours object with the retrieved data
                val adlHours = CanAdlHoursUtil.AdlHours(
                    workShiftLogDate = workShiftLogDate,
                    driveTime = driveTime,
                    offDutyTime = offDutyTime,
                    onDutyTime = onDutyTime,
                    sleepTime = sleepTime
                )

                canAdlHistoryList.add(adlHours)
            }
        }

        // Set the adapter with the generated or retrieved data
        binding.additionalHoursLV.adapter = AdditionalHoursHistoryAdapter(
            requireContext(), canAdlHistoryList
        )
    }

    private inner class AdditionalHoursHistoryAdapter(
        context: Context,
        canAdlHoursList: List<CanAdlHoursUtil.AdlHours>
    ) : ArrayAdapter<CanAdlHoursUtil.AdlHours>(context, R.layout.dialog_additional_hours_info_row, canAdlHoursList) {

        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        override fun getView(position: Int, theConvertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when the list view offers one, otherwise inflates a new row.
            val convertView = theConvertView ?: layoutInflater.inflate(
                R.layout.dialog_additional_hours_info_row, parent, false
            )

            // The holder is cached in the row's tag so the six findViewById lookups run only once
            // per inflated row.
            var holder = convertView.tag as Holder?
            if (holder == null) {
                holder = Holder(convertView)
            }

            convertView.tag = holder

            val adlHours = getItem(position)!!
            val workShiftLogDate = adlHours.workShiftLogDate

            holder.dateRow.text =
                JodaUtil.formatDayOfWeekMmDdYy(workShiftLogDate, appComponent.devicePrefs.appVtLanguage.locale)
            holder.onDrivingRow.text = JodaUtil.format(adlHours.driveTime)
            holder.onDutyRow.text = JodaUtil.format(adlHours.onDutyTime)
            holder.offDutyRow.text = JodaUtil.format(adlHours.offDutyTime)
            holder.sleeperRow.text = JodaUtil.format(adlHours.sleepTime)
            // The total comes from the AdlHours object's own dur, not from adding up the four
            // fields here.
            holder.totalHours.text = JodaUtil.format(adlHours.dur)

            // The listener is set again on every bind, so a recycled row opens the date it now
            // shows, not the one it was first built for.
            convertView.setOnClickListener {
                CanAdlHoursInputDialog.newInstance(workShiftLogDate).show(
                    parentFragmentManager, CanAdlHoursInputDialog::class.java.simpleName
                )
            }

            // Row colour depends on the position, so it is applied on every bind, including to
            // recycled rows.
            ListViewUtil(appContext).applyAlternateRowColors(convertView, position)

            return convertView
        }

        private inner class Holder(row: View) {
            val dateRow: TextView = row.findViewById(R.id.dateRow)
            val onDutyRow: TextView = row.findViewById(R.id.addedOnDutyHoursRow)
            val onDrivingRow: TextView = row.findViewById(R.id.addedDrivingHoursRow)
            val offDutyRow: TextView = row.findViewById(R.id.addedOffDutyHoursRow)
            val sleeperRow: TextView = row.findViewById(R.id.addedSleeperHoursRow)
            val totalHours: TextView = row.findViewById(R.id.totalAddedHoursRow)
        }
    }

    companion object {

        /**
         * Takes no arguments; the dialog reads everything it needs from the user's preferences and
         * the algorithm when its view is created.
         */
        fun newInstance(): CanAdlHoursListDialog {
            return CanAdlHoursListDialog()
        }
    }
}
