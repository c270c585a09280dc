/*
 * Wraps the rules.canada function can27PartBCycle2OffDuty24Hours as a (RHosAlg, DateTime) -> Clock
 * object, forwarding both arguments unchanged and returning the Clock it computes.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can27PartBCycle2OffDuty24Hours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule17 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can27PartBCycle2OffDuty24Hours(p1, p2)
}
