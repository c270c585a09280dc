/*
 * Converts each EventType case to a fixed string name and back, for storing or exchanging events
 * as text. `fromString` and `toString` are two hand-kept tables that must stay mirrored:
 * `toString` yields exactly one name per case, and `fromString` maps every such name back to the
 * same case. It also accepts two extra names, "PersonalUse" and "ClearPU". There is no state, so
 * the functions can be called in any order. The two functions fail differently when a case is
 * missing: `toString` stops compiling, while `fromString` quietly returns null.
 */
package com.solnonia.hos_rules.util

import com.solnonia.hos_rules.model.EventType

/**
 * A stateless singleton holding two pure lookup functions. Any new EventType case or name change
 * must be made in both `fromString` and `toString`, or round-tripping through text breaks.
 */
object EventTypeStringConverter {

    /**
     * Parses a stored name into its EventType by exact, case-sensitive string equality, since each
     * branch is a string literal compared with the subject. A null input, an unknown name or a
     * differently cased name such as "offduty" falls to the `else` branch and returns null, so
     * callers must handle a null result. Both "PersonalUse" and "PersonalConveyance" yield
     * PC.PersonalConveyance, and both "ClearPU" and "ClearPC" yield PC.ClearPC. For example,
     * fromString("PersonalUse") gives PersonalConveyance, and toString of that gives
     * "PersonalConveyance", not the input string.
     */
    fun fromString(value: String?): EventType? = when (value) {
        "OffDuty" -> EventType.DutyStatus.OffDuty
        "Sleeper" -> EventType.DutyStatus.Sleeper
        "Driving" -> EventType.DutyStatus.Driving
        "OnDuty" -> EventType.DutyStatus.OnDuty
        "WaitingAtSite" -> EventType.DutyStatus.WaitingAtSite
        "Inter" -> EventType.Intermediate.Inter
        "InterRP" -> EventType.Intermediate.InterRP
        "PersonalUse" -> EventType.PC.PersonalConveyance
        "ClearPU" -> EventType.PC.ClearPC
        "PersonalConveyance" -> EventType.PC.PersonalConveyance
        "ClearPC" -> EventType.PC.ClearPC
        "YardMoves" -> EventType.YM.YardMoves
        "ClearYM" -> EventType.YM.ClearYM
        "Certify" -> EventType.Certify
        "Login" -> EventType.EldLoginLogout.Login
        "Logout" -> EventType.EldLoginLogout.Logout
        "PowerOn" -> EventType.Power.PowerOn
        "PowerOnRP" -> EventType.Power.PowerOnRP
        "PowerOff" -> EventType.Power.PowerOff
        "PowerOffRP" -> EventType.Power.PowerOffRP

        "MalPower" -> EventType.MalDiag.Malfunction.MalPower
        "MalSync" -> EventType.MalDiag.Malfunction.MalSync
        "MalTime" -> EventType.MalDiag.Malfunction.MalTime
        "MalPos" -> EventType.MalDiag.Malfunction.MalPos
        "MalRecord" -> EventType.MalDiag.Malfunction.MalRecord
        "MalTransfer" -> EventType.MalDiag.Malfunction.MalTransfer
        "MalOther" -> EventType.MalDiag.Malfunction.MalOther

        "MalPowerClear" -> EventType.MalDiag.MalfunctionClear.MalPowerClear
        "MalSyncClear" -> EventType.MalDiag.MalfunctionClear.MalSyncClear
        "MalTimeClear" -> EventType.MalDiag.MalfunctionClear.MalTimeClear
        "MalPosClear" -> EventType.MalDiag.MalfunctionClear.MalPosClear
        "MalRecordClear" -> EventType.MalDiag.MalfunctionClear.MalRecordClear
        "MalTransferClear" -> EventType.MalDiag.MalfunctionClear.MalTransferClear
        "MalOtherClear" -> EventType.MalDiag.MalfunctionClear.MalOtherClear

        "DiagPower" -> EventType.MalDiag.Diagnostic.DiagPower
        "DiagSync" -> EventType.MalDiag.Diagnostic.DiagSync
        "DiagMissing" -> EventType.MalDiag.Diagnostic.DiagMissing
        "DiagTransfer" -> EventType.MalDiag.Diagnostic.DiagTransfer
        "DiagUnidentified" -> EventType.MalDiag.Diagnostic.DiagUnidentified
        "DiagOther" -> EventType.MalDiag.Diagnostic.DiagOther

        "DiagPowerClear" -> EventType.MalDiag.DiagnosticClear.DiagPowerClear
        "DiagSyncClear" -> EventType.MalDiag.DiagnosticClear.DiagSyncClear
        "DiagMissingClear" -> EventType.MalDiag.DiagnosticClear.DiagMissingClear
        "DiagTransferClear" -> EventType.MalDiag.DiagnosticClear.DiagTransferClear
        "DiagUnidentifiedClear" -> EventType.MalDiag.DiagnosticClear.DiagUnidentifiedClear
        "DiagOtherClear" -> EventType.MalDiag.DiagnosticClear.DiagOtherClear

        "GpsNoFix" -> EventType.Audit.GpsNoFix
        "VbusConnected" -> EventType.Audit.VbusConnected
        "TabletNotCharging" -> EventType.Audit.TabletNotCharging
        "SyncEngine" -> EventType.Audit.SyncEngine
        "DataTransferMonitoring" -> EventType.Audit.DataTransferMonitoring
        "UnconfirmedDataTransfer" -> EventType.Audit.UnconfirmedDataTransfer
        "CanOffDutyDeferNone" -> EventType.Deferral.CanOffDutyDeferNone
        "CanOffDutyDeferDay1" -> EventType.Deferral.CanOffDutyDeferDay1
        "CanOffDutyDeferDay2" -> EventType.Deferral.CanOffDutyDeferDay2
        "CanCycle1" -> EventType.CanCycle.CanCycle1
        "CanCycle2" -> EventType.CanCycle.CanCycle2
        "CanSouthZone" -> EventType.OperatingZone.CanSouthZone
        "CanNorthZone" -> EventType.OperatingZone.CanNorthZone
        "USAZone" -> EventType.OperatingZone.USAZone
        "MexZone" -> EventType.OperatingZone.MexZone
        "CanAdlHoursOption1" -> EventType.AdlHours.CanAdlHoursOption1
        "CanAdlHoursOption2" -> EventType.AdlHours.CanAdlHoursOption2
        "AgriculturalOperations" -> EventType.SpecialEvents.AgriculturalOperations
        "ExcludeDriveTime" -> EventType.SpecialEvents.ExcludeDriveTime
        "StateOfEmergencyOperations" -> EventType.SpecialEvents.StateOfEmergency
        "Remark" -> EventType.Internal.Remark
        "AddedExceptionRemark" -> EventType.Internal.AddedException
        "RemovedExceptionRemark" -> EventType.Internal.RemovedException
        "AsphaltBeginBreakRemark" -> EventType.Internal.AsphaltBeginBreak
        "AsphaltEndBreakRemark" -> EventType.Internal.AsphaltEndBreak
        "AssumeRoleAsActiveDriverRemark" -> EventType.Internal.AssumeRoleAsActiveDriver
        "RemoveRoleAsActiveDriverRemark" -> EventType.Internal.RemoveRoleAsActiveDriver
        "BigResetRemarkDecline" -> EventType.Internal.BigResetRemarkDecline
        "BorderCrossingRemark" -> EventType.Internal.BorderCrossing
        "CanadianExemptionDeclared" -> EventType.Internal.CanadianExemptionDeclared
        "CargoSecurementRemark" -> EventType.Internal.CargoSecurement
        "CarrierInformationChangedRemark" -> EventType.Internal.CarrierInformationChanged
        "CoDriverAddedRemark" -> EventType.Internal.CoDriverAdded
        "CoDriverRemovedRemark" -> EventType.Internal.CoDriverRemoved
        "CycleChangedRemark" -> EventType.Internal.CycleChanged
        "DvirCompletedRemark" -> EventType.Internal.DvirCompleted
        "EldAuthenticationRemark" -> EventType.Internal.EldAuthentication
        "EldUnauthenticationRemark" -> EventType.Internal.EldUnAuthentication
        "EldIdentifier" -> EventType.Internal.EldIdentifier
        "ErodsFileTransfer" -> EventType.Internal.ErodsFileTransfer
        "HazMatBeginBreakRemark" -> EventType.Internal.HazMatBeginBreak
        "HazMatEndBreakRemark" -> EventType.Internal.HazMatEndBreak
        "HOSExemptBegin" -> EventType.Internal.HOSExemptBegin
        "HOSExemptEnd" -> EventType.Internal.HOSExemptEnd
        "OffRoadRemark" -> EventType.Internal.OffRoad
        "OnRoadRemark" -> EventType.Internal.OnRoad
        "OperatingZoneChangedRemark" -> EventType.Internal.OperatingZoneChanged
        "PaperLogMode" -> EventType.Internal.PaperLogMode
        "PassengerSeatMovingVehicleBegin" -> EventType.Internal.PassengerSeatMovingVehicleBegin
        "PassengerSeatMovingVehicleEnd" -> EventType.Internal.PassengerSeatMovingVehicleEnd
        "PreTripDvirNotPerformedRemark" -> EventType.Internal.PreTripDvirNotPerformed
        "RulesetChangedRemark" -> EventType.Internal.RulesetChanged
        "ShippingDocChangedRemark" -> EventType.Internal.ShippingDocChanged
        "EnableSBOffDutyPairingRemark" -> EventType.Internal.SleeperBerthPairingEnabled
        "DisableSBOffDutyPairingRemark" -> EventType.Internal.SleeperBerthPairingDisabled
        "StartOfDayOdoRemark" -> EventType.Internal.StartOfDayOdo
        "StartTimeOfDayRemark" -> EventType.Internal.StartTimeOfDay
        "SwitchVehicleRemark" -> EventType.Internal.SwitchVehicle
        "SwitchTrailerRemark" -> EventType.Internal.SwitchTrailer
        "SwitchUnlistedTrailerRemark" -> EventType.Internal.SwitchUnlistedTrailer
        "TollRoadBeginRemark" -> EventType.Internal.TollRoadBegin
        "TollRoadEndRemark" -> EventType.Internal.TollRoadEnd
        "VbusConnectedRemark" -> EventType.Internal.VbusConnected
        "VbusDisconnectedRemark" -> EventType.Internal.VbusDisconnected
        "XrsCoDriverVehicleAdded" -> EventType.Internal.XrsCoDriverVehicleAdded

        else -> null
    }

