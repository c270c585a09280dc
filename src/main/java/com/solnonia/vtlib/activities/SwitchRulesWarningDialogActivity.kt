package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/** Tells the driver that crossing into another jurisdiction switched the rules in use. */
class SwitchRulesWarningDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.switch_rules_warning_message))
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }
}
