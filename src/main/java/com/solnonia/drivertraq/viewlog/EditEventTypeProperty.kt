/*
 * Holds a nullable event type as a delegated property and, after each assignment, passes the new
 * value straight to the fragment's grid view.
 */
package com.solnonia.drivertraq.viewlog

import com.solnonia.hos_rules.model.EventType
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class EditEventTypeProperty(
    initialValue: EventType?,
    private val fragment: ViewLogFragment
) : ObservableProperty<EventType?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: EventType?, newValue: EventType?) {
        fragment.binding.gridView.setEditEventType(newValue)
    }
}
