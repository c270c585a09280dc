/*
 * Three stages of a DVIR, each tied to a string resource; getLabel resolves it through the given
 * context.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.vtlib.R

enum class DvirStatus(@StringRes private val label: Int) {
    NOT_STARTED(R.string.dvir_status_not_started),
    IN_PROGRESS(R.string.dvir_status_in_progress),
    CERTIFIED(R.string.dvir_status_certified);

    fun getLabel(context: Context): String = context.getString(label)
}
