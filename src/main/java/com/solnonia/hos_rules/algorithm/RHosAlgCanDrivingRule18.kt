/*
 * Wraps the rules.canada function can63OilWellCycleDutyHours as a (RHosAlg, DateTime) -> Clock
 * object, passing both arguments through unchanged and returning its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can63OilWellCycleDutyHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule18 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can63OilWellCycleDutyHours(p1, p2)
}
