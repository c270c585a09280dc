/*
 * Builds a Mexican-driver hours-of-service algorithm by reusing RHosAlgUsa almost entirely. Every
 * constructor argument is forwarded unchanged to the USA base class. The only override replaces
 * the driving rule list with one containing just the USA break/drive hours check.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.rules.usa.usaBreakDriveHours
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone

/**
 * T is bounded by IRDriverHistory and U by Any, matching the parameters RHosAlgUsa declares; both
 * are passed through to it unchanged.
 */
class RHosAlgMex<T : IRDriverHistory, U: Any>(
        hosList: List<T>,
        firstChangeTs: DateTime,
        cargo: Cargo,
        cycle: Cycle,
        coDrivers: Set<U>,
        exceptions: Set<RHosException>,
        operatingZone: OperatingZone,
        terminalTimeZone: TimeZone,
        startTimeOfDay: LocalTime
) : RHosAlgUsa<T, U>(
        hosList,
        firstChangeTs,
        cargo,
        cycle,
        coDrivers,
        exceptions,
        operatingZone,
        terminalTimeZone,
        startTimeOfDay
) {

    /**
     * Mexican drivers use the USA break/drive hours rule
     */
    override fun drivingRules(): List<(RHosAlg<*, *>, DateTime) -> Clock> = listOf(::usaBreakDriveHours)
}
