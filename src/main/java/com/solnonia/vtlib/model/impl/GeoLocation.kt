package com.solnonia.vtlib.model.impl

import com.vividsolutions.jts.geom.Envelope

/**
 * A populated place, indexed as the point envelope of its position (x = longitude,
 * y = latitude).
 */
class GeoLocation(
    val name: String,
    val state: String,
    val latitude: Double,
    val longitude: Double,
    val population: Int
) : Envelope(longitude, longitude, latitude, latitude)
