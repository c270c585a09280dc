package com.solnonia.hos_rules.model

/**
 * Only four Internal subtypes count here: assuming or removing the active-driver role and adding
 * or removing an exception. Every other Internal event is excluded.
 */
fun EventType.isFMCSAType(): Boolean =
    this is EventType.DutyStatus || this is EventType.Intermediate || this is EventType.PC || this is EventType.YM || this is EventType.Certify
            || this is EventType.EldLoginLogout || this is EventType.Power || this is EventType.MalDiag || this is EventType.Internal.AssumeRoleAsActiveDriver
            || this is EventType.Internal.RemoveRoleAsActiveDriver || this is EventType.Internal.AddedException || this is EventType.Internal.RemovedException
            || this is EventType.SpecialEvents

/**
 * This is a superset of the FMCSA set that adds Deferral, CanCycle, OperatingZone and AdlHours.
 * The two active-driver role checks are already covered by isFMCSAType().
 */
fun EventType.isCCMTAType(): Boolean =
    this.isFMCSAType() || this is EventType.Deferral || this is EventType.CanCycle
            || this is EventType.OperatingZone || this is EventType.Internal.AssumeRoleAsActiveDriver || this is EventType.Internal.RemoveRoleAsActiveDriver || this is EventType.AdlHours

/**
 * Apart from DutyStatus, which matches any subtype, these are equality checks against the named
 * companion values. A subtype not listed here is not matched even if its family is.
 */
fun EventType.isParsableString(): Boolean =
    this == EventType.addedException || this == EventType.removedException
            || this == EventType.assumeRoleAsActiveDriver || this == EventType.removeRoleAsActiveDriver
            || this == EventType.borderCrossing || this == EventType.cycleChanged || this == EventType.diagMissing || this == EventType.dvirCompleted
            || this == EventType.eldAuthentication || this == EventType.eldUnAuthentication || this == EventType.personalConveyance || this == EventType.clearPC
            || this == EventType.preTripDvirNotPerformed || this == EventType.rulesetChanged || this == EventType.shippingDocChanged
            || this == EventType.startOfDayOdo || this == EventType.startTimeOfDay || this == EventType.switchTrailer || this == EventType.switchUnlistedTrailer
            || this == EventType.switchVehicle || this == EventType.yardMoves || this == EventType.clearYM || this is EventType.DutyStatus

fun EventType.isDutyStatus(): Boolean =
    this is EventType.DutyStatus

/**
 * PC and YM count here only through PersonalConveyance and YardMoves. ClearPC and ClearYM are not
 * duty-status types.
 */
fun EventType.isDutyStatusType(): Boolean =
    this is EventType.DutyStatus || this.isAgriculturalOperations() || this.isEmergencyOperations() || this.isExcludeDriveTime() || this.isPersonalConveyance() || this.isYardMoves()

fun EventType.isExceptionType(): Boolean =
    this is EventType.Internal.AddedException || this is EventType.Internal.RemovedException

fun EventType.isAgriculturalOperations(): Boolean =
    this is EventType.SpecialEvents.AgriculturalOperations

fun EventType.isEmergencyOperations(): Boolean =
    this is EventType.SpecialEvents.StateOfEmergency

fun EventType.isExcludeDriveTime(): Boolean =
    this is EventType.SpecialEvents.ExcludeDriveTime

fun EventType.isCycleChanged(): Boolean =
    this is EventType.Internal.CycleChanged

fun EventType.isHazMatBeginBreak(): Boolean =
    this is EventType.Internal.HazMatBeginBreak

fun EventType.isAsphaltBeginBreak(): Boolean =
    this is EventType.Internal.AsphaltBeginBreak

fun EventType.isOffDuty(): Boolean =
    this is EventType.DutyStatus.OffDuty

fun EventType.isSleeper(): Boolean =
    this is EventType.DutyStatus.Sleeper

fun EventType.isDriving(): Boolean =
    this is EventType.DutyStatus.Driving

fun EventType.isOnDutyND(): Boolean =
    this is EventType.DutyStatus.OnDuty

/**
 * This is true for every non-Driving type, including events that are not duty statuses, such as
 * Power or Certify.
 */
fun EventType.isNotDriving(): Boolean =
    !this.isDriving()

/**
 * This uses equality with the single WaitingAtSite value rather than a type check.
 */
fun EventType.isWaitingAtSite(): Boolean =
    this == EventType.DutyStatus.WaitingAtSite

fun EventType.isRemark(): Boolean =
    this == EventType.Internal.Remark

