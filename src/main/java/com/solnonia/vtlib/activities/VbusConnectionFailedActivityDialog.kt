package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/** Tells the driver that the ELD device named in ERROR_MESSAGE could not be connected. */
class VbusConnectionFailedActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.error_vbus_connection_failed_title))
        setMessage(appContext.getString(R.string.error_vbus_connection_failed_format, intent.getStringExtra("ERROR_MESSAGE") ?: ""))
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }
}
