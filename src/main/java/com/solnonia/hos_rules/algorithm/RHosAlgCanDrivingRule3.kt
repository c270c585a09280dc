/*
 * The 13(1) Canadian driving rule as a function object: it hands the algorithm and instant to
 * can13Part1ShiftDriveHours and returns its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule3 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can13Part1ShiftDriveHours(p1, p2)
}
