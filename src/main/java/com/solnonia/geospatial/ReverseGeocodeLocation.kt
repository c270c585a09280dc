/*
 * Holds one reverse-geocoded position: coordinates, timestamp, full address, and a country and
 * state that may be null.
 */
package com.solnonia.geospatial

import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime

data class ReverseGeocodeLocation(
    val city: String,
    val country: Country?,
    val fullAddress: String,
    val latitude: Double,
    val longitude: Double,
    val state: StateCountry?,
    val timestamp: DateTime
)
