package com.solnonia.vtlib.form.perform

import android.content.Context
import android.widget.ArrayAdapter
import com.solnonia.vtlib.R

/** The two severities a defect can be given: position 0 is minor, 1 is major. */
class DefectSeverityAdapter(context: Context) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_spinner_item,
    listOf(context.getString(R.string.dvir_severity_minor_label), context.getString(R.string.dvir_severity_major_label))
) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
