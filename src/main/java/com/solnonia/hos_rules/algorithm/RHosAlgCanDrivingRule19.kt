/*
 * Wraps the rules.canada function alberta7Part1BreakDriveHours as a (RHosAlg, DateTime) -> Clock
 * object, passing both arguments through unchanged and returning its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.alberta7Part1BreakDriveHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule19 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = alberta7Part1BreakDriveHours(p1, p2)
}