    /**
     * Gives the stored name for an event type; this one-argument overload is separate from the
     * object's inherited no-argument `toString()`. The `when` is used as an expression with no
     * `else`, so it compiles only while every EventType case has a branch. Adding a case without a
     * branch here fails the build, whereas `fromString` would silently return null for it. For
     * every case listed here, fromString(toString(x)) returns x again.
     */
    fun toString(value: EventType): String = when (value) {
        EventType.DutyStatus.OffDuty -> "OffDuty"
        EventType.DutyStatus.Sleeper -> "Sleeper"
        EventType.DutyStatus.Driving -> "Driving"
        EventType.DutyStatus.OnDuty -> "OnDuty"
        EventType.DutyStatus.WaitingAtSite -> "WaitingAtSite"
        EventType.Intermediate.Inter -> "Inter"
        EventType.Intermediate.InterRP -> "InterRP"
        // Always writes "PersonalConveyance", never "PersonalUse". Text read under the alias is
        // therefore written back under this name.
        EventType.PC.PersonalConveyance -> "PersonalConveyance"
        // Always writes "ClearPC", never "ClearPU". A "ClearPU" input is normalized to this name
        // on output, just as at the branch above.
        EventType.PC.ClearPC -> "ClearPC"
        EventType.YM.YardMoves -> "YardMoves"
        EventType.YM.ClearYM -> "ClearYM"
        // Certify sits directly under EventType rather than in a group, and its name is the bare
        // case name.
        EventType.Certify -> "Certify"
        EventType.EldLoginLogout.Login -> "Login"
        EventType.EldLoginLogout.Logout -> "Logout"
        EventType.Power.PowerOn -> "PowerOn"
        EventType.Power.PowerOnRP -> "PowerOnRP"
        EventType.Power.PowerOff -> "PowerOff"
        EventType.Power.PowerOffRP -> "PowerOffRP"

        // The seven malfunction cases use their own case names as strings. Each has a partner in
        // the next block whose name is the same string with "Clear" appended.
        EventType.MalDiag.Malfunction.MalPower -> "MalPower"
        EventType.MalDiag.Malfunction.MalSync -> "MalSync"
        EventType.MalDiag.Malfunction.MalTime -> "MalTime"
        EventType.MalDiag.Malfunction.MalPos -> "MalPos"
        EventType.MalDiag.Malfunction.MalRecord -> "MalRecord"
        EventType.MalDiag.Malfunction.MalTransfer -> "MalTransfer"
        EventType.MalDiag.Malfunction.MalOther -> "MalOther"

        // The clear names differ from the malfunction names only by the "Clear" suffix. That
        // suffix is what keeps a set event and its clearing event distinct after a round trip
        // through text. For example, "MalSync" reads back as Malfunction.MalSync, while
        // "MalSyncClear" reads back as MalfunctionClear.MalSyncClear.
        EventType.MalDiag.MalfunctionClear.MalPowerClear -> "MalPowerClear"
        EventType.MalDiag.MalfunctionClear.MalSyncClear -> "MalSyncClear"
        EventType.MalDiag.MalfunctionClear.MalTimeClear -> "MalTimeClear"
        EventType.MalDiag.MalfunctionClear.MalPosClear -> "MalPosClear"
        EventType.MalDiag.MalfunctionClear.MalRecordClear -> "MalRecordClear"
        EventType.MalDiag.MalfunctionClear.MalTransferClear -> "MalTransferClear"
        EventType.MalDiag.MalfunctionClear.MalOtherClear -> "MalOtherClear"

        // The six diagnostic cases follow the same rule as malfunctions: the string is the case
        // name. The next block holds the matching clear cases, each named with a "Clear" suffix.
        EventType.MalDiag.Diagnostic.DiagPower -> "DiagPower"
        EventType.MalDiag.Diagnostic.DiagSync -> "DiagSync"
        EventType.MalDiag.Diagnostic.DiagMissing -> "DiagMissing"
        EventType.MalDiag.Diagnostic.DiagTransfer -> "DiagTransfer"
        EventType.MalDiag.Diagnostic.DiagUnidentified -> "DiagUnidentified"
        EventType.MalDiag.Diagnostic.DiagOther -> "DiagOther"

        // Each diagnostic clear name is the diagnostic name plus "Clear". All six diagnostic cases
        // above have a partner here.
        EventType.MalDiag.DiagnosticClear.DiagPowerClear -> "DiagPowerClear"
        EventType.MalDiag.DiagnosticClear.DiagSyncClear -> "DiagSyncClear"
        EventType.MalDiag.DiagnosticClear.DiagMissingClear -> "DiagMissingClear"
        EventType.MalDiag.DiagnosticClear.DiagTransferClear -> "DiagTransferClear"
        EventType.MalDiag.DiagnosticClear.DiagUnidentifiedClear -> "DiagUnidentifiedClear"
        EventType.MalDiag.DiagnosticClear.DiagOtherClear -> "DiagOtherClear"

        // Audit names are the bare case names. Audit.VbusConnected is written as "VbusConnected",
        // while Internal.VbusConnected is written as "VbusConnectedRemark". Only that suffix lets
        // `fromString` tell the two same-named cases apart, so neither string may be shortened to
        // match the other.
        EventType.Audit.GpsNoFix -> "GpsNoFix"
        EventType.Audit.VbusConnected -> "VbusConnected"
        EventType.Audit.TabletNotCharging -> "TabletNotCharging"
        EventType.Audit.SyncEngine -> "SyncEngine"
        EventType.Audit.DataTransferMonitoring -> "DataTransferMonitoring"
        EventType.Audit.UnconfirmedDataTransfer -> "UnconfirmedDataTransfer"

        // The three deferral choices keep their case names as strings. Each reads back through
        // `fromString` to the same Deferral case.
        EventType.Deferral.CanOffDutyDeferNone -> "CanOffDutyDeferNone"
        EventType.Deferral.CanOffDutyDeferDay1 -> "CanOffDutyDeferDay1"
        EventType.Deferral.CanOffDutyDeferDay2 -> "CanOffDutyDeferDay2"

        // The two cycle cases are stored under their case names.
        EventType.CanCycle.CanCycle1 -> "CanCycle1"
        EventType.CanCycle.CanCycle2 -> "CanCycle2"

        // Operating-zone names are the bare case names. Each of the four zones reads back to the
        // same OperatingZone case.
        EventType.OperatingZone.CanSouthZone -> "CanSouthZone"
        EventType.OperatingZone.CanNorthZone -> "CanNorthZone"
        EventType.OperatingZone.USAZone -> "USAZone"
        EventType.OperatingZone.MexZone -> "MexZone"

        // The two hours-option cases are stored under their case names.
        EventType.AdlHours.CanAdlHoursOption1 -> "CanAdlHoursOption1"
        EventType.AdlHours.CanAdlHoursOption2 -> "CanAdlHoursOption2"

        EventType.SpecialEvents.AgriculturalOperations -> "AgriculturalOperations"
        EventType.SpecialEvents.ExcludeDriveTime -> "ExcludeDriveTime"
        // This case name and its string differ. StateOfEmergency is written as
        // "StateOfEmergencyOperations", and `fromString` expects that longer string. Renaming
        // either side alone makes stored values unreadable.
        EventType.SpecialEvents.StateOfEmergency -> "StateOfEmergencyOperations"

        // Most Internal names add a "Remark" suffix to the case name, but not all. Remark,
        // BigResetRemarkDecline, CanadianExemptionDeclared, EldIdentifier, ErodsFileTransfer, the
        // HOSExempt pair, PaperLogMode, the PassengerSeat pair and XrsCoDriverVehicleAdded are
        // stored without it. Because of this, names cannot be derived by rule and each literal
        // must match its `fromString` branch.
        EventType.Internal.Remark -> "Remark"
        EventType.Internal.AddedException -> "AddedExceptionRemark"
        EventType.Internal.RemovedException -> "RemovedExceptionRemark"
        EventType.Internal.AsphaltBeginBreak -> "AsphaltBeginBreakRemark"
        EventType.Internal.AsphaltEndBreak -> "AsphaltEndBreakRemark"
        EventType.Internal.BigResetRemarkDecline -> "BigResetRemarkDecline"
        EventType.Internal.BorderCrossing -> "BorderCrossingRemark"
        EventType.Internal.CanadianExemptionDeclared -> "CanadianExemptionDeclared"
        EventType.Internal.CargoSecurement -> "CargoSecurementRemark"
        EventType.Internal.CarrierInformationChanged -> "CarrierInformationChangedRemark"
        EventType.Internal.CoDriverAdded -> "CoDriverAddedRemark"
        EventType.Internal.AssumeRoleAsActiveDriver -> "AssumeRoleAsActiveDriverRemark"
        EventType.Internal.RemoveRoleAsActiveDriver -> "RemoveRoleAsActiveDriverRemark"
        EventType.Internal.CoDriverRemoved -> "CoDriverRemovedRemark"
        EventType.Internal.CycleChanged -> "CycleChangedRemark"
        EventType.Internal.DvirCompleted -> "DvirCompletedRemark"
        EventType.Internal.EldAuthentication -> "EldAuthenticationRemark"
        EventType.Internal.EldIdentifier -> "EldIdentifier"
        // The case is spelled EldUnAuthentication, but the string uses a lowercase "a":
        // "EldUnauthenticationRemark". `fromString` matches this exact casing, so changing the
        // string's case alone would make it unreadable.
        EventType.Internal.EldUnAuthentication -> "EldUnauthenticationRemark"
        EventType.Internal.ErodsFileTransfer -> "ErodsFileTransfer"
        // The case name and its string differ in wording. SleeperBerthPairingEnabled is stored as
        // "EnableSBOffDutyPairingRemark", and the disabled case below follows the same pattern.
        EventType.Internal.SleeperBerthPairingEnabled -> "EnableSBOffDutyPairingRemark"
        EventType.Internal.SleeperBerthPairingDisabled -> "DisableSBOffDutyPairingRemark"
        EventType.Internal.HazMatBeginBreak -> "HazMatBeginBreakRemark"
        EventType.Internal.HazMatEndBreak -> "HazMatEndBreakRemark"
        EventType.Internal.HOSExemptBegin -> "HOSExemptBegin"
        EventType.Internal.HOSExemptEnd -> "HOSExemptEnd"
        EventType.Internal.OffRoad -> "OffRoadRemark"
        EventType.Internal.OnRoad -> "OnRoadRemark"
        EventType.Internal.OperatingZoneChanged -> "OperatingZoneChangedRemark"
        EventType.Internal.PaperLogMode -> "PaperLogMode"
        EventType.Internal.PassengerSeatMovingVehicleBegin -> "PassengerSeatMovingVehicleBegin"
        EventType.Internal.PassengerSeatMovingVehicleEnd -> "PassengerSeatMovingVehicleEnd"
        EventType.Internal.PreTripDvirNotPerformed -> "PreTripDvirNotPerformedRemark"
        EventType.Internal.RulesetChanged -> "RulesetChangedRemark"
        EventType.Internal.ShippingDocChanged -> "ShippingDocChangedRemark"
        EventType.Internal.StartOfDayOdo -> "StartOfDayOdoRemark"
        EventType.Internal.StartTimeOfDay -> "StartTimeOfDayRemark"
        EventType.Internal.TollRoadBegin -> "TollRoadBeginRemark"
        EventType.Internal.TollRoadEnd -> "TollRoadEndRemark"
        // The Internal vbus cases keep the "Remark" suffix, which separates "VbusConnectedRemark"
        // from the Audit case's plain "VbusConnected".
        EventType.Internal.VbusConnected -> "VbusConnectedRemark"
        EventType.Internal.VbusDisconnected -> "VbusDisconnectedRemark"
        EventType.Internal.SwitchVehicle -> "SwitchVehicleRemark"
        EventType.Internal.SwitchTrailer -> "SwitchTrailerRemark"
        EventType.Internal.SwitchUnlistedTrailer -> "SwitchUnlistedTrailerRemark"
        // Branch order has no effect, because each branch matches a distinct case. A new case
        // needs a branch here and a matching string branch in `fromString`.
        EventType.Internal.XrsCoDriverVehicleAdded -> "XrsCoDriverVehicleAdded"

    }
}
