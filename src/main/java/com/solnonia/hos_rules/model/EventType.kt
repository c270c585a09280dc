/*
 * Defines a closed catalogue of logbook event kinds, each a singleton object carrying a numeric
 * type and code, grouped into sealed families such as duty status, power, malfunction/diagnostic,
 * Canadian settings and internal records. Callers reach the singletons through the nested names or
 * through the companion's getters, which hand back the same objects. Top-level extension
 * predicates then classify any instance by family (`is`) or by specific object (`==`). Because no
 * equals is overridden, two objects with identical type and code are still distinct, so every
 * predicate tests object identity or class membership and never the numbers.
 */
package com.solnonia.hos_rules.model

/*
    ELD event types, each identified by a type and code pair.
    Malfunction and diagnostic events also carry a malfunction/diagnostic code character.
  */

sealed class EventType(val type: Int, val code: Int) {

    /**
     * Duty-status family. isDutyStatus, isParsableString and isDutyStatusType accept every member
     * of it. isOffDutyType, isOnDutyType and isGenericOffDutyType pick individual members.
     */
    sealed class DutyStatus(type: Int, code: Int) : EventType(type, code) {
        object OffDuty : DutyStatus(1, 1)
        object Sleeper : DutyStatus(1, 2)
        object Driving : DutyStatus(1, 3)
        object OnDuty : DutyStatus(1, 4)
        /**
         * Carries the same (1, 1) pair as OffDuty, so the two cannot be told apart by type and
         * code alone. Because it is a separate object, isOffDuty and isOffDutyType return false
         * for it, while isWaitingAtSite and isGenericOffDutyType return true.
         */
        object WaitingAtSite : DutyStatus(1, 1)
    }

    /**
     * Type 2 group. isInter and isInterRP test the single members, and isInterType tests the whole
     * family.
     */
    sealed class Intermediate(type: Int, code: Int) : EventType(type, code) {
        object Inter : Intermediate(2, 1)
        object InterRP : Intermediate(2, 2)
    }

    /**
     * ClearPC's (3, 0) pair is the same as ClearYM's, so only the object identity separates a PC
     * clear from a YM clear. isPcOrYmType accepts all four objects of both families.
     */
    sealed class PC(type: Int, code: Int) : EventType(type, code) {
        object PersonalConveyance : PC(3, 1)
        object ClearPC : PC(3, 0)
    }

    /**
     * Shares type 3 with PC. YardMoves (3, 2) differs from PersonalConveyance (3, 1) only by code.
     */
    sealed class YM(type: Int, code: Int) : EventType(type, code) {
        object YardMoves : YM(3, 2)
        object ClearYM : YM(3, 0)
    }

    /**
     * Type 5. isLoginOrLogout is true exactly for these two objects.
     */
    sealed class EldLoginLogout(type: Int, code: Int) : EventType(type, code) {

        object Login : EldLoginLogout(5, 1)
        object Logout : EldLoginLogout(5, 2)
    }

    /**
     * Type 6 with codes 1 to 4. isPowerType accepts all four, and each has its own single-object
     * predicate.
     */
    sealed class Power(type: Int, code: Int) : EventType(type, code) {
        object PowerOn : Power(6, 1)
        object PowerOnRP : Power(6, 2)
        object PowerOff : Power(6, 3)
        object PowerOffRP : Power(6, 4)
    }

    /**
     * All members use type 7. Within a family the code is fixed (1 malfunction, 2 malfunction
     * clear, 3 diagnostic, 4 diagnostic clear), so malDiagCode is the only field that separates
     * members of one family. Malfunctions use letters and diagnostics use digits.
     */
    sealed class MalDiag(type: Int, code: Int, val malDiagCode: Char) : EventType(type, code) {

        sealed class Malfunction(type: Int, code: Int, malDiagCode: Char) :
            MalDiag(type, code, malDiagCode) {

            /**
             * The seven malfunction objects all carry (7, 1) and differ only in their letter.
             */
            object MalPower : Malfunction(7, 1, 'P')
            object MalSync : Malfunction(7, 1, 'E')
            object MalTime : Malfunction(7, 1, 'T')
            object MalPos : Malfunction(7, 1, 'L')
            object MalRecord : Malfunction(7, 1, 'R')
            object MalTransfer : Malfunction(7, 1, 'S')
            object MalOther : Malfunction(7, 1, 'O')
        }

