/*
 * Wraps the rules.canada function can25Man24OffDutyHours as a (RHosAlg, DateTime) -> Clock object,
 * passing both arguments through unchanged and returning its Clock.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.rules.canada.can25Man24OffDutyHours
import com.solnonia.hos_rules.time.DateTime

internal object RHosAlgCanDrivingRule14 : (RHosAlg<*, *>, DateTime) -> Clock {
    override fun invoke(p1: RHosAlg<*, *>, p2: DateTime): Clock = can25Man24OffDutyHours(p1, p2)
}
