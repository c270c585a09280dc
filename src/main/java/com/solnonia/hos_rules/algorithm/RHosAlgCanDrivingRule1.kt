/*
 * Wraps the rules.canada function can12Part1DailyDriveHours as a (RHosAlg, DateTime) -> Clock
 * object, passing both arguments through unchanged and returning its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule1 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can12Part1DailyDriveHours(p1, p2)
}
