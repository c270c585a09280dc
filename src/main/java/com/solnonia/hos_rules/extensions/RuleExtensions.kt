/*
 * Sorts driving rule types into pessimistic and optimistic variants of the shift elapsed hours
 * rules.
 */
package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
import com.solnonia.hos_rules.model.DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
import com.solnonia.hos_rules.model.DrivingRuleType.SHIFT_ELAPSED_HOURS
import com.solnonia.hos_rules.model.DrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC

val DrivingRuleType.isPessimistic get() = this == CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC ||
        this == SHIFT_ELAPSED_HOURS_PESSIMISTIC

/**
 * Any rule type outside these four gives false for both properties.
 */
val DrivingRuleType.isOptimistic get() = this == CAN13_3_SHIFT_ELAPSED_HOURS || this == SHIFT_ELAPSED_HOURS
