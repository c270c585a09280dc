package com.solnonia.vtlib.services.service_violation

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Shows an hours-of-service violation, or a warning of one coming up. ARG_MULTI_MESSAGE marks a
 * message that lists several of them.
 */
class DriverViolationActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(intent.getStringExtra(ARG_TITLE) ?: getString(R.string.violation))
        val message = intent.getStringExtra(ARG_MESSAGE).orEmpty()
        setMessage(if (intent.getBooleanExtra(ARG_MULTI_MESSAGE, false)) getString(R.string.multiple_violations_format, message) else message)
        setPositiveButton(getString(R.string.ok), 0)
    }

    companion object {
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_MESSAGE = "ARG_MESSAGE"
        const val ARG_MULTI_MESSAGE = "ARG_MULTI_MESSAGE"
    }
}
