package com.solnonia.geospatial

import com.vividsolutions.jts.geom.Envelope
import com.vividsolutions.jts.index.strtree.ItemBoundable
import com.vividsolutions.jts.index.strtree.ItemDistance

/**
 * Distance, in degrees, between the envelopes of two index items: for a point and a city, the
 * plain distance between their positions.
 */
class EnvelopePointDistance : ItemDistance {
    override fun distance(item1: ItemBoundable, item2: ItemBoundable): Double =
        (item1.bounds as Envelope).distance(item2.bounds as Envelope)
}