        /**
         * Each clear object repeats the letter of its matching Malfunction object but uses code 2.
         * For example, MalTimeClear pairs with MalTime through 'T'.
         */
        sealed class MalfunctionClear(type: Int, code: Int, malDiagCode: Char) :
            MalDiag(type, code, malDiagCode) {

            object MalPowerClear : MalfunctionClear(7, 2, 'P')
            object MalSyncClear : MalfunctionClear(7, 2, 'E')
            object MalTimeClear : MalfunctionClear(7, 2, 'T')
            object MalPosClear : MalfunctionClear(7, 2, 'L')
            object MalRecordClear : MalfunctionClear(7, 2, 'R')
            object MalTransferClear : MalfunctionClear(7, 2, 'S')
            object MalOtherClear : MalfunctionClear(7, 2, 'O')
        }

        /**
         * Six diagnostics, (7, 3) with digits '1' to '6'. DiagnosticClear mirrors them with code 4
         * and the same digit.
         */
        sealed class Diagnostic(type: Int, code: Int, malDiagCode: Char) :
            MalDiag(type, code, malDiagCode) {

            object DiagPower : Diagnostic(7, 3, '1')
            object DiagSync : Diagnostic(7, 3, '2')
            object DiagMissing : Diagnostic(7, 3, '3')
            object DiagTransfer : Diagnostic(7, 3, '4')
            object DiagUnidentified : Diagnostic(7, 3, '5')
            object DiagOther : Diagnostic(7, 3, '6')
        }

        sealed class DiagnosticClear(type: Int, code: Int, malDiagCode: Char) :
            MalDiag(type, code, malDiagCode) {

            object DiagPowerClear : DiagnosticClear(7, 4, '1')
            object DiagSyncClear : DiagnosticClear(7, 4, '2')
            object DiagMissingClear : DiagnosticClear(7, 4, '3')
            object DiagTransferClear : DiagnosticClear(7, 4, '4')
            object DiagUnidentifiedClear : DiagnosticClear(7, 4, '5')
            object DiagOtherClear : DiagnosticClear(7, 4, '6')
        }
    }

    /**
     * The only member declared directly as an object of EventType rather than inside a sealed
     * family, so isCertificationType and isFMCSAType test it with `is EventType.Certify`.
     */
    object Certify : EventType(4, 9)

    /**
     * Type 9. No predicate in this file names an Audit object, so isFMCSAType and isCCMTAType both
     * return false for every member.
     */
    sealed class Audit(type: Int, code: Int) : EventType(type, code) {
        object GpsNoFix : Audit(9, 1)
        /**
         * Separate from Internal.VbusConnected (11, 220). The companion's vbusConnected getter
         * returns this Audit object, not the Internal one.
         */
        object VbusConnected : Audit(9, 2)
        object TabletNotCharging : Audit(9, 3)
        object SyncEngine : Audit(9, 4)
        object DataTransferMonitoring : Audit(9, 5)
        object UnconfirmedDataTransfer : Audit(9, 6)
    }

    /**
     * Type 20, where the code counts deferral days: 0 for none, 1 and 2 for the day options.
     * isCanOffDutyDeferType accepts all three.
     */
    sealed class Deferral(type: Int, code: Int) : EventType(type, code) {
        object CanOffDutyDeferNone : Deferral(20, 0)
        object CanOffDutyDeferDay1 : Deferral(20, 1)
        object CanOffDutyDeferDay2 : Deferral(20, 2)
    }

    sealed class CanCycle(type: Int, code: Int) : EventType(type, code) {
        object CanCycle1 : CanCycle(21, 1)
        object CanCycle2 : CanCycle(21, 2)
    }

    /**
     * Type 22. isCCMTAType accepts all four zones and isFMCSAType accepts none.
     */
    sealed class OperatingZone(type: Int, code: Int) : EventType(type, code) {
        object CanSouthZone : OperatingZone(22, 1)
        object CanNorthZone : OperatingZone(22, 2)
        object USAZone : OperatingZone(22, 3)
        object MexZone : OperatingZone(22, 4)
    }

