/*
 * Wraps the rules.canada function can16PartfDailyOffDutyDeferralHours as a (RHosAlg, DateTime) ->
 * Clock object, forwarding both arguments unchanged and returning the Clock it computes.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can16PartfDailyOffDutyDeferralHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule13 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can16PartfDailyOffDutyDeferralHours(p1, p2)
}
