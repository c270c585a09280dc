/*
 * Wraps each model check in a second call form, with every wrapper a one-line delegation that has
 * no logic of its own. Top-level functions take an EventType, RecordStatus, OperatingZone, Cycle,
 * CanOffDutyDeferDay or Set<Cycle> as their argument and make the check on it. The Cycle, Country
 * and Cargo extension functions read the property of the same name. Each result is exactly that of
 * the wrapped check, so changing a check changes both forms.
 */
package com.solnonia.hos_rules.model

/*
Call forms of the model's checks: plain calls that pass the value as an argument
(isDriving(eventType)), and function calls of extension properties (cycle.isCycle1()); each is
the check of the same name.
 */
fun isDutyStatus(eventType: EventType) = eventType.isDutyStatus()
fun isDutyStatusType(eventType: EventType) = eventType.isDutyStatusType()
fun isAgriculturalOperations(eventType: EventType) = eventType.isAgriculturalOperations()
fun isExcludeDriveTime(eventType: EventType) = eventType.isExcludeDriveTime()
fun isOffDuty(eventType: EventType) = eventType.isOffDuty()
fun isSleeper(eventType: EventType) = eventType.isSleeper()
fun isDriving(eventType: EventType) = eventType.isDriving()
fun isOnDutyND(eventType: EventType) = eventType.isOnDutyND()
fun isWaitingAtSite(eventType: EventType) = eventType.isWaitingAtSite()
fun isStartOfDayOdoRemark(eventType: EventType) = eventType.isStartOfDayOdoRemark()
fun isInterType(eventType: EventType) = eventType.isInterType()
fun isPersonalConveyance(eventType: EventType) = eventType.isPersonalConveyance()
fun isClearPC(eventType: EventType) = eventType.isClearPC()
fun isYardMoves(eventType: EventType) = eventType.isYardMoves()
/**
 * Like every wrapper here, isPcOrYmType calls its own extension; it is not built in this file from
 * isPersonalConveyance and isYardMoves.
 */
fun isPcOrYmType(eventType: EventType) = eventType.isPcOrYmType()
fun isCertificationType(eventType: EventType) = eventType.isCertificationType()
fun isPowerType(eventType: EventType) = eventType.isPowerType()
fun isCanOffDutyDeferType(eventType: EventType) = eventType.isCanOffDutyDeferType()
fun isCanCycleType(eventType: EventType) = eventType.isCanCycleType()
fun isCanSouthZone(eventType: EventType) = eventType.isCanSouthZone()
fun isCanNorthZone(eventType: EventType) = eventType.isCanNorthZone()
fun isCanAdlHoursType(eventType: EventType) = eventType.isCanAdlHoursType()
fun isOffDutyType(eventType: EventType) = eventType.isOffDutyType()
fun isOnDutyType(eventType: EventType) = eventType.isOnDutyType()
fun isExceptionType(eventType: EventType) = eventType.isExceptionType()
fun isCycleChanged(eventType: EventType) = eventType.isCycleChanged()
fun isClearYM(eventType: EventType) = eventType.isClearYM()
fun isMalfunction(eventType: EventType) = eventType.isMalfunction()
fun isCanOffDutyDefNone(eventType: EventType) = eventType.isCanOffDutyDefNone()
fun isCanOffDutyDeferDay1(eventType: EventType) = eventType.isCanOffDutyDeferDay1()
fun isUSAZone(eventType: EventType) = eventType.isUSAZone()
/**
 * Its parameter type keeps it apart from isActive(IRDriverHistory) in the extensions package, so
 * both can be imported together without ambiguity.
 */
fun isActive(recordStatus: RecordStatus) = recordStatus.isActive()
fun isNotActive(recordStatus: RecordStatus) = recordStatus.isNotActive()
fun isInactiveChangeRejected(recordStatus: RecordStatus) = recordStatus.isInactiveChangeRejected()
fun isCanada(operatingZone: OperatingZone) = operatingZone.isCanada()
fun isCanNorth(operatingZone: OperatingZone) = operatingZone.isCanNorth()
fun isCanSouth(operatingZone: OperatingZone) = operatingZone.isCanSouth()
fun isUSA(operatingZone: OperatingZone) = operatingZone.isUSA()
/**
 * Overloads isUSA(OperatingZone) above, and Kotlin picks between them by argument type; this one
 * reads the Cycle property rather than calling a function.
 */
fun isUSA(cycle: Cycle) = cycle.isUSA
fun isCan70hr7daysSouth(cycle: Cycle) = cycle.isCan70hr7daysSouth
fun isCan120hr14daysSouth(cycle: Cycle) = cycle.isCan120hr14daysSouth
fun isCan80hr7daysNorth(cycle: Cycle) = cycle.isCan80hr7daysNorth
fun isCan120hr14daysNorth(cycle: Cycle) = cycle.isCan120hr14daysNorth
fun isDay2(day: CanOffDutyDeferDay) = day.isDay2
/**
 * getCanCycles, getUsaCycles and getMexCycles each pass the set on unchanged to the Set<Cycle>
 * extension of the same name.
 */
fun getCanCycles(cycles: Set<Cycle>) = cycles.getCanCycles()
fun getUsaCycles(cycles: Set<Cycle>) = cycles.getUsaCycles()
fun getMexCycles(cycles: Set<Cycle>) = cycles.getMexCycles()
/**
 * From here on the form flips to extension functions wrapping properties, so cycle.isCycle1() and
 * cycle.isCycle1 give the same value.
 */
fun Cycle.isCanada() = isCanada
fun Cycle.isCanSouth() = isCanSouth
fun Cycle.isCanNorth() = isCanNorth
fun Cycle.isCycle1() = isCycle1
fun Cycle.isCycle2() = isCycle2
/**
 * There is one Country check for each of the three countries that StateCountry assigns.
 */
fun Country.isUSA() = isUSA
fun Country.isCanada() = isCanada
fun Country.isMexico() = isMexico
fun Cargo.isProperty() = isProperty
