package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Cargo
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.hours

/**
 * Returns 24 hours for US oil field operations or the US 24 hour restart, otherwise [RDriveLimits.cycleResetLimit].
 */
fun RDriveLimits.getCycleResetLimit(daily: IDriverDaily): Duration {
    // The rule flags depend on both the daily and the cycle's country.
    val drivingRules = DrivingRuleUtil(daily, cycle.country)
    // Oil field operations or the 24-hour restart replaces the cycle's own reset limit with 24
    // hours.
    return if (drivingRules.isUsaOilFieldOperations() || drivingRules.isUsa24HourRestart())
        24.hours else cycleResetLimit
}

/**
 * @return [Duration] if [DrivingRuleUtil.isReducedRestOption] is true then 4 hours else [RDriveLimits.shiftResetLimit]
 */
fun RDriveLimits.getShiftResetLimit(daily: IDriverDaily): Duration {
    // The reduced rest option replaces the shift reset limit with 4 hours.
    return if (DrivingRuleUtil(daily, cycle.country).isReducedRestOption()) {
        4.hours
    } else {
        shiftResetLimit
    }
}

/**
 * Returns the intrastate [Cycle] for the given [state] and [cargo].
 */
fun RDriveLimits.Companion.getIntrastateCycle(currentCycle: Cycle, cargo: Cargo, state: StateCountry): Cycle? {
    // Only the cycle-day count of the base limits is used to pick the state's cycle.
    val baseCycle = getDriveLimits(cargo, currentCycle)
    return getCycleForState(state, baseCycle.cycleDays.days)
}