    /**
     * Both options carry (23, 1), so these objects, like DutyStatus and the clear pairs, are
     * distinguishable only by identity. No per-option predicate exists here, only
     * isCanAdlHoursType.
     */
    sealed class AdlHours(type: Int, code: Int) : EventType(type, code) {
        object CanAdlHoursOption1 : AdlHours(23, 1)
        object CanAdlHoursOption2 : AdlHours(23, 1)
    }

    /**
     * Type 10. isFMCSAType accepts the family as a whole, and isDutyStatusType and isOffDutyType
     * name all three objects individually.
     */
    sealed class SpecialEvents(type: Int, code: Int) : EventType(type, code) {
        object AgriculturalOperations : SpecialEvents(10, 1)
        object ExcludeDriveTime : SpecialEvents(10, 2)
        object StateOfEmergency : SpecialEvents(10, 3)
    }

    /**
     * Type 11 members whose codes are grouped by tens but are not declared in code order (68 sits
     * between 31 and 40). New entries need an unused code checked against the whole list.
     */
    sealed class Internal(type: Int, code: Int) : EventType(type, code) {
        object Remark : Internal(11, 1)
        object AddedException : Internal(11, 10)
        object RemovedException : Internal(11, 11)
        object AsphaltBeginBreak : Internal(11, 20)
        object AsphaltEndBreak : Internal(11, 21)
        object AssumeRoleAsActiveDriver : Internal(11, 30)
        object RemoveRoleAsActiveDriver : Internal(11, 31)
        object BigResetRemarkDecline : Internal(11, 68)
        object BorderCrossing : Internal(11, 40)
        object CanadianExemptionDeclared : Internal(11, 69)
        object CargoSecurement : Internal(11, 50)
        object CarrierInformationChanged : Internal(11, 60)
        object CoDriverAdded : Internal(11, 70)
        object CoDriverRemoved : Internal(11, 71)
        object CycleChanged : Internal(11, 80)
        object DvirCompleted : Internal(11, 90)
        object EldAuthentication : Internal(11, 100)
        object EldUnAuthentication : Internal(11, 101)
        object EldIdentifier : Internal(11, 212)
        object ErodsFileTransfer : Internal(11, 72)
        object HazMatBeginBreak : Internal(11, 120)
        object HazMatEndBreak : Internal(11, 121)
        object HOSExemptBegin : Internal(11, 73)
        object HOSExemptEnd : Internal(11, 74)
        object OffRoad : Internal(11, 130)
        object OnRoad : Internal(11, 131)
        object OperatingZoneChanged : Internal(11, 140)
        object PaperLogMode : Internal(11, 75)
        object PassengerSeatMovingVehicleBegin : Internal(11, 76)
        object PassengerSeatMovingVehicleEnd : Internal(11, 77)
        object SleeperBerthPairingEnabled : Internal(11, 110)
        object SleeperBerthPairingDisabled : Internal(11, 111)
        object PreTripDvirNotPerformed : Internal(11, 150)
        object XrsCoDriverVehicleAdded : Internal(11, 78)
        object RulesetChanged : Internal(11, 160)
        object ShippingDocChanged : Internal(11, 170)
        object StartOfDayOdo : Internal(11, 180)
        object StartTimeOfDay : Internal(11, 190)
        object SwitchVehicle : Internal(11, 200)
        object SwitchTrailer : Internal(11, 201)
        object SwitchUnlistedTrailer : Internal(11, 202)
        object TollRoadBegin : Internal(11, 210)
        object TollRoadEnd : Internal(11, 211)
        object VbusConnected : Internal(11, 220)
        object VbusDisconnected : Internal(11, 221)
    }

