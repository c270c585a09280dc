/*
 * Kinds of inspection, pre-trip, post-trip or ad hoc; getLabel looks up each one's display text.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.vtlib.R

enum class InspectionType(@StringRes private val label: Int) {
    PRE_TRIP(R.string.pre_trip),
    POST_TRIP(R.string.post_trip),
    AD_HOC(R.string.ad_hoc);

    fun getLabel(context: Context): String = context.getString(label)
}
