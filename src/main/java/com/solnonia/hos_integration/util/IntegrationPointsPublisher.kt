/*
 * Builds Android broadcast Intents that report hours-of-service state to other apps through the
 * application context. The state covers driver status clocks, alerts, history events, login and
 * logout, malfunctions, vehicle bus data, violations, warnings and log certification. Each public
 * publish method packs its inputs into string, number and JSON extras, usually sending times and
 * durations twice, as text and as milliseconds. It then hands the Intent to the private
 * sendBroadcast. All publish methods share the three last-broadcast fields, which sendBroadcast
 * uses to drop an Intent whose action and extras match the previous sent broadcast within one
 * minute.
 */
package com.solnonia.hos_integration.util

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hos.util.description
import com.solnonia.hos.util.name
import com.solnonia.hos_rules.calculations.RGainTimeAt
import com.solnonia.hos_rules.model.DrivingRuleType
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.model.isPersonalConveyance
import com.solnonia.hos_rules.model.isYardMoves
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.rules.usa.usaBreakDriveHours
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.getTAG

import java.util.SortedSet

import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.getXrsViolationCode

/**
 * Takes a Context only to reach its application context. The equipment lookup is used by the
 * vehicle bus update, and the device preferences supply the app type for login and logout
 * broadcasts.
 */
