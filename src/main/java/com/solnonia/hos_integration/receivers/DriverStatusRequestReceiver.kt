/*
 * Answers a driver-status request with the driver's remaining hours-of-service clocks, current
 * duty status and exception types. go reads the rules engine from the session and computes the
 * cycle, elapsed-shift, duty and drive clocks at one shared instant. It narrows each available
 * time and limit by the ones computed before it. createDriverStatusUpdate then turns these values,
 * the gain-time result and the rule flags into extras on one reply intent, most as both text and
 * milliseconds, and go passes that intent to sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.calcCycleDutyRClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.name
import com.solnonia.hos_rules.calculations.RGainTimeAt
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.rules.usa.usaBreakDriveHours
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.minOf

class DriverStatusRequestReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val acctPropUtil: AccountPropertyUtil
) : AbstractReceiver(context, intent, userSession) {

    private val userPreferences = userSession.userPrefs
    /**
     * Set when the receiver is built, so every clock calculation in go and
     * createDriverStatusUpdate uses the same moment and the values agree with each other.
     */
    private val instant = DateTime.now()

    override fun go() {
        val rHos = userSession.rHosAlg
        val driverDaily = userSession.driverDailyCache.getDaily(DateTime.now())

        val lastActiveHos = rHos.currentDutyStatusEvent
        val drulesUtil = DrivingRuleUtil(driverDaily, rHos.operatingZone.toCountry())

        // These stay null unless the driving rules require a cycle reset. Null makes the later
        // minOf calls fall back to the elapsed values and leaves createDriverStatusUpdate to
        // compute the cycle itself.
        var availCycle: Duration? = null
        var limitCycle: Duration? = null

        if (drulesUtil.isCycleResetRequired()) {
            val rCycle = rHos.calcCycleDutyRClock(instant)
            availCycle = rCycle.left
            limitCycle = rCycle.limit
        }

        val rElapsedClock = rHos.calcShiftElapsedRClock(instant)
        // Each clock is capped by the ones before it through minOf, which picks the smallest
        // value. With 5h of cycle left and 8h of elapsed shift left, availElapsed is 5h; with no
        // cycle, the elapsed value is just compared with itself.
        val availElapsed = minOf(availCycle ?: rElapsedClock.left, rElapsedClock.left)
        val limitElapsed = minOf(limitCycle ?: rElapsedClock.limit, rElapsedClock.limit)

        val rDutyClock = rHos.calcShiftDutyRClock(instant)
        // With no cycle, 6h elapsed and 4h duty left, availDuty is 4h. availDuty and limitDuty are
        // not sent themselves; they only cap the drive values below.
        val availDuty = minOf(availCycle ?: availElapsed, availElapsed, rDutyClock.left)
        val limitDuty = minOf(limitCycle ?: limitElapsed, limitElapsed, rDutyClock.limit)

        val rDriveClock = rHos.calcShiftDriveRClock(instant)
        val availDrive =
            minOf(availCycle ?: availElapsed, availElapsed, availDuty, rDriveClock.left)
        val limitDrive =
            minOf(limitCycle ?: limitElapsed, limitElapsed, limitDuty, rDriveClock.limit)

        val gainTime = RGainTimeAt.calculate(rHos, instant)
        // availElapsed is passed as availableShift, so the shift extras carry the elapsed values
        // already capped by the cycle.
        val responseIntent = createDriverStatusUpdate(
            drulesUtil,
            lastActiveHos,
            availElapsed,
            availDrive,
            availCycle,
            limitCycle,
            limitDrive,
            limitElapsed,
            gainTime
        )

        sendSuccess(responseIntent)
    }

    private fun createDriverStatusUpdate(
        drulesUtil: DrivingRuleUtil,
        lastActiveHos: IDriverHistory,
        availableShift: Duration,
        availableDrive: Duration,
        availableCycle: Duration?,
        limitCycle: Duration?,
        limitDrive: Duration,
        limitElapsed: Duration,
        gainTime: RGainTimeAt.GainTime
    ): Intent {
        // Each flag adds its own entry, so the list can hold from zero to three names and is sent
        // even when it is empty.
        val driverExceptionTypes = ArrayList<String>()
        if (drulesUtil.isShortHaulOperation()) {
            driverExceptionTypes.add(DrivingExceptionType.SHORT_HAUL.toString())
        }

        if (drulesUtil.isMinnesotaConstruction()) {
            driverExceptionTypes.add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString())
        }

        if (acctPropUtil.terminalYmTransitionEnabled) {
            driverExceptionTypes.add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString())
        }

        val responseIntent = Intent(requestIntent.action + "_RESULT")

        responseIntent.apply {
            putExtra("HOS_EXTRA_DS_USERNAME", userSession.username)

            putExtra("HOS_EXTRA_DS_EVENT_TIME", lastActiveHos.eventTime.toString())
            putExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS", lastActiveHos.eventTime.millis)

            putExtra("HOS_EXTRA_DS_EVENT_TYPE", lastActiveHos.eventType.name)

            putStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", driverExceptionTypes)

            putExtra("HOS_EXTRA_DS_CURRENT_CYCLE", userSession.userPrefs.cycle.toString())

            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT", availableShift.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS", availableShift.millis)

            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE", availableDrive.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", availableDrive.millis)

            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT", limitDrive.toString())
            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS", limitDrive.millis)

            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT", limitElapsed.toString())
            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS", limitElapsed.millis)

            // Yard moves is checked first. When the current event is neither yard moves nor
            // personal conveyance, no subtype extra is put at all.
            if (rHosAlg.currentDutyStatusEvent.isYardMoves) {
                putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", EventType.yardMoves.name)
            } else if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) {
                putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", EventType.personalConveyance.name)
            }

            // When only the 34-hour restart preference is set, no cycle clock was computed in go,
            // so it is computed here at the same instant for the cycle extras.
            if (drulesUtil.isCycleResetRequired() || userSession.userPrefs.use34HourRestart) {
                val rCycle by lazy { rHosAlg.calcCycleDutyRClock(instant) }
                // When go already computed the cycle clock, its values are used here. rCycle is
                // evaluated only if one of them is null, as in the 34-hour restart case.
                val cycleLeft = availableCycle ?: rCycle.left
                val cycleLimit = limitCycle ?: rCycle.limit
                putExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE", cycleLeft.toString())
                putExtra(
                    "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS",
                    cycleLeft.millis
                )

                putExtra("HOS_EXTRA_DS_CYCLE_LIMIT", cycleLimit.toString())
                putExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", cycleLimit.millis)
            }

            if (drulesUtil.isUsa30MinBreakRequired()) {
                val drIn30Clock = usaBreakDriveHours(rHosAlg, instant)
                // A negative remaining drive time such as -15 minutes is sent as zero, while the
                // break limit below is sent unchanged.
                val availDrIn30 = maxOf(drIn30Clock.left, Duration.ZERO)

                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK", availDrIn30.toString())
                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS", availDrIn30.millis)

                putExtra("HOS_EXTRA_DS_BREAK_LIMIT", drIn30Clock.limit.toString())
                putExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", drIn30Clock.limit.millis)
            }

            // Gain time is sent whatever the rule flags are, with its when and howMuch values each
            // given as text and as milliseconds.
            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN", gainTime.`when`.toString())
            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS", gainTime.`when`.millis)
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH", gainTime.howMuch.toString())
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS", gainTime.howMuch.millis)

            putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
        }

        return responseIntent
    }
}
