/*
 * Turns an incoming HOS integration Intent into a receiver object chosen by the Intent's action
 * string. createHandlerByAction first rejects the request when no user session exists, or when a
 * non-blank HOS_USER_ID matches no session; in that case it sends a failure reply itself and
 * returns null. Otherwise it picks a session, decodes the optional alert extras from JSON into a
 * Bundle, and builds either a dedicated receiver class or an inline AbstractReceiver whose go()
 * replies at once. The one piece of state kept between calls is the last driver-history change
 * request, which a later general-dialog confirmation can replay.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import android.util.Log

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.AccountSettingsReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hos_integration.receivers.DriverHistoryChangeReceiver
import com.solnonia.hos_integration.receivers.DriverProfileReceiver
import com.solnonia.hos_integration.receivers.DriverStatusRequestReceiver
import com.solnonia.hos_integration.receivers.EldLoginReceiver
import com.solnonia.hos_integration.receivers.EldLogoutReceiver
import com.solnonia.hos_integration.receivers.ExemptionsAlertReceiver
import com.solnonia.hos_integration.receivers.GetEquipmentListReceiver
import com.solnonia.hos_integration.receivers.GetLoggedInUsersReceiver
import com.solnonia.hos_integration.receivers.HosAllowedDriverStatusesReceiver
import com.solnonia.hos_integration.receivers.HosClockReceiver
import com.solnonia.hos_integration.receivers.MalfunctionAndDiagnosticCountReceiver
import com.solnonia.hos_integration.receivers.PendingHistoryUpdatesReceiver
import com.solnonia.hos_integration.receivers.PinReceiver
import com.solnonia.hos_integration.receivers.SSOJwtTokenReceiver
import com.solnonia.hos_integration.receivers.ShipmentReceiver
import com.solnonia.hos_integration.receivers.SwitchDriverReceiver
import com.solnonia.hos_integration.receivers.SwitchToIntrastateReceiver
import com.solnonia.hos_integration.receivers.SwitchVehicleReceiver
import com.solnonia.hos_integration.receivers.SwitchYardMovesReciever
import com.solnonia.hos_integration.receivers.TrailerReceiver
import com.solnonia.hos_integration.receivers.UncertifiedLogsReciever
import com.solnonia.hos_integration.receivers.VbusConnectionChangedReceiver
import com.solnonia.hos_integration.receivers.VehicleQueryReceiver
import com.solnonia.hos_integration.receivers.VehicleUpdateReceiver
import com.solnonia.hos_integration.receivers.ViolationUpdateRequestReceiver
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the dependencies that the receivers need and hands each one only to the receivers that
 * take it. The two vbus StateFlows are either read for their current value here or passed on for
 * the receivers to read.
 */
