/*
 * Gives each Canadian driving rule an extension-function form on RHosAlg. drivingRuleN(instant)
 * calls the object RHosAlgCanDrivingRuleN with the algorithm as its first argument and returns
 * that object's Clock. None of these functions adds logic or keeps state. Where the rule objects
 * appear above, the number in each name matches the rule's position in the listed order.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.Clock
import com.solnonia.hos_rules.time.DateTime

/*
The Canadian driving rules in the order RHosAlgCan.drivingRules() lists them, one per section:
12(1), 12(2), 13(1), 13(2), 13(3), 13(3) pessimistic, 14(1-2), 14(3), 16(a), 16(b), 16(c), 16(d),
16(f), 25, 26, 27(a), 27(b), 63, Alberta break and British Columbia cycle driving.
 */
internal fun RHosAlg<*, *>.drivingRule1(instant: DateTime): Clock = RHosAlgCanDrivingRule1(this, instant)

internal fun RHosAlg<*, *>.drivingRule2(instant: DateTime): Clock = RHosAlgCanDrivingRule2(this, instant)

/**
 * Every function here has this shape, with the receiver becoming the object's first argument, so
 * drivingRule3(t) returns can13Part1ShiftDriveHours(this, t).
 */
internal fun RHosAlg<*, *>.drivingRule3(instant: DateTime): Clock = RHosAlgCanDrivingRule3(this, instant)

internal fun RHosAlg<*, *>.drivingRule4(instant: DateTime): Clock = RHosAlgCanDrivingRule4(this, instant)

internal fun RHosAlg<*, *>.drivingRule5(instant: DateTime): Clock = RHosAlgCanDrivingRule5(this, instant)

/**
 * Rules 5 and 6 share section 13(3): this one reaches can13Part3ShiftElapsedHoursPessimistic, and
 * rule 5 reaches the non-pessimistic can13Part3ShiftElapsedHours.
 */
internal fun RHosAlg<*, *>.drivingRule6(instant: DateTime): Clock = RHosAlgCanDrivingRule6(this, instant)

/**
 * Rules 7 and 8 split section 14 between can14Part1and2DailyOffDuty10Hours and
 * can14Part3DailyOffDuty2Hours.
 */
internal fun RHosAlg<*, *>.drivingRule7(instant: DateTime): Clock = RHosAlgCanDrivingRule7(this, instant)

internal fun RHosAlg<*, *>.drivingRule8(instant: DateTime): Clock = RHosAlgCanDrivingRule8(this, instant)

internal fun RHosAlg<*, *>.drivingRule9(instant: DateTime): Clock = RHosAlgCanDrivingRule9(this, instant)

internal fun RHosAlg<*, *>.drivingRule10(instant: DateTime): Clock = RHosAlgCanDrivingRule10(this, instant)

internal fun RHosAlg<*, *>.drivingRule11(instant: DateTime): Clock = RHosAlgCanDrivingRule11(this, instant)

internal fun RHosAlg<*, *>.drivingRule12(instant: DateTime): Clock = RHosAlgCanDrivingRule12(this, instant)

internal fun RHosAlg<*, *>.drivingRule13(instant: DateTime): Clock = RHosAlgCanDrivingRule13(this, instant)

internal fun RHosAlg<*, *>.drivingRule14(instant: DateTime): Clock = RHosAlgCanDrivingRule14(this, instant)

internal fun RHosAlg<*, *>.drivingRule15(instant: DateTime): Clock = RHosAlgCanDrivingRule15(this, instant)

internal fun RHosAlg<*, *>.drivingRule16(instant: DateTime): Clock = RHosAlgCanDrivingRule16(this, instant)

internal fun RHosAlg<*, *>.drivingRule17(instant: DateTime): Clock = RHosAlgCanDrivingRule17(this, instant)

internal fun RHosAlg<*, *>.drivingRule18(instant: DateTime): Clock = RHosAlgCanDrivingRule18(this, instant)

internal fun RHosAlg<*, *>.drivingRule19(instant: DateTime): Clock = RHosAlgCanDrivingRule19(this, instant)

internal fun RHosAlg<*, *>.drivingRule20(instant: DateTime): Clock = RHosAlgCanDrivingRule20(this, instant)
