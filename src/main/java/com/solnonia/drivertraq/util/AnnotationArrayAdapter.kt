package com.solnonia.drivertraq.util

import android.content.Context
import android.widget.ArrayAdapter
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Suggestions for an annotation field: the texts of the account's predefined annotations, so that
 * the field's filter and the picked text are the annotation itself.
 */
class AnnotationArrayAdapter(
    context: Context,
    resource: Int,
    textViewResourceId: Int,
    annotations: List<EditReason>,
    devicePrefs: VtDevicePreferences
) : ArrayAdapter<String>(context, resource, textViewResourceId, annotations.map { it.reason })
