/*
 * Maps stored rule type names to DrivingRuleType values, turning the short CAN_* names into their
 * section-numbered constants, and declares a holder for a rule type's four resource IDs.
 */
package com.solnonia.hos.util

import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.vtlib.util.EnumUtils

object DrivingRuleTypeExtensions {

    /**
     * Null or empty input returns default. A string exactly equal to one of the eleven CAN_* names
     * listed becomes its numbered constant, e.g. "CAN_SHIFT_DUTY_HOURS" gives
     * CAN13_2_SHIFT_DUTY_HOURS. Any other string goes to EnumUtils.getEnum with the same default.
     */
    fun fromString(s: String?, default: DrivingRuleType): DrivingRuleType {
        if (s.isNullOrEmpty()) return default
        return when (s) {
            DrivingRuleType.CAN_DAILY_DRIVE_HOURS.name -> DrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
            DrivingRuleType.CAN_DAILY_DUTY_HOURS.name -> DrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
            DrivingRuleType.CAN_SHIFT_DRIVE_HOURS.name -> DrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
            DrivingRuleType.CAN_SHIFT_DUTY_HOURS.name -> DrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
            DrivingRuleType.CAN_SHIFT_ELAPSED_HOURS.name -> DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
            DrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS.name -> DrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
            DrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS.name -> DrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
            DrivingRuleType.CAN_CYCLE1_DUTY_HOURS.name -> DrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
            DrivingRuleType.CAN_CYCLE2_DUTY_HOURS.name -> DrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
            DrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS.name -> DrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
            DrivingRuleType.CAN_OIL_WELL_SERVICE.name -> DrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
            else -> EnumUtils.getEnum(DrivingRuleType::class.java, s, default)
        }
    }

    /**
     * Holds Int resource IDs for a rule type's title, tooltip, violation message and warning
     * message.
     */
    data class RuleTypeTemplate(
        val titleResId: Int,
        val tooltipResId: Int,
        val vioMsgResId: Int,
        val warnMsgResId: Int
    )
}
