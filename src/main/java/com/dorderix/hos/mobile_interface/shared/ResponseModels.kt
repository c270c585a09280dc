/*
 * Declares the payloads that Response.Success can carry; every class implements ResponseModel and
 * holds only val constructor fields, so equals, hashCode and copy follow those fields. Replies and
 * updates both carry requestCode through the same property. No class here overrides
 * userIdentifier, so it stays null for each of them. Several classes share the exact field set of
 * another class, and only the type tells the caller which request or update it got.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AccountSettingsUtil
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EldMalfunctionDataModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.LoggedInUser
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UncertifiedLogsJSON
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.VbusConnectionStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ViolationUpdate
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.WarningUpdate

// Replies to requests (getHosResponse) and updates the HOS app publishes (getSubscriptionResponse);
// the extras each one is read from are listed in HosIntentHelper.

/** Reply of the many actions that only acknowledge (alerts, zone change, yard moves, ...). */
data class DriverAlertActionResponse(override val requestCode: Int) : ResponseModel
/**
 * This class and the four below carry nothing but the echoed requestCode, like
 * DriverAlertActionResponse, so only the type tells them apart.
 */
data class SwitchDriverResponse(override val requestCode: Int) : ResponseModel
data class ChangeVehicleResponse(override val requestCode: Int) : ResponseModel
data class HosEldLogInResponse(override val requestCode: Int) : ResponseModel
data class HosEldLogoutResponse(override val requestCode: Int) : ResponseModel
data class HosManualVbusConnectionResponse(override val requestCode: Int) : ResponseModel

/**
 * This class and the ten below add just a username to requestCode, and all eleven have the same
 * shape.
 */
data class HosLogoutResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosPinValidationResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosAddRemarkDialogResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosEldDialogsResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosUncertifiedLogsDialogResponse(override val requestCode: Int, val username: String) : ResponseModel
data class DisableLockScreenResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosChangeHistoryResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosHistoryChangeDialogResponse(override val requestCode: Int, val username: String) : ResponseModel
data class ChangeShipmentResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosCreateUVAResponse(override val requestCode: Int, val username: String) : ResponseModel
data class HosChangeCycleDialogResponse(override val requestCode: Int, val username: String) : ResponseModel

/**
 * Carries a list of LoggedInUser instead of a single username.
 */
data class HosLoggedInUsersResponse(override val requestCode: Int, val users: List<LoggedInUser>) : ResponseModel

data class DriverProfileResponse(
    override val requestCode: Int,
    val username: String,
    val firstName: String,
    val lastName: String,
    val driverId: Long,
    val carrierName: String,
    val carrierDotNumber: String,
    val drivingRule: String,
    val homeTerminalTimezone: String,
    val homeTerminalTimezoneOffset: Int
) : ResponseModel

/**
 * statusCode travels beside the clock list, so a caller can read the code even when the list is
 * empty.
 */
data class HosClockResponse(override val requestCode: Int, val statusCode: Int, val clocks: List<UserHosClocks>) : ResponseModel

data class HosGetEquipmentListResponse(
    override val requestCode: Int,
    val username: String,
    val equipments: List<EquipmentListOptionModel>
) : ResponseModel

/**
 * Uses the same element type as HosGetEquipmentListResponse but has no username.
 */
data class ChangeTrailerResponse(override val requestCode: Int, val equipments: List<EquipmentListOptionModel>) : ResponseModel

data class HosAllowedStatusesResponse(
    override val requestCode: Int,
    val username: String,
    val allowedStatuses: List<EventType>,
    val isPassengerTransportAllowed: Boolean,
    val isYardMovesAllowed: Boolean
) : ResponseModel

/**
 * Only licensePlate and plateState may be null; every other vehicle and connection field is a
 * non-null String.
 */
data class HosVehicleQueryResponse(
    override val requestCode: Int,
    val licensePlate: String?,
    val plateState: State?,
    val vehicleName: String,
    val vin: String,
    val vbusId: String,
    val connectionType: String,
    val deviceDescription: String,
    val mac: String,
    val manufacturer: String,
    val wifiSsid: String,
    val wifiApSsid: String,
    val codriverBTSsid: String
) : ResponseModel

/**
 * Holds a list of PendingRequest, each an account name with its count, whereas
 * PendingEditDialogResponse holds a single Int.
 */
data class PendingEditRequestsResponse(
    override val requestCode: Int,
    val username: String,
    val pendingRequestDataModel: List<PendingRequest>
) : ResponseModel

