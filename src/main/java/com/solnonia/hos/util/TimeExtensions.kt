package com.solnonia.hos.util

/**
 * Converts a Joda DateTime to an hos_rules DateTime with the same instant and zone.
 */
fun org.joda.time.DateTime.toRDateTime(): com.solnonia.hos_rules.time.DateTime {
    // Only the instant and the zone id carry over; the zone is rebuilt from its id.
    return com.solnonia.hos_rules.time.DateTime(millis, zone.id)
}
