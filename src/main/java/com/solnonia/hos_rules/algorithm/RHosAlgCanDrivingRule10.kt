/*
 * Wraps the rules.canada function can16PartbDailyOffDutyDeferralHours as a (RHosAlg, DateTime) ->
 * Clock object, forwarding both arguments unchanged and returning the Clock it computes.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can16PartbDailyOffDutyDeferralHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule10 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can16PartbDailyOffDutyDeferralHours(p1, p2)
}
