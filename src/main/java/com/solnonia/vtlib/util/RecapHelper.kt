package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.IUserSession

/**
 * The totals of a recap: hours worked (driving and on duty) in a range or in the cycle, and the
 * cycle hours left for tomorrow.
 */
object RecapHelper {

    fun getTotalHoursWorkedByRange(rHosAlg: RHosAlg<IDriverHistory, IUser>, begin: DateTime, end: DateTime): Duration =
        rHosAlg.calcHosSum(begin, end).let { it.driveTime + it.onDutyTime }

    /** Cycle hours used at [instant]: the cycle's days back, or less after a cycle reset. */
    fun getTotalHoursWorkedTilThisInstant(rHosAlg: RHosAlg<IDriverHistory, IUser>, instant: DateTime): Duration =
        rHosAlg.calcCycleDutyHours(instant)

    /**
     * Tomorrow the oldest day of the cycle leaves the window, so only the hours of the newer days
     * (and none before a reset) still count against the limit.
     */
    fun getTotalHoursAvailableTomorrow(userSession: IUserSession, rHosAlg: RHosAlg<IDriverHistory, IUser>, instant: DateTime): Duration {
        val limits = RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle)
        val cycleDays = limits.getCycleDays(rHosAlg).days
        val tomorrowWindowStart = rHosAlg.toStartOfDayDateTime(instant).minusDays(cycleDays - 2)
        val inTomorrowWindow = getTotalHoursWorkedByRange(rHosAlg, tomorrowWindowStart, instant)
        val sinceReset = getTotalHoursWorkedTilThisInstant(rHosAlg, instant)
        val worked = if (sinceReset isShorterThan inTomorrowWindow) sinceReset else inTomorrowWindow
        return if (worked isLongerThan limits.cycleDutyLimit) Duration.ZERO else limits.cycleDutyLimit - worked
    }
}
