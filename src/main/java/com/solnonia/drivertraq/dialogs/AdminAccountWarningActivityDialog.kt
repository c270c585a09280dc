package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Tells a signed-in user who is not a driver that the account keeps no logs.
 */
class AdminAccountWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogTitle = appContext.getString(R.string.warning)
        message = appContext.getString(R.string.admin_account_warning_message)
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }
}
