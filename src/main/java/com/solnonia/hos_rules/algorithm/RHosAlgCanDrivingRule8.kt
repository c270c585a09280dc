/*
 * The 14(3) Canadian driving rule as a function object; it delegates both arguments to
 * can14Part3DailyOffDuty2Hours and returns its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can14Part3DailyOffDuty2Hours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule8 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can14Part3DailyOffDuty2Hours(p1, p2)
}
