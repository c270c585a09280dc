/*
 * Shows a warning with one OK button whose text is the MESSAGE intent extra, or empty text when
 * that extra is missing.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/** Warns that required data elements are missing from the log. */
class CanMissingDataElementsWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(intent.getStringExtra("MESSAGE") ?: "")
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }
}
