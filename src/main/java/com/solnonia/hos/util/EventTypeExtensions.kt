/*
 * Maps each EventType subtype to Android string resources for display, and turns remark text
 * stored in English into localized text. The label and description properties are `is`-checked
 * lookups that return resource IDs, which callers resolve with a Context. getDescription is the
 * entry point for remark text. For parsable types it calls getSpecialTranslation, which pulls the
 * variable parts out of fixed English phrases and re-inserts them into localized format strings;
 * otherwise it falls back to the description resource. The last properties are classification
 * flags built from type checks and from helpers in the rules model.
 */
package com.solnonia.hos.util

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.isCertificationType
import com.solnonia.hos_rules.model.isInterType
import com.solnonia.hos_rules.model.isLoginOrLogout
import com.solnonia.hos_rules.model.isParsableString
import com.solnonia.hos_rules.model.isPowerType
import com.solnonia.hos_rules.util.EventTypeStringConverter
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent

@get:StringRes
val EventType.label: Int
    get() = when (this) {
        is EventType.DutyStatus.OffDuty -> R.string.OffDuty_label
        is EventType.DutyStatus.Sleeper -> R.string.Sleeper_label
        is EventType.DutyStatus.Driving -> R.string.Driving_label
        is EventType.DutyStatus.OnDuty -> R.string.OnDuty_label
        is EventType.DutyStatus.WaitingAtSite -> R.string.WaitingAtSite_label
        is EventType.Intermediate.Inter -> R.string.Inter_label
        is EventType.Intermediate.InterRP -> R.string.InterRP_label
        is EventType.PC.PersonalConveyance -> R.string.PersonalConveyance_label
        is EventType.PC.ClearPC -> R.string.ClearPC_label
        is EventType.YM.YardMoves -> R.string.YardMoves_label
        is EventType.YM.ClearYM -> R.string.ClearYM_label
        is EventType.Certify -> R.string.Certify_label
        is EventType.EldLoginLogout.Login -> R.string.Eld_Login_label
        is EventType.EldLoginLogout.Logout -> R.string.Eld_Logout_label
        is EventType.Power.PowerOn -> R.string.PowerOn_label
        is EventType.Power.PowerOnRP -> R.string.PowerOnRP_label
        is EventType.Power.PowerOff -> R.string.PowerOff_label
        is EventType.Power.PowerOffRP -> R.string.PowerOffRP_label
        is EventType.MalDiag.Malfunction.MalPower -> R.string.MalPower_label
        is EventType.MalDiag.Malfunction.MalSync -> R.string.MalSync_label
        is EventType.MalDiag.Malfunction.MalTime -> R.string.MalTime_label
        is EventType.MalDiag.Malfunction.MalPos -> R.string.MalPos_label
        is EventType.MalDiag.Malfunction.MalRecord -> R.string.MalRecord_label
        is EventType.MalDiag.Malfunction.MalTransfer -> R.string.MalTransfer_label
        is EventType.MalDiag.Malfunction.MalOther -> R.string.MalOther_label
        is EventType.MalDiag.MalfunctionClear.MalPowerClear -> R.string.MalPowerClear_label
        is EventType.MalDiag.MalfunctionClear.MalSyncClear -> R.string.MalSyncClear_label
        is EventType.MalDiag.MalfunctionClear.MalTimeClear -> R.string.MalTimeClear_label
        is EventType.MalDiag.MalfunctionClear.MalPosClear -> R.string.MalPosClear_label
        is EventType.MalDiag.MalfunctionClear.MalRecordClear -> R.string.MalRecordClear_label
        is EventType.MalDiag.MalfunctionClear.MalTransferClear -> R.string.MalTransferClear_label
        is EventType.MalDiag.MalfunctionClear.MalOtherClear -> R.string.MalOtherClear_label
        is EventType.MalDiag.Diagnostic.DiagPower -> R.string.DiagPower_label
        is EventType.MalDiag.Diagnostic.DiagSync -> R.string.DiagSync_label
        is EventType.MalDiag.Diagnostic.DiagMissing -> R.string.DiagMissing_label
        is EventType.MalDiag.Diagnostic.DiagTransfer -> R.string.DiagTransfer_label
        is EventType.MalDiag.Diagnostic.DiagUnidentified -> R.string.DiagUnidentified_label
        is EventType.MalDiag.Diagnostic.DiagOther -> R.string.DiagOther_label
        is EventType.MalDiag.DiagnosticClear.DiagPowerClear -> R.string.DiagPowerClear_label
        is EventType.MalDiag.DiagnosticClear.DiagSyncClear -> R.string.DiagSyncClear_label
        is EventType.MalDiag.DiagnosticClear.DiagMissingClear -> R.string.DiagMissingClear_label
        is EventType.MalDiag.DiagnosticClear.DiagTransferClear -> R.string.DiagTransferClear_label
        is EventType.MalDiag.DiagnosticClear.DiagUnidentifiedClear -> R.string.DiagUnidentifiedClear_label
        is EventType.MalDiag.DiagnosticClear.DiagOtherClear -> R.string.DiagOtherClear_label
        is EventType.Audit.GpsNoFix -> R.string.GpsNoFix_label
        is EventType.Audit.VbusConnected -> R.string.VbusConnected_label
        is EventType.Audit.TabletNotCharging -> R.string.TabletNotCharging_label
        is EventType.Audit.SyncEngine -> R.string.SyncEngine_label
        is EventType.Audit.DataTransferMonitoring -> R.string.DTMonitoring_label
        is EventType.Audit.UnconfirmedDataTransfer -> R.string.UnconfirmedDataTransfer_label
        is EventType.Deferral.CanOffDutyDeferNone -> R.string.CanOffDutyDeferNone_label
        is EventType.Deferral.CanOffDutyDeferDay1 -> R.string.CanOffDutyDeferDay1_label
        is EventType.Deferral.CanOffDutyDeferDay2 -> R.string.CanOffDutyDeferDay2_label
        is EventType.CanCycle.CanCycle1 -> R.string.Cycle1
        is EventType.CanCycle.CanCycle2 -> R.string.Cycle2
        is EventType.OperatingZone.CanSouthZone -> R.string.CanS
        is EventType.OperatingZone.CanNorthZone -> R.string.CanN
        is EventType.OperatingZone.USAZone -> R.string.USA
        is EventType.OperatingZone.MexZone -> R.string.Mex
        is EventType.AdlHours.CanAdlHoursOption1 -> R.string.CanAdlHoursOption1_label
        is EventType.AdlHours.CanAdlHoursOption2 -> R.string.CanAdlHoursOption2_label
        is EventType.SpecialEvents.AgriculturalOperations -> R.string.AgriculturalOperations_label
        is EventType.SpecialEvents.ExcludeDriveTime -> R.string.ExcludeDriveTime_label
        is EventType.Internal.Remark -> R.string.Remark_label
        is EventType.Internal.AddedException -> R.string.Exception_label
        is EventType.Internal.RemovedException -> R.string.Removed_Exception_label
        is EventType.Internal.AsphaltBeginBreak -> R.string.Asphalt_Break
        is EventType.Internal.AsphaltEndBreak -> R.string.Asphalt_End_Break
        is EventType.Internal.AssumeRoleAsActiveDriver -> R.string.assuming_rol_active_driver
        is EventType.Internal.RemoveRoleAsActiveDriver -> R.string.removing_rol_active_driver
        is EventType.Internal.BigResetRemarkDecline -> R.string.BigResetRemarkDecline_label
        is EventType.Internal.BorderCrossing -> R.string.Border_Crossing_label
        is EventType.Internal.CanadianExemptionDeclared -> R.string.CanadianExemptionDeclared_label
        is EventType.Internal.CargoSecurement -> R.string.Cargo_label
        is EventType.Internal.CarrierInformationChanged -> R.string.Carrier_Changed_label
        is EventType.Internal.CycleChanged -> R.string.CycleChanged_label
        is EventType.Internal.CoDriverAdded -> R.string.CoDriverAdded_label
        is EventType.Internal.CoDriverRemoved -> R.string.CoDriverRemoved_label
        is EventType.Internal.DvirCompleted -> R.string.Dvir_Complete_label
        is EventType.Internal.EldAuthentication -> R.string.eld_authenticate_note
        is EventType.Internal.EldUnAuthentication -> R.string.eld_unauthenticate_note
        is EventType.Internal.EldIdentifier -> R.string.eld_identifier
        is EventType.Internal.ErodsFileTransfer -> R.string.ErodsFileTransfer_label
        is EventType.Internal.HazMatBeginBreak -> R.string.HazMat_Break_label
        is EventType.Internal.HazMatEndBreak -> R.string.HazMat_End_Break_label
        is EventType.Internal.HOSExemptBegin -> R.string.HOSExemptBegin_label
        is EventType.Internal.HOSExemptEnd -> R.string.HOSExemptEnd_label
        is EventType.Internal.OffRoad -> R.string.OffRoad_label
        is EventType.Internal.OnRoad -> R.string.OnRoad_label
        is EventType.Internal.OperatingZoneChanged -> R.string.OperatingZoneChanged_label
        is EventType.Internal.PaperLogMode -> R.string.PaperLogMode_label
        is EventType.Internal.PassengerSeatMovingVehicleBegin -> R.string.PassengerSeatMovingVehicleBegin_label
        is EventType.Internal.PassengerSeatMovingVehicleEnd -> R.string.PassengerSeatMovingVehicleEnd_label
        is EventType.Internal.PreTripDvirNotPerformed -> R.string.PreTrip_Missing_label
        is EventType.Internal.RulesetChanged -> R.string.Ruleset_Changed_label
        is EventType.Internal.ShippingDocChanged -> R.string.empty_string
        is EventType.Internal.SleeperBerthPairingEnabled -> R.string.SleeperBerthPairingEnabled_label
        is EventType.Internal.SleeperBerthPairingDisabled -> R.string.SleeperBerthPairingDisabled_label
        is EventType.Internal.StartOfDayOdo -> R.string.Remark_label
        is EventType.Internal.StartTimeOfDay -> R.string.StartTimeOfDay_label
        is EventType.Internal.SwitchVehicle -> R.string.Vehicle_label
        is EventType.Internal.SwitchTrailer -> R.string.Trailer_label
        is EventType.Internal.SwitchUnlistedTrailer -> R.string.Unlisted_Trailer_label
        is EventType.Internal.TollRoadBegin -> R.string.Toll_Road_label
        is EventType.Internal.TollRoadEnd -> R.string.Toll_Road_End_label
        is EventType.Internal.VbusConnected -> R.string.Remark_label
        is EventType.Internal.VbusDisconnected -> R.string.Remark_label
        is EventType.Internal.XrsCoDriverVehicleAdded -> R.string.XrsCoDriverVehicleAdded_label
        else -> R.string.empty_string
    }

