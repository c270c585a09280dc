/*
 * Supplies cycles to a spinner, where closed and drop-down rows both go through one builder. The
 * builder sets the row text from the cycle's desc and the row's enabled look from isEnabled.
 * isEnabled reads today's daily and the selected cycle from the captured session on every call, so
 * its result follows the current session state rather than the state at construction.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isUSA
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.extensions.getTAG

/**
 * Adapter that disables Canadian cycle options until the cycle reset is complete.
 */
class CycleListAdapter(context: Context, private val cycles: List<Cycle>, private val cycleResetComplete: Boolean,
                       private val layoutResId: Int = android.R.layout.simple_spinner_dropdown_item,
                       private val textViewResId: Int = android.R.id.text1)
    : ArrayAdapter<Cycle>(context, layoutResId, textViewResId, cycles) {

    /**
     * The session is captured once when the adapter is built and is used for every later isEnabled
     * call.
     */
    private val userSession: IUserSession = VtApplication.getApplicationState(context).foregroundSession

    override fun isEnabled(position: Int): Boolean {
        // A null item throws instead of being treated as enabled.
        val cycle = getItem(position) ?: throw RuntimeException("${getTAG()} null value")

        // Example: say today's cycleCan is A, the selected cycle is Canadian, and
        // cycleResetComplete is false. Then a Canadian row B is disabled, while row A and any
        // non-Canadian row stay enabled.
        val cycleCan = userSession.driverDailyCache.getDaily(DateTime.now()).cycleCan
        val selectedCycle = userSession.userPrefs.cycle
        // A row is gated on cycleResetComplete only when both it and the selected cycle are
        // Canadian, and the row differs from today's Canadian cycle. All other rows are
        // always enabled.
        return if (cycle.isCanada && cycle != cycleCan && selectedCycle.isCanada) cycleResetComplete else true
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    private fun createItemView(position: Int, view: View?, group: ViewGroup): View {
        // A recycled view is reused as is. Otherwise a new one is inflated without being attached
        // to the parent. Both text and enabled state are set again below, so a recycled row does
        // not keep a stale disabled look.
        val cycleSpinnerItem = view ?: LayoutInflater.from(context).inflate(layoutResId, group, false)

        cycleSpinnerItem.findViewById<TextView>(textViewResId).apply {
            // This indexes cycles directly, which is the same list handed to ArrayAdapter, so it
            // matches getItem.
            text = cycles[position].desc
            // The qualifier is needed because inside apply, isEnabled refers to the TextView's own
            // property, not the adapter's method.
            isEnabled = this@CycleListAdapter.isEnabled(position)
        }

        return cycleSpinnerItem
    }
}