data class PendingEditDialogResponse(override val requestCode: Int, val primaryDriverEdits: Int, val username: String) : ResponseModel

/**
 * requestCode is the last parameter here, not the first, so positional construction must follow
 * this order.
 */
data class HosChangeDistanceUnitsResponse(val username: String, val distances: OdometerUnits, override val requestCode: Int) : ResponseModel

/**
 * uncertifiedLogsJSON is the parsed UncertifiedLogsJSON object, with its single count field.
 */
data class HosNumberOfUncertifiedLogsResponse(
    override val requestCode: Int,
    val username: String,
    val uncertifiedLogsJSON: UncertifiedLogsJSON
) : ResponseModel

/**
 * The PDF result comes as both a code and a description, and the file is given as a String.
 */
data class GetCertifiedLogPdfResponse(
    override val requestCode: Int,
    val username: String,
    val certifiedLogDate: String,
    val certifiedLogPdfResultDescription: String,
    val certifiedLogPdfResultCode: Int,
    val certifiedLogPdfFile: String
) : ResponseModel

/**
 * driverId is a Long, and documentNumbers and commodity are separate lists of Strings.
 */
data class GetShipmentInfoResponse(
    override val requestCode: Int,
    val username: String,
    val driverId: Long,
    val shipperName: String,
    val documentNumbers: List<String>,
    val commodity: List<String>
) : ResponseModel

/**
 * Has the same shipment fields as GetShipmentInfoResponse but without driverId.
 */
data class HosShippingDocsDialogResponse(
    override val requestCode: Int,
    val username: String,
    val shipperName: String,
    val documentNumbers: List<String>,
    val commodity: List<String>
) : ResponseModel

/**
 * vbusStatus is one of the six VbusConnectionStatus values.
 */
data class VbusConnectionStatusUpdate(override val requestCode: Int, val vbusStatus: VbusConnectionStatus) : ResponseModel

/**
 * accountSettingsJSON holds the parsed AccountSettingsUtil with its three flags; username comes
 * last in the constructor.
 */
data class HosAccountSettingsResponse(
    override val requestCode: Int,
    val accountSettingsJSON: AccountSettingsUtil,
    val username: String
) : ResponseModel

/**
 * reviewStatus is NOT_STARTED, IN_PROGRESS or CERTIFIED.
 */
data class HosDvirResponse(override val requestCode: Int, val username: String, val reviewStatus: DvirReviewStatus) : ResponseModel

data class HosVehicleUpdateResponse(override val requestCode: Int, val statusCode: Int) : ResponseModel

/**
 * Carries the four fields of MalfunctionAndDiagnosticsQueryDataModel, plus requestCode and
 * username.
 */
data class MalfunctionDiagCheckResponse(
    override val requestCode: Int,
    val username: String,
    val hasUnreadDataDiagnostic: Boolean,
    val hasMalfunctions: Boolean,
    val diagnostics: List<EldMalfunctionDataModel>,
    val malfunctions: List<EldMalfunctionDataModel>
) : ResponseModel

/**
 * The outcome comes only as resultDescription text, with no numeric code.
 */
data class HosSwitchEquipmentResponse(override val requestCode: Int, val resultDescription: String, val username: String) : ResponseModel

/**
 * Has no username; it only reports whether the user id was found.
 */
data class JwtTokenSSOResponse(override val requestCode: Int, val isUserIdFound: Boolean) : ResponseModel

data class ViolationUpdateMessage(override val requestCode: Int, val username: String, val violations: List<ViolationUpdate>) : ResponseModel

data class DriverWarningUpdate(override val requestCode: Int, val username: String, val warnings: List<WarningUpdate>) : ResponseModel

/** Text values are as the HOS app prints them; each *Millis is the same value in milliseconds. */
data class DriverStatusUpdate(
    override val requestCode: Int,
    val username: String,
    val eventType: String,
    val eventSubtype: String?,
    val eventTime: String,
    val eventTimeMillis: Long,
    val exceptionType: List<DrivingExceptionType>,
    val currentCycle: String,
    val availableCycle: String?,
    val availableCycleMillis: Long,
    val availableDrive: String,
    val availableDriveMillis: Long,
    val availableShift: String,
    val availableShiftMillis: Long,
    val cycleLimit: String?,
    val cycleLimitMillis: Long,
    val driveLimit: String,
    val driveLimitMillis: Long,
    val shiftLimit: String,
    val shiftLimitMillis: Long,
    val availableDriveUntilBreak: String?,
    val availableDriveUntilBreakMillis: Long,
    val breakLimit: String?,
    val breakLimitMillis: Long,
    val gainTimeWhen: String,
    val gainTimeWhenMillis: Long,
    val gainTimeHowMuch: String,
    val gainTimeHowMuchMillis: Long
) : ResponseModel

