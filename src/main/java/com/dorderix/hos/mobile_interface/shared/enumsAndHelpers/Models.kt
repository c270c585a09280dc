package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The HOS app writes these with Gson, which names each JSON key after the field, so the property
// names here are the wire names.

/** One driver's clocks (HOS_GET_CLOCKS reply, a JSON list with the signed-in driver first). */
@Serializable
data class UserHosClocks(
    val id: String,
    val isBackground: Boolean,
    val isForeground: Boolean,
    val state: State,
    val consecutiveOffDuty: HosMiniClock,
    val dutyStatus: String,
    val secondaryDutyLabel: String,
    val cycle: HosClock,
    val dailyDrive: HosClock,
    val drive: HosClock,
    val duty: HosClock,
    val dailyDuty: HosClock,
    val shift: HosClock,
    val breakClock: HosClock,
    val isOnBreak: Boolean,
    val upcomingViolation: UpcomingViolationDetails,
    val personalConveyance: PersonalConveyanceDetails,
    val odometerUnits: OdometerUnits
)

/** A clock; a disabled clock or one with no violation time has violationTimestamp Long.MAX_VALUE. */
@Serializable
data class HosClock(
    val label: String,
    val clockType: DriverClock,
    val limitMillis: Long,
    val usedMillis: Long,
    val remainingMillis: Long,
    val violationTimestamp: Long,
    val isClockEnabled: Boolean
)

@Serializable
data class HosMiniClock(val label: String, val timeMillis: Long)

@Serializable
data class PersonalConveyanceDetails(
    val durationMillis: Long,
    val distance: Double,
    val distanceLabel: String,
    val durationLabel: String
)

/** The next violation; code -1 and timeMillis Long.MAX_VALUE when none is coming. */
@Serializable
data class UpcomingViolationDetails(
    val label: String,
    val description: String,
    val code: Int,
    val timeMillis: Long,
    val minClock: HosClock
)

@Serializable
data class LoggedInUser(val email: String, val isForegroundAccount: Boolean, val isBackgroundAccount: Boolean)

/** equipmentType is the HOS app's asset type name (Vehicle, Trailer, ...). */
@Serializable
data class EquipmentListOptionModel(
    val equipmentClientId: Long,
    val equipmentName: String,
    val equipmentType: String,
    val selected: Boolean
)

@Serializable
data class PendingRequest(val accountName: String, val pendingRequestCount: Int)

@Serializable
data class UncertifiedLogsJSON(val numUncertifiedlogs: Int)

@Serializable
data class AccountSettingsUtil(
    val personalConveyanceAllowed: Boolean,
    val yardMovesAllowed: Boolean,
    val isTeamDrivingSupported: Boolean
)

@Serializable
data class MalfunctionAndDiagnosticsQueryDataModel(
    val hasUnreadDataDiagnostic: Boolean,
    val hasMalfunctions: Boolean,
    val diagnostics: List<EldMalfunctionDataModel>,
    val malfunctions: List<EldMalfunctionDataModel>
)

@Serializable
data class EldMalfunctionDataModel(
    val beginTimestampMillis: Long,
    val description: String,
    @SerialName("event_type_name") val eventTypeName: String
)

/** A button of a driver alert; [action] is the action the host app sends back when it is pressed. */
@Serializable
data class HosButton(val text: String, val action: String)

/** What the host app should do for an alert: [actionKey] and the alert's extras as JSON. */
@Serializable
data class HosDialogAction(val actionKey: String, val extras: String)

data class ViolationUpdate(
    val ruleType: String,
    val regulationCode: Int,
    val timeLeftClock: DriverClock,
    val limitDescription: String,
    val message: String,
    val timestamp: String,
    val timestampMillis: Long,
    val title: String
)

data class WarningUpdate(
    val ruleType: String,
    val timestamp: String,
    val timestampMillis: Long,
    val title: String,
    val message: String
)