    /**
     * Each getter returns the existing singleton rather than creating anything. Most declare the
     * narrowest family type, so for example `EventType.driving` can be passed where a DutyStatus
     * is expected.
     */
    companion object {
        /**
         * The predicates below compare against these getters with `==`, which behaves the same as
         * comparing with the nested object because each getter returns that object.
         */
        val offDuty: DutyStatus get() = DutyStatus.OffDuty
        val onDuty: DutyStatus get() = DutyStatus.OnDuty
        val driving: DutyStatus get() = DutyStatus.Driving
        val sleeper: DutyStatus get() = DutyStatus.Sleeper
        val waitingAtSite: DutyStatus get() = DutyStatus.WaitingAtSite

        val inter: Intermediate get() = Intermediate.Inter
        val interRP: Intermediate get() = Intermediate.InterRP

        val clearPC: PC get() = PC.ClearPC
        val personalConveyance: PC get() = PC.PersonalConveyance

        val yardMoves: YM get() = YM.YardMoves
        val clearYM: YM get() = YM.ClearYM

        val powerOn: Power get() = Power.PowerOn
        val powerOnRP: Power get() = Power.PowerOnRP
        val powerOff: Power get() = Power.PowerOff
        val powerOffRP: Power get() = Power.PowerOffRP

        val malPower: MalDiag.Malfunction get() = MalDiag.Malfunction.MalPower
        val malSync: MalDiag.Malfunction get() = MalDiag.Malfunction.MalSync
        val malTime: MalDiag.Malfunction get() = MalDiag.Malfunction.MalTime
        val malPos: MalDiag.Malfunction get() = MalDiag.Malfunction.MalPos
        val malRecord: MalDiag.Malfunction get() = MalDiag.Malfunction.MalRecord
        val malTransfer: MalDiag.Malfunction get() = MalDiag.Malfunction.MalTransfer
        val malOther: MalDiag.Malfunction get() = MalDiag.Malfunction.MalOther

        val malPowerClear: MalDiag.MalfunctionClear get() = MalDiag.MalfunctionClear.MalPowerClear
        val malSyncClear: MalDiag.MalfunctionClear get() = MalDiag.MalfunctionClear.MalSyncClear
        val malTimeClear: MalDiag.MalfunctionClear get() = MalDiag.MalfunctionClear.MalTimeClear
        val malPosClear: MalDiag.MalfunctionClear get() = MalDiag.MalfunctionClear.MalPosClear
        val malRecordClear: MalDiag.MalfunctionClear get() = MalDiag.MalfunctionClear.MalRecordClear
        val malTransferClear: MalDiag.MalfunctionClear get() = MalDiag.MalfunctionClear.MalTransferClear
        val malOtherClear: MalDiag.MalfunctionClear get() = MalDiag.MalfunctionClear.MalOtherClear

        val diagPower: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagPower
        val diagSync: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagSync
        val diagMissing: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagMissing
        val diagTransfer: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagTransfer
        val diagUnidentified: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagUnidentified
        val diagOther: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagOther

        val diagPowerClear: MalDiag.DiagnosticClear get() = MalDiag.DiagnosticClear.DiagPowerClear
        val diagSyncClear: MalDiag.DiagnosticClear get() = MalDiag.DiagnosticClear.DiagSyncClear
        val diagMissingClear: MalDiag.DiagnosticClear get() = MalDiag.DiagnosticClear.DiagMissingClear
        val diagTransferClear: MalDiag.DiagnosticClear get() = MalDiag.DiagnosticClear.DiagTransferClear
        val diagUnidentifiedClear: MalDiag.DiagnosticClear get() = MalDiag.DiagnosticClear.DiagUnidentifiedClear
        val diagOtherClear: MalDiag.DiagnosticClear get() = MalDiag.DiagnosticClear.DiagOtherClear

        val canCycle1 : CanCycle get() = CanCycle.CanCycle1
        val canCycle2 : CanCycle get() = CanCycle.CanCycle2

        val canSouthZone : OperatingZone get() = OperatingZone.CanSouthZone
        val canNorthZone : OperatingZone get() = OperatingZone.CanNorthZone
        val USAZone: OperatingZone get() = OperatingZone.USAZone
        val mexZone : OperatingZone get() = OperatingZone.MexZone

        val canOffDutyDefNone : Deferral get() = Deferral.CanOffDutyDeferNone
        val canOffDutyDeferDay1: Deferral get() = Deferral.CanOffDutyDeferDay1
        /**
         * Declared as EventType rather than Deferral, unlike its two siblings. A caller that needs
         * the Deferral type must check or cast the result.
         */
        val canOffDutyDeferDay2: EventType get() = Deferral.CanOffDutyDeferDay2

        val canAdlHoursOption1: AdlHours get() = AdlHours.CanAdlHoursOption1
        val canAdlHoursOption2: AdlHours get() =  AdlHours.CanAdlHoursOption2

        val gpsNoFix: Audit get() = Audit.GpsNoFix
        /**
         * The Audit object, not Internal.VbusConnected, while vbusDisconnected below returns the
         * Internal object.
         */
        val vbusConnected: Audit get() = Audit.VbusConnected
        val syncEngine: Audit get() = Audit.SyncEngine
        val dataTransferMonitoring: Audit get() = Audit.DataTransferMonitoring
        val unconfirmedDataTransfer: Audit get() = Audit.UnconfirmedDataTransfer

        val agriculturalOperations: SpecialEvents get() = SpecialEvents.AgriculturalOperations
        val excludeDriveTime: SpecialEvents get() = SpecialEvents.ExcludeDriveTime
        val stateOfEmergency: SpecialEvents get() = SpecialEvents.StateOfEmergency

        /**
         * Typed as the object itself rather than the Internal family, so it only fits where
         * Internal.Remark or a wider type is expected.
         */
        val remark: Internal.Remark get() = Internal.Remark
        val addedException: Internal get() = Internal.AddedException
        val removedException: Internal get() = Internal.RemovedException

        val asphaltBeginBreak: Internal get() = Internal.AsphaltBeginBreak
        val asphaltEndBreak: Internal get() = Internal.AsphaltEndBreak

        val borderCrossing: Internal get() = Internal.BorderCrossing

        val cargoSecurement: Internal get() = Internal.CargoSecurement
        val carrierInformationChanged: Internal get() = Internal.CarrierInformationChanged
        val coDriverAdded: Internal get() = Internal.CoDriverAdded
        val coDriverRemoved: Internal get() = Internal.CoDriverRemoved

        val assumeRoleAsActiveDriver: Internal get() = Internal.AssumeRoleAsActiveDriver
        val removeRoleAsActiveDriver: Internal get() = Internal.RemoveRoleAsActiveDriver

        val cycleChanged: Internal get() = Internal.CycleChanged
        val dvirCompleted: Internal get() = Internal.DvirCompleted
        val eldAuthentication: Internal get() = Internal.EldAuthentication
        val eldUnAuthentication: Internal get() = Internal.EldUnAuthentication
        val eldIdentifier: Internal get() = Internal.EldIdentifier
        /**
         * Maps a different name onto SleeperBerthPairingEnabled. The object is the same either
         * way, so `==` checks match whichever name is used.
         */
        val enableSBOffDutyPairing: Internal get() = Internal.SleeperBerthPairingEnabled
        val disableSBOffDutyPairing: Internal get() = Internal.SleeperBerthPairingDisabled
        val hazMatBeginBreak: Internal get() = Internal.HazMatBeginBreak
        val hazMatEndBreak: Internal get() = Internal.HazMatEndBreak
        val offRoad: Internal get() = Internal.OffRoad
        val onRoad: Internal get() = Internal.OnRoad
        val preTripDvirNotPerformed: Internal get() = Internal.PreTripDvirNotPerformed

        val rulesetChanged: Internal get() = Internal.RulesetChanged
        val shippingDocChanged: Internal get() = Internal.ShippingDocChanged
        val startOfDayOdo: Internal get() = Internal.StartOfDayOdo
        val startTimeOfDay: Internal get() = Internal.StartTimeOfDay

        val switchVehicle: Internal get() = Internal.SwitchVehicle
        val switchTrailer: Internal get() = Internal.SwitchTrailer
        val switchUnlistedTrailer: Internal get() = Internal.SwitchUnlistedTrailer
        val tollRoadBegin: Internal get() = Internal.TollRoadBegin
        val tollRoadEnd: Internal get() = Internal.TollRoadEnd
        val vbusDisconnected: Internal get() = Internal.VbusDisconnected

        /**
         * The same values under their object names (EventType.Driving); the JVM names keep them
         * apart from the getters above.
         */
        @get:JvmName("getDrivingObject") val Driving: DutyStatus get() = DutyStatus.Driving
        @get:JvmName("getOffDutyObject") val OffDuty: DutyStatus get() = DutyStatus.OffDuty
        @get:JvmName("getOnDutyObject") val OnDuty: DutyStatus get() = DutyStatus.OnDuty
        @get:JvmName("getSleeperObject") val Sleeper: DutyStatus get() = DutyStatus.Sleeper
        @get:JvmName("getWaitingAtSiteObject") val WaitingAtSite: DutyStatus get() = DutyStatus.WaitingAtSite
        @get:JvmName("getPersonalConveyanceObject") val PersonalConveyance: PC get() = PC.PersonalConveyance
        @get:JvmName("getClearPCObject") val ClearPC: PC get() = PC.ClearPC
        @get:JvmName("getYardMovesObject") val YardMoves: YM get() = YM.YardMoves
        @get:JvmName("getClearYMObject") val ClearYM: YM get() = YM.ClearYM
        @get:JvmName("getMalSyncObject") val MalSync: MalDiag.Malfunction get() = MalDiag.Malfunction.MalSync
        @get:JvmName("getMalTimeObject") val MalTime: MalDiag.Malfunction get() = MalDiag.Malfunction.MalTime
        @get:JvmName("getDiagPowerObject") val DiagPower: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagPower
        @get:JvmName("getDiagSyncObject") val DiagSync: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagSync
        @get:JvmName("getDiagMissingObject") val DiagMissing: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagMissing
        @get:JvmName("getDiagUnidentifiedObject") val DiagUnidentified: MalDiag.Diagnostic get() = MalDiag.Diagnostic.DiagUnidentified
        @get:JvmName("getSyncEngineObject") val SyncEngine: Audit get() = Audit.SyncEngine
    }
}

