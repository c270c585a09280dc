/*
 * Builds a snapshot of hours-of-service clocks for the session's driver and for each co-driver,
 * and returns them as one JSON string in a success intent. go() walks the users, and
 * createHosClocks computes every algorithm clock at one shared instant. It caps each remaining
 * time by the tighter clocks, then adds state, personal conveyance totals, consecutive off-duty
 * and upcoming-violation details. Labels are instance fields that setIntegrationClockLabels may
 * overwrite, so a label changed for one user stays changed for the users after it in the same run,
 * and isHos3Driver must be set before any clock is built.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosMiniClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PersonalConveyanceDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UpcomingViolationDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.toIntegrationOdometerUnit
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getName
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcDailyDriveRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcDailyDutyRClock
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isUSA
import com.solnonia.hos_rules.model.isYardMoves
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.OdometerUtil

import kotlinx.coroutines.flow.StateFlow

/**
 * The current value of the vbus flow is read once per user to get the live odometer for the
 * personal conveyance distance.
 */
class HosClockReceiver(
    context: Context, intent: Intent,
    userSession: IUserSession,
    private val appComp: ApplicationComponent,
    private val gson: Gson,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractReceiver(context, intent, userSession) {

    /**
     * Assigned at the start of go() and read by getBreakClock, setUpConsecutiveOffDutyInfo and
     * setUpNextViolationInfo to switch on the HOS3 behaviour.
     */
    private var isHos3Driver: Boolean = false
    /**
     * These label fields start from string resources and are reassigned by
     * setIntegrationClockLabels for XRS integrations, never reset between users.
     */
    private var breakLabel: String = context.getString(R.string.main_hos_break)
    private var cycleLabel: String = context.getString(R.string.cycle)
    private var dailyDriveLabel: String = context.getString(R.string.can_daily_driving)
    private var driveLabel: String = context.getString(R.string.drive_time_in_shift)
    private var dailyDutyLabel: String = context.getString(R.string.can_daily_on_duty)
    private var dutyLabel: String = context.getString(R.string.duty_time_in_shift)
    private var shiftLabel: String = context.getString(R.string.main_hos_shift)
    private var consecOffDutyLabel: String = context.getString(R.string.xrs_can_clock_offduty_label)


    /**
     * The session's own user is always first in the list, followed by co-drivers in the order
     * coDrivers yields them, and the whole list is serialized with Gson under a single extra.
     */
    override fun go() {
        // Must run before any createHosClocks call, since the helpers it reaches read this flag.
        isHos3Driver = isHos3(appComp.devicePrefs.appTypeIntegration)
        val userHosClocks: MutableList<UserHosClocks> = mutableListOf()

        userHosClocks.add(
            createHosClocks(
                userSession,
                userSession.isBackgroundAccount, userSession.isForeground
            )
        )

        userSession.coDrivers.forEach { u ->
            userHosClocks.add(
                createHosClocks(
                    userSession = u,
                    isBackground = u.isBackgroundAccount, isForeground = u.isForeground
                )
            )
        }
        val intent = Intent(resultAction)
        intent.putExtra(
            "com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST",
            gson.toJson(userHosClocks)
        )

        sendSuccess(intent)
    }

    /**
     * Produces one UserHosClocks for a user by reading that user's algorithm and daily log, while
     * unit and zone settings come from the receiver's userPrefs.
     */
    private fun createHosClocks(
        userSession: IUserSession,
        isBackground: Boolean,
        isForeground: Boolean
    ): UserHosClocks {
        // One timestamp feeds every calc*RClock call, so all clocks describe the same moment.
        val nowDt = DateTime.now()

        val dailyLog = userSession.driverDailyCache.getDaily(nowDt)
        val algUtil = DrivingRuleUtil(dailyLog, userPrefs.country)
        val algHos = userSession.rHosAlg
        // most recent event stamped with a location
        val stop = algHos.hosList.asReversed().find { it.location.isNotBlank() }

        // Falls back to AB when no event has a location, when the coordinates match no boundary,
        // or when the boundary's name maps to no State.
        val state =
            if (stop != null) {
                val stateByLatLng =
                    appComp.stateBoundariesUtil.getState(
                        stop.latitude,
                        stop.longitude
                    )
                State.getStateFromName(stateByLatLng?.stateName ?: "") ?: State.AB
            } else
                State.AB

        // Limits depend only on cargo and cycle; they feed the XRS labels and the cycle reset
        // threshold for consecutive off-duty.
        val limits = RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle)
        setIntegrationClockLabels(limits, nowDt, algHos)

        // The current event is cast to IDriverHistory to reach nextViolation, which may be null
        // and is handled in setUpNextViolationInfo.
        val nextViolation =
            (userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory).nextViolation

        // The window runs from the start of the daily log's day to now, so gotViolations is true
        // if any violation falls anywhere in that window.
        val zone = Interval(dailyLog.toStartOfDay(), DateTime.now())

        val gotViolations =
            userSession.rHosAlg.hosList.getAllViolations(zone).isNotEmpty()

        val cycleRClock = algHos.calcCycleDutyRClock(nowDt)
        val cycle = getInterfaceClockFromAlgClock(cycleRClock, cycleRClock.left.millis, cycleLabel, DriverClock.CYCLE)

        val cdRClock = algHos.calcDailyDriveRClock(nowDt)
        val cd = getInterfaceClockFromAlgClock(cdRClock, cdRClock.left.millis, dailyDriveLabel, DriverClock.DAILY_DRIVE)

        val selRClock = algHos.calcShiftElapsedRClock(nowDt)
        // Shift remaining is capped by cycle remaining, e.g. 3h cycle left and 10h shift left
        // reports 3h, while limit and used still come from the shift clock.
        val sel = getInterfaceClockFromAlgClock(selRClock, minOf(cycleRClock.left, selRClock.left).millis, shiftLabel, DriverClock.SHIFT)

        val sdRClock = algHos.calcShiftDutyRClock(nowDt)
        // Duty remaining is capped by both cycle and shift elapsed, so it can never exceed either
        // of them.
        val sd = getInterfaceClockFromAlgClock(sdRClock, minOf(cycleRClock.left, selRClock.left, sdRClock.left).millis, dutyLabel, DriverClock.DUTY)

        val dutyRClock = algHos.calcDailyDutyRClock(nowDt)
        val duty = getInterfaceClockFromAlgClock(dutyRClock, dutyRClock.left.millis, dailyDutyLabel, DriverClock.DAILY_SHIFT)

        // The Canadian cycle drive clock is used only as a cap on drive time and is not reported
        // as a clock of its own.
        val cdhRClock = algHos.calcCanCycleDriveHours(nowDt)

        var driveRClock = algHos.calcShiftDriveRClock(nowDt)
        // Drive remaining is the smallest of five clocks, e.g. cycle 6h, shift 4h, duty 5h, drive
        // 7h, cycle drive 8h gives 4h.
        val driveRemainingList = listOf(cycleRClock.left, selRClock.left, sdRClock.left, driveRClock.left, cdhRClock.left)
        val driveRClockRemaining = driveRemainingList.minOf { it }
        val drive =
            getInterfaceClockFromAlgClock(driveRClock, driveRClockRemaining.millis, driveLabel, DriverClock.DRIVE)

        val breakRClock = algHos.calcUntilUsa30MinuteBreakRClock(nowDt)
        // May be replaced by cycle or shift values for HOS3 drivers outside Canada.
        val breakClock = getBreakClock(algUtil, breakRClock, cycle, sel)

        // The order matters only for ties in findMinClock, where minByOrNull keeps the first of
        // equal clocks.
        val listClocks = listOf(
            cycle,
            drive,
            cd,
            sd,
            duty,
            sel,
            breakClock
        )

        // This minimum is passed on as the reference clock, and its remaining time becomes the
        // violation countdown for HOS3 USA drivers.
        val minHosClock = findMinClock(listClocks)
        val currentEvent = algHos.currentDutyStatusEvent

        // odometerKm can be null when no vehicle bus value is known, which forces the OdometerUtil
        // branch.
        val currentOdometer = vbusChangedEvents.value.vbusData.odometerKm

        // While the driver is in personal conveyance and the live odometer is known, this is the
        // distance since that event started. Otherwise the day's total comes from OdometerUtil.
        // Both are in the user's odometer unit.
        val pcDistance =
            if (currentOdometer != null && currentEvent.isPersonalConveyance) {
                // For example, a live odometer of 1250 km and a PC event that began at 1200 km
                // give 50 km, which is then converted to the user's unit.
                AppUtils.convertValueToUnit(currentOdometer.toDouble() - currentEvent.odometerKm, OdometerUnits.KILOMETERS, userPrefs.odometerUnits)
            } else {
                OdometerUtil.getTotalPCDistanceDriven(
                    algHos.hosList, dailyLog, userPrefs.odometerUnits, vbusChangedEvents
                )
            }
        // Only PC events whose start time falls inside the daily log's day count, and each event's
        // duration is measured up to now.
        val pcList = algHos.hosList
            .filter { isPersonalConveyance(it.eventType) }
            .filter { Interval(dailyLog.toStartOfDay(), dailyLog.toEndOfDay()).contains(it.eventTime) }

        var runningPsoDuration = Duration.ZERO

        pcList.forEach {
            runningPsoDuration += it.calcDuration(DateTime.now())
        }

        val odoUnits = userPrefs.odometerUnits.toIntegrationOdometerUnit()

        val pcDistLabel = String.format(
            context.getString(R.string.integration_clocks_pc_dist_label),
            odoUnits.label
        )
        val pcDurLabel =
            context.getString(R.string.integration_clocks_pc_dur_label)

        // Yard moves are reported as on duty and personal conveyance as off duty; the special
        // status travels separately in secondaryDutyLabel.
        val type = when {
            isYardMoves(currentEvent.eventType) -> EventType.onDuty
            isPersonalConveyance(currentEvent.eventType) -> EventType.offDuty
            else -> currentEvent.eventType
        }

        // Stays empty for every other duty status.
        var secondaryDutyLabel = ""

        if ((algHos.currentDutyStatusEvent as IDriverHistory).isYardMoves) {
            secondaryDutyLabel = getName(EventType.yardMoves)
        } else if ((algHos.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance) {
            secondaryDutyLabel = getName(EventType.personalConveyance)
        }

        val id = userSession.username

        // Arguments are positional, so their order must match the UserHosClocks constructor.
        return UserHosClocks(
            id,
            isBackground,
            isForeground,
            state,
            setUpConsecutiveOffDutyInfo(userSession, limits.cycleResetLimit.millis),
            getName(type),
            secondaryDutyLabel,
            cycle,
            cd,
            drive,
            sd,
            duty,
            sel,
            breakClock,
            userSession.rHosAlg.isOnBreak(),
            setUpNextViolationInfo(
                nextViolation,
                minHosClock,
                gotViolations,
                userSession.userPrefs.cycle
            ),
            createPcDetails(
                runningPsoDuration.millis,
                pcDistance,
                pcDistLabel,
                pcDurLabel
            ),
            odoUnits
        )
    }

    private fun createPcDetails(
        durationMillis: Long,
        distance: Double, label: String,
        durLabel: String
    ): PersonalConveyanceDetails {
        return PersonalConveyanceDetails(
            durationMillis, distance,
            label, durLabel
        )
    }

    /**
     * With no upcoming violation, the result carries the none label, code -1 and Long.MAX_VALUE as
     * the time.
     */
    private fun setUpNextViolationInfo(
        nextViolation: IRDriverViolation?,
        minClock: HosClock,
        gotViolations: Boolean,
        cycle: Cycle
    ): UpcomingViolationDetails {

        if (nextViolation == null)
            return UpcomingViolationDetails(
                context.getString(
                    R.string.xrs_time_to_violation_label
                ), context.getString(R.string.none), -1, Long.MAX_VALUE, minClock
            )

        // By default the time field holds the violation's timestamp in epoch millis.
        var vioMillis = nextViolation.timestamp.millis

        // For HOS3, an existing violation in the day's window forces zero; otherwise a USA cycle
        // uses the minimum clock's remaining millis, e.g. 2h left gives 7200000.
        if (isHos3Driver && gotViolations) {
            vioMillis = Duration.ZERO.millis
        } else if (isHos3Driver && isUSA(cycle)) {
            vioMillis = minClock.remainingMillis
        }

        return UpcomingViolationDetails(
            context.getString(
                R.string.xrs_time_to_violation_label
            ), nextViolation.drivingRuleType.label
            , getXrsViolationCode(nextViolation.drivingRuleType, cycle, nextViolation.limit), vioMillis, minClock
        )
    }

    /**
     * Builds the mini clock from the algorithm's consecutive time off, compared against the cycle
     * reset limit in millis.
     */
    private fun setUpConsecutiveOffDutyInfo(
        userSession: IUserSession,
        cycleResetLimit: Long
    ): HosMiniClock {
        val consecOffDuty = userSession.rHosAlg.calcConsecutiveTimeOff().millis
        // HOS3 caps the shown value at the reset limit, e.g. 40h off with a 34h reset shows 34h;
        // other integrations show the full 40h.
        val consecTimeOff = if (isHos3Driver) minOf(consecOffDuty, cycleResetLimit) else consecOffDuty

        // The label switches to cycle reset only when off-duty strictly exceeds the limit; exactly
        // equal keeps the standard off-duty label.
        val label = if (consecOffDuty > cycleResetLimit) {
            context.getString(R.string.cycle_reset)
        } else {
            consecOffDutyLabel
        }

        return createMiniClock(
            label,
            consecTimeOff
        )
    }

    private fun createMiniClock(
        label: String,
        offTimeMillis: Long
    ): HosMiniClock {
        return HosMiniClock(
            label,
            offTimeMillis
        )
    }

    /**
     * Returns the break clock to report, possibly swapped for a tighter clock under HOS3 rules.
     */
    private fun getBreakClock(
        algUtil: DrivingRuleUtil,
        breakRClock: Clock,
        cycle: HosClock,
        sel: HosClock
    ): HosClock {


        // When no 30-minute break is required, the clock becomes a disabled placeholder with zero
        // values and no violation time.
        var breakClock: HosClock = if (algUtil.isUsa30MinBreakRequired()) {
            getInterfaceClockFromAlgClock(
                breakRClock, breakRClock.left.millis, breakLabel,
                DriverClock.BREAK
            )
        } else {
            HosClock(breakLabel, DriverClock.BREAK, 0, 0, 0, Long.MAX_VALUE, false)
        }

        // Among the enabled clocks of break, cycle and shift elapsed, the one with least remaining
        // wins, and the original break clock is kept if none is enabled.
        if (isHos3Driver && !isCanada(userPrefs.operatingZone)) {
            breakClock = listOf(breakClock, cycle, sel).filter { it.isClockEnabled }.minByOrNull { it.remainingMillis }
                ?: breakClock

            // The winner is rebuilt under the break label but keeps its own clockType, e.g. CYCLE
            // when cycle had 2h left against a 5h break.
            breakClock = HosClock(
                breakLabel,
                breakClock.clockType,
                breakClock.limitMillis,
                breakClock.usedMillis,
                breakClock.remainingMillis,
                breakClock.violationTimestamp,
                breakClock.isClockEnabled
            )

        }

        return breakClock
    }

    /**
     * Only enabled clocks with strictly positive remaining time compete, so expired clocks are
     * skipped; if none qualify, a disabled NONE clock with an empty label is returned.
     */
    private fun findMinClock(listClocks: List<HosClock>): HosClock {

        val filtered = mutableListOf<HosClock>()

        for (c in listClocks) {
            if (c.isClockEnabled && c.remainingMillis > Duration.ZERO.millis) filtered.add(c)
        }

        return filtered.minByOrNull { it.remainingMillis }
            ?: HosClock(
                "",
                DriverClock.NONE,
                0,
                0,
                0,
                Long.MAX_VALUE,
                false
            )
    }


    /**
     * Changes labels only for the XRS integration; every other app type keeps the current field
     * values.
     */
    private fun setIntegrationClockLabels(limits: RDriveLimits, nowDt: DateTime, algHos: RHosAlg<IDriverHistory, IUser>) {
        if (appComp.devicePrefs.appTypeIntegration == AppType.XRS) {
            cycleLabel = context.getString(R.string.xrs_can_clock_cycle_label)

            // In a Canadian zone, five labels embed their limits from RDriveLimits, and the break
            // label is left unchanged.
            if (isCanada(userPrefs.operatingZone)) {
                driveLabel = String.format(
                    context.getString(R.string.xrs_can_clock_drive_label),
                    JodaUtil.format(limits.canCycleDriveLimit, false)
                )

                dutyLabel = String.format(
                    context.getString(R.string.xrs_can_clock_duty_label),
                    JodaUtil.format(limits.canShiftDutyLimit, false)
                )


                shiftLabel = String.format(
                    context.getString(R.string.xrs_can_clock_elapsed_label),
                    JodaUtil.format(limits.shiftElapsedLimit, false)
                )

                dailyDriveLabel = String.format(
                    context.getString(R.string.xrs_can_clock_daily_drive_label),
                    JodaUtil.format(limits.canDailyDriveLimit, false)
                )

                dailyDutyLabel = String.format(
                    context.getString(R.string.xrs_can_clock_daily_duty_label),
                    JodaUtil.format(limits.canDailyDutyLimit, false)
                )

            } else {
                // Outside Canada, the break, drive and elapsed labels take their limits from the
                // algorithm's clocks at nowDt rather than from RDriveLimits.
                val limit = algHos.calcUntilUsa30MinuteBreakRClock(nowDt).limit
                breakLabel = String.format(
                    context.getString(R.string.xrs_us_clock_break_label),
                    JodaUtil.format(limit, false)
                )

                val driveLimit = algHos.calcShiftDriveRClock(nowDt).limit
                driveLabel = String.format(
                    context.getString(R.string.xrs_can_clock_drive_label),
                    JodaUtil.format(driveLimit, false)
                )

                val elapsedLimit = algHos.calcShiftElapsedRClock(nowDt).limit
                shiftLabel = String.format(
                    context.getString(R.string.xrs_can_clock_elapsed_label),
                    JodaUtil.format(elapsedLimit, false)
                )
            }
        }
    }

    /**
     * Copies limit and used from the algorithm clock but takes remaining from the caller, so that
     * callers can pass a capped value.
     */
    private fun getInterfaceClockFromAlgClock(
        rClock: Clock,
        remain: Long,
        label: String,
        driverClock: DriverClock
    ): HosClock {
        // A null violation timestamp maps to Long.MAX_VALUE, and the clock counts as enabled only
        // when its limit differs from JodaUtil.MAX_DURATION.
        return HosClock(
            label,
            driverClock,
            rClock.limit.millis,
            rClock.used.millis,
            remain,
            rClock.vioTs?.millis ?: Long.MAX_VALUE,
            rClock.limit != JodaUtil.MAX_DURATION
        )
    }

}
