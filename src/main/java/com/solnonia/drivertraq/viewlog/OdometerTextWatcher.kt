/*
 * Marks the fragment's odometer source as manual whenever the field's text no longer matches the
 * starting reading.
 */
package com.solnonia.drivertraq.viewlog

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.vtlib.util.extensions.VtTextWatcher

internal class OdometerTextWatcher(
    private val odometerValue: Double,
    private val fragment: ViewLogFragment
) : VtTextWatcher {
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Unparseable or empty text yields null, which counts as a change.
        if (odometerValue != text.toString().toDoubleOrNull()) {
            fragment.editOdometerSource = OdometerSource.Manual
        }
    }
}
