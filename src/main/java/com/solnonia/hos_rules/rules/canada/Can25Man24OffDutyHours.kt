/*
 * Computes the Can25 clock, the on-duty time left before a 24-hour off-duty period is needed. That
 * time is the 7- or 14-day maximum minus the days counted by
 * calcCanDaysOnDutyWithout24OffDutyHours. The remaining duration is the same in every returning
 * branch. The current duty status only decides the last two Clock arguments: a time point, which
 * is set only while driving, and a true/false flag.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.isCan14DayFertilizer
import com.solnonia.hos_rules.extensions.isCanOilWellServicePermit
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isOnDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.getDays

/**
 * Remaining time on duty before a 24-hour off-duty period is required
 * (7 days for the British Columbia cycle, 14 days otherwise).
 */
internal fun can25Man24OffDutyHours(
    hosAlg: RHosAlg<*, *>,
    instant: DateTime
): Clock {

    val type = DrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
    val maxOnDutyTime = if (hosAlg.cycle == Cycle.BritishColumbia) 7.getDays() else 14.getDays()
    val nonProvOnDuty = hosAlg.calcCanDaysOnDutyWithout24OffDutyHours(instant)
    // Example: a 14-day maximum with 9 days counted leaves 5 days.
    val duration = maxOnDutyTime - nonProvOnDuty

    // Oil-well-service permits, the Alberta cycle and the 14-day fertilizer case return before the
    // duty status is looked up, with the flag set to true.
    if (hosAlg.exceptions.isCanOilWellServicePermit() ||
            hosAlg.cycle == Cycle.Alberta ||
            hosAlg.isCan14DayFertilizer()
    ) return Clock(type, instant, maxOnDutyTime, duration, null, true)

    val (_, driverEvt) = hosAlg.findDutyStatus(instant)

    // Branch order matters. A status matching an earlier test never reaches a later one, and a
    // status that matches none of them throws.
    return when {
        driverEvt.eventType.isOffDutyType() ||
        driverEvt.eventType.isSleeper() ||
        driverEvt.eventType.isWaitingAtSite() ->
            Clock(type, instant, maxOnDutyTime, duration, null, true)

        driverEvt.eventType.isOnDutyType() ->
            Clock(type, instant, maxOnDutyTime, duration, null, false)

        driverEvt.eventType.isDriving() -> {
            // Example: with 5 days remaining while driving, the time point is instant + 5 days, or
            // the driving status start if that is later.
            val duration3 = instant + duration
            val dt = maxOf(duration3, driverEvt.eventTime)

            Clock(type, instant, maxOnDutyTime, duration, dt, false)
        }
        else -> throw RuntimeException("Not reached")
    }
}
