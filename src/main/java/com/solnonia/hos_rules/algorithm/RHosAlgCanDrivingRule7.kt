/*
 * The 14(1-2) Canadian driving rule as a stateless function object, returning whatever Clock
 * can14Part1and2DailyOffDuty10Hours computes for the algorithm and instant.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can14Part1and2DailyOffDuty10Hours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule7 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can14Part1and2DailyOffDuty10Hours(p1, p2)
}
