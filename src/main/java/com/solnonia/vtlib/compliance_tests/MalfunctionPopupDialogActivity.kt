/*
 * Shows a popup titled Alert whose message is the description of the event type named by the
 * MF_EVENT_TYPE extra. It offers only an OK button and ignores touches outside.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Bundle

import com.solnonia.hos.util.description
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class MalfunctionPopupDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = appContext.getString(R.string.alert)
        dialogTitle = title

        val eventType = EventTypeStringConverter.fromString(intent.extras?.getString("MF_EVENT_TYPE"))
        // When the converter yields null, no message is set, so only the title and OK button show.
        if (eventType != null) {
            val message = getString(eventType.description)
            setMessage(message)
        }

        val ok = appContext.getString(R.string.ok)
        setPositiveButton(ok, 0)

        setFinishOnTouchOutside(false)
    }
}