/**
 * Returns true for the duty, intermediate, PC, YM, certify, login/logout, power,
 * malfunction/diagnostic and special-event families, plus exactly four Internal objects. For
 * example, Internal.AddedException gives true, while Internal.Remark, any Audit object and any
 * Canadian setting give false.
 */
fun EventType.isFMCSAType(): Boolean =
    this is EventType.DutyStatus || this is EventType.Intermediate || this is EventType.PC || this is EventType.YM || this is EventType.Certify
            || this is EventType.EldLoginLogout || this is EventType.Power || this is EventType.MalDiag || this is EventType.Internal.AssumeRoleAsActiveDriver
            || this is EventType.Internal.RemoveRoleAsActiveDriver || this is EventType.Internal.AddedException || this is EventType.Internal.RemovedException
            || this is EventType.SpecialEvents

/**
 * Widens isFMCSAType with the Deferral, CanCycle, OperatingZone and AdlHours families. For
 * example, CanCycle1 gives false from isFMCSAType but true here, while Internal.Remark and Audit
 * objects stay false.
 */
fun EventType.isCCMTAType(): Boolean =
    this.isFMCSAType() || this is EventType.Deferral || this is EventType.CanCycle
            || this is EventType.OperatingZone || this is EventType.Internal.AssumeRoleAsActiveDriver || this is EventType.Internal.RemoveRoleAsActiveDriver || this is EventType.AdlHours

