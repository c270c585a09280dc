package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Warns that the vehicle moves without a pre-trip DVIR; the text comes in the MESSAGE extra.
 */
class DvirInspectionWarningDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogTitle = appContext.getString(R.string.warning)
        message = intent.getStringExtra("MESSAGE") ?: appContext.getString(R.string.warning_perform_pre_trip_dvir)
        setPositiveButton(appContext.getString(R.string.ok), 0)
        setFinishOnTouchOutside(false)
    }
}
