package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hos.util.DrivingRuleTypeExtensions.RuleTypeTemplate
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.DrivingRuleType.*
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.JodaUtil

/**
 * The texts of a rule: the title takes the cycle (%1$s); the violation and warning messages take
 * the limit in hours (%1$s), the cycle (%2$s), the time of the violation (%3$s) and, for a
 * warning, the time left until it (%4$s).
 */
private val DrivingRuleType.template: RuleTypeTemplate
    get() = when (this) {
        SHIFT_DRIVE_HOURS, CAN13_1_SHIFT_DRIVE_HOURS, CAN_SHIFT_DRIVE_HOURS, MEX_SHIFT_DRIVE_HOURS ->
            RuleTypeTemplate(R.string.rule_drive_title, R.string.rule_drive_tooltip, R.string.rule_drive_violation, R.string.rule_drive_warning)
        CAN12_1_DAILY_DRIVE_HOURS, CAN_DAILY_DRIVE_HOURS ->
            RuleTypeTemplate(R.string.rule_daily_drive_title, R.string.rule_daily_drive_tooltip, R.string.rule_daily_drive_violation, R.string.rule_daily_drive_warning)
        CAN12_2_DAILY_DUTY_HOURS, CAN_DAILY_DUTY_HOURS ->
            RuleTypeTemplate(R.string.rule_daily_duty_title, R.string.rule_daily_duty_tooltip, R.string.rule_daily_duty_violation, R.string.rule_daily_duty_warning)
        CAN13_2_SHIFT_DUTY_HOURS, CAN_SHIFT_DUTY_HOURS ->
            RuleTypeTemplate(R.string.rule_shift_duty_title, R.string.rule_shift_duty_tooltip, R.string.rule_shift_duty_violation, R.string.rule_shift_duty_warning)
        SHIFT_ELAPSED_HOURS, SHIFT_ELAPSED_HOURS_PESSIMISTIC, CAN13_3_SHIFT_ELAPSED_HOURS,
        CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC, CAN_SHIFT_ELAPSED_HOURS ->
            RuleTypeTemplate(R.string.rule_elapsed_title, R.string.rule_elapsed_tooltip, R.string.rule_elapsed_violation, R.string.rule_elapsed_warning)
        CYCLE_DUTY_HOURS, CAN26_CYCLE1_DUTY_HOURS, CAN27A_CYCLE2_DUTY_HOURS, CAN63_OIL_WELL_CYCLE_DUTY_HOURS,
        CAN_CYCLE_DRIVE_HOURS, CAN_CYCLE1_DUTY_HOURS, CAN_CYCLE2_DUTY_HOURS, CAN_OIL_WELL_SERVICE ->
            RuleTypeTemplate(R.string.rule_cycle_title, R.string.rule_cycle_tooltip, R.string.rule_cycle_violation, R.string.rule_cycle_warning)
        BREAK_DRIVE_HOURS, MEX_BREAK_DRIVE_HOURS, ALBERTA_BREAK_HOURS ->
            RuleTypeTemplate(R.string.rule_break_title, R.string.rule_break_tooltip, R.string.rule_break_violation, R.string.rule_break_warning)
        else ->
            RuleTypeTemplate(R.string.rule_off_duty_title, R.string.rule_off_duty_tooltip, R.string.rule_off_duty_violation, R.string.rule_off_duty_warning)
    }

/** Whole hours ("11") or hours and minutes ("7:30"). */
private fun Duration.hoursText() =
    if (standardMinutes % 60 == 0L) "$standardHours" else "%d:%02d".format(standardHours, standardMinutes % 60)

fun DrivingRuleType.getTitle(context: Context, cycle: Cycle): String =
    context.getString(template.titleResId, cycle.desc)

fun DrivingRuleType.getMessageViolation(context: Context, cycle: Cycle, time: DateTime, limit: Duration): String =
    context.getString(template.vioMsgResId, limit.hoursText(), cycle.desc, time.toString("HH:mm"))

fun DrivingRuleType.getMessageWarning(context: Context, cycle: Cycle, now: DateTime, violation: IRDriverViolation): String =
    context.getString(
        template.warnMsgResId, violation.limit.hoursText(), cycle.desc,
        violation.timestamp.toString("HH:mm"), JodaUtil.format(violation.left(now))
    )

/** The short badge text of a violation: its limit in hours. */
fun DrivingRuleType.getIcon(limit: Duration): String = limit.hoursText()

/**
 * The regulation code sent to host apps: the rule's number (its position in DrivingRuleType, from
 * 1) times 1000 plus the limit in whole hours, so that one rule under different limits (60 or 70
 * hours, for example) gets different codes. The code does not depend on the cycle beyond the
 * limit the cycle sets.
 */
@Suppress("UNUSED_PARAMETER")
fun DrivingRuleType.getXrsViolationCode(cycle: Cycle, limit: Duration): Int =
    (ordinal + 1) * 1000 + limit.standardHours.toInt()
