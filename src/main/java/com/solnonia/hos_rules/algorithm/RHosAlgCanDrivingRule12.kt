/*
 * Wraps the rules.canada function can16PartdDailyOffDutyDeferralHours as a (RHosAlg, DateTime) ->
 * Clock object, forwarding both arguments unchanged and returning the Clock it computes.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can16PartdDailyOffDutyDeferralHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule12 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can16PartdDailyOffDutyDeferralHours(p1, p2)
}