/**
 * DriverLogoutDetails has the same four fields, so only the class tells a login from a logout.
 */
data class DriverLoginDetails(override val requestCode: Int, val username: String, val appType: AppType, val isPrimary: Boolean) : ResponseModel

data class DriverLogoutDetails(override val requestCode: Int, val username: String, val appType: AppType, val isPrimary: Boolean) : ResponseModel

/**
 * odometer and vinOdometer are Doubles, while dateTime and hubometer are text, each paired with a
 * Long whose name ends in Millis.
 */
data class HosDriverHistoryChanged(
    override val requestCode: Int,
    val username: String,
    val dateTime: String,
    val dateTimeMillis: Long,
    val eventType: String,
    val subEventType: String,
    val odometer: Double,
    val vin: String,
    val hubometer: String,
    val hubometerMillis: Long,
    val vinOdometer: Double,
    val notes: String
) : ResponseModel

/**
 * Gives the distance in both miles and kilometres but the limit only in miles, and it holds one
 * exceptionType where DriverStatusUpdate holds a list.
 */
data class DriverAirMileUpdate(
    override val requestCode: Int,
    val username: String,
    val distanceMiles: Double,
    val distanceKm: Double,
    val exceptionLatitudeStart: Double,
    val exceptionLongitudeStart: Double,
    val exceptionType: DrivingExceptionType,
    val airMileLimitMiles: Double
) : ResponseModel

/**
 * Carries only the HosDialogAction; DriverAlertsUpdate wraps the same type with buttons, text,
 * priority and a PIN flag.
 */
data class DriverUiUpdate(override val requestCode: Int, val username: String, val dialogAction: HosDialogAction) : ResponseModel

/**
 * primaryDriver and coDrivers are plain Strings, and there is no username field.
 */
data class HosSwitchDriverDetails(override val requestCode: Int, val primaryDriver: String, val coDrivers: List<String>) : ResponseModel

/**
 * One class covers both kinds of event, told apart by isMalfunction; eventTime is paired with
 * eventTimeMillis.
 */
data class MalfDiagUpdate(
    override val requestCode: Int,
    val username: String,
    val isMalfunction: Boolean,
    val eventCode: String,
    val eventDescription: String,
    val eventTime: String,
    val eventTimeMillis: Long,
    val eventType: String
) : ResponseModel

/**
 * Holds one PendingRequest rather than the list in PendingEditRequestsResponse, along with
 * buttons, message and title.
 */
data class HosPendingEditsUpdatesResponse(
    override val requestCode: Int,
    val pendingEditRequest: PendingRequest,
    val hosButtons: List<HosButton>,
    val message: String,
    val title: String
) : ResponseModel

/**
 * All readings are non-null Doubles or Booleans, so a missing value cannot be shown as null here.
 */
data class VbusDataResponse(
    override val requestCode: Int,
    val vehicleName: String,
    val engineHours: Double,
    val engineRpm: Double,
    val isMoving: Boolean,
    val isIgnitionOn: Boolean,
    val odometerKm: Double,
    val speedKph: Double,
    val latitutude: Double,
    val longitude: Double
) : ResponseModel

/**
 * Has no username; each time is given as text and as a Millis Long.
 */
data class VehicleMoving(
    override val requestCode: Int,
    val dutyBegin: String,
    val dutyBeginMillis: Long,
    val nextViolation: String,
    val nextViolationMillis: Long
) : ResponseModel

/**
 * hosButtons carries the actions the host app can send back; requirePinEntry and priority are set
 * per alert.
 */
data class DriverAlertsUpdate(
    override val requestCode: Int,
    val username: String,
    val dialogAction: HosDialogAction,
    val hosButtons: List<HosButton>,
    val message: String,
    val priority: Priority,
    val requirePinEntry: Boolean,
    val title: String
) : ResponseModel

/**
 * username is the first parameter, before requestCode, so positional construction must follow this
 * order.
 */
data class HosLogsCertifiedResponse(
    val username: String,
    override val requestCode: Int,
    val dateMillis: Long,
    val date: String,
    val certificationTime: String,
    val certificationTimeMillis: Long
) : ResponseModel
