package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.vtlib.util.AppUtils

/** What covers the screen while the vehicle moves: the driver's clocks, or a plain warning. */
enum class LockScreenStyle {
    CLOCKS,
    WARNING;

    companion object {
        /** Labels in the order of [values]. */
        fun getLabels(context: Context): List<String> =
            values().map { AppUtils.getStringResourceByName(context, "${it.name}_label", it.name) }
    }
}
