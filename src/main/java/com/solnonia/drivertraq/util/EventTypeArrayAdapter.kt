/*
 * Supplies event types to a spinner, showing each one by its localized label. For the current
 * day's log, isEnabled disables the type that matches the current duty status when that status
 * began at or before the given timestamp. This does not apply when the last active event is
 * personal conveyance or yard moves, and past days enable every type. getDropDownView applies this
 * to each row's text, while getView draws the closed spinner without it.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.label
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession

/**
 * Adapter for a list of event types. Disables some if appropriate.
 */
class EventTypeArrayAdapter(
    context: Context,
    private var timestamp: DateTime?,
    private val layoutId: Int,
    private val textViewId: Int,
    private val eventTypes: List<EventType>,
    private val daily: IDriverDaily
) : ArrayAdapter<EventType>(context, layoutId, textViewId, eventTypes) {
    /**
     * Read once at construction; isEnabled assumes it is non-null whenever the daily is the
     * current day.
     */
    private val userSession: IUserSession? = VtApplication.getApplicationState(context).foregroundSession

    /**
     * Example: with the current status onDuty since 08:00, a timestamp of 09:00 disables the
     * onDuty row, while a timestamp of 07:00 leaves it enabled.
     */
    override fun isEnabled(position: Int) =
        !daily.isCurrentDay() || userSession!!.rHosAlg.lastActiveEvent.let { lastActiveEvent ->
            userSession.rHosAlg.currentDutyStatusEvent.let { currentDutyEvent: IDriverHistory ->
                !(currentDutyEvent.eventType == getItem(position) && currentDutyEvent.eventTime <= timestamp!!) || lastActiveEvent.isPersonalConveyance || lastActiveEvent.isYardMoves
            }
        }

    /**
     * Reads straight from the list passed to the constructor.
     */
    override fun getItem(position: Int): EventType {
        return eventTypes[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dropDownView: View = super.getDropDownView(position, convertView, parent)
        val textView = dropDownView.findViewById<View>(textViewId) as TextView
        textView.text = context.getString(getItem(position).label)
        textView.isEnabled = isEnabled(position)
        return dropDownView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when one is given and inflates layoutId only otherwise.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)

        val textView = view.findViewById<View>(textViewId) as TextView
        textView.text = context.getString(getItem(position).label)

        return view
    }
}
