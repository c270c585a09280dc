/*
 * Answers a request for today's hours-of-service violations with a result broadcast. go collects
 * violations from the start of the current daily period up to now and replies with a failure when
 * there are none. Otherwise it builds several parallel lists with one entry per violation, in list
 * order, and sends them as extras. The extras cover the rule label, icon, title, message,
 * timestamp text and millis, violation code and driver clock.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.getXrsViolationCode
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.model.IUserSession

class ViolationUpdateRequestReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {

        // The reply's action is the request action with "_RESULT" appended.
        val resultIntent = Intent(requestIntent.action + "_RESULT")

        val cycle = userSession.hosAlgUpdateManager.rHosAlg.cycle
        // The start of today's daily record, taken from the driver's daily cache, begins the
        // search interval.
        val today = userSession.driverDailyCache.getDaily(DateTime.now()).toStartOfDay()

        // The interval runs up to the current time, so only violations already reached today are
        // reported.
        val violationList =
            userSession.rHosAlg.hosList.getAllViolations(Interval(today, DateTime.now()))
        if (violationList.isEmpty()) {
            sendFailure(ResultCode.HOS_ERROR_NO_VIOLATIONS, "No Violations")
            return
        } else {
            // Index i in every list below describes the same violation, so a reader can zip the
            // lists by position.
            val labels = ArrayList<String>()
            val messages = ArrayList<String>()
            val clocks = ArrayList<String>()
            val icons = ArrayList<String>()
            val timestamps = ArrayList<String>()
            val timestampsMillis = ArrayList<Long>()
            val titles = ArrayList<String>()
            val codes = ArrayList<Int>()
            // The when below sets clock on every pass, and its else branch covers any rule not
            // listed.
            var clock: DriverClock
            for (v in violationList) {
                icons.add(getIcon(v.drivingRuleType, v.limit))
                labels.add(v.drivingRuleType.label)
                timestamps.add(v.timestamp.toString())
                timestampsMillis.add(v.timestamp.millis)
                titles.add(getTitle(v.drivingRuleType, context, cycle))
                messages.add(
                    getMessageViolation(
                        v.drivingRuleType,
                        context,
                        cycle,
                        v.timestamp,
                        v.limit
                    )
                )
                codes.add(getXrsViolationCode(v.drivingRuleType, cycle, v.limit))
                // Drive-hour rules map to DRIVE, duty-hour rules to DUTY and cycle rules to CYCLE.
                // For example, CAN13_3_SHIFT_ELAPSED_HOURS gives SHIFT, while SHIFT_ELAPSED_HOURS
                // gives DUTY.
                when (v.drivingRuleType) {
                    DrivingRuleType.SHIFT_DRIVE_HOURS, DrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS, DrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS, DrivingRuleType.MEX_SHIFT_DRIVE_HOURS -> clock =
                        DriverClock.DRIVE
                    DrivingRuleType.SHIFT_ELAPSED_HOURS, DrivingRuleType.CAN12_2_DAILY_DUTY_HOURS, DrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> clock =
                        DriverClock.DUTY
                    DrivingRuleType.CYCLE_DUTY_HOURS, DrivingRuleType.CAN26_CYCLE1_DUTY_HOURS, DrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> clock =
                        DriverClock.CYCLE
                    DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> clock =
                        DriverClock.SHIFT
                    else -> clock = DriverClock.NONE
                }
                // The enum name is sent, not the enum itself, so the receiver gets plain strings.
                clocks.add(clock.name)
            }
            resultIntent.putExtra(
                "HOS_EXTRA_DV_USER_NAME",
                userSession.vtAccount.accountName
            )
            resultIntent.putStringArrayListExtra(
                "HOS_EXTRA_DV_DRIVING_RULE_TYPE",
                labels
            )
            resultIntent.putStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL", icons)
            resultIntent.putStringArrayListExtra("HOS_EXTRA_DV_MESSAGE", messages)
            resultIntent.putStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP", timestamps)
            resultIntent.putStringArrayListExtra("HOS_EXTRA_DV_CLOCK", clocks)
            resultIntent.putIntegerArrayListExtra("HOS_EXTRA_DV_CODES", codes)
            // Intent has no putter for a list of Long, so this ArrayList goes through the
            // Serializable overload of putExtra.
            resultIntent.putExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS", timestampsMillis)
            resultIntent.putStringArrayListExtra("HOS_EXTRA_DV_TITLE", titles)
            sendSuccess(resultIntent)
        }
    }

}
