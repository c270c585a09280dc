/*
 * Gives the DrivingRuleType text and code extensions, the EventType name, the RHosAlg
 * first-valid-history lookup and the RecordStatus labels plain top-level forms that take the
 * receiver as their first argument. Each wrapper only forwards to the extension or member it
 * names, so the texts and codes themselves come from the DrivingRuleType extensions.
 */
package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/*
 * The plain forms of the rule, event type and algorithm extensions, for callers that pass the
 * receiver as the first argument.
 */

fun getTitle(type: DrivingRuleType, context: Context, cycle: Cycle) = type.getTitle(context, cycle)

fun getMessageViolation(type: DrivingRuleType, context: Context, cycle: Cycle, time: DateTime, limit: Duration) =
    type.getMessageViolation(context, cycle, time, limit)

fun getMessageWarning(type: DrivingRuleType, context: Context, cycle: Cycle, now: DateTime, violation: IRDriverViolation) =
    type.getMessageWarning(context, cycle, now, violation)

fun getIcon(type: DrivingRuleType, limit: Duration) = type.getIcon(limit)

/**
 * The cycle is forwarded but the extension ignores it, so two cycles with the same limit give the
 * same code.
 */
fun getXrsViolationCode(type: DrivingRuleType, cycle: Cycle, limit: Duration) = type.getXrsViolationCode(cycle, limit)

fun getName(eventType: EventType) = eventType.name

/**
 * The JVM name differs because this extension would otherwise compile to getName(EventType), the
 * signature of the plain function above.
 */
@JvmName("nameOf")
fun EventType.getName() = name

val RHosAlg<IDriverHistory, IUser>.firstValidDriverHistory: IDriverHistory?
    get() = getFirstValidDriverHistory()

/** How a record's status reads after its event type in the logs ("Driving/Inactive - Changed"). */
val RecordStatus.label: String
    get() = when (this) {
        // There is no else branch, so the when must cover every RecordStatus, and a new status
        // needs a label here before this compiles.
        RecordStatus.Active -> "Active"
        RecordStatus.InactiveChanged -> "Inactive - Changed"
        RecordStatus.InactiveChangeRequested -> "Inactive - Change Requested"
        RecordStatus.InactiveChangeRejected -> "Inactive - Change Rejected"
    }

fun isInternalRemark(eventType: EventType) = eventType.isInternalRemark
