/*
 * Shows, in a dialog, the recent driver daily logs that still need certifying, and lets the driver
 * certify each one from its row. loadUncertifiedLogs fills one shared list in place, the adapter
 * renders it, and a content observer reloads it whenever driver daily data changes, closing the
 * dialog once nothing is left. Certification goes through a headless CertifyLogFragmentHelper kept
 * in the parent fragment manager. When opened for logout, the OK button also starts logout for the
 * given accounts.
 */
package com.solnonia.drivertraq.dialogs

import android.accounts.Account
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.firstValidDriverHistory
import com.solnonia.hos_rules.model.isUSA
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.JodaUtil

open class UncertifiedLogsDialog : VtDialogFragment() {

    /**
     * Backs the adapter directly, so the list is always cleared and refilled in place rather than
     * replaced.
     */
    private val uncertifiedLogs = ArrayList<IDriverDaily>()
    private var logoutOnDismiss = false
    private var certifyLogFragmentHelper: CertifyLogFragmentHelper? = null
    private lateinit var dateNow: LocalDate
    /**
     * Set only by newInstance and kept in a field, not in the arguments bundle.
     */
    private var accountsToLogout: ArrayList<Account>? = null

    private fun loadUncertifiedLogs() {

        uncertifiedLogs.clear()

        val dDaily = userSession.driverDailyCache.getDaily(DateTime.now())
        var eventTime: DateTime? = null

        val hist = rHosAlg.firstValidDriverHistory
        if (hist != null) {
            eventTime = hist.eventTime
        }

        // USA zones always check a fixed 8 days; other zones get a count computed from today's
        // daily, the HOS algorithm and the country.
        val logDayCount = if (userPrefs.operatingZone.isUSA) 8 else DriverDailyUtil.calcUncertifiedLogDays(
            dDaily,
            rHosAlg,
            userPrefs.country
        )

        // Walks from the oldest day to today, so rows list oldest first: with 8 days, i runs 7, 6,
        // … 0, giving dateNow minus 7 through dateNow.
        for (i in logDayCount - 1 downTo 0) {
            val iDriverDaily = userSession.driverDailyCache.getDaily(dateNow.minusDays(i))

            if (appComponent.devicePrefs.appTypeIntegration == AppType.NONE) {
                // Without a valid driver history there is nothing to list
                if (eventTime == null) break
                // Skips days before the date of the first valid history event.
                if (iDriverDaily.logDate >= eventTime.toLocalDate()) {
                    // A day is listed if it was never certified, or if it was certified but has
                    // newly accepted history events.
                    if (!iDriverDaily.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(rHosAlg, iDriverDaily))
                        uncertifiedLogs.add(iDriverDaily)
                }
            } else {
                if (!iDriverDaily.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(rHosAlg, iDriverDaily))
                    uncertifiedLogs.add(iDriverDaily)
            }
        }

        adapter.notifyDataSetChanged()

        // The dialog is still null while onCreateDialog runs, so a first empty load does not
        // dismiss. Later reloads close the dialog once every log is certified.
        if (uncertifiedLogs.isEmpty() && dialog != null) {
            dismiss()
        }
    }

    /**
     * Resource id 0 is unused because getView inflates its own row layout.
     */
    private inner class UncertifiedLogsAdapter(context: Context, objects: MutableList<IDriverDaily>) :
        ArrayAdapter<IDriverDaily>(context, 0, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var row = convertView
            if (row == null)
                row = dialogActivityLayoutInflater.inflate(R.layout.uncertified_logs_row, parent, false)

            // Rows are recycled, so the holder is cached in the row's tag to avoid repeated
            // findViewById calls.
            var holder = row!!.tag as Holder?
            if (holder == null) holder = Holder(row)

            row.tag = holder

            val logDate = getItem(position)!!

            val date = JodaUtil.formatFullDayOfWeekMmDD(
                logDate.logDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
            holder.tvUncertifiedLogDate.text = date

            // The listener is rebound on every getView because a recycled row may now show a
            // different date.
            holder.btnCertify.setOnClickListener {
                if (certifyLogFragmentHelper != null) {
                    // The edit date must be set before certifyLog so the helper certifies this
                    // row's day.
                    certifyLogFragmentHelper!!.setEditDate(logDate.logDate)
                    certifyLogFragmentHelper?.certifyLog()
                }
            }

            return row
        }
    }

