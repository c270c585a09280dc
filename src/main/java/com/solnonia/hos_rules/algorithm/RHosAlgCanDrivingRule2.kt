/*
 * Wraps the rules.canada function can12Part2DailyDutyHours as a (RHosAlg, DateTime) -> Clock
 * object, passing both arguments through unchanged and returning its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule2 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can12Part2DailyDutyHours(p1, p2)
}