class IntegrationPointsPublisher(
    context: Context,
    private val equipmentUtil: EquipmentUtil,
    private val devicePrefs: VtDevicePreferences
) {

    /**
     * Every string resource and every broadcast goes through this application context rather than
     * the Context passed in.
     */
    private val appContext = context.applicationContext
    /**
     * Set on the first sendBroadcast call. It is moved forward only when a broadcast is really
     * sent, not when a duplicate is dropped.
     */
    private lateinit var lastBroadcastTime: DateTime
    /**
     * Starts empty, so the first broadcast is never treated as a duplicate: every Intent built
     * here carries a non-empty action.
     */
    private var lastBroadcastAction = ""
    /**
     * Holds the text form of the last sent extras Bundle, compared as a string against the next
     * Intent's extras.
     */
    private var lastBroadcastExtras = ""

    /**
     * Sends the air-mile distance in both miles and kilometres, but the limit only in miles.
     * Receivers comparing against the limit must use the miles value.
     */
    fun publishDriverAirMilesUpdate(
        distanceMiles: Double,
        airMileLimitMiles: Double,
        latitudeStart: Double,
        longitudeStart: Double,
        drivingExceptionType: DrivingExceptionType,
        userSession: IUserSession
    ) {
        // The kilometre value is derived by multiplying the miles by HosGlobals.MILES_TO_KM. No
        // rounding is applied, so the full Double goes out.
        val distanceKm = distanceMiles * HosGlobals.MILES_TO_KM

        Intent("com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE").apply {
            putExtra("HOS_EXTRA_EXCEPTION_LONGITUDE_START", longitudeStart)
            putExtra("HOS_EXTRA_EXCEPTION_LATITUDE_START", latitudeStart)
            putExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", drivingExceptionType.toString())
            putExtra("HOS_EXTRA_DISTANCE_MILES", distanceMiles)
            putExtra("HOS_EXTRA_DISTANCE_KM", distanceKm)
            putExtra("HOS_EXTRA_AIR_MILE_LIMIT_MILES", airMileLimitMiles)
            putExtra("HOS_USER_ID", userSession.username)
            sendBroadcast(this, userSession)
        }
    }

    /**
     * Sends a dialog-style alert. Buttons and the dialog action are serialised to JSON with Gson,
     * so receivers must parse those two extras rather than read typed values.
     */
    fun publishDriverAlertUpdates(
        title: String,
        message: String,
        priority: Priority,
        button: HosButton?,
        secondButton: HosButton?,
        session: IUserSession?,
        requiredInput: Boolean = false,
        hosDialogAction: HosDialogAction
    ) {
        val gson = Gson()
        // Null buttons are dropped, so the JSON array holds zero, one or two entries, with the
        // first button always ahead of the second. For example, button = null and secondButton = X
        // gives a one-element array containing X.
        val buttons = listOf(button, secondButton).filterNotNull()

        Intent("com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE").apply {
            putExtra("HOS_EXTRA_DA_TITLE", title)
            putExtra("HOS_EXTRA_DA_MESSAGE", message)
            putExtra("HOS_EXTRA_DA_PRIORITY", priority.name)
            putExtra("HOS_EXTRA_DA_REQUIRE_INPUT", requiredInput)
            putExtra("HOS_EXTRA_DA_HOS_BUTTONS", gson.toJson(buttons))
            // A null session gives an empty user id. The same null then reaches sendBroadcast,
            // where it only affects the log line.
            putExtra("HOS_USER_ID", session?.username ?: "")
            putExtra("HOS_EXTRA_DA_ACTION", gson.toJson(hosDialogAction))
            sendBroadcast(this, session)
        }
    }

    /**
     * Carries only the user id and the JSON dialog action, with the same empty-id rule for a null
     * session as the alert update.
     */
    fun publishDriverUiUpdates(session: IUserSession?, hosDialogAction: HosDialogAction) {
        val gson = Gson()
        Intent("com.solnonia.intent.action.HOS_DRIVER_UI_UPDATE").apply {
            putExtra("HOS_USER_ID", session?.username ?: "")
            putExtra("HOS_EXTRA_DA_ACTION", gson.toJson(hosDialogAction))
            sendBroadcast(this, session)
        }
    }

    /**
     * Sends a warning about pending log edits with one fixed OK button. The title, message and
     * button text come from string resources in the device language.
     */
    fun publishPendingEditsUpdates(
        primaryDriverEdits: PendingEditsUtil.PendingRequestsModel,
        driverName: String
    ) {
        val gson = Gson()
        // The button's action id "DRIVER_ALERT_POSITIVE_ACTION" is the value receivers get back in
        // the JSON, not the localized label.
        val buttons = HosButton(
            appContext.getString(R.string.ok),
            "DRIVER_ALERT_POSITIVE_ACTION"
        )
        Intent("com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES").apply {
            putExtra("HOS_EXTRA_DA_TITLE", appContext.getString(R.string.warning))
            putExtra(
                "HOS_EXTRA_DA_MESSAGE",
                String.format(appContext.getString(R.string.pending_edits_message),driverName)
            )
            putExtra(
                "HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS",
                gson.toJson(primaryDriverEdits)
            )
            putExtra(
                "HOS_EXTRA_DA_HOS_BUTTONS",
                gson.toJson(listOf(buttons))
            )
            // No user id extra is added here, and withUserSession = false only changes what is
            // logged.
            sendBroadcast(this, withUserSession = false)
        }
    }

    /**
     * Publishes one history event. Yard moves and personal conveyance are reported as a separate
     * subtype alongside the raw event type name.
     */
    fun publishDriverHistoryUpdates(
        driverHistory: IDriverHistory
    ) {
        // Yard moves is tested first, so a record flagged as both reports YardMoves. A record with
        // neither flag gets an empty subtype string rather than no extra.
        val eventSubType = when {
            driverHistory.isYardMoves -> EventType.YardMoves.name
            driverHistory.isPersonalConveyance -> EventType.PersonalConveyance.name
            else -> ""
        }

        Intent("com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE").apply {
            putExtra("HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM", driverHistory.distanceLastGpsKm)
            // Engine hours and event time are sent both as text and as milliseconds, so receivers
            // can display or calculate without parsing.
            putExtra("HOS_EXTRA_DH_ENGINE_HOURS", driverHistory.engineHours.toString())
            putExtra("HOS_EXTRA_DH_ENGINE_HOURS_MILLIS", driverHistory.engineHours.millis)
            putExtra("HOS_EXTRA_DH_EVENT_TYPE", driverHistory.eventType.name)
            putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", eventSubType)
            putExtra("HOS_EXTRA_DH_EVENT_TIME", driverHistory.eventTime.toString())
            putExtra("HOS_EXTRA_DH_EVENT_TIME_MILLIS", driverHistory.eventTime.millis)
            putExtra("HOS_EXTRA_DH_NOTES", driverHistory.note)
            putExtra("HOS_EXTRA_DH_ODOMETER_KM", driverHistory.odometerKm)
            putExtra("HOS_EXTRA_DH_USERNAME", driverHistory.username)
            putExtra("HOS_EXTRA_DH_VIN", driverHistory.vin)
            sendBroadcast(this, withUserSession = false)
        }
    }

    /**
     * Publishes the driver's remaining clocks and limits. The cycle and 30-minute-break extras are
     * included only when the rules call for them, so receivers must treat their absence as not
     * applicable.
     */
    fun publishDriverStatusUpdates(
        availableCycle: Duration?,
        availableDrive: Duration,
        availableShift: Duration,
        cycleLimit: Duration?,
        driveLimit: Duration,
        shiftLimit: Duration,
        daily: IDriverDaily,
        gta: RGainTimeAt.GainTime,
        instant: DateTime,
        lastHistoryDuty: IDriverHistory,
        userSession: IUserSession,
        yardMovesTerminal: Boolean
    ) {
        val rHosAlg = userSession.rHosAlg
        val prefs = userSession.userPrefs
        // The daily rules are evaluated for the country derived from the algorithm's operating
        // zone. This decides which exception flags and optional clocks follow.
        val driverDailyRules = DrivingRuleUtil(daily, rHosAlg.operatingZone.toCountry())
        // Zero to three exception names are collected. An empty list is still sent, as an empty
        // string array.
        val exceptionTypes = mutableListOf<String>()

        if (driverDailyRules.isShortHaulOperation())
            exceptionTypes.add(DrivingExceptionType.SHORT_HAUL.toString())

        if (driverDailyRules.isMinnesotaConstruction())
            exceptionTypes.add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString())

        if (yardMovesTerminal)
            exceptionTypes.add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString())

        Intent("com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE").apply {
            putExtra("HOS_EXTRA_DS_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_DS_EVENT_TIME", lastHistoryDuty.eventTime.toString())
            putExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS", lastHistoryDuty.eventTime.millis)
            putExtra(
                "HOS_EXTRA_DS_EVENT_TYPE",
                when {
                    // Yard moves is reported as OnDuty and personal conveyance as OffDuty, so this
                    // field always carries the base duty status.
                    lastHistoryDuty.eventType.isYardMoves -> EventType.OnDuty.name
                    lastHistoryDuty.eventType.isPersonalConveyance -> EventType.OffDuty.name
                    else -> lastHistoryDuty.eventType.name
                }
            )
            putStringArrayListExtra(
                "HOS_EXTRA_DRIVING_EXCEPTION_TYPE",
                ArrayList(exceptionTypes)
            )
            putExtra("HOS_EXTRA_DS_CURRENT_CYCLE", userSession.userPrefs.cycle.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT", availableShift.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS", availableShift.millis)
            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE", availableDrive.toString())
            putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", availableDrive.millis)
            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT", driveLimit.toString())
            putExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS", driveLimit.millis)
            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT", shiftLimit.toString())
            putExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS", shiftLimit.millis)

            // The subtype is taken from rHosAlg.currentDutyStatusEvent, not from lastHistoryDuty.
            // When neither flag is set, no subtype extra is added.
            if (rHosAlg.currentDutyStatusEvent.isYardMoves)
                putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", EventType.YardMoves.name)
            else if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance)
                putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", EventType.PersonalConveyance.name)

            // Cycle values are sent when a cycle reset is required or the user has 34-hour restart
            // enabled. A null available cycle or cycle limit is sent as zero.
            if (driverDailyRules.isCycleResetRequired() || prefs.use34HourRestart) {
                putExtra(
                    "HOS_EXTRA_DS_AVAILABLE_CYCLE",
                    (availableCycle ?: Duration.ZERO).toString()
                )
                putExtra(
                    "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS",
                    (availableCycle ?: Duration.ZERO).millis
                )
                putExtra(
                    "HOS_EXTRA_DS_CYCLE_LIMIT",
                    (cycleLimit ?: Duration.ZERO).toString()
                )
                putExtra(
                    "HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS",
                    (cycleLimit ?: Duration.ZERO).millis
                )
            }

            // The 30-minute break clock is computed only when the rules require it.
            if (driverDailyRules.isUsa30MinBreakRequired()) {
                val breakHours = usaBreakDriveHours(rHosAlg, instant)
                // Negative remaining time is clamped, so a driver 15 minutes past the break point
                // gets 0 rather than -15 minutes. The limit is sent unclamped.
                val breakAvailable = maxOf(breakHours.left, Duration.ZERO)
                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK", breakAvailable.toString())
                putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS", breakAvailable.millis)
                putExtra("HOS_EXTRA_DS_BREAK_LIMIT", breakHours.limit.toString())
                putExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", breakHours.limit.millis)
            }

            // Gain-time values are always sent, both as text and as milliseconds, regardless of
            // which optional clocks were included.
            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN", gta.`when`.toString())
            putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS", gta.`when`.millis)
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH", gta.howMuch.toString())
            putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS", gta.howMuch.millis)

            sendBroadcast(this, userSession)
        }
    }

    /**
     * Login and logout broadcasts carry identical extras and differ only in action.
     * HOS_EXTRA_LD_IS_PRIMARY is filled from isBackgroundAccount.
     */
    fun publishLoginDetails(
        userSession: IUserSession
    ) {
        Intent("com.solnonia.intent.action.HOS_LOGIN_DETAILS").apply {
            putExtra("HOS_EXTRA_LD_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_LD_IS_PRIMARY", userSession.isBackgroundAccount)
            putExtra("HOS_APP_TYPE", devicePrefs.getAppTypeIntegration().name)
            sendBroadcast(this, userSession)
        }
    }

    fun publishLogoutDetails(
        userSession: IUserSession
    ) {
        Intent("com.solnonia.intent.action.HOS_LOGOUT_DETAILS").apply {
            putExtra("HOS_EXTRA_LD_USERNAME", userSession.username)
            putExtra("HOS_EXTRA_LD_IS_PRIMARY", userSession.isBackgroundAccount)
            putExtra("HOS_APP_TYPE", devicePrefs.getAppTypeIntegration().name)
            sendBroadcast(this, userSession)
        }
    }

    /**
     * Reports an ELD malfunction or diagnostic event with its code, description, flag and start
     * time.
     */
    fun publishEldMalfunctionUpdates(
        eldMalfunction: EldMalfunction,
        userSession: IUserSession
    ) {
        Intent("com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE").apply {
            // The cast requires the event type to be EventType.MalDiag, and any other type throws
            // ClassCastException before anything is sent.
            putExtra("HOS_EXTRA_EM_EVENT_CODE", (eldMalfunction.eventType as EventType.MalDiag).malDiagCode.toString())
            putExtra(
                "HOS_EXTRA_EM_EVENT_DESCRIPTION",
                if(eldMalfunction.eventType != EventType.DiagMissing)
                appContext.getString(eldMalfunction.eventType.description)
                    else eldMalfunction.description
            )
            putExtra("HOS_EXTRA_EM_IS_MALFUNCTION", eldMalfunction.eventType.isMalfunction())
            putExtra("HOS_EXTRA_EM_EVENT_TIME", eldMalfunction.beginTimestamp.toString())
            putExtra("HOS_EXTRA_EM_EVENT_TIME_MILLIS", eldMalfunction.beginTimestamp.millis)
            putExtra("HOS_EXTRA_EM_EVENT_TYPE", eldMalfunction.eventType.name)
            putExtra("HOS_USER_ID", userSession.username)
            sendBroadcast(this, userSession)
        }
    }

    /**
     * The co-driver usernames go out as a String array in the session's co-driver order, and as an
     * empty array when there are none.
     */
    fun publishSwitchDriverDetails(userSession: IUserSession) {
        Intent("com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS").apply {
            putExtra("HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME", userSession.username)
            putExtra(
                "HOS_EXTRA_SD_CO_DRIVERS_USERNAME",
                userSession.coDrivers.map { it.username }.toTypedArray()
            )
            sendBroadcast(this, userSession)
        }
    }

    /**
     * Carries only the connection status name, with no user information.
     */
    fun publishVbusConnectionChanged(
        vbusConnectionStatus: ConnectionStatus
    ) {
        Intent("com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT").apply {
            putExtra("HOS_EXTRA_VC_STATUS", vbusConnectionStatus.name)
            sendBroadcast(this, withUserSession = false)
        }
    }

    /**
     * Sends live vehicle bus readings for the selected vehicle and logs them against the
     * application state's background session.
     */
    fun publishVbusDataUpdates(
        vbusData: VbusData,
        isMoving: Boolean?,
        appState: ApplicationState
    ) {
        Intent("com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE").apply {
            val selectedVehicleId = appState.selectedVehicleId
            // The equipment lookup may return null, in which case the vehicle name extra is null.
            val equipment = equipmentUtil.getEquipmentById(selectedVehicleId)
            val eldPos = appState.eldPos
            // Coordinates come from the bus data when the ELD position's source is the vehicle bus
            // device, with a missing latitude or longitude sent as 0.0. Otherwise the ELD
            // position's own coordinates are used.
            val position = if (eldPos.gpsSource == GpsSource.VBUS_DEVICE) {
                Pair(vbusData.latitude ?: 0.0, vbusData.longitude ?: 0.0)
            } else {
                Pair(eldPos.latitude, eldPos.longitude)
            }

            putExtra("HOS_EXTRA_VD_VEHICLE_NAME", equipment?.name)
            putExtra("HOS_EXTRA_VD_ENGINE_HOURS", vbusData.engineTotalHours)
            putExtra("HOS_EXTRA_VD_ENGINE_RPM", vbusData.engineRpm)
            putExtra("HOS_EXTRA_VD_IS_MOVING", isMoving)
            putExtra("HOS_EXTRA_VD_IS_IGNITION_ON", vbusData.ignition)
            putExtra("HOS_EXTRA_VD_ODOMETER_KM", vbusData.odometerKm)
            putExtra("HOS_EXTRA_VD_SPEED_KPH", vbusData.vehicleSpeedKph)
            putExtra("HOS_EXTRA_VD_LATITUDE", position.first)
            putExtra("HOS_EXTRA_VD_LONGITUDE", position.second)

            sendBroadcast(this, appState.backgroundSession)
        }
    }

    /**
     * Publishes new violations as parallel lists: index i in every list describes the same
     * violation, so all lists must be filled in the same loop. An empty input still broadcasts,
     * with empty lists.
     */
    fun publishViolationUpdates(
        userSession: IUserSession,
        newViolations: List<IRDriverViolation>
    ) {
        Intent("com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE").apply {
            // The cycle comes from the session's algorithm update manager and is used to pick the
            // titles, messages and codes for cycle-dependent rules.
            val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
            val cycle = rHosAlg.cycle
            val ruleType = mutableListOf<String>()
            val messages = mutableListOf<String>()
            val labels = mutableListOf<String>()
            val timestamps = mutableListOf<String>()
            val clocks = mutableListOf<String>()
            val timeMillis = mutableListOf<Long>()
            val titles = mutableListOf<String>()
            val codes = mutableListOf<Int>()

            newViolations.forEach {
                labels.add(
                    it.drivingRuleType.getIcon(
                        limit = it.limit
                    )
                )
                ruleType.add(it.drivingRuleType.label)
                timestamps.add(it.timestamp.toString())
                timeMillis.add(it.timestamp.millis)
                titles.add(it.drivingRuleType.getTitle(appContext, cycle))
                messages.add(
                    it.drivingRuleType.getMessageViolation(
                            appContext,
                            cycle,
                        it.timestamp,
                        it.limit
                    )
                )
                codes.add(
                    it.drivingRuleType.getXrsViolationCode(
                        cycle,
                        it.limit
                    )
                )
                // Maps each rule to the clock it exhausts: drive, duty, cycle or shift. Any rule
                // not listed, such as a break rule, is reported as NONE.
                clocks.add(
                    when (it.drivingRuleType) {
                        DrivingRuleType.SHIFT_DRIVE_HOURS,
                        DrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
                        DrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                        DrivingRuleType.MEX_SHIFT_DRIVE_HOURS -> {
                            DriverClock.DRIVE.name
                        }
                        DrivingRuleType.SHIFT_ELAPSED_HOURS,
                        DrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                        DrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> {
                            DriverClock.DUTY.name
                        }
                        DrivingRuleType.CYCLE_DUTY_HOURS,
                        DrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
                        DrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> {
                            DriverClock.CYCLE.name
                        }
                        DrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> {
                            DriverClock.SHIFT.name
                        }
                        else -> {
                            DriverClock.NONE.name
                        }
                    }
                )
            }
            // The user name here is the account name, not the session username used by other
            // broadcasts.
            putExtra("HOS_EXTRA_DV_USER_NAME", userSession.vtAccount.accountName)
            putStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE", ArrayList(ruleType))
            putStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL", ArrayList(labels))
            putStringArrayListExtra("HOS_EXTRA_DV_MESSAGE", ArrayList(messages))
            putStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP", ArrayList(timestamps))
            putStringArrayListExtra("HOS_EXTRA_DV_CLOCK", ArrayList(clocks))
            putIntegerArrayListExtra("HOS_EXTRA_DV_CODES", ArrayList(codes))
            // There is no typed extra for a list of Long, so this ArrayList is stored as a
            // Serializable and must be read back with getSerializableExtra.
            putExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS", ArrayList(timeMillis))
            putStringArrayListExtra("HOS_EXTRA_DV_TITLE", ArrayList(titles))
            sendBroadcast(this, userSession)
        }
    }

    /**
     * Publishes new warnings as parallel lists, in the SortedSet's iteration order.
     */
    fun publishWarningUpdates(
        userSession: IUserSession,
        newWarnings: SortedSet<DriverWarning>
    ) {
        Intent("com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE").apply {
            val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
            val cycle = rHosAlg.cycle
            // An empty set sends nothing. This return exits publishWarningUpdates itself, because
            // apply is inline.
            if (newWarnings.isEmpty()) {
                return
            }
            val ruleType = mutableListOf<String>()
            val message = mutableListOf<String>()
            val timestamps = mutableListOf<String>()
            val timeMillis = mutableListOf<Long>()
            val titles = mutableListOf<String>()
            newWarnings.forEach {
                ruleType.add(it.drivingRuleType.label)
                timestamps.add(it.timestamp.toString())
                timeMillis.add(it.timestamp.millis)
                titles.add(it.drivingRuleType.getTitle(appContext, cycle))
                // Messages are taken as stored on each warning rather than built from resources,
                // unlike violation messages.
                message.add(
                    it.warnMessage)
            }
            putExtra("HOS_EXTRA_DW_USER_NAME", userSession.vtAccount.accountName)
            putStringArrayListExtra("HOS_EXTRA_DW_DRIVING_RULE_TYPE", ArrayList(ruleType))
            putStringArrayListExtra("HOS_EXTRA_DW_MESSAGE", ArrayList(message))
            putStringArrayListExtra("HOS_EXTRA_DW_TIMESTAMP", ArrayList(timestamps))
            // Like the violation timestamps, the millisecond list is stored as a Serializable
            // ArrayList of Long.
            putExtra("HOS_EXTRA_DW_TIMESTAMP_MILLIS", ArrayList(timeMillis))
            putStringArrayListExtra("HOS_EXTRA_DW_TITLE", ArrayList(titles))
            sendBroadcast(this, userSession)
        }
    }

    /**
     * Sends the log date and certification time for a daily log.
     */
    fun publishLogCertified(
        daily: IDriverDaily, userSession: IUserSession
    ) {
        Intent("com.solnonia.intent.action.LOGS_CERTIFIED").apply {
            putExtra("HOS_EXTRA_LOG_DATE", daily.logDate.toString())
            // The log date's millisecond value is the start of that day, from
            // toDateTimeAtStartOfDay.
            putExtra("HOS_EXTRA_LOG_DATE_MILLIS", daily.logDate.toDateTimeAtStartOfDay().millis)
            // For an uncertified log, the millis extra is null and the text extra is the string
            // "null", since toString on a null receiver returns that text.
            putExtra("HOS_EXTRA_LOG_CERT_TIME_MILLIS", daily.certifyTimestamp?.millis)
            putExtra("HOS_EXTRA_LOG_CERT_TIME", daily.certifyTimestamp.toString())
            putExtra("HOS_USER_ID", userSession.username)
            sendBroadcast(this, userSession)
        }
    }

    /**
     * Reports that the vehicle started moving, with the duty start time and optionally the next
     * violation time.
     */
    fun publishVehicleStartedMovingUpdate(
        hosDutyBegin: DateTime, time: DateTime?
    ) {
        Intent().apply {
            action = "com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING"
            putExtra("HOS_DUTY_BEGIN", hosDutyBegin.toString())
            putExtra("HOS_DUTY_BEGIN_MILLIS", hosDutyBegin.millis)
            // The next-violation extras are added only when a time is known, so receivers must
            // check for the key.
            if (time != null) {
                putExtra("NEXT_VIOLATION_TIME", time.toString())
                putExtra("NEXT_VIOLATION_TIME_MILLIS", time.millis)
            }
            sendBroadcast(this, withUserSession = false)
        }
    }

    /**
     * All publishers end here. The session and withUserSession arguments are only written to the
     * log and are not put on the Intent.
     */
    private fun sendBroadcast(
        intent: Intent,
        session: IUserSession? = null,
        withUserSession: Boolean = true
    ) {
        // Initialising on first use gives the elapsed-time check a start point. The first call can
        // never match, since the stored action is still empty.
        if (!::lastBroadcastTime.isInitialized) {
            lastBroadcastTime = DateTime.now()
        }
        // Skip repeating the same action and data within a minute of the last broadcast
        val extras = intent.extras?.toString() ?: ""
        // Duplicate suppression needs all three conditions: less than a minute since the last sent
        // broadcast, the same action and the same extras text. For example, a status sent at
        // 10:00:00 and repeated unchanged at 10:00:30 is dropped, and the same data at 10:01:05 is
        // sent. A different action at 10:00:40 also resets the state, so the status can repeat
        // right after it.
        val test =
            Duration(lastBroadcastTime, DateTime()) < Duration.standardMinutes(1) && lastBroadcastAction == intent.action &&
                    lastBroadcastExtras == extras

        // Returning here leaves all three fields untouched, so the one-minute window keeps
        // counting from the last broadcast actually sent.
        if (test) {
            return
        }

        // A null action is stored as an empty string so the next comparison still works.
        lastBroadcastAction = intent.action ?: ""
        lastBroadcastExtras = extras
        lastBroadcastTime = DateTime.now()
        Log.i(
            this.getTAG(),
            "SENDING BACK: ${intent.action} " +
                    "\nUSER SESSION: $session" +
                    "\nTHIS RESULT HAS USER SESSION: $withUserSession" +
                    "\nUSER SESSION name: ${session?.username ?: ""}" +
                    "\nCO-DRIVER SESSIONS: ${session?.coDrivers?.joinToString(", ") { it.username } ?: ""}" +
                    "\nEXTRAS: ${intent.extras}\n"
        )
        // The Intent has an action but no target package or permission, so it is delivered to
        // whichever receivers are registered for that action.
        appContext.sendBroadcast(intent)
    }
}
