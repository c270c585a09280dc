/*
 * The 16(a) Canadian driving rule as a function object: it passes the algorithm and instant
 * unchanged to can16PartaDailyOffDutyDeferralHours and returns its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can16PartaDailyOffDutyDeferralHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule9 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can16PartaDailyOffDutyDeferralHours(p1, p2)
}
