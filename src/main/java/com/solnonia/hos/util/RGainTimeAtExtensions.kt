/*
 * Turns each RGainTimeAt.Which value into a display label. It first picks the matching string
 * resource, then reads it from a context configured for the requested locale, which defaults to
 * the device default.
 */
package com.solnonia.hos.util

import android.content.Context
import android.content.res.Configuration
import com.solnonia.hos_rules.calculations.RGainTimeAt
import com.solnonia.vtlib.R
import java.util.Locale

fun RGainTimeAt.Which.getLabel(context: Context, locale: Locale = Locale.getDefault()): String {
    // This when is an expression, so it must cover every Which constant. Adding a constant fails
    // to compile until it is mapped here.
    val resId = when (this) {
        RGainTimeAt.Which.RESET_COMPLETE -> R.string.gain_time_reset_complete
        RGainTimeAt.Which.SHIFT_RESET -> R.string.gain_time_shift_reset
        RGainTimeAt.Which.CYCLE_RESET -> R.string.gain_time_cycle_reset
    }

    return getLabelWithLocale(context, locale, resId)
}

private fun RGainTimeAt.Which.getLabelWithLocale(context: Context, locale: Locale, resId: Int): String {
    // The configuration is copied, so the caller's context keeps its locale.
    // createConfigurationContext returns a separate context used only for this lookup.
    val conf = Configuration(context.resources.configuration)
    conf.setLocale(locale)
    val localizedContext = context.createConfigurationContext(conf)
    return localizedContext.getText(resId).toString()
}
