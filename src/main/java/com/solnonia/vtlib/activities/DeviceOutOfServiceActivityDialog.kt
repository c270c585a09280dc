package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/** Tells the driver that the logging device is out of service. */
class DeviceOutOfServiceActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.device_out_of_service_message))
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }
}
