/*
 * Switches the history-change dialog's odometer source to Manual as soon as the field's text no
 * longer parses to the starting value.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class OdometerTextWatcher(private val odometerValue: Double, private val dialog: HistoryChangeDialog) : VtTextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val text = s.toString().toDoubleOrNull()
        // Text that does not parse gives null, which never equals the Double, so cleared or
        // invalid input also counts as manual; nothing here switches the source back.
        if (odometerValue != text) {
            dialog.odometerSource = OdometerSource.Manual
        }
    }
}