/**
 * Works like label but yields the secondary text resource. Duty status, login/logout, Remark and
 * several Internal types map to R.string.empty_string. Some IDs returned here, such as
 * bordercrossing_remark_note, are also used below as String.format templates. getDescription
 * resolves them with a plain getString, so the caller gets the template as stored in resources,
 * with nothing filled in. Unlisted subtypes fall to R.string.empty_string.
 */
@get:StringRes
val EventType.description: Int
    get() = when (this) {
        is EventType.DutyStatus.OffDuty -> R.string.empty_string
        is EventType.DutyStatus.Sleeper -> R.string.empty_string
        is EventType.DutyStatus.Driving -> R.string.empty_string
        is EventType.DutyStatus.OnDuty -> R.string.empty_string
        is EventType.DutyStatus.WaitingAtSite -> R.string.empty_string
        is EventType.Intermediate.Inter -> R.string.Inter_desc
        is EventType.Intermediate.InterRP -> R.string.InterRP_desc
        is EventType.PC.PersonalConveyance -> R.string.empty_string
        is EventType.PC.ClearPC -> R.string.ClearPC_desc
        is EventType.YM.YardMoves -> R.string.scd_yard_moves_label
        is EventType.YM.ClearYM -> R.string.ClearYM_desc
        is EventType.Certify -> R.string.Certify_label
        is EventType.EldLoginLogout.Login -> R.string.empty_string
        is EventType.EldLoginLogout.Logout -> R.string.empty_string
        is EventType.Power.PowerOn -> R.string.PowerOn_desc
        is EventType.Power.PowerOnRP -> R.string.PowerOnRP_desc
        is EventType.Power.PowerOff -> R.string.PowerOff_desc
        is EventType.Power.PowerOffRP -> R.string.PowerOffRP_desc
        is EventType.MalDiag.Malfunction.MalPower -> R.string.MalPower_desc
        is EventType.MalDiag.Malfunction.MalSync -> R.string.MalSync_desc
        is EventType.MalDiag.Malfunction.MalTime -> R.string.MalTime_desc
        is EventType.MalDiag.Malfunction.MalPos -> R.string.MalPos_desc
        is EventType.MalDiag.Malfunction.MalRecord -> R.string.MalRecord_desc
        is EventType.MalDiag.Malfunction.MalTransfer -> R.string.MalTransfer_desc
        is EventType.MalDiag.Malfunction.MalOther -> R.string.MalOther_desc
        is EventType.MalDiag.MalfunctionClear.MalPowerClear -> R.string.MalPowerClear_desc
        is EventType.MalDiag.MalfunctionClear.MalSyncClear -> R.string.MalSyncClear_desc
        is EventType.MalDiag.MalfunctionClear.MalTimeClear -> R.string.MalTimeClear_desc
        is EventType.MalDiag.MalfunctionClear.MalPosClear -> R.string.MalPosClear_desc
        is EventType.MalDiag.MalfunctionClear.MalRecordClear -> R.string.MalRecordClear_desc
        is EventType.MalDiag.MalfunctionClear.MalTransferClear -> R.string.MalTransferClear_desc
        is EventType.MalDiag.MalfunctionClear.MalOtherClear -> R.string.MalOtherClear_desc
        is EventType.MalDiag.Diagnostic.DiagPower -> R.string.DiagPower_desc
        is EventType.MalDiag.Diagnostic.DiagSync -> R.string.DiagSync_desc
        is EventType.MalDiag.Diagnostic.DiagMissing -> R.string.DiagMissing_desc
        is EventType.MalDiag.Diagnostic.DiagTransfer -> R.string.DiagTransfer_desc
        is EventType.MalDiag.Diagnostic.DiagUnidentified -> R.string.DiagUnidentified_desc
        is EventType.MalDiag.Diagnostic.DiagOther -> R.string.DiagOther_desc
        is EventType.MalDiag.DiagnosticClear.DiagPowerClear -> R.string.DiagPowerClear_desc
        is EventType.MalDiag.DiagnosticClear.DiagSyncClear -> R.string.DiagSyncClear_desc
        is EventType.MalDiag.DiagnosticClear.DiagMissingClear -> R.string.DiagMissingClear_desc
        is EventType.MalDiag.DiagnosticClear.DiagTransferClear -> R.string.DiagTransferClear_desc
        is EventType.MalDiag.DiagnosticClear.DiagUnidentifiedClear -> R.string.DiagUnidentifiedClear_desc
        is EventType.MalDiag.DiagnosticClear.DiagOtherClear -> R.string.DiagOtherClear_label
        is EventType.Audit.GpsNoFix -> R.string.GpsNoFix_desc
        is EventType.Audit.VbusConnected -> R.string.VbusConnected_desc
        is EventType.Audit.TabletNotCharging -> R.string.TabletNotCharging_desc
        is EventType.Audit.SyncEngine -> R.string.SyncEngine_desc
        is EventType.Audit.DataTransferMonitoring -> R.string.DTMonitoring_desc
        is EventType.Audit.UnconfirmedDataTransfer -> R.string.UnconfirmedDataTransfer_desc
        is EventType.Deferral.CanOffDutyDeferNone -> R.string.CanOffDutyDeferNone
        is EventType.Deferral.CanOffDutyDeferDay1 -> R.string.CanOffDutyDeferDay1
        is EventType.Deferral.CanOffDutyDeferDay2 -> R.string.CanOffDutyDeferDay2
        is EventType.CanCycle.CanCycle1 -> R.string.CanCycle1
        is EventType.CanCycle.CanCycle2 -> R.string.CanCycle2
        is EventType.OperatingZone.CanSouthZone -> R.string.CanSouthZone
        is EventType.OperatingZone.CanNorthZone -> R.string.CanNorthZone
        is EventType.OperatingZone.USAZone -> R.string.usa
        is EventType.OperatingZone.MexZone -> R.string.mex
        is EventType.AdlHours.CanAdlHoursOption1 -> R.string.CanAdlHoursOption1_desc
        is EventType.AdlHours.CanAdlHoursOption2 -> R.string.CanAdlHoursOption2_desc
        is EventType.SpecialEvents.AgriculturalOperations -> R.string.AgriculturalOperations_desc
        is EventType.SpecialEvents.ExcludeDriveTime -> R.string.ExcludeDriveTime_desc
        is EventType.Internal.Remark -> R.string.empty_string
        is EventType.Internal.AddedException -> R.string.added_exception_note
        is EventType.Internal.RemovedException -> R.string.removed_exception_note
        is EventType.Internal.AsphaltBeginBreak -> R.string.beginning_asphalt_remark_note
        is EventType.Internal.AsphaltEndBreak -> R.string.ending_asphalt_remark_note
        is EventType.Internal.AssumeRoleAsActiveDriver -> R.string.assuming_rol_active_desc
        is EventType.Internal.RemoveRoleAsActiveDriver -> R.string.removing_rol_active_desc
        is EventType.Internal.BigResetRemarkDecline -> R.string.BigResetRemarkDecline_desc
        is EventType.Internal.BorderCrossing -> R.string.bordercrossing_remark_note
        is EventType.Internal.CanadianExemptionDeclared -> R.string.CanadianExemptionDeclared_desc
        is EventType.Internal.CargoSecurement -> R.string.cargo_securement_remark_note
        is EventType.Internal.CarrierInformationChanged -> R.string.carrier_info_change_remark_note
        is EventType.Internal.CycleChanged -> R.string.CycleChanged_desc
        is EventType.Internal.CoDriverAdded -> R.string.empty_string
        is EventType.Internal.CoDriverRemoved -> R.string.empty_string
        is EventType.Internal.DvirCompleted -> R.string.dvir_completion_note
        is EventType.Internal.EldAuthentication -> R.string.empty_string
        is EventType.Internal.EldUnAuthentication -> R.string.empty_string
        is EventType.Internal.EldIdentifier -> R.string.empty_string
        is EventType.Internal.ErodsFileTransfer -> R.string.ErodsFileTransfer_desc
        is EventType.Internal.HazMatBeginBreak -> R.string.beginning_hazmat_remark_note
        is EventType.Internal.HazMatEndBreak -> R.string.ending_hazmat_remark_note
        is EventType.Internal.HOSExemptBegin -> R.string.HOSExemptBegin_desc
        is EventType.Internal.HOSExemptEnd -> R.string.HOSExemptEnd_desc
        is EventType.Internal.OffRoad -> R.string.off_road_remark_note
        is EventType.Internal.OnRoad -> R.string.on_road_remark_note
        is EventType.Internal.OperatingZoneChanged -> R.string.OperatingZoneChanged_desc
        is EventType.Internal.PaperLogMode -> R.string.PaperLogMode_desc
        is EventType.Internal.PassengerSeatMovingVehicleBegin -> R.string.PassengerSeatMovingVehicleBegin_desc
        is EventType.Internal.PassengerSeatMovingVehicleEnd -> R.string.PassengerSeatMovingVehicleEnd_desc
        is EventType.Internal.PreTripDvirNotPerformed -> R.string.pre_trip_dvir_not_perf_remark_note
        is EventType.Internal.RulesetChanged -> R.string.country_ruleset_changed_remark_note
        is EventType.Internal.ShippingDocChanged -> R.string.empty_string
        is EventType.Internal.SleeperBerthPairingEnabled -> R.string.SleeperBerthPairingEnabled_label
        is EventType.Internal.SleeperBerthPairingDisabled -> R.string.SleeperBerthPairingDisabled_label
        is EventType.Internal.StartOfDayOdo -> R.string.start_of_day_odometer_remark_note
        is EventType.Internal.StartTimeOfDay -> R.string.StartTimeOfDay_label
        is EventType.Internal.SwitchVehicle -> R.string.switch_equipment_note_format
        is EventType.Internal.SwitchTrailer -> R.string.st_switch_trailer_note
        is EventType.Internal.SwitchUnlistedTrailer -> R.string.empty_string
        is EventType.Internal.TollRoadBegin -> R.string.start_toll_road_remark_note
        is EventType.Internal.TollRoadEnd -> R.string.end_toll_road_remark_note
        is EventType.Internal.VbusConnected -> R.string.vbus_connected_remark_note
        is EventType.Internal.VbusDisconnected -> R.string.vbus_disconnected_message
        is EventType.Internal.XrsCoDriverVehicleAdded -> R.string.XrsCoDriverVehicleAdded_desc
        else -> R.string.empty_string
    }