/**
 * Matches specific singletons by identity through the companion getters, plus any DutyStatus.
 * PersonalConveyance, ClearPC, YardMoves, ClearYM and DiagMissing are included, but Remark and the
 * other diagnostics are not.
 */
fun EventType.isParsableString(): Boolean =
    this == EventType.addedException || this == EventType.removedException
            || this == EventType.assumeRoleAsActiveDriver || this == EventType.removeRoleAsActiveDriver
            || this == EventType.borderCrossing || this == EventType.cycleChanged || this == EventType.diagMissing || this == EventType.dvirCompleted
            || this == EventType.eldAuthentication || this == EventType.eldUnAuthentication || this == EventType.personalConveyance || this == EventType.clearPC
            || this == EventType.preTripDvirNotPerformed || this == EventType.rulesetChanged || this == EventType.shippingDocChanged
            || this == EventType.startOfDayOdo || this == EventType.startTimeOfDay || this == EventType.switchTrailer || this == EventType.switchUnlistedTrailer
            || this == EventType.switchVehicle || this == EventType.yardMoves || this == EventType.clearYM || this is EventType.DutyStatus

/**
 * Accepts all five DutyStatus objects, WaitingAtSite included.
 */
fun EventType.isDutyStatus(): Boolean =
    this is EventType.DutyStatus

/**
 * Extends isDutyStatus with the three SpecialEvents objects, PersonalConveyance and YardMoves. The
 * clear objects ClearPC and ClearYM are excluded, so a YM clear counts as a duty-status type only
 * if another check admits it.
 */
fun EventType.isDutyStatusType(): Boolean =
    this is EventType.DutyStatus || this.isAgriculturalOperations() || this.isEmergencyOperations() || this.isExcludeDriveTime() || this.isPersonalConveyance() || this.isYardMoves()

