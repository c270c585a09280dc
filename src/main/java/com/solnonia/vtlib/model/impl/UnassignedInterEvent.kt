package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.time.DateTime

/**
 * A vehicle position the telematics service reported while no driver was logged in; hourly
 * intermediate events of the unidentified driver are built from these.
 */
class UnassignedInterEvent(
    totalEngineMs: Double?,
    val gpsDateTime: DateTime,
    nominalLat: Double?,
    nominalLon: Double?,
    val odometer: Double?
) {
    var id: Long = 0
    val engineHours: Double? = totalEngineMs
    val latitude: Double? = nominalLat
    val longitude: Double? = nominalLon
}
