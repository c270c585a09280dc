/*
 * Wraps edit reasons in an ArrayAdapter and replaces each row's text, which ArrayAdapter sets from
 * toString, with the reason's text. Both the closed spinner and its drop-down rows pass through
 * showReason.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Spinner adapter showing the text of each edit reason.
 */
open class EditReasonArrayAdapter(
    context: Context,
    resource: Int,
    private val textViewResourceId: Int,
    reasons: List<EditReason>,
    devicePrefs: VtDevicePreferences
) : ArrayAdapter<EditReason>(context, resource, textViewResourceId, reasons) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        showReason(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        showReason(super.getDropDownView(position, convertView, parent), position)

    private fun showReason(view: View, position: Int): View {
        // Finds the text view by the id given to the constructor; if the row has none, the text
        // stays as ArrayAdapter set it.
        view.findViewById<TextView>(textViewResourceId)?.text = getItem(position)?.reason
        return view
    }
}
