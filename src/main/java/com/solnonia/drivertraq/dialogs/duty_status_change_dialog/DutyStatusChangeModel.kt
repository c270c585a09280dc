package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime

/**
 * What the duty status dialog collected for the presenter: the chosen status (none for a break),
 * where, when, the odometer and the annotations.
 */
class DutyStatusChangeModel {
    var eventType: EventType? = null
    var previousEventType: EventType? = null
    var timestamp: DateTime = DateTime.now()
    var latitude = 0.0
    var longitude = 0.0
    var location = ""
    var gpsSource: GpsSource? = null
    var distLastGpsFixKm = 0.0
    var odometerKm = 0.0
    var odometerSource = OdometerSource.Manual
    var note = ""
    var note2: List<String> = emptyList()
    var startBreak = false
    val isStartBreak get() = startBreak
    var selectedBreakId = 0L
    var breakNote = ""
    var shouldSetAlarm = false
}
