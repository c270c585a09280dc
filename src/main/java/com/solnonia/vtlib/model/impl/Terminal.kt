package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone

/**
 * A carrier's terminal (home base of drivers and vehicles), as the server sends it.
 */
class Terminal : Model() {
    var city: String = ""
    var country: String = ""
    var deletedAt: DateTime? = null
    var isMainOffice: Boolean = false
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var name: String = ""
    var phoneNumber: String = ""
    var postalCode: String = ""
    lateinit var startTimeOfDay: LocalTime
    lateinit var state: StateCountry
    var street: String = ""
    var terminalCode: String = ""
    lateinit var timeZone: TimeZone
    /** Radius around the terminal within which yard moves are allowed. */
    var ymRadiusThresholdKm: Double? = null
}
