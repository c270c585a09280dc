/*
 * Lists the signed-in driver's pending history change requests, plus the active
 * unidentified-driver records for the selected vehicle, and lets the user view, accept or reject
 * each one through AcceptHistoryDialog. onAttach caches the content resolver, preferences and
 * database helper. onCreateDialog builds the adapter and fills it through updateListViewAdapter,
 * and the observer repeats that fill whenever the driver-history URI changes between onResume and
 * onPause. Each fill pairs unidentified driving records with the on-duty record that follows them,
 * hides the paired on-duty rows, and dismisses the dialog once nothing is left. On dismissal, an
 * ExportedActivity host is given a result intent and finished.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.label
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.formatTime

class ViewHistorySuggestionsDialog : VtDialogFragment(), MessageDialog.MessageDialogListener {

    private lateinit var resolver: ContentResolver
    private lateinit var driverHistoryDbHelper: DriverHistoryDbHelper
    private lateinit var historySuggestionsAdapter: HistorySuggestionsAdapter
    /**
     * Keys are unidentified driving records; values are the next on-duty record for the same
     * vehicle, or null when an earlier driving record already claimed that on-duty record. It is
     * rebuilt from scratch on every updateListViewAdapter call.
     */
    private lateinit var unidentifiedDrivingToOndutyMap: HashMap<IDriverHistory, IDriverHistory?>

    /**
     * The Boolean is true when suggestions are still listed at dismissal.
     */
    private var onDismissListener: ((DialogInterface, Boolean) -> Unit)? = null

    private lateinit var devicePrefs: VtDevicePreferences

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so onChange and
     * the list reload run there.
     */
    private val observer = object: ContentObserver(Handler()) {

        override fun onChange(selfChange: Boolean) {
            // Forwards a null URI, which does not equal the driver-history URI, so a notification
            // without a URI causes no reload.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // The observer is registered with notifyForDescendants false, and this check keeps
            // reloads to exactly this URI.
            if (uri == VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI) {
                updateListViewAdapter()
            }
        }

    }

    fun setOnDismissListener(onDismissListener: ((DialogInterface, Boolean) -> Unit)?) {
        this.onDismissListener = onDismissListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These are set here because onCreateDialog and onResume, which run later, both use them.
        resolver = appContext.contentResolver
        devicePrefs = appComponent.devicePrefs
        driverHistoryDbHelper = appComponent.driverHistoryDbHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = dialogActivityLayoutInflater.inflate(R.layout.dialog_view_history_suggestions, null)
        // Falls back to -1, meaning no row selected, when there is no saved state or no saved key.
        val lastSelectedPosition = savedInstanceState?.getInt(ARG_LAST_SELECTED_POSITION, -1) ?: -1
        val listView = dialogView.findViewById<ListView>(android.R.id.list)

        // The resource id 0 is never used, because getView inflates its own row layout.
        historySuggestionsAdapter = HistorySuggestionsAdapter(
            requireContext(),
            0,
            mutableListOf(),
            lastSelectedPosition,
            dialogActivityLayoutInflater
        )
        listView.adapter = historySuggestionsAdapter
        listView.emptyView = dialogView.findViewById(android.R.id.empty)
        // Opens VIEW mode and passes the paired on-duty id; that id is null for rows that are not
        // mapped unidentified driving records.
        listView.setOnItemClickListener { parent, view, position, id ->
            val item = historySuggestionsAdapter.getItem(position) as IDriverHistory

            AcceptHistoryDialog.newInstance(item.id, unidentifiedDrivingToOndutyMap[item]?.id, AcceptHistoryDialog.ChangeType.VIEW)
                .show(parentFragmentManager, "EditSuggestionView")
        }
        // Can call dismiss() before the dialog is even returned, if no suggestions exist.
        updateListViewAdapter()

        val alertTheme = ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large)
        return with(AlertDialog.Builder(alertTheme)) {
            setView(dialogView)
            setNegativeButton(getString(R.string.cancel), null)
            create()
        }
    }

    override fun onResume() {
        super.onResume()
        // Edits made in the child accept/reject dialogs change driver history, and this observer
        // reloads the list while the dialog is in the foreground.
        resolver.registerContentObserver(VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, false, observer)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the row whose accept or reject was last pressed, so onDialogButtonClick still
        // works after recreation.
        outState.putInt(ARG_LAST_SELECTED_POSITION, historySuggestionsAdapter.selectedPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(observer)
    }

    /**
     * Relies on selectedPosition having been set by an accept or reject press before the
     * MessageDialog was shown.
     */
    override fun onDialogButtonClick(fragment: DialogFragment) {
        //Opens the accept dialog for the currently selected suggestion.
        val item = historySuggestionsAdapter.getItem(historySuggestionsAdapter.selectedPosition) as IDriverHistory

        AcceptHistoryDialog.newInstance(item.id, unidentifiedDrivingToOndutyMap[item]?.id, AcceptHistoryDialog.ChangeType.ACCEPT)
            .show(parentFragmentManager, "EditSuggestionAccept")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val activity = requireActivity()
        val activityIntent = activity.intent
        // Example: action "X" gives the reply action "X_RESULT". A missing action gives "_RESULT",
        // and a missing request code or counter is echoed back as -1 or 0.
        if (activity is ExportedActivity && activityIntent != null) {
            val resultCode = ResultCode.HOS_SUCCESS.code
            val action = activityIntent.action ?: ""
            val requestCode = activityIntent.getIntExtra("REQUEST_CODE", -1)
            val internalCount = activityIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
            val returnIntent = Intent(action + "_RESULT")
            returnIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCount)
            returnIntent.putExtra("RESULT_CODE", resultCode)
            returnIntent.putExtra("REQUEST_CODE", requestCode)
            // The count at dismissal is the number of suggestions still pending.
            returnIntent.putExtra("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS", historySuggestionsAdapter.count)
            returnIntent.putExtra("HOS_USER_ID", userSession.username)
            returnIntent.putExtra("RESULT_DESC", "Finished with Pending Edits")

            requireActivity().setResult(resultCode, returnIntent)
            activity.finish()
        }

        // For example, cancelling with three rows left reports true; an automatic dismissal after
        // the list empties reports false.
        onDismissListener?.invoke(dialog, !historySuggestionsAdapter.isEmpty)
    }

    private fun updateListViewAdapter() {
        // startTime is only used for the unidentified-records query. For example, logDays 8 starts
        // the window at the beginning of the day seven days before today.
        val today = userSession.driverDailyCache.getDaily(DateTime.now())
        val logDays = DriverDailyUtil.calcLogDays(today, userPrefs.country)
        val startTime = today.toStartOfDay().minusDays(logDays - 1)

        val allHistorySuggestions: MutableList<out IDriverHistory> = driverHistoryDbHelper.getChangeRequests(
            userServerId
        )

        // Sorting by event time lets getNextOnDuty's forward scan find the chronologically next
        // on-duty record.
        val unidentifiedCurrentHistory = allHistorySuggestions.filter {
            it.recordOrigin == RecordOrigin.FromUnidentifiedDriver
        }.sortedBy { it.eventTime }

        val unidentifiedDrivingHistorySuggestions = unidentifiedCurrentHistory.filter { history ->
            history.eventType == EventType.driving
        }

        // A new map prevents records deleted from the database from keeping a pairing.
        unidentifiedDrivingToOndutyMap = hashMapOf()

        unidentifiedDrivingHistorySuggestions.forEach { driverHistory ->
            val ondutyHistory = getNextOnDuty(unidentifiedCurrentHistory, driverHistory)

            // Driving records are handled oldest first. If two driving records precede the same
            // on-duty record, the earlier one keeps it and the later one is mapped to null.
            if (unidentifiedDrivingToOndutyMap.containsValue(ondutyHistory))
                unidentifiedDrivingToOndutyMap.put(driverHistory, null)
            else
                unidentifiedDrivingToOndutyMap.put(driverHistory, ondutyHistory)
        }

        historySuggestionsAdapter.clear()

        //on-duty records paired with a driving record are not listed on their own
        historySuggestionsAdapter.addAll(allHistorySuggestions.filter {
            // This leaves out only on-duty records that won a pairing; unpaired on-duty change
            // requests remain as their own rows.
            !unidentifiedDrivingToOndutyMap.containsValue(it)
        })

        // Skipped entirely when no vehicle is selected. With no unidentified session, -1 is passed
        // as the unidentified user id.
        appState.selectedVehicleId?.let {
            val unidentified = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
            val unidentifiedHistorical = driverHistoryDbHelper.getUnidentifiedDriverRecords(
                it,
                unidentified,
                userPrefs.userServerId,
                startTime,
                onlyActive = true
            ).sortedBy { it.eventTime }

            // Only driving records from this query become rows. containsValue below also sees
            // pairings made for change requests above, so an on-duty record claimed there maps to
            // null here.
            val drivingHistorySuggestions = unidentifiedHistorical.filter { it.eventType == EventType.driving }

            drivingHistorySuggestions.forEach { driverHistory ->
                val ondutyHistory = getNextOnDuty(unidentifiedHistorical, driverHistory)

                if (unidentifiedDrivingToOndutyMap.containsValue(ondutyHistory))
                    unidentifiedDrivingToOndutyMap.put(driverHistory, null)
                else
                    unidentifiedDrivingToOndutyMap.put(driverHistory, ondutyHistory)
            }

            // These rows are appended after the change requests, so change requests always list
            // first.
            historySuggestionsAdapter.addAll(drivingHistorySuggestions.sortedBy {
                it.eventTime
            })
        }

        // Dismissing here also runs onDismiss, which sends the ExportedActivity result.
        if (historySuggestionsAdapter.isEmpty) {
            dismiss()
        } else
            historySuggestionsAdapter.notifyDataSetChanged()
    }

    /**
     * Scans forward from the record's own index, which is itself driving and never matches. For
     * example, in [D1(v1), OFF, D2(v1), ON(v1)] both D1 and D2 find ON. Both callers pass an
     * element taken from a filtered copy of list.
     */
    private fun getNextOnDuty(list: List<IDriverHistory>, history: IDriverHistory): IDriverHistory? {
        var index = list.indexOf(history)
        val size = list.size

        if (index < size) {
            while (true) {
                val nextDuty = list[index++]

                // Matching vehicleAssetId keeps an on-duty event from another vehicle from being
                // paired.
                if (nextDuty.eventType == EventType.onDuty && nextDuty.vehicleAssetId == history.vehicleAssetId) {
                    return nextDuty
                } else if (index >= size) {
                    break
                }
            }
        }
        return null
    }

    /**
     * selectedPosition is read by the fragment for onDialogButtonClick and onSaveInstanceState.
     */
    private inner class HistorySuggestionsAdapter(context: Context, resource: Int, historySuggestions: MutableList<IDriverHistory>, var selectedPosition: Int, private val inflater: LayoutInflater)
        : ArrayAdapter<IDriverHistory>(context, resource, historySuggestions) {

        override fun getItemId(position: Int): Long {
            val item = getItem(position) as IDriverHistory
            return item.id
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Views are found once per inflated row and then reused through the row's tag on
            // recycled rows.
            val row = convertView ?: inflater.inflate(R.layout.dialog_view_history_suggestions_list_row, parent, false)
            val holder = row.tag as Holder? ?: Holder(row).also { row.tag = it }
            val item = getItem(position) as IDriverHistory
            val timeFormat24Hour = DateFormat.is24HourFormat(appContext)
            val logType = getString(item.eventType.label)

            holder.tvDate.text = JodaUtil.formatMonthDayYear(item.eventTime.toLocalDate(), devicePrefs.appVtLanguage.locale)
            holder.tvEventType.text = logType
            holder.tvStartTime.text = item.eventTime.formatTime(timeFormat24Hour, userPrefs.isDisplayTimeWithSeconds)
            holder.tvRowNum.text = "${position+1}"

            // The unidentified-session check comes first, so it wins over recordOrigin; other
            // origins fall back to the origin's label.
            var from = when {
                appState.unidentifiedDriverSession?.userPrefs?.userServerId == item.userServerId -> "Unidentified"
                item.recordOrigin == RecordOrigin.EditRequest -> "Personnel"
                item.recordOrigin == RecordOrigin.Driver -> "Co-Driver"
                else -> item.recordOrigin.label
            }

            holder.tvFrom.text = from

            //handle accept button press
            holder.acceptBtn.setOnClickListener {
                // Set before either dialog opens, so the confirmation callback can find this item.
                selectedPosition = position
                val dailyLog = userSession.driverDailyCache.getDaily(item.eventTime)
                val logPeriod = Interval(dailyLog.toStartOfDay(), dailyLog.toEndOfDay())
                val today = userSession.driverDailyCache.getDaily(DateTime.now())
                val logDays = DriverDailyUtil.calcLogDays(today, userSession.userPrefs.country)
                val startTime = today.toStartOfDay().minusDays(logDays - 1)

                // && binds tighter than ||, so accept opens directly when the log is uncertified,
                // or when the event lies in the log window but outside its own daily log period.
                // Example: a certified log with an event inside its own day asks to uncertify
                // instead.
                if (item.eventTime >= startTime && !logPeriod.contains(item.eventTime) || !dailyLog.certified)
                    AcceptHistoryDialog.newInstance(item.id, unidentifiedDrivingToOndutyMap[item]?.id, AcceptHistoryDialog.ChangeType.ACCEPT)
                        .show(parentFragmentManager, "EditSuggestionAccept")
                else {
                    val messageBoxBundle = Bundle()
                    messageBoxBundle.putString("message_success", getString(R.string.uncertify_old_log_success_message))

                    // Shown on childFragmentManager, so this confirmation belongs to this dialog,
                    // unlike the accept/reject dialogs on parentFragmentManager.
                    ConfirmUncertifyDialog.newInstance(item.eventTime.toLocalDate(), messageBoxBundle)
                        .show(childFragmentManager, "ConfirmUncertifyDialog")
                }
            }

            //handle reject button press
            holder.rejectBtn.setOnClickListener {
                selectedPosition = position
                AcceptHistoryDialog.newInstance(item.id, unidentifiedDrivingToOndutyMap[item]?.id, AcceptHistoryDialog.ChangeType.REJECT)
                    .show(parentFragmentManager, "EditSuggestionReject")
            }

            // Even and odd rows get alternating backgrounds based on position.
            if (position % 2 == 0)
                row.setBackgroundResource(R.drawable.list_view_even_row)
            else
                row.setBackgroundResource(R.drawable.list_view_odd_row)

            return row
        }

        private inner class Holder(row: View) {
            val tvDate = row.findViewById<TextView>(R.id.listViewDateTV)
            val tvEventType = row.findViewById<TextView>(R.id.listViewEventTypeTV)
            val tvFrom = row.findViewById<TextView>(R.id.listViewFromTV)
            val tvRowNum = row.findViewById<TextView>(R.id.listViewRowNumTV)
            val tvStartTime = row.findViewById<TextView>(R.id.listViewStartTimeTV)

            val acceptBtn = row.findViewById<Button>(R.id.listViewAcceptBtn)
            val rejectBtn = row.findViewById<Button>(R.id.listViewRejectBtn)
        }
    }

    companion object {
        private const val ARG_LAST_SELECTED_POSITION = "ARG_LAST_SELECTED_POSITION"

        /**
         * Takes no arguments because all rows are loaded from the database when the dialog is
         * created.
         */
        fun newInstance(): ViewHistorySuggestionsDialog {
            return ViewHistorySuggestionsDialog()
        }
    }
}
