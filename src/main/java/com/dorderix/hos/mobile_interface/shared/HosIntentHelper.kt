/*
 * Turns the Intents an HOS app sends back into typed response models, so callers work with data
 * classes instead of raw extras. getHosResponse handles replies to requests. It reads RESULT_CODE
 * first and returns Response.Error for any code other than success. Otherwise it strips a
 * seven-character suffix from the action and picks a model by the remaining name.
 * getSubscriptionResponse handles unsolicited updates, matches the action exactly and tags every
 * model with request code -1. Both decode JSON extras with a lenient Json instance built per call,
 * and both read required extras through the private require helpers at the end, whose exceptions
 * neither function catches.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.Intent
import android.net.Uri
import android.util.Log

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventTypeStringConverter
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.MalfunctionAndDiagnosticsQueryDataModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.VbusConnectionStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ViolationUpdate
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.WarningUpdate

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Returns null for a null intent or an unmatched action, Response.Error carrying the ResultCode
 * when the reply was not a success, and Response.Success wrapping the action-specific model
 * otherwise. A missing RESULT_CODE, a missing required extra, a malformed JSON extra or an
 * unrecognised enum name throws out of this function instead of producing Response.Error, so a
 * caller that must not crash has to catch around it.
 */
fun getHosResponse(intent: Intent?): Response<ResponseModel>? {
    // The let serves only as the null check; the block keeps referring to intent rather than it,
    // and both name the same non-null Intent.
    return intent?.let {
        // A fresh Json configuration is built on every call. ignoreUnknownKeys lets the sender add
        // fields without breaking decoding, coerceInputValues lets a null or unknown enum value
        // fall back to the property's default where one exists, and isLenient accepts relaxed JSON
        // such as unquoted strings. getSubscriptionResponse repeats these settings, so changing
        // one copy without the other makes the two paths decode the same JSON differently.
        val format =
            Json { isLenient = true; ignoreUnknownKeys = true; coerceInputValues = true }
        // RESULT_CODE is required on every reply, failures included, because it is read before the
        // action is looked at; without it requireIntExtra throws. The integer is mapped through
        // ResultCode.valueOf, and only HOS_SUCCESS goes on to the dispatch below.
        val result = ResultCode.valueOf(intent.requireIntExtra("RESULT_CODE"))

        // Any other ResultCode skips extra parsing entirely, so a failed reply needs no extras
        // beyond RESULT_CODE, whatever its action.
        if (result == ResultCode.HOS_SUCCESS) {
            // REQUEST_CODE is read only on success. Most cases copy it into the model so the
            // caller can match the reply to its request; two request-style cases further down
            // store -1 instead.
            val requestCode = intent.requireIntExtra("REQUEST_CODE")
            // Both log lines write at error level on every successful reply, the second dumping
            // the whole extras Bundle, before dispatch happens.
            Log.e("Intent helper", "PROCESSING THE INTENT: ${intent.action}")
            // With seven characters removed, an action ending in
            // "HOS_VBUS_CONNECTION_CHANGED_RESULT" matches the HOS_VBUS_CONNECTION_CHANGED case.
            // An action of seven characters or fewer becomes empty, and a null action stays null.
            // Both fall to else, so the function returns null even though the result code was a
            // success.
            Log.e("Intent helper", "Extras: ${intent.extras}")
            // Result actions carry a 7 character suffix after the request action name
            when (intent.action?.dropLast(7)) {

                "com.solnonia.intent.action.HOS_SWITCH_DRIVER" -> {
                    // The switch-driver reply carries no data besides the request code.
                    Response.Success(
                        SwitchDriverResponse(
                            requestCode = requestCode
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS" -> {
                    // decodeFromString is reified, so the target type of users is inferred from
                    // the HosLoggedInUsersResponse parameter. Retyping that parameter changes
                    // which JSON shape this extra must have.
                    Response.Success(
                        HosLoggedInUsersResponse(
                            requestCode,
                            users = format.decodeFromString(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_LOGGED_IN_USERS_JSON"
                                )
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_LOGOUT" -> {
                    // username comes from HOS_USER_ID, the key most replies in this function use
                    // for the affected user. The profile, status and violation cases read their
                    // own prefixed keys instead.
                    Response.Success(
                        HosLogoutResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE" -> {
                    // All ten profile fields are required. A reply lacking any one of them,
                    // including the Long driver id or the Int timezone offset, throws rather than
                    // producing a partial profile. A driver id equal to Long.MAX_VALUE or an
                    // offset equal to Int.MAX_VALUE counts as missing, because of the sentinel
                    // check in the helpers.
                    Response.Success(
                        DriverProfileResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_EXTRA_DP_USERNAME"),
                            firstName = intent.requireStringExtra("HOS_EXTRA_DP_FIRST_NAME"),
                            lastName = intent.requireStringExtra("HOS_EXTRA_DP_LAST_NAME"),
                            driverId = intent.requireLongExtra("HOS_EXTRA_DP_DRIVER_ID"),
                            carrierName = intent.requireStringExtra("HOS_EXTRA_DP_CARRIER_NAME"),
                            carrierDotNumber = intent.requireStringExtra("HOS_EXTRA_DP_CARRIER_DOT_NUMBER"),
                            drivingRule = intent.requireStringExtra("HOS_EXTRA_DP_DRIVING_RULE"),
                            homeTerminalTimezone = intent.requireStringExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE"),
                            homeTerminalTimezoneOffset = intent.requireIntExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET")
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_GET_CLOCKS" -> {
                    // statusCode re-reads RESULT_CODE, which has already been checked, so it holds
                    // the integer that ResultCode.valueOf mapped to HOS_SUCCESS. The clock list
                    // arrives as JSON text under a key written in action-name form and is decoded
                    // into the type HosClockResponse declares for clocks.
                    Response.Success(
                        HosClockResponse(
                            requestCode = requestCode,
                            statusCode = intent.requireIntExtra("RESULT_CODE"),
                            clocks = format.decodeFromString(
                                intent.requireStringExtra(
                                    "com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST"
                                )
                            )
                        )
                    )
                }

                "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST" -> {

                    // The equipment list is JSON text. The HOS_CHANGE_TRAILER case further down
                    // reads the same key with the same decoding.
                    Response.Success(
                        HosGetEquipmentListResponse(
                            requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            equipments = format.decodeFromString(intent.requireStringExtra("HOS_EXTRA_EQUIPMENTS_JSON")),
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES" -> {

                    // The status list is a String array extra, not an ArrayList, so it is read
                    // with requireStringListExtra. Every entry must be recognised by
                    // EventTypeStringConverter. A single unknown name throws NullPointerException,
                    // and the whole reply is lost rather than that entry being skipped. For
                    // example, ["A", "B"] with B unrecognised gives no response at all.
                    val allowedStatuses =
                        intent.requireStringListExtra("HOS_EXTRA_STATUS_LIST").map {
                            EventTypeStringConverter.fromString(it)
                                ?: throw NullPointerException("Incompatible Event Type received")
                        }.toList()
                    // The two flags stored as isPassengerTransportAllowed and isYardMovesAllowed
                    // are optional and default to false, so an omitted extra reads as not allowed.
                    val passengerTransportAllowed = intent.getBooleanExtra(
                        "HOS_EXTRA_PC_ENABLED",
                        false
                    )
                    val yardMovesAllowed = intent.getBooleanExtra("HOS_EXTRA_YM_ENABLED", false)

                    Response.Success(
                        HosAllowedStatusesResponse(
                            requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            allowedStatuses = allowedStatuses,
                            isPassengerTransportAllowed = passengerTransportAllowed,
                            isYardMovesAllowed = yardMovesAllowed
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_LOGIN_SSO" -> {

                    // SSO login and plain login (the next case) build their models from identical
                    // extras. The current status string must be recognised by
                    // EventTypeStringConverter, or NullPointerException is thrown. It must also
                    // convert to an EventType.DutyStatus, or the cast throws ClassCastException,
                    // so any other EventType subtype is rejected.
                    Response.Success(
                        HosLoginSSOResponse(
                            requestCode = requestCode,
                            availableDriveMillis = intent.requireLongExtra(
                                "HOS_EXTRA_AVAILABLE_DRIVE_MILLIS"
                            ),
                            availableShiftMillis = intent.requireLongExtra(
                                "HOS_EXTRA_AVAILABLE_SHIFT_MILLIS"
                            ),
                            currentEventType = (EventTypeStringConverter.fromString(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_CURRENT_STATUS"
                                )
                            ) ?: throw NullPointerException("Incompatible Event Type received")) as EventType.DutyStatus,
                            currentCycle = intent.requireStringExtra(
                                "HOS_EXTRA_CURRENT_CYCLE"
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_LOGIN" -> {
                    // Same extraction as the SSO login case above, this time into
                    // HosLoginResponse. Keep the status handling of the two cases alike when
                    // either one changes.
                    Response.Success(
                        HosLoginResponse(
                            requestCode = requestCode,
                            availableDriveMillis = intent.requireLongExtra(
                                "HOS_EXTRA_AVAILABLE_DRIVE_MILLIS"
                            ),
                            availableShiftMillis = intent.requireLongExtra(
                                "HOS_EXTRA_AVAILABLE_SHIFT_MILLIS"
                            ),
                            currentEventType = (EventTypeStringConverter.fromString(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_CURRENT_STATUS"
                                )
                            ) ?: throw NullPointerException("Incompatible Event Type received")) as EventType.DutyStatus,
                            currentCycle = intent.requireStringExtra(
                                "HOS_EXTRA_CURRENT_CYCLE"
                            )
                        )
                    )
                }

                "com.solnonia.intent.action.HOS_VEHICLE_QUERY" -> {

                    // licensePlate and plateState are the only optional values. The plate stays
                    // null when absent, and the state name is passed to State.getStateFromName
                    // only when present, so a missing state yields null without that call. Every
                    // vehicle and device string after them is required and throws when missing.
                    Response.Success(
                        HosVehicleQueryResponse(
                            requestCode = requestCode,
                            licensePlate = intent.getStringExtra("HOS_EXTRA_VQ_LICENSE_PLATE"),
                            plateState = intent.getStringExtra("HOS_EXTRA_VQ_LICENSE_PLATE_STATE")
                                ?.let { State.getStateFromName(it) },
                            vehicleName = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_VEHICLE_NAME"
                            ),
                            vin = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_VIN"
                            ),
                            vbusId = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_VBUS_DEVICE"
                            ),
                            connectionType = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_DEVICE_CONNECTION_TYPE"
                            ),
                            deviceDescription = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_DEVICE_DESCRIPTION"
                            ),
                            mac = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_DEVICE_MAC_ADDRESS"
                            ),
                            manufacturer = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_DEVICE_MANUFACTURER"
                            ),
                            wifiSsid = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_DEVICE_WIFI_SSID"
                            ),
                            wifiApSsid = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_DEVICE_WIFI_AP_SSID"
                            ),
                            codriverBTSsid = intent.requireStringExtra(
                                "HOS_EXTRA_VQ_DEVICE_WIFI_SSID"
                            ),
                        )
                    )
                }

                "com.solnonia.intent.action.HOS_PIN_VALIDATION" -> {
                    // Only the user id is taken from a PIN validation reply. HOS_SET_PIN below
                    // builds the same HosPinValidationResponse type, so the two can be told apart
                    // only by request code, not by model type.
                    Response.Success(
                        HosPinValidationResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_ELD_LOGIN" -> {
                    // ELD login and logout replies carry nothing but the request code.
                    Response.Success(
                        HosEldLogInResponse(
                            requestCode = requestCode,
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_ADD_REMARK_DIALOG" -> {
                    Response.Success(
                        HosAddRemarkDialogResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_ELD_LOGOUT" -> {
                    Response.Success(
                        HosEldLogoutResponse(
                            requestCode = requestCode,
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_SHOW_ELD_DIALOGS" -> {
                    Response.Success(
                        HosEldDialogsResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS" -> {
                    // The extra is parsed as JSON into the type PendingEditRequestsResponse
                    // declares for pendingRequestDataModel, so its expected shape is fixed by that
                    // class rather than here.
                    Response.Success(
                        PendingEditRequestsResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            pendingRequestDataModel =
                            format.decodeFromString(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_NUMBER_OF_PENDING_REQUESTS_JSON"
                                )
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_CHANGE_ZONES" -> {
                    // DriverAlertActionResponse is the shared acknowledgement model. This case and
                    // nine others below build it from the request code alone, so the request code
                    // is the only thing distinguishing them.
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS" -> {
                    // The unit name must be one accepted by OdometerUnits.valueOf. The request
                    // code comes last here, but named arguments make the order irrelevant.
                    Response.Success(
                        HosChangeDistanceUnitsResponse(
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            distances = OdometerUnits.valueOf(
                                intent.requireStringExtra(
                                    "HOS_DISTANCE_UNITS"
                                )
                            ),
                            requestCode = requestCode
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS" -> {
                    // The uncertified-log count arrives as JSON and is decoded into whatever type
                    // HosNumberOfUncertifiedLogsResponse declares for uncertifiedLogsJSON.
                    Response.Success(
                        HosNumberOfUncertifiedLogsResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            uncertifiedLogsJSON = format.decodeFromString(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_UNCERTIFIED_LOGS_NUM_JSON"
                                )
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_UNCERTIFIED_LOGS_DIALOG" -> {
                    Response.Success(
                        HosUncertifiedLogsDialogResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF" -> {
                    // This reply reads RESULT_CODE and RESULT_DESC again as its own result fields,
                    // so certifiedLogPdfResultCode always equals the code already checked to be
                    // HOS_SUCCESS. RESULT_DESC is required. The file is read as a Uri parcelable
                    // and turned into text; if that extra is absent, Kotlin's toString on the null
                    // reference gives the string "null" rather than throwing.
                    Response.Success(
                        GetCertifiedLogPdfResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            certifiedLogDate = intent.requireStringExtra(
                                "CL_DATE"
                            ),
                            certifiedLogPdfResultDescription = intent.requireStringExtra(
                                "RESULT_DESC"
                            ),
                            certifiedLogPdfResultCode = intent.requireIntExtra(
                                "RESULT_CODE"
                            ),
                            certifiedLogPdfFile = intent.getParcelableExtra<Uri>(
                                "HOS_EXTRA_CL_PDF_FILE"
                            ).toString()
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" -> {

                    // documentNumbers and commodity are String array extras. An ArrayList stored
                    // under these keys makes getStringArrayExtra return null, so
                    // requireStringListExtra throws. driverId is the only Long and goes through
                    // the Long.MAX_VALUE missing check.
                    Response.Success(
                        GetShipmentInfoResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            driverId = intent.requireLongExtra("HOS_EXTRA_SM_DRIVER_ID"),
                            shipperName = intent.requireStringExtra(
                                "HOS_EXTRA_SM_SHIPPER_NAME"
                            ),
                            documentNumbers = intent.requireStringListExtra(
                                "HOS_EXTRA_SM_DOCUMENT_NUMBERS"
                            ),
                            commodity = intent.requireStringListExtra(
                                "HOS_EXTRA_SM_COMMODITY"
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_SHIPPING_DOC_DIALOG" -> {
                    // Uses the same shipping keys as the manifest case above, without the driver
                    // id.
                    Response.Success(
                        HosShippingDocsDialogResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            shipperName = intent.requireStringExtra("HOS_EXTRA_SM_SHIPPER_NAME"),
                            documentNumbers = intent.requireStringListExtra("HOS_EXTRA_SM_DOCUMENT_NUMBERS"),
                            commodity = intent.requireStringListExtra(
                                "HOS_EXTRA_SM_COMMODITY"
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED" -> {
                    // The status name goes through VbusConnectionStatus.valueOf. The same intent
                    // passed to getSubscriptionResponse also yields VbusConnectionStatusUpdate,
                    // but with request code -1 and without needing RESULT_CODE or REQUEST_CODE.
                    Response.Success(
                        VbusConnectionStatusUpdate(
                            requestCode = requestCode,
                            vbusStatus = VbusConnectionStatus.valueOf(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_VC_STATUS"
                                )
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED" -> {
                    // Only the user id is kept from this reply; a reply without HOS_USER_ID
                    // throws.
                    Response.Success(
                        DisableLockScreenResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS" -> {
                    // The account settings arrive as JSON text and are decoded into the type
                    // HosAccountSettingsResponse declares for accountSettingsJSON.
                    Response.Success(
                        HosAccountSettingsResponse(
                            requestCode = requestCode,
                            accountSettingsJSON = format.decodeFromString(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_ACCOUNT_SETTINGS_JSON"
                                )
                            ),
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_DVIR" -> {
                    // The review status name must be one accepted by DvirReviewStatus.valueOf, and
                    // the user id is required as well.
                    Response.Success(
                        HosDvirResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            reviewStatus = DvirReviewStatus.valueOf(
                                intent.requireStringExtra(
                                    "HOS_DVIR_REVIEW_STATUS"
                                )
                            ),

                            )
                    )
                }

                "com.solnonia.intent.action.HOS_SWITCH_VEHICLE" -> {
                    // The vehicle switch is acknowledged with the request code only.
                    Response.Success(
                        ChangeVehicleResponse(
                            requestCode = requestCode
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_VEHICLE_UPDATE" -> {
                    // statusCode repeats RESULT_CODE, so, like the clock reply, it holds the
                    // success code.
                    Response.Success(
                        HosVehicleUpdateResponse(
                            requestCode = requestCode,
                            statusCode = intent.requireIntExtra(
                                "RESULT_CODE"
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY" -> {
                    // The driver-history and history-dialog replies keep only the user id
                    // alongside the request code.
                    Response.Success(
                        HosChangeHistoryResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }

                "com.solnonia.intent.action.HOS_HISTORY_CHANGE_DIALOG" -> {
                    Response.Success(
                        HosHistoryChangeDialogResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }

                "com.solnonia.intent.action.HOS_PENDING_HISTORY_CHANGES_DIALOG" -> {
                    // primaryDriverEdits is an Int extra here. getSubscriptionResponse reads a key
                    // of the same name as JSON text for a PendingRequest, so the sender has to use
                    // the type that fits each action.
                    Response.Success(
                        PendingEditDialogResponse(
                            requestCode = requestCode,
                            primaryDriverEdits = intent.requireIntExtra(
                                "HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS"
                            ),
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_CHANGE_TRAILER" -> {
                    // Unlike the equipment-list case, a trailer change reads no user id; only the
                    // decoded equipment list and the request code are kept.
                    Response.Success(
                        ChangeTrailerResponse(
                            requestCode = requestCode,
                            equipments = format.decodeFromString(
                                intent.requireStringExtra(
                                    "HOS_EXTRA_EQUIPMENTS_JSON"
                                )
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST" -> {
                    // The shipment change reply keeps only the user id.
                    Response.Success(
                        ChangeShipmentResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_GENERAL_DIALOG" -> {
                    // The general dialog reply is one of the acknowledgement-only cases built on
                    // DriverAlertActionResponse.
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK" -> {
                    // The malfunction reply arrives as one JSON object, decoded with an explicit
                    // MalfunctionAndDiagnosticsQueryDataModel type argument. Its four fields are
                    // then copied into the response, so a field added to that model is dropped
                    // unless it is also copied here.
                    val dataModel =
                        format.decodeFromString<MalfunctionAndDiagnosticsQueryDataModel>(
                            intent.requireStringExtra(
                                "HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON"
                            )
                        )
                    // username is read from its own extra, not from the JSON object decoded above.
                    Response.Success(
                        MalfunctionDiagCheckResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                            hasUnreadDataDiagnostic = dataModel.hasUnreadDataDiagnostic,
                            hasMalfunctions = dataModel.hasMalfunctions,
                            diagnostics = dataModel.diagnostics,
                            malfunctions = dataModel.malfunctions
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG" -> {
                    // The PIN authentication dialog and both yard-move actions below are
                    // acknowledgement-only.
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" -> {
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_END_YARD_MOVES" -> {
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_SWITCH_EQUIPMENT_DIALOG" -> {
                    // RESULT_DESC is required here, so a successful equipment switch without a
                    // description throws.
                    Response.Success(
                        HosSwitchEquipmentResponse(
                            requestCode = requestCode,
                            resultDescription = intent.requireStringExtra(
                                "RESULT_DESC"
                            ),
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN" -> {
                    // isUserIdFound defaults to false, so a missing flag reads the same as a user
                    // id that was not found.
                    Response.Success(
                        JwtTokenSSOResponse(
                            requestCode = requestCode,
                            isUserIdFound = intent.getBooleanExtra(
                                "HOS_EXTRA_IS_USER_ID_FOUND",
                                false
                            )
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION" -> {
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION" -> {
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )
                }


                "HOS_GO_OFFDUTY" -> {
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES" -> {
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_END_PERSONAL_USE" -> {
                    Response.Success(
                        DriverAlertActionResponse(
                            requestCode = requestCode
                        )
                    )

                }


                "com.solnonia.intent.action.HOS_SET_PIN" -> {
                    // Setting a PIN reuses HosPinValidationResponse and keeps only the user id.
                    Response.Success(
                        HosPinValidationResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID"),
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_MANUAL_VBUS_CONNECTION_DIALOG" -> {
                    // The manual vbus connection dialog reply carries only the request code.
                    Response.Success(
                        HosManualVbusConnectionResponse(
                            requestCode = requestCode
                        )
                    )

                }


                "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA" -> {
                    // The arguments are positional, so the user id lands in HosCreateUVAResponse's
                    // second parameter by position rather than by name.
                    Response.Success(
                        HosCreateUVAResponse(
                            requestCode,
                            intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE" -> {
                    // Violations arrive as parallel lists, with one violation per index across all
                    // of them. All are read before anything is built, so any missing required list
                    // throws even when the rule list is empty.
                    val drivingRules = intent.requireStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE")
                    val iconLabels = intent.requireStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL")
                    val messages = intent.requireStringArrayListExtra("HOS_EXTRA_DV_MESSAGE")
                    val timestamps = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP")
                    // The millisecond timestamps come as a serialized ArrayList of Long, not a
                    // long array, and so go through their own helper.
                    val timestampsMillis = intent.requireLongArrayExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS")
                    val titles = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TITLE")
                    val clocks = intent.requireStringArrayListExtra("HOS_EXTRA_DV_CLOCK")
                    // The codes list may be absent when read. Each element is dereferenced with !!
                    // below, so a missing list throws only when at least one driving rule is
                    // present.
                    val violationCodes = intent.getIntegerArrayListExtra("HOS_EXTRA_DV_CODES")
                    // The model is tagged with -1, like the broadcast updates, so the request code
                    // read above is not kept. drivingRules sets the count: every other list is
                    // indexed at the same position and must be at least as long, and any extra
                    // trailing entries are ignored. For example, two rules with a one-entry clocks
                    // list throw IndexOutOfBoundsException at index 1. Each clock name goes
                    // through DriverClock.valueOf.
                    Response.Success(
                        ViolationUpdateMessage(
                            requestCode = -1,
                            username = intent.requireStringExtra("HOS_EXTRA_DV_USER_NAME"),
                            violations = drivingRules.mapIndexed { index, drivingRule ->
                                ViolationUpdate(
                                    ruleType = drivingRule,
                                    regulationCode = violationCodes!![index],
                                    timeLeftClock = DriverClock.valueOf(clocks[index]),
                                    limitDescription = iconLabels[index],
                                    message = messages[index],
                                    timestamp = timestamps[index],
                                    timestampMillis = timestampsMillis[index],
                                    title = titles[index]
                                )
                            }.toList()
                        )
                    )
                }


                "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE" -> {
                    // Field for field the same extraction as the HOS_DRIVER_STATUS_UPDATE
                    // broadcast in getSubscriptionResponse, again with request code -1. Required
                    // fields throw when missing. The nullable strings stay null when absent, and
                    // their millis companions default to 0, so a 0 cannot be told apart from an
                    // omitted extra. Each driving exception name goes through
                    // DrivingExceptionType.valueOf.
                    Response.Success(
                        DriverStatusUpdate(
                            requestCode = -1,
                            username = intent.requireStringExtra("HOS_EXTRA_DS_USERNAME"),
                            eventType = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TYPE"),
                            eventSubtype = intent.getStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                            eventTime = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TIME"),
                            eventTimeMillis = intent.requireLongExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS"),
                            exceptionType = intent.requireStringArrayListExtra(
                                "HOS_EXTRA_DRIVING_EXCEPTION_TYPE"
                            ).map { DrivingExceptionType.valueOf(it) }.toList(),
                            currentCycle = intent.requireStringExtra("HOS_EXTRA_DS_CURRENT_CYCLE"),
                            availableCycle = intent.getStringExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE"),
                            availableCycleMillis = intent.getLongExtra(
                                "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS",
                                0
                            ),
                            availableDrive = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE"),
                            availableDriveMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"),
                            availableShift = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT"),
                            availableShiftMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS"),
                            cycleLimit = intent.getStringExtra("HOS_EXTRA_DS_CYCLE_LIMIT"),
                            cycleLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", 0),
                            driveLimit = intent.requireStringExtra("HOS_EXTRA_DS_DRIVE_LIMIT"),
                            driveLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS"),
                            shiftLimit = intent.requireStringExtra("HOS_EXTRA_DS_SHIFT_LIMIT"),
                            shiftLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS"),
                            availableDriveUntilBreak = intent.getStringExtra(
                                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK"
                            ),
                            availableDriveUntilBreakMillis = intent.getLongExtra(
                                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",
                                0
                            ),
                            breakLimit = intent.getStringExtra("HOS_EXTRA_DS_BREAK_LIMIT"),
                            breakLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", 0),
                            gainTimeWhen = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN"),
                            gainTimeWhenMillis = intent.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS"),
                            gainTimeHowMuch = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH"),
                            gainTimeHowMuchMillis = intent.requireLongExtra(
                                "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS"
                            )
                        )
                    )
                }

                "com.solnonia.intent.action.HOS_OP_ZONE_AND_CYCLE_DIALOG" -> {
                    Response.Success(
                        HosChangeCycleDialogResponse(
                            requestCode = requestCode,
                            username = intent.requireStringExtra("HOS_USER_ID")
                        )
                    )
                }

                else -> null
            }
        } else {
            // A failure is returned as Response.Error with the mapped code, whatever the action;
            // no other extras are read.
            Response.Error(result)
        }
    }
}

/**
 * Parses broadcast updates rather than replies. There is no RESULT_CODE check and no suffix
 * stripping, so the action must match a case exactly. Every model gets request code -1 to mark it
 * as unsolicited. Returns null for a null intent or an unknown action, and lets the helper
 * exceptions propagate just as getHosResponse does.
 */
fun getSubscriptionResponse(intent: Intent?): ResponseModel? {
    return intent?.let {
        // Same Json settings as getHosResponse, built again on each call.
        val format =
            Json { isLenient = true; ignoreUnknownKeys = true; coerceInputValues = true }
        when (intent.action) {

            "com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE" -> {
                // Mirrors the HOS_REQUEST_DRIVER_STATUS_UPDATE case in getHosResponse, so a field
                // added to DriverStatusUpdate has to be read in both places.
                DriverStatusUpdate(
                    requestCode = -1,
                    username = intent.requireStringExtra("HOS_EXTRA_DS_USERNAME"),
                    eventType = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TYPE"),
                    eventSubtype = intent.getStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                    eventTime = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_TIME"),
                    eventTimeMillis = intent.requireLongExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS"),
                    exceptionType = intent.requireStringArrayListExtra(
                        "HOS_EXTRA_DRIVING_EXCEPTION_TYPE"
                    ).map { DrivingExceptionType.valueOf(it) }.toList(),
                    currentCycle = intent.requireStringExtra("HOS_EXTRA_DS_CURRENT_CYCLE"),
                    availableCycle = intent.getStringExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE"),
                    availableCycleMillis = intent.getLongExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", 0),
                    availableDrive = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE"),
                    availableDriveMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS"),
                    availableShift = intent.requireStringExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT"),
                    availableShiftMillis = intent.requireLongExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS"),
                    cycleLimit = intent.getStringExtra("HOS_EXTRA_DS_CYCLE_LIMIT"),
                    cycleLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", 0),
                    driveLimit = intent.requireStringExtra("HOS_EXTRA_DS_DRIVE_LIMIT"),
                    driveLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS"),
                    shiftLimit = intent.requireStringExtra("HOS_EXTRA_DS_SHIFT_LIMIT"),
                    shiftLimitMillis = intent.requireLongExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS"),
                    availableDriveUntilBreak = intent.getStringExtra(
                        "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK"
                    ),
                    availableDriveUntilBreakMillis = intent.getLongExtra(
                        "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",
                        0
                    ),
                    breakLimit = intent.getStringExtra("HOS_EXTRA_DS_BREAK_LIMIT"),
                    breakLimitMillis = intent.getLongExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", 0),
                    gainTimeWhen = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN"),
                    gainTimeWhenMillis = intent.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS"),
                    gainTimeHowMuch = intent.requireStringExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH"),
                    gainTimeHowMuchMillis = intent.requireLongExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS")
                )
            }

            "com.solnonia.intent.action.HOS_LOGOUT_DETAILS" -> {
                // isPrimary defaults to true when absent, unlike the other boolean flags in this
                // file, which default to false. The app type name must be one accepted by
                // AppType.valueOf.
                DriverLogoutDetails(
                    requestCode = -1,
                    username = intent.requireStringExtra("HOS_EXTRA_LD_USERNAME"),
                    appType = AppType.valueOf(intent.requireStringExtra("HOS_APP_TYPE")),
                    isPrimary = intent.getBooleanExtra("HOS_EXTRA_LD_IS_PRIMARY", true)
                )
            }

            "com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE" -> {
                // The numeric extras here are optional: both odometer doubles default to 0.0 and
                // both millis values default to 0. Every string field is required.
                HosDriverHistoryChanged(
                    requestCode = -1,
                    username = intent.requireStringExtra("HOS_EXTRA_DH_USERNAME"),
                    dateTime = intent.requireStringExtra("HOS_EXTRA_DH_EVENT_TIME"),
                    dateTimeMillis = intent.getLongExtra("HOS_EXTRA_DH_EVENT_TIME_MILLIS", 0),
                    eventType = intent.requireStringExtra("HOS_EXTRA_DH_EVENT_TYPE"),
                    subEventType = intent.requireStringExtra("HOS_EXTRA_DS_EVENT_SUBTYPE"),
                    odometer = intent.getDoubleExtra("HOS_EXTRA_DH_ODOMETER_KM", 0.0),
                    vin = intent.requireStringExtra("HOS_EXTRA_DH_VIN"),
                    hubometer = intent.requireStringExtra("HOS_EXTRA_DH_ENGINE_HOURS"),
                    hubometerMillis = intent.getLongExtra("HOS_EXTRA_DH_ENGINE_HOURS_MILLIS", 0),
                    vinOdometer = intent.getDoubleExtra("HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM", 0.0),
                    notes = intent.requireStringExtra("HOS_EXTRA_DH_NOTES")
                )
            }

            "com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE" -> {
                // Every numeric value is required through requireDoubleExtra, so each must be
                // present and not equal to Double.MAX_VALUE. The exception type is a single String
                // here, not a list as in status updates.
                DriverAirMileUpdate(
                    requestCode = -1,
                    username = intent.requireStringExtra("HOS_USER_ID"),
                    distanceMiles = intent.requireDoubleExtra("HOS_EXTRA_DISTANCE_MILES"),
                    distanceKm = intent.requireDoubleExtra("HOS_EXTRA_DISTANCE_KM"),
                    exceptionLatitudeStart = intent.requireDoubleExtra(
                        "HOS_EXTRA_EXCEPTION_LATITUDE_START"
                    ),
                    exceptionLongitudeStart = intent.requireDoubleExtra(
                        "HOS_EXTRA_EXCEPTION_LONGITUDE_START"
                    ),
                    exceptionType = DrivingExceptionType.valueOf(
                        intent.requireStringExtra(
                            "HOS_EXTRA_DRIVING_EXCEPTION_TYPE"
                        )
                    ),
                    airMileLimitMiles = intent.requireDoubleExtra("HOS_EXTRA_AIR_MILE_LIMIT_MILES")
                )
            }

            "com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE" -> {
                // The dialog action is decoded from JSON with an explicit HosDialogAction type
                // argument, then passed positionally with the user id.
                val dialogAction = format.decodeFromString<HosDialogAction>(
                    intent.requireStringExtra(
                        "HOS_EXTRA_DA_ACTION"
                    )
                )
                DriverUiUpdate(
                    -1,
                    intent.requireStringExtra("HOS_USER_ID"),
                    dialogAction
                )
            }

            "com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS" -> {
                // Co-driver names come from a String array extra; the primary driver is a single
                // required String.
                HosSwitchDriverDetails(
                    -1,
                    intent.requireStringExtra("HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME"),
                    intent.requireStringListExtra("HOS_EXTRA_SD_CO_DRIVERS_USERNAME")
                )
            }

            "com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE" -> {
                // isMalfunction defaults to false, so an update without the flag reads as not a
                // malfunction. eventTimeMillis defaults to 0, while every string field is
                // required.
                MalfDiagUpdate(
                    requestCode = -1,
                    username = intent.requireStringExtra("HOS_USER_ID"),
                    isMalfunction = intent.getBooleanExtra("HOS_EXTRA_EM_IS_MALFUNCTION", false),
                    eventCode = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_CODE"),
                    eventDescription = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_DESCRIPTION"),
                    eventTime = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_TIME"),
                    eventTimeMillis = intent.getLongExtra("HOS_EXTRA_EM_EVENT_TIME_MILLIS", 0),
                    eventType = intent.requireStringExtra("HOS_EXTRA_EM_EVENT_TYPE")
                )
            }

            "com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES" -> {
                // Two JSON extras are decoded with explicit type arguments: the edit request into
                // PendingRequest and the buttons into a List of HosButton. The message and title
                // are plain required strings.
                HosPendingEditsUpdatesResponse(
                    requestCode = -1,
                    pendingEditRequest = format.decodeFromString<PendingRequest>(
                        intent.requireStringExtra(
                            "HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS"
                        )
                    ),
                    hosButtons = format.decodeFromString<List<HosButton>>(
                        intent.requireStringExtra(
                            "HOS_EXTRA_DA_HOS_BUTTONS"
                        )
                    ),
                    message = intent.requireStringExtra("HOS_EXTRA_DA_MESSAGE"),
                    title = intent.requireStringExtra("HOS_EXTRA_DA_TITLE")
                )
            }

            "com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE" -> {
                // All numeric readings are required doubles checked against Double.MAX_VALUE, and
                // the moving and ignition flags default to false.
                VbusDataResponse(
                    requestCode = -1,
                    vehicleName = intent.requireStringExtra(
                        "HOS_EXTRA_VD_VEHICLE_NAME"
                    ),
                    engineHours = intent.requireDoubleExtra(
                        "HOS_EXTRA_VD_ENGINE_HOURS"
                    ),
                    engineRpm = intent.requireDoubleExtra(
                        "HOS_EXTRA_VD_ENGINE_RPM"
                    ),
                    isMoving = intent.getBooleanExtra(
                        "HOS_EXTRA_VD_IS_MOVING",
                        false
                    ),
                    isIgnitionOn = intent.getBooleanExtra(
                        "HOS_EXTRA_VD_IS_IGNITION_ON",
                        false
                    ),
                    odometerKm = intent.requireDoubleExtra(
                        "HOS_EXTRA_VD_ODOMETER_KM"
                    ),
                    speedKph = intent.requireDoubleExtra(
                        "HOS_EXTRA_VD_SPEED_KPH"
                    ),
                    latitutude = intent.requireDoubleExtra(
                        "HOS_EXTRA_VD_LATITUDE"
                    ),
                    longitude = intent.requireDoubleExtra(
                        "HOS_EXTRA_VD_LONGITUDE"
                    )
                )
            }


            "com.solnonia.intent.action.HOS_LOGIN_DETAILS" -> {
                // Same keys and defaults as the logout details case: the app type goes through
                // AppType.valueOf, and isPrimary is true when absent.
                DriverLoginDetails(
                    requestCode = -1,
                    username = intent.requireStringExtra(
                        "HOS_EXTRA_LD_USERNAME"
                    ),
                    appType = AppType.valueOf(
                        intent.requireStringExtra(
                            "HOS_APP_TYPE"
                        )
                    ),
                    isPrimary = intent.getBooleanExtra(
                        "HOS_EXTRA_LD_IS_PRIMARY",

                        true
                    )
                )
            }


            "com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING" -> {
                // Both times come as a display string plus a millis value, and all four extras are
                // required.
                VehicleMoving(
                    requestCode = -1,
                    dutyBegin = intent.requireStringExtra(
                        "HOS_DUTY_BEGIN"
                    ),
                    dutyBeginMillis = intent.requireLongExtra(
                        "HOS_DUTY_BEGIN_MILLIS"
                    ),
                    nextViolation = intent.requireStringExtra(
                        "NEXT_VIOLATION_TIME"
                    ),
                    nextViolationMillis = intent.requireLongExtra(
                        "NEXT_VIOLATION_TIME_MILLIS"
                    )
                )
            }


            "com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE" -> {
                // The dialog action and the buttons are JSON extras decoded like those of the UI
                // update and pending history cases. The priority name goes through
                // Priority.valueOf, and requirePinEntry defaults to false when its flag is absent.
                DriverAlertsUpdate(
                    requestCode = -1,
                    username = intent.requireStringExtra(
                        "HOS_USER_ID"
                    ),
                    dialogAction = format.decodeFromString<HosDialogAction>(
                        intent.requireStringExtra(
                            "HOS_EXTRA_DA_ACTION"
                        )
                    ),
                    hosButtons = format.decodeFromString<List<HosButton>>(
                        intent.requireStringExtra(
                            "HOS_EXTRA_DA_HOS_BUTTONS"
                        )
                    ),
                    message = intent.requireStringExtra(
                        "HOS_EXTRA_DA_MESSAGE"
                    ),
                    priority = Priority.valueOf(intent.requireStringExtra("HOS_EXTRA_DA_PRIORITY")),
                    requirePinEntry = intent.getBooleanExtra("HOS_EXTRA_DA_REQUIRE_INPUT", false),
                    title = intent.requireStringExtra(
                        "HOS_EXTRA_DA_TITLE"
                    )
                )
            }


            "com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE" -> {
                // Same parallel-list layout as the request variant in getHosResponse, built here
                // with request code -1.
                val drivingRules = intent.requireStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE")
                val iconLabels = intent.requireStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL")
                val messages = intent.requireStringArrayListExtra("HOS_EXTRA_DV_MESSAGE")
                val timestamps = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP")
                // This value must be a serialized ArrayList; a long array makes
                // requireLongArrayExtra throw.
                val timestampsMillis = intent.requireLongArrayExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS")
                val titles = intent.requireStringArrayListExtra("HOS_EXTRA_DV_TITLE")
                val clocks = intent.requireStringArrayListExtra("HOS_EXTRA_DV_CLOCK")
                // An empty drivingRules list gives an empty violations list, and violationCodes is
                // then never dereferenced, so its absence goes unnoticed.
                val violationCodes = intent.getIntegerArrayListExtra("HOS_EXTRA_DV_CODES")
                // For example, rules ["R1", "R2"] with every other list of length two give two
                // ViolationUpdate entries, the first built from index 0 of each list.
                ViolationUpdateMessage(
                    requestCode = -1,
                    username = intent.requireStringExtra("HOS_EXTRA_DV_USER_NAME"),
                    violations = drivingRules.mapIndexed { index, drivingRule ->
                        ViolationUpdate(
                            ruleType = drivingRule,
                            regulationCode = violationCodes!![index],
                            timeLeftClock = DriverClock.valueOf(clocks[index]),
                            limitDescription = iconLabels[index],
                            message = messages[index],
                            timestamp = timestamps[index],
                            timestampMillis = timestampsMillis[index],
                            title = titles[index]
                        )
                    }.toList()
                )
            }


            "com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE" -> {
                // Warnings use the violation layout with five lists: the rule types decide the
                // count, and timestamps, millis, titles and messages are indexed alongside them.
                val username = intent.requireStringExtra("HOS_EXTRA_DW_USER_NAME")
                val drivingRules = intent.requireStringArrayListExtra("HOS_EXTRA_DW_DRIVING_RULE_TYPE")
                val timestamps = intent.requireStringArrayListExtra("HOS_EXTRA_DW_TIMESTAMP")
                val timestampsMillis = intent.requireLongArrayExtra("HOS_EXTRA_DW_TIMESTAMP_MILLIS")
                val titles = intent.requireStringArrayListExtra("HOS_EXTRA_DW_TITLE")
                val messages = intent.requireStringArrayListExtra("HOS_EXTRA_DW_MESSAGE")
                // Any list shorter than drivingRules throws IndexOutOfBoundsException, and longer
                // lists are cut to its length.
                DriverWarningUpdate(
                    requestCode = -1,
                    username = username,
                    warnings = drivingRules.mapIndexed { index, drivingRule ->
                        WarningUpdate(
                            ruleType = drivingRule,
                            timestamp = timestamps[index],
                            timestampMillis = timestampsMillis[index],
                            title = titles[index],
                            message = messages[index]
                        )

                    }.toList()
                )
            }


            "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT" -> {
                // getHosResponse, after dropping its suffix, treats this same action as a
                // HOS_VBUS_CONNECTION_CHANGED reply. Here it needs no RESULT_CODE or REQUEST_CODE
                // and always gets -1.
                VbusConnectionStatusUpdate(
                    requestCode = -1,
                    vbusStatus = VbusConnectionStatus.valueOf(intent.requireStringExtra(
                        "HOS_EXTRA_VC_STATUS"
                    ))
                )
            }


            "com.solnonia.intent.action.LOGS_CERTIFIED" -> {
                // All four date values are required, and both millis values go through the
                // Long.MAX_VALUE missing check.
                HosLogsCertifiedResponse(
                    username = intent.requireStringExtra("HOS_USER_ID"),
                    requestCode = -1,
                    dateMillis = intent.requireLongExtra(
                        "HOS_EXTRA_LOG_DATE_MILLIS"
                    ),
                    date = intent.requireStringExtra(
                        "HOS_EXTRA_LOG_DATE"
                    ),
                    certificationTime = intent.requireStringExtra(
                        "HOS_EXTRA_LOG_CERT_TIME"
                    ),
                    certificationTimeMillis = intent.requireLongExtra(
                        "HOS_EXTRA_LOG_CERT_TIME_MILLIS"
                    )
                )
            }

            else -> null
        }
    }
}

/**
 * An Int extra has no null, so absence is detected by passing Int.MAX_VALUE as the default. A
 * sender that actually puts Int.MAX_VALUE is treated as missing and throws too. An extra stored
 * under the name with another type also returns the default and throws.
 */
private fun Intent.requireIntExtra(name: String) = getIntExtra(name, Int.MAX_VALUE).also {
    if (it == Int.MAX_VALUE) throw NullPointerException("No value provided for non-nullable Int extra")
}

/**
 * Same scheme for Long: Long.MAX_VALUE marks a missing value, so an absent, wrongly typed or
 * maximal extra throws NullPointerException.
 */
private fun Intent.requireLongExtra(name: String) = getLongExtra(name, Long.MAX_VALUE).also {
    if (it == Long.MAX_VALUE) throw NullPointerException("No value provided for non-nullable Long extra")
}

/**
 * The Double version compares for exact equality with Double.MAX_VALUE, so only that value and an
 * absent or wrongly typed extra throw; NaN or any other value passes.
 */
private fun Intent.requireDoubleExtra(name: String) = getDoubleExtra(name, Double.MAX_VALUE).also {
    if (it == Double.MAX_VALUE) throw NullPointerException("No value provided for non-nullable Double extra")
}


/**
 * getStringExtra returns null both when the key is absent and when it holds another type, and
 * either case throws here.
 */
private fun Intent.requireStringExtra(name: String) = getStringExtra(name)
    ?: throw NullPointerException("No value provided for non-nullable String extra")


/**
 * Reads a String[] extra and copies it into a List. The !! throws NullPointerException when the
 * extra is absent or was stored as an ArrayList.
 */
private fun Intent.requireStringListExtra(name: String) = getStringArrayExtra(name)!!.toList()


/**
 * The counterpart for ArrayList<String> extras: a String[] under the key returns null, and the !!
 * throws.
 */
private fun Intent.requireStringArrayListExtra(name: String) =
    getStringArrayListExtra(name)!!.toList()


/**
 * Accepts only a value that comes back from getSerializableExtra as an ArrayList, so a long array
 * put with putExtra throws. The cast to ArrayList<Long> is unchecked, so element types are not
 * verified here, and a non-Long element fails only when it is later read as a Long.
 */
private fun Intent.requireLongArrayExtra(name: String) =
    if (getSerializableExtra(name) !is ArrayList<*>) {
        throw NullPointerException("No value provided for non-nullable Long Array extra")
    } else {
        // The trailing toList applies to the whole if expression. The throwing branch never
        // reaches it, so callers receive a List copy of the ArrayList.
        getSerializableExtra(name) as ArrayList<Long>
    }.toList()
