/*
 * Shows a dialog listing either open ELD malfunctions or open data diagnostics, read from the
 * malfunction content provider. The is_malfunction argument decides which list is shown. Building
 * the dialog starts a loader whose id encodes that choice. onCreateLoader builds the query for
 * that id, and onLoadFinished passes the cursor to MfAdapter, which fills one code, date, time and
 * description row per record. An empty result cancels the matching notification and dismisses the
 * dialog unless it was opened on request. A dismissal can finish the host activity, and for an
 * ExportedActivity it first sets a result intent for the caller.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.description
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.name
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.model.EventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.JodaUtil

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class MalfunctionListDialog : VtDialogFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    companion object {
        /**
         * The choices are stored as arguments so they survive fragment recreation. closeActivity
         * defaults to true, so dismissing finishes the host activity unless the caller opts out.
         * isRequest defaults to false, so an empty list closes the dialog at once.
         */
        fun newInstance(vehicleAssetId: Long, isMalfunction: Boolean, isRequest : Boolean = false, closeActivity: Boolean = true): MalfunctionListDialog {
            val args = Bundle()
            args.putLong("asset_id", vehicleAssetId)
            args.putBoolean("is_malfunction", isMalfunction)
            args.putBoolean("is_request" , isRequest)
            args.putBoolean("close_activity", closeActivity)
            val frag = MalfunctionListDialog()
            frag.arguments = args
            return frag
        }
    }

    private lateinit var eldMalfunctionDbhelper: EldMalfunctionDbHelper
    private lateinit var adapter: CursorAdapter
    private lateinit var empty: TextView
    private var vehicleAssetId: Long = 0
    private var isMalfunction: Boolean = false
    /**
     * When true, the dialog stays open and shows its empty label even if nothing is loaded.
     */
    private var isRequestedIntent = false

    @Inject
    lateinit var eventFactory: EventFactory

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eventFactory is set by the time the fragment
        // attaches.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        eldMalfunctionDbhelper = appComponent.eldMalfunctionDbHelper
        // A retained instance keeps these fields, including the loaded arguments, across
        // configuration changes.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments come only from newInstance. A fragment built without them fails here rather
        // than running with asset id 0.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        vehicleAssetId = args.getLong("asset_id")
        isMalfunction = args.getBoolean("is_malfunction")
        isRequestedIntent = args.getBoolean("is_request")

        // Opening the data diagnostics list resets the session's unread data-diagnostic alert
        // flag. The malfunction list leaves that flag alone.
        if (!isMalfunction) {
            MalfunctionUtil().setUnreadDataDiagnosticAlertFlag(userSession, false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val v = inflater.inflate(R.layout.dialog_malfunction_clear_list, null)
        // Loader id 1 means malfunctions and 2 means data diagnostics, and onCreateLoader must use
        // the same mapping.
        var loaderId = if (isMalfunction) 1 else 2

        // The adapter and the empty label are set before initLoader, because the loader may
        // deliver an existing result straight away and onLoadFinished uses both.
        adapter = MfAdapter(requireContext(), null)

        empty = v.findViewById<View>(android.R.id.empty) as TextView
        val listView = v.findViewById<View>(R.id.list) as ListView
        listView.adapter = adapter

        loaderManager.initLoader(loaderId, null, this)

        (v.findViewById(R.id.codeColumn) as TextView).text = appContext.getString(R.string.code)
        (v.findViewById(R.id.timeColumn) as TextView).text = appContext.getString(R.string.time)
        (v.findViewById(R.id.dateColumn) as TextView).text = appContext.getString(R.string.date)
        (v.findViewById(R.id.descColumn) as TextView).text = appContext.getString(R.string.description)

        val themeWrapper = ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large)
        val builder = AlertDialog.Builder(themeWrapper)

        val title = v.findViewById<TextView>(R.id.malfunctionListTitle)
        title.setText(if (isMalfunction) appContext.getString(R.string.malfunctions) else appContext.getString(R.string.data_diagnostics))

        builder.setView(v)
        builder.setNegativeButton(android.R.string.cancel, null)

        return builder.create()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return when (id) {
            1 -> {
                // Selects the seven malfunction types that are not in DELETING state and have no
                // end time yet, newest begin time first. No user or vehicle filter applies, so the
                // only bound value is the DELETING name.
                val whereClauses = arrayOf("eventType in ('" + EventType.malPower.name + "','" + EventType.malSync.name + "','" + EventType.malTime.name + "','" + EventType.malPos.name + "','" + EventType.malRecord.name + "','" + EventType.malTransfer.name + "','" + EventType.malOther.name + "')", "restState!=?", "endTimestamp IS NULL")
                val whereValues = arrayOf(RestState.DELETING.name)
                CursorLoader(appContext, VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", whereClauses), whereValues, "beginTimestamp DESC")
            }
            2 -> {
                // Selects diagnostics for this vehicle that belong to the current user, plus
                // unidentified-driving diagnostics of any user. The three placeholders bind in
                // order, so user 42 and vehicle 7 bind as '42', '7', 'DELETING'.
                val whereClauses = arrayOf("eventType in ('" + EventType.diagPower.name + "','" + EventType.diagSync.name + "','" + EventType.diagMissing.name + "','" + EventType.diagTransfer.name + "','" + EventType.diagUnidentified.name + "','" + EventType.diagOther.name + "')", "(userServerId==? OR eventType=='" + EventType.diagUnidentified.name + "')", "vehicleAssetId==?", "restState!=?", "endTimestamp IS NULL")
                val whereValues = arrayOf(userServerId.toString(), vehicleAssetId.toString(), RestState.DELETING.name)
                CursorLoader(appContext, VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, null, TextUtils.join(" and ", whereClauses), whereValues, "beginTimestamp DESC")
            }
            else -> throw IllegalArgumentException("No loader found for Id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        adapter.changeCursor(data)
        empty.visibility = if (adapter.count > 0) View.GONE else View.VISIBLE

        // With nothing left to show, this cancels the matching notification and dismisses the
        // dialog, which runs onDismiss. A request keeps the dialog open with the empty label
        // instead.
        if (adapter.isEmpty && !isRequestedIntent) {
            clearNotification()
            dialog?.dismiss()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter.changeCursor(null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // A missing key reads as false, but newInstance always stores the key, with true as its
        // default.
        val closeActivity = requireArguments().getBoolean("close_activity", false)
        if (closeActivity) {
            // For a request from an external app, hand a result back before closing the activity.
            if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
                val requestIntent = requireActivity().intent
                val resultCode: Int = ResultCode.HOS_SUCCESS.code
                // A missing action still yields a result action, '' plus '_RESULT'. For example,
                // action 'A' gives 'A_RESULT'.
                val action: String = requestIntent.action ?: ""
                val clientHandle =
                    requestIntent.getIntExtra("REQUEST_CODE", -1)
                val internalCounter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)
                val intentResult: Intent = Intent(
                    action + "_RESULT"
                )
                intentResult.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
                intentResult.putExtra("RESULT_CODE", resultCode)
                intentResult.putExtra("REQUEST_CODE", clientHandle)
                intentResult.putExtra("HOS_USER_ID", username)
                intentResult.putExtra(
                    "RESULT_DESC", "Finished with Hos MalFunction List"
                )
                // The same success code serves as both the activity result code and the
                // RESULT_CODE extra.
                requireActivity().setResult(resultCode, intentResult)
            }
            // The activity finishes on every closeActivity dismissal, whether or not a result was
            // set.
            activity?.finish()
        }

    }

    override fun onDestroyView() {
        if (retainInstance) {
            // For a retained fragment, clearing the dismiss message stops view teardown on a
            // configuration change from dismissing the dialog. Otherwise onDismiss would run and
            // finish the activity.
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    private inner class MfAdapter(context: Context, c: Cursor?) : CursorAdapter(context, c, 0) {

        private val inflater = LayoutInflater.from(context)
        /**
         * Rows alternate backgrounds by cursor position: positions 0, 2 and 4 get the even
         * drawable, and 1, 3 and 5 get the odd one.
         */
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return inflater.inflate(R.layout.list_row_malfunction_clear_list, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder = view.tag as Holder? ?: Holder(view)

            view.setBackgroundResource(rowBackgrounds[cursor.position % 2])

            // Each bind converts the current row into an EldMalfunction through the helper taken
            // from appComponent in onAttach.
            val mal = eldMalfunctionDbhelper.cursorToModel(cursor)

            // The cast requires every loaded event type to be an EventType.MalDiag. Any other type
            // throws ClassCastException here.
            holder.code.text = (mal.eventType as EventType.MalDiag).malDiagCode.toString()
            // The date uses the locale of the app's chosen language, and the time follows the
            // device's 12/24-hour setting.
            holder.date.text = JodaUtil.formatDayOfWeekMmDdYy(mal.beginTimestamp.toLocalDate(), appComponent.devicePrefs.appVtLanguage.locale)
            holder.time.text = JodaUtil.formatHhMmSs(mal.beginTimestamp, DateFormat.is24HourFormat(appContext))
            // diagSync shows the stored description as is, and diagMissing passes it to the type's
            // getDescription. Every other type shows its fixed string resource.
            val description = when (mal.eventType) {
                EventType.diagSync -> mal.description
                EventType.diagMissing -> {
                    mal.eventType.getDescription(appContext, mal.description)
                }
                else -> getString(mal.eventType.description)
            }

            holder.description.text = description
        }

        private inner class Holder(v: View) {
            val code: TextView = v.findViewById(R.id.mf_code) as TextView
            val date: TextView = v.findViewById(R.id.mf_date) as TextView
            val time: TextView = v.findViewById(R.id.mf_time) as TextView
            val description: TextView = v.findViewById(R.id.mf_description) as TextView
        }
    }

    private fun clearNotification() {
        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Ids of the malfunction and data diagnostic alert notifications
        val notificationId = if (isMalfunction) 13387 else 13381
        nm.cancel(notificationId)
    }
}
