/*
 * Shows a dialog listing driver history events that have no location, lets the driver type one for
 * each event, and passes the accepted entries to the view model for saving. The view model's
 * missingLocHistories list is shared by every part: the adapter reads rows from it by position,
 * each row's text watcher writes typed text back into the matching history, and the save button
 * filters and marks that same list. The cycle-day argument reaches the view model in onCreateView
 * before the adapter first reads the list. Dismissing always finishes the host activity, and when
 * that activity is an ExportedActivity a result intent is set first.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputLayout
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.label
import com.solnonia.hos.util.HosGlobals
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity.Companion.ARG_CYCLE_DAYS
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogEventsMissingLocationListBinding
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class EventMissingLocationListDialog : VtDialogFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: DialogEventsMissingLocationListBinding? = null

    private val binding: DialogEventsMissingLocationListBinding
        get() = _binding!!

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Built through viewModelFactory, so it must not be accessed before onAttach has injected the
     * factory.
     */
    private val eventMissingLocationViewModel by viewModels<EventMissingLocationViewModel> { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    /**
     * Lets each row switch the save button on or off without holding the binding; each call
     * reflects only the row whose text just changed.
     */
    interface MissingLocationListDialogInterface {
        fun enableSaveBtn()
        fun disableSaveBtn()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogEventsMissingLocationListBinding.inflate(dialogActivityLayoutInflater, container, false)
        // This must run before missingLocHistories is first read (by the adapter below), because
        // the list is built from cycleDays on first access; missing arguments give 0.
        eventMissingLocationViewModel.setCycleDays(arguments?.getInt(ARG_CYCLE_DAYS) ?: 0)
        binding.missingLocationsLV.adapter = EventsMissingLocationAdapter(
            appContext, eventMissingLocationViewModel.missingLocHistories, object: MissingLocationListDialogInterface {

                override fun disableSaveBtn() {
                    binding.missingLocationsBtn.isEnabled = false
                }

                override fun enableSaveBtn() {
                    binding.missingLocationsBtn.isEnabled = true
                }
            }
        )

        binding.missingLocationsCancelBtn.setOnClickListener {
            dismiss()
        }
        binding.missingLocationsBtn.setOnClickListener {
            // Only histories whose location text is not blank are kept; if none remain, nothing is
            // saved and the dialog stays open.
            val historiesToSave = eventMissingLocationViewModel.missingLocHistories.filter { it.location.isNotBlank() }.toMutableList()
            if (historiesToSave.isEmpty()) {
                Toast.makeText(appContext, getString(R.string.no_changes), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Loops over a copy so entries can be removed from historiesToSave during the loop;
            // text shorter than 5 characters, spaces included, is dropped without a message, so
            // "Elm" is skipped while "Elm St" is kept.
            for (history in historiesToSave.toList()) {
                if (history.location.length < 5) {
                    historiesToSave.remove(history)
                } else {
                    // With no GPS fix in either coordinate and an active position compliance
                    // fault, both coordinates get the manual-entry marker; any other state gets
                    // the malfunction marker.
                    if ((appState.eldPos.latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX ||
                        appState.eldPos.longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX) &&
                        appState.eldPos.isInPosComplianceFault) {
                        history.longitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                        history.latitude = HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY
                    } else {
                        history.longitude = HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                        history.latitude = HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION
                    }
                }
            }
            // Saves and syncs through the view model; dismiss then triggers onDismiss, which
            // finishes the host activity.
            eventMissingLocationViewModel.updateHistory(historiesToSave)
            dismiss()
        }
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the dialog's title bar, which takes effect only if requested before the dialog's
        // content is set, hence here in onCreateDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // With nothing to fill in, the dialog closes at once, and onDismiss still finishes the
        // activity.
        if (eventMissingLocationViewModel.missingLocHistories.isEmpty()) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment keeps no reference to a destroyed view hierarchy.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The result intent's action is the launching intent's action plus "_RESULT"; it echoes
        // the caller's counter extra (0 if absent) and request code (-1 if absent) so the caller
        // can match the reply, and always reports HOS_SUCCESS whether or not anything was saved.
        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            val resultCode = ResultCode.HOS_SUCCESS.code
            val requestCode = arguments?.getInt("REQUEST_CODE", -1) ?: -1
            val resultIntent = Intent(requireActivity().intent.action + "_RESULT")
            // Add info from the original intent
            val originalIntentUniqueId = requireActivity().intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", originalIntentUniqueId)
            // Add the Request Code
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            // Add the authentication information and result intent
            resultIntent.putExtra("RESULT_CODE", resultCode)
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
            resultIntent.putExtra("RESULT_DESC", "Event Missing Loc Dialog Shown Successfully")
            activity?.setResult(resultCode, resultIntent)
            // Finish the host activity
            activity?.finish()
        }
        activity?.finish()
    }

    /**
     * getView reads items from the view model by position rather than from the adapter, so the
     * list passed in here must be missingLocHistories itself, as onCreateView does.
     */
    inner class EventsMissingLocationAdapter(context: Context, histories: List<IDriverHistory>, val missingLocationListDialogInterface: MissingLocationListDialogInterface) :
        ArrayAdapter<IDriverHistory>(context, R.layout.dialog_events_missing_location_row, histories) {

        inner class Holder(row: View) {
            val dateRow: TextView = row.findViewById(R.id.dateRow)
            val statusRow: TextView = row.findViewById(R.id.statusRow)
            val locationRow: EditText = row.findViewById(R.id.locationET)
            var textWatcher: VtTextWatcher? = null

            init {
                val layout: TextInputLayout = row.findViewById(R.id.locationTil)
            }
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {

            var row = view
            // A recycled row is reused as is; its Holder sits in the row's tag, so the view
            // lookups run once per row.
            if (row == null) {
                val inflater = dialogActivityLayoutInflater
                row = inflater.inflate(R.layout.dialog_events_missing_location_row, parent, false)
            }
            var holder = row?.tag as Holder?
            if (holder == null) {
                holder = Holder(row!!)
                row.tag = holder
            }

            val history = eventMissingLocationViewModel.missingLocHistories[position]

            val dateText = JodaUtil.formatEEEMMMyyHHmm(history.eventTime, false, appComponent.devicePrefs.appVtLanguage.locale)
            holder.dateRow.text = dateText
            holder.statusRow.text = appContext.getString(history.eventType.label)
            // A recycled row still carries the previous item's watcher; removing it keeps watchers
            // from stacking on one EditText.
            holder.textWatcher?.let { holder.locationRow.removeTextChangedListener(it) }
            // Also set before setText, so an old watcher that still fires fails the id check
            // instead of writing into the wrong history.
            holder.locationRow.tag = history.id // Identifies which history a recycled row is showing
            // Filled in before the new watcher is attached, so loading the stored text neither
            // runs validation nor writes back.
            holder.locationRow.setText(history.location)

            val watcher = object : VtTextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Non-blank text of 1 to 4 characters shows an error and disables save, while
                    // empty, blank or 5+ character text clears the error and enables save; "Main"
                    // (4) errors and "Mains" (5) passes.
                    if (s.isNotBlank() && s.length <= 4) {
                        holder.locationRow.error = appContext.getString(R.string.es_error_message_location_too_short)
                        missingLocationListDialogInterface.disableSaveBtn()
                    } else {
                        holder.locationRow.error = null
                        missingLocationListDialogInterface.enableSaveBtn()
                    }
                    // Sanity check, in case row reuse messes up. We don't want to put this location on the wrong
                    // eld event
                    if (holder.locationRow.tag != history.id)
                        return

                    // Runs on every change, including text that fails the length check; the save
                    // handler drops short entries later.
                    history.location = holder.locationRow.text.toString()
                }
            }
            // Kept on the holder so the next reuse of this row can detach it.
            holder.textWatcher = watcher
            holder.locationRow.addTextChangedListener(watcher)

            // Now we set the background color according to which list row this is
            ListViewUtil(appContext).applyAlternateRowColors(row, position)

            return row!!
        }
    }

    companion object {
        /**
         * The cycle days go into the fragment arguments, which Android keeps across fragment
         * re-creation; onCreateView reads them back.
         */
        fun newInstance(cycleDays: Int): EventMissingLocationListDialog {
            val args = Bundle()
            args.putInt(ARG_CYCLE_DAYS, cycleDays)
            val fragment = EventMissingLocationListDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