    private inner class Holder(row: View) {
        val tvUncertifiedLogDate: TextView = row.findViewById(R.id.tvUncertifiedLogDate)
        val btnCertify: Button = row.findViewById(R.id.btCertify)
    }

    private lateinit var adapter: UncertifiedLogsAdapter
    private lateinit var resolver: ContentResolver

    override fun onAttach(context: Context) {
        super.onAttach(context)
        resolver = appContext.contentResolver
    }

    override fun onResume() {
        super.onResume()
        // The observer listens only while the dialog is resumed. Each reload reruns the full day
        // scan.
        resolver.registerContentObserver(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)
    }

    override fun onPause() {
        super.onPause()
        resolver.unregisterContentObserver(observer)
    }

    /**
     * Handler() binds the callbacks to the creating thread's looper. For a fragment this is the
     * main thread, so adapter updates happen there.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // The one-argument callback passes a null URI, which never matches below, so it causes
            // no reload.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (uri == VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI) {
                loadUncertifiedLogs()
            }
        }
    }

    override fun onDestroyView() {
        // Keeps a retained dialog from being dismissed when its view is destroyed.
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_uncertified_logs, null)

        val args = arguments
        if (args != null) {
            logoutOnDismiss = args.getBoolean(KEY_LOGOUT_ON_DISMISS, false)
        }

        // dateNow and adapter must both be set before loadUncertifiedLogs, which reads dateNow and
        // calls adapter.notifyDataSetChanged.
        dateNow = rHosAlg.toLocalDate(DateTime.now())

        val listView = view.findViewById<ListView>(android.R.id.list)
        adapter = UncertifiedLogsAdapter(requireContext(), uncertifiedLogs)
        listView.adapter = adapter

        loadUncertifiedLogs()

        val okButtonRes = if (logoutOnDismiss)
            R.string.logout_anyway
        else
            R.string.ok

        val okButtonText = getString(okButtonRes)
        val okButton = view.findViewById<Button>(R.id.okBtn)

        okButton.setOnClickListener {
            // "Logout anyway" begins the logout of the given accounts as the logout dialog does: a
            // sync, then the hand-off to the splash screen.
            if (logoutOnDismiss) accountsToLogout?.forEach { appState.beginLogout(it, parentFragmentManager) }
            dismiss()
        }
        okButton.text = okButtonText

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppBaseTheme_Dialog_HosRecap
            )
        )
        builder.setView(view)

        // Find or create our headless CertifyLogFragmentHelper.
        val fm = parentFragmentManager
        // Reuses an existing helper by tag, so repeated dialogs share one helper instance.
        certifyLogFragmentHelper = fm.findFragmentByTag(TAG_CERTIFY_LOG_HELPER) as CertifyLogFragmentHelper?
        if (certifyLogFragmentHelper == null) {
            certifyLogFragmentHelper = CertifyLogFragmentHelper.newInstance(dateNow)
            val t = fm.beginTransaction()
            t.add(certifyLogFragmentHelper!!, TAG_CERTIFY_LOG_HELPER)
            // commit is asynchronous, so the helper is attached after this method returns.
            t.commit()
        }

        return builder.create()

    }

    companion object {

        private const val TAG_CERTIFY_LOG_HELPER = "CertifyLogFragmentHelper"
        private const val KEY_LOGOUT_ON_DISMISS = "LogoutOnDismiss"

        /**
         * retainInstance keeps this instance across configuration changes. This preserves
         * accountsToLogout, which is not saved in the arguments.
         */
        fun newInstance(logoutOnEdit: Boolean = false, accountToLogout: ArrayList<Account>? = null): UncertifiedLogsDialog {
            val frag = UncertifiedLogsDialog()
            val args = Bundle()
            args.putBoolean(KEY_LOGOUT_ON_DISMISS, logoutOnEdit)
            frag.arguments = args
            frag.accountsToLogout = accountToLogout
            frag.retainInstance = true
            return frag
        }
    }
}
