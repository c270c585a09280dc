/*
 * Who performed an inspection: driver, mechanic or other; getLabel turns the stored resource id
 * into text.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.vtlib.R

enum class InspectorType(@StringRes private val label: Int) {
    DRIVER(R.string.inspector_driver),
    MECHANIC(R.string.inspector_mechanic),
    OTHER(R.string.inspector_other);

    fun getLabel(context: Context): String = context.getString(label)
}