/**
 * Rebuilds a remark stored in English from the localized string resources,
 * extracting the variable parts from the stored text.
 */
fun EventType.getSpecialTranslation(context: Context, remarkString: String): String =
    when (this) {
        // These branches compare by equality against named EventType values rather than by `is`
        // checks. Only the exact phrase is swapped for its localized form, and any surrounding
        // text is kept. If the phrase is absent, the result is an empty string rather than the
        // input.
        EventType.assumeRoleAsActiveDriver -> if (remarkString.contains("Assuming Role as Active Driver")) {
            remarkString.replace(
                "Assuming Role as Active Driver",
                context.getString(R.string.assuming_role_active_driver)
            )
        } else ""

        // Same pattern as the branch above, with a different English phrase. A remark without
        // "Removed as Active Driver" becomes an empty string.
        EventType.removeRoleAsActiveDriver -> if (remarkString.contains("Removed as Active Driver")) {
            remarkString.replace(
                "Removed as Active Driver",
                context.getString(R.string.removed_active_driver)
            )
        } else ""

        // Splits the remark into two format arguments. For "Crossed into Canada from USA", the
        // first is " Canada", keeping the space that follows "Crossed into", and the second is
        // "USA". If "Crossed into" is missing, substringAfter returns the whole remark. The first
        // argument then becomes everything before " from ".
        EventType.borderCrossing -> {
            String.format(
                context.getString(R.string.bordercrossing_remark_note),
                remarkString.substringAfter("Crossed into")
                    .substringBefore(" from "),
                remarkString.substringAfter(" from ")
            )
        }

        // Uses the same two-part split as border crossing. "Cycle changed from Cycle 1 to Cycle 2"
        // yields " Cycle 1" and "Cycle 2". The second argument starts after the first " to " in
        // the whole remark, so a " to " inside the old cycle name moves the split point.
        EventType.cycleChanged -> {
            String.format(
                context.getString(R.string.cycle_changed_remark_note),
                remarkString.substringAfter("Cycle changed from")
                    .substringBefore(" to "),
                remarkString.substringAfter(" to ")

            )
        }
        // Localizes each item in a comma-separated list of missing data fields, then inserts the
        // joined list into one format string.
        EventType.diagMissing -> {

            // Items must be separated by exactly ", ". For "Missing: Vin, Odometer", split gives
            // ["Vin", "Odometer"], and each item is replaced by its localized name and rejoined
            // with ", ". An unrecognized token maps to "", which leaves an empty slot: "Vin, Foo"
            // becomes the VIN label followed by ", ".
            val missingItems = remarkString.substringAfter("Missing: ").split(", ").joinToString(", ") {
                // Matching is exact and case-sensitive, so "vin" or " Vin" falls to the else
                // branch.
                when (it) {
                    "DateTime" -> context.getString(R.string.ri_date_and_time)
                    "EngineHours" -> context.getString(R.string.eld_engine_hours)
                    "Vin" -> context.getString(R.string.st_vin)
                    "UserName" -> context.getString(R.string.username)
                    "Odometer" -> context.getString(R.string.dl_odometer)
                    "Location" -> context.getString(R.string.dl_location)
                    else -> ""
                }
            }

            // diagnostic_missing_data_note takes the already-localized, comma-joined list as its
            // single argument.
            String.format(
                context.getString(R.string.diagnostic_missing_data_note),
                missingItems
            )
        }
        // Everything after "Completion of" becomes the argument, including the leading space. If
        // the phrase is absent, the whole remark is passed through.
        EventType.dvirCompleted -> {
            String.format(
                context.getString(R.string.completion_of_dvir_remark_note),
                remarkString.substringAfter("Completion of")
            )
        }
        // Three remark shapes are tried in order, and the first match wins. A remark that matches
        // none of them yields an empty string.
        EventType.eldAuthentication -> {
            // Checked before the "Co-Driver(s): " form. The two differ only in case and suffix,
            // and contains is case-sensitive, so each marker matches only its own form.
            if (remarkString.contains("Co-driver Added: ")) {
                String.format(
                    context.getString(R.string.eld_auth_co_drivers_logged_in_remark_note),
                    remarkString.substringAfter("Co-driver Added: ")
                )
            } else if (remarkString.contains("Co-Driver(s): ")) {
                // The co-driver list after the marker is passed as-is into the localized template.
                String.format(
                    context.getString(R.string.eld_auth_co_drivers_remark_note),
                    remarkString.substringAfter("Co-Driver(s): ")
                )
            } else if (remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE.note)) {
                // Matches the note text that EldAuthenticationRemarkEvent defines for driver
                // authentication. The localized note has no arguments, so any other text in the
                // remark is dropped.
                context.getString(R.string.eld_authenticate_note)
            }  else ""
        }
        // Mirrors eldAuthentication for logouts. The co-driver removal form is tried first, then
        // the plain driver-unauthenticate note, and an empty string comes back otherwise.
        EventType.eldUnAuthentication -> {
            if (remarkString.contains("Co-driver Removed: ")) {
                String.format(
                    context.getString(R.string.eld_auth_co_drivers_logged_out_remark_note),
                    remarkString.substringAfter("Co-driver Removed: ")
                )
            } else if (remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_UNAUTHENTICATE.note)) {
                // As with authentication, only the fixed localized note is returned, and the rest
                // of the remark is discarded.
                context.getString(R.string.eld_unauthenticate_note)
            } else ""
        }
        // The text after the marker phrase fills the template. If the marker is absent, the entire
        // remark is used as the argument.
        EventType.preTripDvirNotPerformed -> {
            String.format(
                context.getString(R.string.pre_trip_dvir_not_perf_remark_note),
                remarkString.substringAfter("Pre-trip DVIR not performed for ")
            )
        }
        // Takes the text between "Changed to" and " ruleset". "Changed to US ruleset" yields "
        // US", keeping the leading space.
        EventType.rulesetChanged -> {
            String.format(
                context.getString(R.string.country_ruleset_changed_remark_note),
                remarkString.substringAfter("Changed to").substringBefore(" ruleset")
            )
        }
        // The odometer value after the colon, usually with a leading space, becomes the single
        // format argument.
        EventType.startOfDayOdo -> {
            String.format(
                context.getString(R.string.start_of_day_odometer_remark_note),
                remarkString.substringAfter("Start of day odometer:")
            )
        }
        // Accepts two spellings of the same English marker and replaces whichever is present with
        // one localized phrase. The new time after the colon stays in place. A remark with neither
        // spelling yields an empty string.
        EventType.startTimeOfDay -> {
            if (remarkString.contains("Start Time Of Day changed to:")) {
                remarkString.replace(
                    "Start Time Of Day changed to:",
                    context.getString(R.string.start_time_of_day_changed)
                )
            } else if (remarkString.contains("StartTimeOfDay changed to:")) {
                // The second spelling is tried only when the spaced form is absent, so a remark
                // containing both is handled by the first replace alone.
                remarkString.replace(
                    "StartTimeOfDay changed to:",
                    context.getString(R.string.start_time_of_day_changed)
                )
            } else ""

        }
        // Plain and unlisted trailer switches share one branch. Attachment is tested before
        // detachment, and the trailer list after the marker is passed through untranslated.
        EventType.switchTrailer, EventType.switchUnlistedTrailer -> {
            if (remarkString.contains("Attached Trailer(s) ")) {
                String.format(
                    context.getString(R.string.st_attached_trailer_note),
                    remarkString.substringAfter("Attached Trailer(s) ")
                )
            } else if (remarkString.contains("Detached Trailer(s) ")) {
                String.format(
                    context.getString(R.string.st_detached_trailer_note),
                    remarkString.substringAfter("Detached Trailer(s) ")
                )
            } else ""
        }
        // "Switched vehicle 101 to 202" yields "101" and "202". The second argument is taken after
        // the first " to " anywhere in the remark.
        EventType.switchVehicle -> {
            String.format(
                context.getString(R.string.st_switch_vehicle_note),
                remarkString.substringAfter("Switched vehicle ").substringBefore(" to "),
                remarkString.substringAfter(" to ")
            )
        }
        else -> when (remarkString) {
            "Automatic Transition" -> remarkString.replace(
                "Automatic Transition",
                context.getString(R.string.automatic_transition_remark_note)
            )
            else -> remarkString
        }
    }