fun EventType.isStartOfDayOdoRemark(): Boolean =
    this == EventType.Internal.StartOfDayOdo

fun EventType.isInter(): Boolean =
    this is EventType.Intermediate.Inter

fun EventType.isInterRP(): Boolean =
    this is EventType.Intermediate.InterRP

fun EventType.isInterType(): Boolean =
    this is EventType.Intermediate

fun EventType.isPersonalConveyance(): Boolean =
    this is EventType.PC.PersonalConveyance

fun EventType.isClearPC(): Boolean =
    this is EventType.PC.ClearPC

fun EventType.isYardMoves(): Boolean =
    this is EventType.YM.YardMoves

fun EventType.isClearYM(): Boolean =
    this is EventType.YM.ClearYM

/**
 * Both the start and the clear events of PC and YM match.
 */
fun EventType.isPcOrYmType(): Boolean =
    this is EventType.PC || this is EventType.YM

fun EventType.isCertificationType(): Boolean =
    this is EventType.Certify

fun EventType.isLogin(): Boolean =
    this is EventType.EldLoginLogout.Login

fun EventType.isLogout(): Boolean =
    this is EventType.EldLoginLogout.Logout

fun EventType.isLoginOrLogout(): Boolean =
    this.isLogin() || this.isLogout()

fun EventType.isPowerOn(): Boolean =
    this is EventType.Power.PowerOn

fun EventType.isPowerOnRP(): Boolean =
    this is EventType.Power.PowerOnRP

fun EventType.isPowerOff(): Boolean =
    this is EventType.Power.PowerOff

fun EventType.isPowerOffRP(): Boolean =
    this is EventType.Power.PowerOffRP

fun EventType.isPowerType(): Boolean =
    this is EventType.Power

fun EventType.isMalfunction(): Boolean =
    this is EventType.MalDiag.Malfunction

fun EventType.isMalfunctionClear(): Boolean =
    this is EventType.MalDiag.MalfunctionClear

fun EventType.isDiagnostic(): Boolean =
    this is EventType.MalDiag.Diagnostic

fun EventType.isDiagnosticClear(): Boolean =
    this is EventType.MalDiag.DiagnosticClear

fun EventType.isCanOffDutyDefNone(): Boolean =
    this is EventType.Deferral.CanOffDutyDeferNone

fun EventType.isCanOffDutyDeferDay1(): Boolean =
    this is EventType.Deferral.CanOffDutyDeferDay1

fun EventType.isCanOffDutyDeferDay2(): Boolean =
    this is EventType.Deferral.CanOffDutyDeferDay2

fun EventType.isCanOffDutyDeferType(): Boolean =
    this is EventType.Deferral

fun EventType.isCanCycle1(): Boolean =
    this is EventType.CanCycle.CanCycle1

fun EventType.isCanCycle2(): Boolean =
    this is EventType.CanCycle.CanCycle2

fun EventType.isCanCycleType(): Boolean =
    this is EventType.CanCycle

fun EventType.isCanSouthZone(): Boolean =
    this is EventType.OperatingZone.CanSouthZone

fun EventType.isCanNorthZone(): Boolean =
    this is EventType.OperatingZone.CanNorthZone

fun EventType.isUSAZone(): Boolean =
    this is EventType.OperatingZone.USAZone

fun EventType.isMexZone(): Boolean =
    this is EventType.OperatingZone.MexZone

fun EventType.isOperatingZoneType(): Boolean =
    this is EventType.OperatingZone

fun EventType.isCanAdlHoursType(): Boolean =
    this is EventType.AdlHours

/**
 * This is a fixed list of values. Sleeper is not in it and YardMoves is not either, unlike
 * isGenericOffDutyType().
 */
fun EventType.isOffDutyType(): Boolean =
    this == EventType.offDuty || this == EventType.agriculturalOperations || this == EventType.stateOfEmergency || this == EventType.excludeDriveTime || this == EventType.personalConveyance

/**
 * Yard moves count as on duty even though they sit outside DutyStatus.
 */
fun EventType.isOnDutyType(): Boolean =
    this == EventType.DutyStatus.OnDuty || this == EventType.YM.YardMoves

/**
 * This is a negative test, so Sleeper and every non-duty event (login, power, certification, etc.)
 * count as off duty. Only OnDuty, Driving and YardMoves do not.
 */
fun EventType.isGenericOffDutyType(): Boolean =
    this != EventType.DutyStatus.OnDuty && this != EventType.DutyStatus.Driving && this != EventType.YM.YardMoves
