/*
 * Lists the work orders whose userServerId matches the current user and drives check-in and
 * check-out through CheckUtil. A tap on a row with no open check-in checks in at once and redraws
 * the list. A tap on a checked-in row opens the confirmation dialog with the time worked so far.
 * The dialog's answer returns through onActivityResult, which checks out, requests a work-order
 * sync and redraws. The list is rebuilt from the database on every resume.
 */
package com.solnonia.hvat.workorder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtFragment

/**
 * The driver's work orders. Tapping one checks in; tapping a checked-in one asks to check out
 * (CheckOutConfirmationDialog) and, once confirmed, checks out and uploads the work order.
 */
class WorkOrderListFragment : VtFragment() {

    private lateinit var checkUtil: CheckUtil
    private lateinit var adapter: ArrayAdapter<WorkOrder>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // checkUtil has to be set before the adapter's getView and the click handler can run.
        checkUtil = appComponent.checkUtils
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        val listView = view.findViewById<ListView>(R.id.list)
        listView.emptyView = view.findViewById<TextView>(android.R.id.empty).apply { setText(R.string.no_work_orders) }
        // text1 gets the description and text2 the job site name, formatted into the checked_in_at
        // string while the order has an open check-in.
        adapter = object : ArrayAdapter<WorkOrder>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = super.getView(position, convertView, parent)
                val workOrder = getItem(position)!!
                row.findViewById<TextView>(android.R.id.text1).text = workOrder.description
                // An unknown job site id gives an empty name, not a failure.
                val jobSite = appComponent.jobSiteDbHelper.get(workOrder.jobSiteId)?.name ?: ""
                row.findViewById<TextView>(android.R.id.text2).text =
                    if (checkUtil.getOpenCheckIn(workOrder.id) != null) getString(R.string.checked_in_at, jobSite) else jobSite
                return row
            }
        }
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> onWorkOrderClick(adapter.getItem(position)!!) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here makes the rows show the database each time the fragment comes back to
        // the foreground.
        showWorkOrders()
    }

    private fun showWorkOrders() {
        // Clearing first replaces the rows instead of appending duplicates.
        adapter.clear()
        adapter.addAll(appComponent.workOrderDbHelper.getAll().filter { it.userServerId == userServerId })
    }

    private fun onWorkOrderClick(workOrder: WorkOrder) {
        // The open check-in picks the action: none means check in now, one means confirm the
        // check-out first.
        val checkIn = checkUtil.getOpenCheckIn(workOrder.id)
        if (checkIn == null) {
            checkUtil.checkIn(workOrder.id, userSession.username)
            showWorkOrders()
        } else {
            // The dialog gets the time from check-in to now, e.g. a check-in at 08:00 tapped at
            // 09:30 passes 90 minutes.
            CheckOutConfirmationDialog.newInstance(workOrder.id, Duration(checkIn.checkInTime, DateTime.now())).also {
                // Targeting this fragment sends the dialog's result to onActivityResult under
                // REQUEST_CHECK_OUT.
                it.setTargetFragment(this, REQUEST_CHECK_OUT)
            }.show(parentFragmentManager, "CheckOutConfirmationDialog")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dialog answers a confirmed check-out with result code 5.
        if (requestCode == REQUEST_CHECK_OUT && resultCode == CHECKED_OUT && data != null) {
            // The work order id comes back in the result intent and defaults to 0 when missing;
            // the returned duration is not used.
            checkUtil.checkOut(data.getLongExtra("workOrderId", 0))
            // checkOut runs first, so the work order is already updated and marked dirty when the
            // incremental work-order sync is requested.
            appComponent.syncHelper.createSyncRequest(userSession.androidAccount, ServerObjectType.WORK_ORDER, SyncRequestType.INCREMENTAL_SYNC)
            showWorkOrders()
        }
    }

    private companion object {
        const val REQUEST_CHECK_OUT = 1
        const val CHECKED_OUT = 5
    }
}