/**
 * Only the two Internal objects with codes 10 and 11.
 */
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

/**
 * An `is` test on an object type matches only that singleton. WaitingAtSite fails here despite
 * sharing OffDuty's type and code.
 */
fun EventType.isOffDuty(): Boolean =
    this is EventType.DutyStatus.OffDuty

fun EventType.isSleeper(): Boolean =
    this is EventType.DutyStatus.Sleeper

fun EventType.isDriving(): Boolean =
    this is EventType.DutyStatus.Driving

fun EventType.isOnDutyND(): Boolean =
    this is EventType.DutyStatus.OnDuty

/**
 * The plain negation of isDriving, so it is true for every non-Driving event, including Login,
 * Power and Internal records, not only other duty statuses.
 */
fun EventType.isNotDriving(): Boolean =
    !this.isDriving()

/**
 * Uses `==` where siblings use `is`. With singleton objects and no equals override, both forms
 * test identity and give the same answer.
 */
fun EventType.isWaitingAtSite(): Boolean =
    this == EventType.DutyStatus.WaitingAtSite

fun EventType.isRemark(): Boolean =
    this == EventType.Internal.Remark

/**
 * Matches the StartOfDayOdo object (11, 180), not Remark, despite the name. isRemark stays false
 * for it.
 */
fun EventType.isStartOfDayOdoRemark(): Boolean =
    this == EventType.Internal.StartOfDayOdo

fun EventType.isInter(): Boolean =
    this is EventType.Intermediate.Inter

fun EventType.isInterRP(): Boolean =
    this is EventType.Intermediate.InterRP

/**
 * Family-wide test covering Inter and InterRP.
 */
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
 * True for PersonalConveyance, ClearPC, YardMoves and ClearYM, meaning both the start and the
 * clear objects of each family.
 */
fun EventType.isPcOrYmType(): Boolean =
    this is EventType.PC || this is EventType.YM

fun EventType.isCertificationType(): Boolean =
    this is EventType.Certify

fun EventType.isLogin(): Boolean =
    this is EventType.EldLoginLogout.Login

fun EventType.isLogout(): Boolean =
    this is EventType.EldLoginLogout.Logout

/**
 * Equivalent to `this is EventType.EldLoginLogout`, since that family has exactly these two
 * members.
 */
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

/**
 * Accepts all four Power objects, the RP variants included.
 */
fun EventType.isPowerType(): Boolean =
    this is EventType.Power

/**
 * Family test. Use malDiagCode on the MalDiag cast to know which malfunction it is.
 */
fun EventType.isMalfunction(): Boolean =
    this is EventType.MalDiag.Malfunction

fun EventType.isMalfunctionClear(): Boolean =
    this is EventType.MalDiag.MalfunctionClear

fun EventType.isDiagnostic(): Boolean =
    this is EventType.MalDiag.Diagnostic

fun EventType.isDiagnosticClear(): Boolean =
    this is EventType.MalDiag.DiagnosticClear

/**
 * The three deferral predicates each match one object, and isCanOffDutyDeferType matches any of
 * them.
 */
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
 * An explicit set of five objects compared by identity. Sleeper and WaitingAtSite give false here
 * even though neither counts as on duty in isOnDutyType.
 */
fun EventType.isOffDutyType(): Boolean =
    this == EventType.offDuty || this == EventType.agriculturalOperations || this == EventType.stateOfEmergency || this == EventType.excludeDriveTime || this == EventType.personalConveyance

/**
 * Only OnDuty and YardMoves. Driving gives false, and so do Sleeper and WaitingAtSite, so some
 * events fall in neither this set nor the one in isOffDutyType.
 */
fun EventType.isOnDutyType(): Boolean =
    this == EventType.DutyStatus.OnDuty || this == EventType.YM.YardMoves

/**
 * Defined by exclusion, so it returns true for anything other than OnDuty, Driving or YardMoves.
 * For example, Sleeper, WaitingAtSite, ClearYM, Login and Internal.Remark all give true.
 */
fun EventType.isGenericOffDutyType(): Boolean =
    this != EventType.DutyStatus.OnDuty && this != EventType.DutyStatus.Driving && this != EventType.YM.YardMoves
