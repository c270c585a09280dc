package com.solnonia.hos_rules.limits

import com.solnonia.hos_rules.model.Cycle

/**
 * Canadian drive limits, keyed by cycle alone (cargo does not change them). South of 60°: 13 hours
 * driving and 14 on duty in a day or shift, 16 hours elapsed, 10 hours off duty a day with an
 * 8-hour core, splits of at least 10 hours. North of 60°: 15 driving, 18 on duty and 20 elapsed
 * per shift, no daily limits and no deferral. Cycle 1 resets after 36 hours off, cycle 2 after 72,
 * and cycle 2 needs 24 hours off before 70 (south) or 84 (north) hours on duty.
 */
object RDriveLimitsCan {

    private fun south(cycle: Cycle, days: Int, dutyHours: Int, resetHours: Int) = RDriveLimits.Builder()
        .cycle(cycle).cycleDays(days).cycleDutyLimit(dutyHours).cycleResetLimit(resetHours)
        .shiftDriveLimit(13).shiftElapsedLimit(16).shiftResetLimit(8).canShiftDutyLimit(14)
        .canDailyDriveLimit(13).canDailyDutyLimit(14).canDailyOffDutyLimit(10).canCoreHours(8)
        .splitSleeperCumulativeLimitHours(10)

    private fun north(cycle: Cycle, days: Int, dutyHours: Int, resetHours: Int) = RDriveLimits.Builder()
        .cycle(cycle).cycleDays(days).cycleDutyLimit(dutyHours).cycleResetLimit(resetHours)
        .shiftDriveLimit(15).shiftElapsedLimit(20).shiftResetLimit(8).canShiftDutyLimit(18)
        .isAbleToDeferOffDutyTime(false)

    val canadaLimits: Array<RDriveLimits> = arrayOf(
        south(Cycle.Can70hr7daysSouth, 7, 70, 36).build(),
        south(Cycle.Can120hr14daysSouth, 14, 120, 72).canCycle2OnDutyHoursWithout24Off(70).build(),
        north(Cycle.Can80hr7daysNorth, 7, 80, 36).build(),
        north(Cycle.Can120hr14daysNorth, 14, 120, 72).canCycle2OnDutyHoursWithout24Off(84).build()
    )

    /**
     * Alberta has no cycle limit, a 15-hour shift and a break due within 4 hours of the last valid
     * one (held in until30MinBreakLimit). British Columbia logging trucks work an 80-hour, 7-day
     * cycle with at most 60 hours of it driving.
     */
    val canadaProvinceLimits: Array<RDriveLimits> = arrayOf(
        south(Cycle.Alberta, 7, 70, 36).shiftElapsedLimit(15).canShiftDutyLimit(15).until30MinBreakLimit(4).build(),
        south(Cycle.BritishColumbia, 7, 80, 36).canCycleDriveLimit(60).build()
    )
}