/**
 * A non-null description on a parsable type always goes through getSpecialTranslation, even when
 * it is blank. A null or blank description on other types falls back to the resource from the
 * description property, and any other text is returned unchanged. Each branch produces a String,
 * so the nullable return type never actually carries null here.
 */
fun EventType.getDescription(context: Context, description: String? = null): String? = when {
    // isParsableString comes from the rules model and decides which types get phrase-based
    // translation. getSpecialTranslation can return an empty string when its markers are missing.
    isParsableString && description != null -> getSpecialTranslation(context, description)
    // This is reached only when the type is not parsable or the text is null. Blank text is
    // treated like null here.
    description.isNullOrBlank() -> context.getString(this.description)
    else -> description
}

/**
 * Delegates the text form to EventTypeStringConverter, so the naming stays consistent with
 * whatever that converter writes and reads.
 */
val EventType.name: String get() = EventTypeStringConverter.toString(this)

/**
 * True for certification, intermediate, power, login/logout, ELD authentication and
 * unauthentication, and every malfunction or diagnostic subtype. The first four tests come from
 * helpers in the rules model, and the rest are direct type checks.
 */
val EventType.isAnnotateEditOnly: Boolean
    get() = isCertificationType || isInterType || isPowerType || isLoginOrLogout ||
            this is EventType.Internal.EldAuthentication || this is EventType.Internal.EldUnAuthentication ||
            this is EventType.MalDiag

/**
 * Tests membership in the parent groups, so every subtype of a listed group counts. Audit,
 * SpecialEvents and Internal are not in the list, so their subtypes yield false.
 */
val EventType.isEldEventType: Boolean
    get() = this is EventType.DutyStatus || this is EventType.Intermediate || this is EventType.PC ||
            this is EventType.YM || this is EventType.Certify || this is EventType.EldLoginLogout ||
            this is EventType.Power || this is EventType.MalDiag || this is EventType.Deferral ||
            this is EventType.CanCycle || this is EventType.OperatingZone || this is EventType.AdlHours

/**
 * Covers every Internal subtype, including those that label maps to Remark_label and those with
 * their own labels.
 */
val EventType.isInternalRemark: Boolean
    get() = this is EventType.Internal
