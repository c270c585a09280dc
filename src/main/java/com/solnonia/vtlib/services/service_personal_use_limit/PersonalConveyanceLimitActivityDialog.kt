package com.solnonia.vtlib.services.service_personal_use_limit

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * The daily personal conveyance distance in Canada (75 km) is nearly used up, or used up when
 * ARG_LIMIT_REACHED is set.
 */
class PersonalConveyanceLimitActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(getString(R.string.personal_conveyance_limit_title))
        val limitReached = intent.getBooleanExtra("ARG_LIMIT_REACHED", false)
        setMessage(getString(if (limitReached) R.string.personal_conveyance_limit_reached else R.string.personal_conveyance_limit_near))
        setPositiveButton(getString(R.string.ok), 0)
    }
}