class BroadcastHandlerFactory(
    private val context: Context,
    val appState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val accountPropUtil: AccountPropertyUtil,
    private val assetDbHelper: AssetDbHelper,
    private val loggedInUserDbHelper: LoggedInUserDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val appUtils: AppUtils,
    private val assetStatusUtil: AssetStatusUtil,
    private val userUtils: UserUtils,
    private val gson: Gson,
    private val syncHelper: SyncHelper,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * Holds one request at a time, so a newer HOS_CHANGE_DRIVER_HISTORY request overwrites an
     * older one that was never confirmed. It is set after the no-session check but before the
     * user-id check, so a request that is then rejected for an unknown user still replaces it. It
     * is cleared only when a confirming HOS_GENERAL_DIALOG uses it.
     */
    private var lastDutyStatusIntentRequest: Intent? = null

    /**
     * Returns null only after a failure reply has already been sent, so the caller should not
     * answer that request again. An unknown action does not return null: it throws. Alert extras
     * that are not valid JSON make Gson throw, and that exception also leaves this method.
     */
    @Suppress("LongMethod")
    fun createHandlerByAction(intent: Intent): AbstractReceiver? {

        // return error response if there are no user sessions.
        if (appState.allUserSessions.isEmpty()) {
            // The failure reply goes out on the request's action with "_RESULT" appended. For
            // example, a HOS_GET_CLOCKS request is answered on HOS_GET_CLOCKS_RESULT.
            AbstractReceiver.sendFailure(
                context,
                Intent(intent.action + "_RESULT"),
                intent,
                ResultCode.HOS_NO_AUTHENTICATED_USER,
                "No Authenticated User"
            )
            return null
        }

        // Store the last duty status request intent
        if (intent.action == "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY") lastDutyStatusIntentRequest = intent

        // A request with no HOS_USER_ID is still served. In that case the code below uses the
        // background session.
        val hosUserId = intent.getStringExtra("HOS_USER_ID")
        // orEmpty turns a missing extra into a non-null name, so the lookup always receives a
        // String.
        val userSession = appState.getUserSessionByAccountName(hosUserId.orEmpty())

        // Fall back to the background session when no user matches
        val session = userSession ?: appState.backgroundSession

        // check for valid hos user id.
        if (!hosUserId.isNullOrBlank() && userSession == null) {
            // An error happens only when an id was given and matched nothing. For example,
            // HOS_USER_ID "driver7" with no session for that account is answered with
            // HOS_ERROR_NO_USER_FOUND and "Invalid User Id".
            val hosErrors = ResultCode.HOS_ERROR_NO_USER_FOUND
            val resultIntent = Intent(intent.action + "_RESULT")
            AbstractReceiver.sendFailure(context, resultIntent, intent, hosErrors, "Invalid User Id")
            return null
        }

        // appComponent is the app's dependency injection object
        val appComponent = VtApplication.instance.appComponent

        // The alert extras arrive as a single JSON string rather than as separate Intent extras.
        val alertExtra = intent.getStringExtra("DRIVER_ALERT_EXTRAS")

        // A null or blank string gives null extras. The HOS_GENERAL_DIALOG branch treats null as
        // false, but the intrastate branch dereferences the extras with !!.
        val alertExtras = if (alertExtra.isNullOrBlank()) {
            // Gson reads the JSON object into a Map, each key is turned into a string, and the
            // pairs are spread into bundleOf. With Gson's default Map parsing, {"flag":true,"n":3}
            // becomes a Boolean true and a Double 3.0 in the Bundle.
            null
        } else {
            // The alert's extras travel as a JSON object of their keys and values (DriverAlertsUtil)
            bundleOf(*Gson().fromJson(alertExtra, Map::class.java).map { (key, value) -> "$key" to value }.toTypedArray())
        }

        // These logs record the action, the resolved session, and every logged-in username joined
        // with ", ".
        Log.i(TAG, "PROCESSING THE INTENT: ${intent.action}")
        Log.i(TAG, "FOR THE USER SESSION: ${session.username}")
        Log.i(TAG, "ALL LOGGED IN SESSIONS: ${appState.allUserSessions.joinToString(separator = ", ") { it.username }}")

        // Each listed action, or group of actions, maps to exactly one receiver. Some branches
        // also pick between two receivers based on current state.
        return when (intent.action) {
            "com.solnonia.intent.action.HOS_GENERAL_DIALOG" -> {
                // Bundle.getBoolean returns false when the key is missing. So a dialog without
                // extras, or without this key, counts as not confirming a duty status change.
                val vbusResponse = alertExtras?.getBoolean("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY") ?: false

                // The replay needs both a true confirmation flag and a request stored earlier. If
                // either is missing, the dialog is only acknowledged.
                if (vbusResponse && lastDutyStatusIntentRequest != null) {
                    // The reply for the replayed change goes out on this dialog's own "_RESULT"
                    // action and carries the dialog Intent's extras.
                    val resultIntent = Intent(intent.action + "_RESULT").putExtras(intent)
                    // The stored request is passed in and cleared in the same expression through
                    // also, so a second confirmation cannot replay it. This path builds the
                    // receiver directly and does not repeat the Canada disconnection check from
                    // the HOS_CHANGE_DRIVER_HISTORY branch.
                    DriverHistoryChangeReceiver(
                        context,
                        lastDutyStatusIntentRequest!!.also { lastDutyStatusIntentRequest = null },
                        session,
                        applicationScope,
                        appComponent,
                        appComponent.eventFactory,
                        vbusConnectionChangedEvents,
                        vbusChangedEvents,
                        resultIntent
                    )
                } else {
                    // Dialogs not tied to a pending duty status change are simply acknowledged.
                    object : AbstractReceiver(context, intent, session) {
                        /**
                         * Dialogs not linked to a pending duty status change get a success reply
                         * and nothing else.
                         */
                        override fun go() {
                            sendSuccess()
                        }
                    }
                }
            }

            "com.solnonia.intent.action.HOS_PIN_VALIDATION",
            "com.solnonia.intent.action.HOS_SET_PIN" -> PinReceiver(context, intent, session, appComponent, applicationScope)

            // Misc Intent Processing
            "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED" -> object : AbstractReceiver(context, intent, session) {
                // The flag is written to the foreground session's preferences, whichever session
                // the request resolved to.
                override fun go() {
                    // A missing DISABLE_LOCKSCREEN extra reads as false, which turns the lock
                    // screen back on.
                    val disable: Boolean = intent.getBooleanExtra("DISABLE_LOCKSCREEN", false)
                    appState.foregroundSession.userPrefs.isLockScreenDisabled = disable
                    sendSuccess()
                }
            }

            "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" -> SwitchYardMovesReciever(
                context,
                intent,
                session,
                appComponent,
                applicationScope,
                appState,
                vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE" -> DriverProfileReceiver(
                context = context,
                intent = intent,
                userSession = session,
                acctPropUtil = accountPropUtil,
                userUtil = userUtils
            )

            "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA" -> object : AbstractReceiver(context, intent, session) {
                // Records activity by the unidentified driver: a driving event dated 15 minutes
                // before now, then an on-duty event dated now.
                override fun go() {
                    // The vbus data is captured before the coroutine starts, so both events use
                    // the same snapshot.
                    val curVbusData = vbusChangedEvents.value.vbusData
                    val unidSession = appState.unidentifiedDriverSession

                    // The unidentified driver session may be absent. In that case no events are
                    // created and the request fails.
                    if (unidSession != null) {
                        // The events are created on the application scope and not awaited. The
                        // success reply below can therefore be sent before either event exists.
                        applicationScope.launch {
                            // The driving event is created first so that it comes before the
                            // on-duty event in the launched block.
                            appComponent.eventFactory.createAutoDrivingEvent(
                                session = unidSession,
                                vbusData = curVbusData,
                                eventTime = DateTime.now().minus(15.minutes)
                            )
                            appComponent.eventFactory.createAutoOnDutyEvent(
                                session = unidSession,
                                vbusData = curVbusData,
                                eventTime = DateTime.now()
                            )
                        }
                        // Success here means only that event creation was started.
                        sendSuccess()
                    } else {
                        // Answered with HOS_ERROR_NO_USER_FOUND and the message "NO UNID SESSION".
                        sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "NO UNID SESSION")
                    }
                }
            }

            "com.solnonia.intent.action.HOS_GET_CLOCKS" -> HosClockReceiver(
                context,
                intent,
                session,
                appComponent,
                gson,
                vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_SWITCH_DRIVER" -> SwitchDriverReceiver(
                context,
                intent,
                session,
                appState,
                applicationScope,
                vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS" -> GetLoggedInUsersReceiver(
                context,
                intent,
                session,
                gson,
                loggedInUserDbHelper
            )

            "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS" -> {
                // Whether the app runs as an integration is read from device preferences at the
                // moment of the request and passed to the receiver.
                val isIntegrated = appComponent.devicePrefs.appTypeIntegration
                UncertifiedLogsReciever(
                    context,
                    intent,
                    session,
                    gson,
                    isIntegrated
                )
            }

            "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST",
            "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST" -> GetEquipmentListReceiver(
                context,
                intent,
                session,
                assetDbHelper,
                gson
            )

            "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF" -> CertifiedLogPdfReceiver(context, intent, session)

            "com.solnonia.intent.action.HOS_SWITCH_VEHICLE" -> SwitchVehicleReceiver(
                context,
                intent,
                session,
                appState,
                appUtils,
                assetStatusUtil,
                driverDailyUtil,
                equipmentUtil,
                eventFactory,
                syncHelper,
                applicationScope
            )

            "com.solnonia.intent.action.HOS_VEHICLE_UPDATE" -> VehicleUpdateReceiver(
                context,
                intent,
                session,
                equipmentUtil,
                syncHelper,
                userUtils
            )

            "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN" -> SSOJwtTokenReceiver(context, intent, session, appComponent)

            "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS" -> AccountSettingsReceiver(
                context,
                intent,
                appState,
                session,
                accountPropUtil,
                gson
            )

            "com.solnonia.intent.action.HOS_ELD_LOGIN" -> EldLoginReceiver(
                context,
                intent,
                session,
                appState,
                driverDailyUtil,
                equipmentUtil,
                eventFactory,
                syncHelper,
                applicationScope,
                vbusConnectionChangedEvents,
            )

            "com.solnonia.intent.action.HOS_VEHICLE_QUERY" -> VehicleQueryReceiver(context, intent, session, equipmentUtil)

            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE" -> DriverStatusRequestReceiver(
                context = context,
                intent = intent,
                userSession = session,
                acctPropUtil = accountPropUtil
            )

            "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED" -> VbusConnectionChangedReceiver(
                context,
                intent,
                session,
                vbusConnectionChangedEvents
            )

            "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK" -> MalfunctionAndDiagnosticCountReceiver(
                context,
                intent,
                session,
                gson
            )

            "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST",
            "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST" -> ShipmentReceiver(
                context,
                intent = intent,
                userSession = session,
                driverDailyUtil = driverDailyUtil,
                syncHelper = syncHelper
            )

            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE" -> ViolationUpdateRequestReceiver(
                context,
                intent,
                session
            )

            "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES" -> HosAllowedDriverStatusesReceiver(
                context,
                intent,
                session,
                appState,
                vbusConnectionChangedEvents,
                vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION",
            "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION" -> ExemptionsAlertReceiver(
                context = context,
                intent = intent,
                userSession = session,
                appComponent = appComponent,
                applicationScope = applicationScope,
                vbusChangedEvents = vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_CHANGE_TRAILER" -> TrailerReceiver(
                context,
                intent,
                session,
                gson,
                driverDailyUtil,
                equipmentUtil,
                eventFactory,
                userUtils,
                syncHelper,
                applicationScope,
                vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS" -> PendingHistoryUpdatesReceiver(
                context = context,
                requestIntent = intent,
                userSession = session,
                appState = appState,
                driverHistoryDbHelper = driverHistoryDbHelper,
                gson = gson
            )

            "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY" -> {
                // In the Canada operating zone, a change is blocked while vbus is disconnected.
                // The request was already stored in lastDutyStatusIntentRequest above, so a later
                // HOS_GENERAL_DIALOG carrying a true value under this action's key replays it.
                if (vbusConnectionChangedEvents.value.connectionStatus.isDisconnected &&
                    session.userPrefs.operatingZone.isCanada()
                ) {
                    // This inline receiver makes no change. It only asks the driver to confirm and
                    // then reports failure.
                    object : AbstractReceiver(context, intent, session) {
                        override fun go() {
                            // Sends the no-connection warning dialog through an integration sender
                            // built for this session.
                            appComponent.integrationSenderFactory
                                .create(session)
                                .sendMissingVbusConnectionDialog(
                                    context.getString(R.string.eld_unable_to_establish_link_warning_message),
                                    null,
                                    true
                                )
                            // CHANGE_DRIVER_HISTORY_DRIVER_CONFIRMATION_REQUIRED tells the caller
                            // that the change is waiting for the dialog to be accepted.
                            sendFailure(
                                ResultCode.CHANGE_DRIVER_HISTORY_DRIVER_CONFIRMATION_REQUIRED,
                                "Accept Canada No Connection Dialog first."
                            )
                        }
                    }
                } else {
                    // When connected, or outside Canada, the change is handled directly. No result
                    // Intent is passed, unlike the replay path.
                    DriverHistoryChangeReceiver(
                        context,
                        intent,
                        session,
                        applicationScope,
                        appComponent,
                        appComponent.eventFactory,
                        vbusConnectionChangedEvents,
                        vbusChangedEvents
                    )
                }
            }

            "com.solnonia.intent.action.HOS_ELD_LOGOUT" -> EldLogoutReceiver(
                context,
                intent,
                session,
                vbusConnectionChangedEvents
            )

            "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES" -> SwitchToIntrastateReceiver(
                context,
                intent,
                session,
                appComponent,
                applicationScope,
                alertExtras!!,
                vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS" -> object : AbstractReceiver(context, intent, session) {
                // Only reports the current setting and changes nothing.
                override fun go() {
                    // Replies with the name of the session's odometer unit enum under
                    // HOS_DISTANCE_UNITS.
                    sendSuccess(Intent(resultAction).putExtra("HOS_DISTANCE_UNITS", session.userPrefs.odometerUnits.name))
                }
            }

            else -> {
                // Unlike the session checks above, an unrecognised action sends no failure reply
                // and throws to the caller instead.
                throw IllegalArgumentException("Unknown Intent")
            }
        }
    }
}
