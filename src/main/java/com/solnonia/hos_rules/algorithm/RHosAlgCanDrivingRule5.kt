/*
 * The 13(3) Canadian driving rule as a function object, delegating unchanged to
 * can13Part3ShiftElapsedHours and returning its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule5 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can13Part3ShiftElapsedHours(p1, p2)
}
