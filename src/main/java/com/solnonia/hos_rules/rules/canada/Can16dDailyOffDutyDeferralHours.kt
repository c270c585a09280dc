/*
 * Computes the Can16d clock. During a day-2 off-duty deferral in a Canada-south zone, combined
 * driving over the previous and current day is capped at 26 hours. The previous day's drive hours
 * plus the hours returned for the instant are compared with 26 hours to find when the cap is or
 * will be reached. Outside a day-2 deferral, or when the cap point is not before the next day
 * start, the clock carries no countdown.
 */
package com.solnonia.hos_rules.rules.canada

import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.isCanOffDutyDefNone
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay1
import com.solnonia.hos_rules.model.isCanOffDutyDeferDay2
import com.solnonia.hos_rules.model.isCanSouth
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOffDutyType
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.hos_rules.time.getHours

/**
 * <Rule id="Can16d" description="Daily off duty deferral">
 * </Rule>
 */
internal fun can16PartdDailyOffDutyDeferralHours(
    hosAlg: RHosAlg<*, *>,
    instant: DateTime
): Clock {

    val type: DrivingRuleType = DrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val startOfDay = hosAlg.toStartOfDayDateTime(instant)
    val lastDefDay1Evt = hosAlg.getLastCanOffDutyDeferEvent(startOfDay.toLocalDate())
    val defDuration = 26.getHours()

    // This first exit passes an explicit null and true as the last Clock arguments, while the zone
    // and event check below uses the shorter form.
    if (
        lastDefDay1Evt == null ||
        lastDefDay1Evt.eventType.isCanOffDutyDefNone() ||
        lastDefDay1Evt.eventType.isCanOffDutyDeferDay1()
    ) return Clock(type, instant, defDuration, Duration.MAX_DURATION, null, true)

    if (!hosAlg.operatingZone.isCanSouth() || !lastDefDay1Evt.eventType.isCanOffDutyDeferDay2()) {
        return Clock(type, instant, defDuration, Duration.MAX_DURATION)
    }

     // prevDay's calendar date selects the earlier day of the two-day drive total, and nextDay is
     // the cut-off for a reported cap time.
     val prevDay: DateTime = startOfDay.minusDays(1)
     val nextDay: DateTime = startOfDay.plusDays(1)
     val interval =  Interval(startOfDay, instant)

     val intervalsList = hosAlg.allOffDutyTypeIntervals
         .mapNotNull { it.intv.overlap(interval) }
         .toMutableList()

     val (_, driverEvt) = hosAlg.findDutyStatus(instant)

     if (
         driverEvt.eventType.isOffDutyType() ||
         driverEvt.eventType.isSleeper() ||
         driverEvt.eventType.isWaitingAtSite()
     ) {
         val lastInterval = intervalsList.lastOrNull()

         if (lastInterval != null && lastInterval.end == driverEvt.eventTime) {
             with(lastInterval) {
                 val newIntervalsList = intervalsList.dropLast(1).toMutableList()
                 newIntervalsList.add(Interval(start, nextDay))
             }
         } else {
             intervalsList.add(Interval(driverEvt.eventTime, nextDay))
         }
     }

     val dayBeforeDriveHours = hosAlg.calcDailyDriveHours(prevDay.toLocalDate())
     val nextDay1DriveHours = hosAlg.calcDailyDriveHours(instant) // current driving hours
     val lastDrivesCurrDuration = dayBeforeDriveHours + nextDay1DriveHours
     // Example: 13 h yesterday and 14 h so far gives 27 h, which is over 26 h, so the cap time is
     // instant − 1 h, raised to the status start if that is later.
     val totalHours = if (lastDrivesCurrDuration > defDuration) {
         val duration = instant.plus(defDuration).minus(lastDrivesCurrDuration)
         maxOf(duration, driverEvt.eventTime)
     } else if (driverEvt.eventType.isDriving()) {
         instant.plus(defDuration).minus(lastDrivesCurrDuration)
     } else {
         // When the total is at or under 26 h and the driver is not driving, no cap time is set.
         DateTime.MAX_DATE_TIME
     }

     // A cap time before nextDay yields the countdown Duration(instant, totalHours); a later or
     // absent cap time gives MAX_DURATION.
     return if (totalHours != DateTime.MAX_DATE_TIME && totalHours < nextDay) {
         Clock(type, instant, defDuration, Duration(instant, totalHours), totalHours)
     } else {
         Clock(type, instant, defDuration, Duration.MAX_DURATION)
     }
}
