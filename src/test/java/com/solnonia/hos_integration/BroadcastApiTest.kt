/*
 * Drives the app's broadcast interface end to end under Robolectric. Each test signs a driver in,
 * sends a request intent named PREFIX plus an action, and reads the matching "_RESULT" reply as
 * the sdk client's getHosResponse does. request tags every intent with a fresh counter value and
 * keeps only the reply carrying that value, and success unwraps a Response.Success or fails with
 * the reply's RESULT_DESC. broadcasts collects what the app publishes by itself, and alertAnswer
 * turns a raised alert into the action a host app would send back. Many handlers finish later, so
 * tests wait on app state with runUntil before asserting.
 */
package com.solnonia.hos_integration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import com.dorderix.hos.mobile_interface.shared.ChangeTrailerResponse
import com.dorderix.hos.mobile_interface.shared.DriverAlertsUpdate
import com.dorderix.hos.mobile_interface.shared.DriverLoginDetails
import com.dorderix.hos.mobile_interface.shared.DriverProfileResponse
import com.dorderix.hos.mobile_interface.shared.DriverStatusUpdate
import com.dorderix.hos.mobile_interface.shared.GetCertifiedLogPdfResponse
import com.dorderix.hos.mobile_interface.shared.GetShipmentInfoResponse
import com.dorderix.hos.mobile_interface.shared.HosAllowedStatusesResponse
import com.dorderix.hos.mobile_interface.shared.HosChangeDistanceUnitsResponse
import com.dorderix.hos.mobile_interface.shared.HosClockResponse
import com.dorderix.hos.mobile_interface.shared.HosDriverHistoryChanged
import com.dorderix.hos.mobile_interface.shared.HosGetEquipmentListResponse
import com.dorderix.hos.mobile_interface.shared.HosLoggedInUsersResponse
import com.dorderix.hos.mobile_interface.shared.HosNumberOfUncertifiedLogsResponse
import com.dorderix.hos.mobile_interface.shared.HosVehicleQueryResponse
import com.dorderix.hos.mobile_interface.shared.JwtTokenSSOResponse
import com.dorderix.hos.mobile_interface.shared.MalfunctionDiagCheckResponse
import com.dorderix.hos.mobile_interface.shared.PendingEditRequestsResponse
import com.dorderix.hos.mobile_interface.shared.Response
import com.dorderix.hos.mobile_interface.shared.ResponseModel
import com.dorderix.hos.mobile_interface.shared.VbusConnectionStatusUpdate
import com.dorderix.hos.mobile_interface.shared.ViolationUpdateMessage
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType as WireEventType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.VbusConnectionStatus
import com.dorderix.hos.mobile_interface.shared.getHosResponse
import com.dorderix.hos.mobile_interface.shared.getSubscriptionResponse
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.RHosException
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.testutil.ServerStandIn
import com.solnonia.testutil.SignedInDriver
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * K1-K16, K18: another app's request broadcast reaches VtBroadcastReceiver, works on the signed-in
 * driver's data, and its "_RESULT" broadcast is read with the sdk client (getHosResponse).
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastApiTest {
    /**
     * Made with each test instance; addDriver writes users into its server under its account's id.
     */
    private val standIn = ServerStandIn()
    private val app = VtApplication.instance
    /**
     * A getter, so each use reads app.appComponent at that moment instead of a value captured when
     * the test instance was built.
     */
    private val appComponent get() = app.appComponent
    /**
     * Starts at 100 and is pre-incremented, so the first request is tagged 101 and no two requests
     * in a test share a tag.
     */
    private var counter = 100L
    /**
     * Set by request after every reply. It lets tests read extras the sdk client does not parse,
     * and success uses it for its failure message.
     */
    private var lastReply: Intent? = null

    @After
    fun stop() {
        // This undoes any fixed Joda time a test set, so it does not carry into the next test.
        DateTimeUtils.setCurrentMillisSystem()
        standIn.stop()
    }

    /** Sends [action] as a host app does and returns its reply as the sdk client reads it. */
    private fun request(action: String, whileWaiting: () -> Unit = {}, extras: Intent.() -> Unit = {}): Response<ResponseModel>? {
        // Copied to a local so the receiver compares against this request's tag even after counter
        // moves on.
        val count = ++counter
        var reply: Intent? = null
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Other intents under the same _RESULT action carry a different counter and are
                // skipped. An intent without the extra reads as -1, which never matches.
                if (intent.getLongExtra(COUNTER, -1) == count) reply = intent
            }
        }
        // Registered before sending, so a reply sent while the request is still being delivered is
        // not missed.
        app.registerReceiver(receiver, IntentFilter("$PREFIX${action}_RESULT"))
        // REQUEST_CODE and the counter go on every request. extras runs last, so a test can add
        // fields or, as K1 does, set an explicit target class.
        app.sendBroadcast(Intent(PREFIX + action).putExtra("REQUEST_CODE", 5).putExtra(COUNTER, count).apply(extras))
        // whileWaiting runs on each check, so a test can act while the reply is pending, such as
        // starting the pdf generator screen in K12.
        SignedInDriver.runUntil { whileWaiting(); reply != null }
        app.unregisterReceiver(receiver)
        lastReply = reply
        // The raw reply is decoded into Success with its model or Error with a ResultCode, as a
        // host app would see it.
        return getHosResponse(reply)
    }

    private fun <T> success(response: Response<ResponseModel>?): T {
        // Anything but a Success, including null, throws an AssertionError naming the response and
        // the reply's RESULT_DESC. The cast to T is unchecked, so a wrong type argument fails only
        // where the caller uses the value.
        @Suppress("UNCHECKED_CAST")
        return ((response as? Response.Success<*>)?.data ?: throw AssertionError("not a success: $response ${lastReply?.getStringExtra("RESULT_DESC")}")) as T
    }

    /** The broadcasts this app sends to host apps under [action]. */
    private fun broadcasts(action: String) = mutableListOf<Intent>().also { sent ->
        app.registerReceiver(object : BroadcastReceiver() {
            // The receiver is never unregistered, so the list keeps growing for the rest of the
            // test. Callers wait on it with runUntil and then read first or last.
            override fun onReceive(context: Context, intent: Intent) { sent += intent }
        }, IntentFilter(PREFIX + action))
    }

    /** What a host app is told to send back when its driver accepts the alert that [raise] makes. */
    private fun alertAnswer(raise: () -> Unit): HosDialogAction {
        // Set before the alert is raised; the published alert is then read as a
        // DriverAlertsUpdate.
        appComponent.devicePrefs.appTypeIntegration = AppType.HOS3
        // Subscribed before raise runs, so the alert cannot go out before anyone listens.
        val alerts = broadcasts("HOS_DRIVER_ALERTS_UPDATE")
        raise()
        SignedInDriver.runUntil { alerts.isNotEmpty() }
        // The dialogAction carries an action key and extras. Callers strip PREFIX from the key,
        // since request adds it back, and send the extras as DRIVER_ALERT_EXTRAS.
        return (getSubscriptionResponse(alerts.last()) as DriverAlertsUpdate).dialogAction
    }

    /**
     * Adds a user to standIn's server under its account. permissions becomes a JSON array because
     * List.toString of the quoted names prints, for two names, as ["PERM_IS_DRIVER",
     * "PERM_EDIT_VEHICLE"].
     */
    private fun addDriver(email: String, vararg permissions: String) = standIn.server.put("users", ServerStandIn.json(
        """{"email":"$email","password":"pw","firstName":"Cody","lastName":"Driver","alias":"","suffix":"","active":true,"accountId":${standIn.account["id"].asLong},
            "eulaAccepted":true,"enabledFeatures":["HOS","ELD"],"permissions":${permissions.map { "\"$it\"" }}}"""
    ))

    @Test
    fun `K1 requests are refused without a driver, for an unknown user, and an unknown request`() {
        // This request is sent before anyone is signed in.
        assertEquals(Response.Error(ResultCode.HOS_NO_AUTHENTICATED_USER), request("HOS_GET_CLOCKS"))
        // From here a driver is signed in, so the next two refusals come from the user id and the
        // action.
        SignedInDriver.session()
        // HOS_USER_ID names a user who is not signed in.
        assertEquals(Response.Error(ResultCode.HOS_ERROR_NO_USER_FOUND), request("HOS_GET_CLOCKS") { putExtra("HOS_USER_ID", "nobody@carrier.test") })
        // a request the app has no handler for, addressed to its receiver
        assertEquals(Response.Error(ResultCode.HOS_UNKNOWN_ERROR), request("HOS_NO_SUCH_REQUEST") { setClass(app, VtBroadcastReceiver::class.java) })
    }

    @Test
    fun `K1 a duty status change for the unidentified driver is refused and not carried out`() {
        SignedInDriver.session()
        // The unidentified driver session's account name is used as HOS_USER_ID, so the change is
        // addressed to that session.
        val unidentified = appComponent.applicationState.unidentifiedDriverSession!!.vtAccount.accountName
        // Every _RESULT broadcast is collected, not only the one request pairs, so a second reply
        // to the same request would show up here.
        val replies = broadcasts("HOS_CHANGE_DRIVER_HISTORY_RESULT")
        request("HOS_CHANGE_DRIVER_HISTORY") { putExtra("HOS_USER_ID", unidentified).putExtra("HOS_EVENT_TYPE", "OnDuty") }
        // a host app waits 2 s for its answer; no success may follow the refusal within them
        runCatching { SignedInDriver.runUntil(2_000) { replies.size > 1 } }
        // The list must hold exactly one reply, the refusal; a later success would make it two.
        assertEquals(listOf(Response.Error(ResultCode.HOS_NO_AUTHENTICATED_USER)), replies.map { getHosResponse(it) })
    }

    @Test
    fun `K2 clocks list the signed-in driver first`() {
        SignedInDriver.session()
        // The first clock is the signed-in driver's.
        val clocks = success<HosClockResponse>(request("HOS_GET_CLOCKS")).clocks
        assertEquals(ServerStandIn.DRIVER, clocks.first().id)
        assertEquals("OffDuty", clocks.first().dutyStatus)
        // 11 * HOUR is 39,600,000 ms, an 11-hour drive limit.
        assertEquals(11 * HOUR, clocks.first().drive.limitMillis)
    }

    @Test
    fun `K2 the personal conveyance distance is in the driver's unit`() {
        // Sets noon, so start, ten minutes before now, falls on the same day as the request.
        SignedInDriver.clockAtNoon()
        val session = SignedInDriver.session()
        session.userPrefs.odometerUnits = com.solnonia.hos.model.impl.OdometerUnits.MILES
        val start = DateTime.now().plusMinutes(-10)
        runBlocking {
            // The off-duty and personal conveyance events share the start time and an odometer of
            // 1000 km. Both run inside runBlocking.
            appComponent.eventFactory.createDriverOffDutyEvent(session, VbusData().apply { odometerKm = 1000.0 }, eventTime = start)
            appComponent.eventFactory.createDriverPersonalConveyanceEvent(session, VbusData().apply { odometerKm = 1000.0 }, start, "Home")
        }
        SignedInDriver.runUntil { session.rHosAlg.currentDutyStatusEvent.eventType == EventType.personalConveyance }
        // The odometer moves 160.9344 km past 1000 km. Since one mile is 1.609344 km, that is 100
        // miles, and with MILES the distance reads 100.0 within 0.01.
        appComponent.vbusEvents.publishVbusChangedEvent(VbusData().apply { odometerKm = 1000.0 + 160.9344 })
        assertEquals(100.0, success<HosClockResponse>(request("HOS_GET_CLOCKS")).clocks.first().personalConveyance.distance, 0.01)
    }

    @Test
    fun `K3 driver status tells the available drive time`() {
        SignedInDriver.session()
        val status = success<DriverStatusUpdate>(request("HOS_REQUEST_DRIVER_STATUS_UPDATE"))
        assertEquals(ServerStandIn.DRIVER, status.username)
        // With nothing driven since sign-in, all 11 hours of drive time are available.
        assertEquals(11 * HOUR, status.availableDriveMillis)
    }

    @Test
    fun `K4 a driver without violations today gets the no-violations code`() {
        SignedInDriver.session()
        // Having no violations comes back as an Error code, not as an empty success.
        assertEquals(Response.Error(ResultCode.HOS_ERROR_NO_VIOLATIONS), request("HOS_REQUEST_DRIVER_VIOLATION_UPDATE"))
    }

    @Test
    fun `K5 a duty status change is logged at the given time, a repeated one is refused, and allowed statuses follow`() {
        val session = SignedInDriver.session()
        // Five minutes back with milliseconds cleared. The time is printed to ISO text for
        // HOS_EVENT_TIME, and the logged time is compared exactly in millis.
        val time = DateTime.now().plusMinutes(-5).withMillisOfSecond(0)
        // Subscribed before the change, so the published event is caught.
        val events = broadcasts("HOS_DRIVER_HISTORY_UPDATE")

        success<ResponseModel>(request("HOS_CHANGE_DRIVER_HISTORY") {
            putExtra("HOS_EVENT_TYPE", "OnDuty").putExtra("HOS_EVENT_TIME", DateParser.iso8601F.print(time)).putExtra("HOS_EVENT_NOTE", "yard")
        })
        // The change shows up in the calculation only after the request returns, so the test waits
        // for OnDuty before checking its time.
        SignedInDriver.runUntil { session.rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
        assertEquals(time.millis, session.rHosAlg.currentDutyStatusEvent.eventTime.millis)
        // K18: the new event is published to host apps
        SignedInDriver.runUntil { events.isNotEmpty() }
        assertEquals("OnDuty", (getSubscriptionResponse(events.last()) as HosDriverHistoryChanged).eventType)

        // The same status again is refused.
        assertEquals(Response.Error(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE), request("HOS_CHANGE_DRIVER_HISTORY") { putExtra("HOS_EVENT_TYPE", "OnDuty") })
        // Nap is not a duty status the handler accepts.
        assertEquals(Response.Error(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE), request("HOS_CHANGE_DRIVER_HISTORY") { putExtra("HOS_EVENT_TYPE", "Nap") })

        // no vehicle bus: no driving, sleeper, PC or YM; the current status is not offered
        val allowed = success<HosAllowedStatusesResponse>(request("HOS_GET_ALLOWED_STATUSES") { putExtra("HOS_USER_ID", ServerStandIn.DRIVER) })
        // With on duty current, OffDuty is the only status offered.
        assertEquals(listOf(WireEventType.DutyStatus.OffDuty), allowed.allowedStatuses)
    }

    @Test
    fun `K5 the note sent with a duty status change is logged with its location`() {
        val session = SignedInDriver.session()
        success<ResponseModel>(request("HOS_CHANGE_DRIVER_HISTORY") {
            // Both a note and a location are sent with the change.
            putExtra("HOS_EVENT_TYPE", "OnDuty").putExtra("HOS_EVENT_NOTE", "fuel stop").putExtra("HOS_EVENT_LOCATION", "Peoria, IL")
        })
        SignedInDriver.runUntil { session.rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
        // last picks the newest on-duty row, the one this request wrote.
        val row = appComponent.driverHistoryDbHelper.getAll().last { it.eventType == EventType.onDuty }
        assertEquals(listOf("fuel stop", "Peoria, IL"), listOf(row.note, row.location))
    }

    @Test
    fun `K5 a driving change the driver may not make is answered once, with the failure`() {
        SignedInDriver.session()
        val replies = broadcasts("HOS_CHANGE_DRIVER_HISTORY_RESULT")
        val failure = Response.Error(ResultCode.CHANGE_DRIVER_HISTORY_FAILURE)
        // The reply that request pairs is not checked here; the collected list is.
        request("HOS_CHANGE_DRIVER_HISTORY") { putExtra("HOS_EVENT_TYPE", "Driving") }
        SignedInDriver.runUntil { replies.any { getHosResponse(it) == failure } }
        // Exactly one reply and it is the failure, so no second answer followed the first.
        assertEquals(listOf(failure), replies.map { getHosResponse(it) })
    }

    @Test
    fun `K3 driver status names the current duty status, not the newer sign-in remark`() {
        val session = SignedInDriver.session()
        success<ResponseModel>(request("HOS_CHANGE_DRIVER_HISTORY") {
            // The on-duty event is five minutes old, so the sign-in remark is newer, yet the
            // status must still name OnDuty.
            putExtra("HOS_EVENT_TYPE", "OnDuty").putExtra("HOS_EVENT_TIME", DateParser.iso8601F.print(DateTime.now().plusMinutes(-5)))
        })
        SignedInDriver.runUntil { session.rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
        assertEquals("OnDuty", success<DriverStatusUpdate>(request("HOS_REQUEST_DRIVER_STATUS_UPDATE")).eventType)
    }

    @Test
    fun `K6 profile, account settings and logged-in users`() {
        SignedInDriver.session()
        val profile = success<DriverProfileResponse>(request("HOS_GET_DRIVERS_PROFILE"))
        assertEquals(listOf(ServerStandIn.DRIVER, "Dana", "Driver"), listOf(profile.username, profile.firstName, profile.lastName))

        // With HOS_USER_ID the settings request succeeds; the same request without it ends as
        // HOS_CANCELED.
        success<ResponseModel>(request("HOS_ACCOUNT_SETTINGS") { putExtra("HOS_USER_ID", ServerStandIn.DRIVER) })
        assertEquals(Response.Error(ResultCode.HOS_CANCELED), request("HOS_ACCOUNT_SETTINGS"))

        val users = success<HosLoggedInUsersResponse>(request("HOS_GET_LOGGED_IN_USERS")).users
        // The signed-in driver is listed and flagged as the foreground account.
        assertTrue(users.any { it.email == ServerStandIn.DRIVER && it.isForegroundAccount })
    }

    @Test
    fun `K7 switching to a signed-in co-driver makes them the foreground driver`() {
        // A second driver account is added to the server before it is signed in as a co-driver.
        addDriver("cody@carrier.test", "PERM_IS_DRIVER")
        SignedInDriver.session()
        SignedInDriver.signIn("cody@carrier.test", "pw")
        val appState = appComponent.applicationState

        // Switching by email to the first driver makes that session the foreground one.
        success<ResponseModel>(request("HOS_SWITCH_DRIVER") { putExtra("HOS_SD_DRIVER_EMAIL", ServerStandIn.DRIVER) })
        assertEquals(ServerStandIn.DRIVER, appState.foregroundSession.username)
        // An email with no signed-in driver gives the unknown-driver code.
        assertEquals(Response.Error(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER), request("HOS_SWITCH_DRIVER") { putExtra("HOS_SD_DRIVER_EMAIL", "x@y.z") })
    }

    @Test
    fun `K7 the driver id a host app is given picks that driver to switch to`() {
        addDriver("cody@carrier.test", "PERM_IS_DRIVER")
        SignedInDriver.session()
        // The driverId from the profile reply is what a host app passes as HOS_SD_DRIVER_CLIENT_ID
        // to pick that driver.
        val driverId = success<DriverProfileResponse>(request("HOS_GET_DRIVERS_PROFILE")).driverId
        SignedInDriver.signIn("cody@carrier.test", "pw")
        success<ResponseModel>(request("HOS_SWITCH_DRIVER") { putExtra("HOS_SD_DRIVER_CLIENT_ID", driverId) })
        assertEquals(ServerStandIn.DRIVER, appComponent.applicationState.foregroundSession.username)
    }

    @Test
    fun `K7 a co-driver can be brought forward without becoming the driver, then made the driver`() {
        addDriver("cody@carrier.test", "PERM_IS_DRIVER")
        SignedInDriver.session()
        SignedInDriver.signIn("cody@carrier.test", "pw")
        val appState = appComponent.applicationState
        val driver = appState.backgroundSession.username
        // The co-driver is the other signed-in session that is not the unidentified driver.
        val coDriver = appState.allUserSessions.first { !it.isUnidentifiedDriver && it.username != driver }.username

        success<ResponseModel>(request("HOS_SWITCH_DRIVER") { putExtra("HOS_SD_DRIVER_EMAIL", driver) })
        // HOS_SD_MAKE_DRIVER false brings the co-driver to the foreground while the driver stays
        // the background session, as asserted next.
        success<ResponseModel>(request("HOS_SWITCH_DRIVER") { putExtra("HOS_SD_DRIVER_EMAIL", coDriver).putExtra("HOS_SD_MAKE_DRIVER", false) })
        assertEquals(listOf(coDriver, driver), listOf(appState.foregroundSession.username, appState.backgroundSession.username))
        success<ResponseModel>(request("HOS_SWITCH_DRIVER") { putExtra("HOS_SD_DRIVER_EMAIL", driver) })
        // Without the flag, switching to the co-driver also makes them the background session, the
        // driver.
        success<ResponseModel>(request("HOS_SWITCH_DRIVER") { putExtra("HOS_SD_DRIVER_EMAIL", coDriver) })
        assertEquals(coDriver, appState.backgroundSession.username)
    }

    @Test
    fun `K8 vehicle query, switch and an update the driver may not make`() {
        val session = SignedInDriver.session()
        // addEquipment gives every asset the plate AB123, which the query reply is checked
        // against.
        addEquipment(AssetType.Vehicle, "Truck 7", session)
        addEquipment(AssetType.Trailer, "Trailer 9", session)

        val vehicle = success<HosVehicleQueryResponse>(request("HOS_VEHICLE_QUERY") { putExtra("HOS_VQ_VEHICLE_NAME", "Truck 7") })
        assertEquals(listOf("Truck 7", "AB123"), listOf(vehicle.vehicleName, vehicle.licensePlate))
        // Naming a trailer where a vehicle is expected gives NOT_A_VEHICLE rather than an
        // unknown-vehicle code.
        assertEquals(Response.Error(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE), request("HOS_VEHICLE_QUERY") { putExtra("HOS_VQ_VEHICLE_NAME", "Trailer 9") })

        success<ResponseModel>(request("HOS_SWITCH_VEHICLE") { putExtra("HOS_SV_VEHICLE_NAME", "Truck 7") })
        // The switch reaches applicationState.selectedVehicle only after the reply, so the test
        // waits for it.
        SignedInDriver.runUntil { appComponent.applicationState.selectedVehicle?.name == "Truck 7" }
        assertEquals(Response.Error(ResultCode.HOS_ERROR_SV_UNKNOWN_VEHICLE), request("HOS_SWITCH_VEHICLE") { putExtra("HOS_SV_VEHICLE_NAME", "Truck 8") })

        // the seeded driver lacks PERM_EDIT_VEHICLE
        assertEquals(Response.Error(ResultCode.HOS_UNKNOWN_ERROR), request("HOS_VEHICLE_UPDATE") { putExtra("HOS_VU_VEHICLE_NAME", "Truck 7") })
    }

    @Test
    fun `K9 ELD login selects the vehicle, logout needs a connection, connection status`() {
        val session = SignedInDriver.session()
        addEquipment(AssetType.Vehicle, "Truck 7", session)

        success<ResponseModel>(request("HOS_ELD_LOGIN") { putExtra("ELD_VEHICLE_NAME", "Truck 7") })
        SignedInDriver.runUntil { appComponent.applicationState.selectedVehicle?.name == "Truck 7" }
        assertEquals(Response.Error(ResultCode.ELD_ERROR_UNKNOWN_VEHICLE_NAME), request("HOS_ELD_LOGIN") { putExtra("ELD_VEHICLE_NAME", "Truck 8") })
        // Logout right after a login still answers not logged in. The next line shows the bus
        // connection is DISCONNECTED.
        assertEquals(Response.Error(ResultCode.ELD_ERROR_NOT_LOGGED_IN), request("HOS_ELD_LOGOUT"))
        assertEquals(VbusConnectionStatus.DISCONNECTED, success<VbusConnectionStatusUpdate>(request("HOS_VBUS_CONNECTION_CHANGED")).vbusStatus)
    }

    @Test
    fun `K10 hooking and dropping a trailer, and the attached list`() {
        val session = SignedInDriver.session()
        addEquipment(AssetType.Trailer, "Trailer 9", session)
        // Kept as a value and passed by name as extras, leaving whileWaiting at its default.
        val hook: Intent.() -> Unit = { putExtra("HOS_ACTION_TYPE", "HOOK").putExtra("HOS_TRAILER_NAME", "Trailer 9") }

        // The reply lists the attached equipment by name, here only the hooked trailer.
        assertEquals(listOf("Trailer 9"), success<ChangeTrailerResponse>(request("HOS_CHANGE_TRAILER", extras = hook)).equipments.map { it.equipmentName })
        val trailer = appComponent.equipmentUtil.getEquipmentByName("Trailer 9", AssetType.Trailer)!!
        // Hooking stores the trailer's id in the driver's preferences.
        assertEquals(listOf(trailer.id), session.userPrefs.attachedTrailerIds)
        val attached = success<HosGetEquipmentListResponse>(request("HOS_GET_EQUIPMENT_ATTACHED_LIST")).equipments
        assertEquals("Trailer 9", attached.last().equipmentName)

        // Dropping empties attachedTrailerIds; a second drop of the same trailer then fails with
        // DROP_FAILED.
        success<ChangeTrailerResponse>(request("HOS_CHANGE_TRAILER") { putExtra("HOS_ACTION_TYPE", "DROP").putExtra("HOS_TRAILER_NAME", "Trailer 9") })
        assertTrue(session.userPrefs.attachedTrailerIds.isEmpty())
        assertEquals(
            Response.Error(ResultCode.TRAILER_CHANGE_ERROR_DROP_FAILED),
            request("HOS_CHANGE_TRAILER") { putExtra("HOS_ACTION_TYPE", "DROP").putExtra("HOS_TRAILER_NAME", "Trailer 9") }
        )
    }

    @Test
    fun `K11 shipping documents added by a host app are read back`() {
        SignedInDriver.session()
        success<ResponseModel>(request("HOS_CHANGE_SHIPPING_MANIFEST") {
            // Ids and descriptions go as parallel string arrays, one description per id.
            putExtra("HOS_ACTION_TYPE", "ADD").putExtra("HOS_SHIPMENT_ID", arrayOf("B-1")).putExtra("HOS_SHIPMENT_DESCRIPTION", arrayOf("Steel"))
        })
        val manifest = success<GetShipmentInfoResponse>(request("HOS_GET_SHIPPING_MANIFEST"))
        assertEquals(listOf(listOf("B-1"), listOf("Steel")), listOf(manifest.documentNumbers, manifest.commodity))
        success<ResponseModel>(request("HOS_CHANGE_SHIPPING_MANIFEST") {
            putExtra("HOS_ACTION_TYPE", "REMOVE").putExtra("HOS_SHIPMENT_ID", arrayOf("B-1")).putExtra("HOS_SHIPMENT_DESCRIPTION", arrayOf("Steel"))
        })
        // After REMOVE with the same arrays, no document numbers remain.
        assertEquals(listOf<String>(), success<GetShipmentInfoResponse>(request("HOS_GET_SHIPPING_MANIFEST")).documentNumbers)
        // REMOVE without document ids is invalid input
        assertEquals(Response.Error(ResultCode.CHANGE_SHIPMENT_ERROR_REMOVE_FAILED), request("HOS_CHANGE_SHIPPING_MANIFEST") { putExtra("HOS_ACTION_TYPE", "REMOVE") })
    }

    @Test
    fun `K12 certified log pdf refuses a bad or future date and an uncertified log`() {
        SignedInDriver.session()
        // Text that is not a date is refused, and so is tomorrow's date.
        assertEquals(Response.Error(ResultCode.CL_ERROR_INVALID_DATE), request("HOS_GET_CERTIFIED_LOG_PDF") { putExtra("CL_DATE", "yesterday") })
        val tomorrow = DateTime.now().plusDays(1).toLocalDate().toString()
        assertEquals(Response.Error(ResultCode.CL_ERROR_INVALID_DATE), request("HOS_GET_CERTIFIED_LOG_PDF") { putExtra("CL_DATE", tomorrow) })
        val today = DateTime.now().toLocalDate().toString()
        // Today is a valid date, but its log was never certified.
        assertEquals(Response.Error(ResultCode.CL_ERROR_LOG_NOT_CERTIFIED), request("HOS_GET_CERTIFIED_LOG_PDF") { putExtra("CL_DATE", today) })
    }

    @Test
    fun `K13 counts of uncertified logs, pending edits and malfunctions`() {
        SignedInDriver.session()
        success<HosNumberOfUncertifiedLogsResponse>(request("HOS_NUMBER_OF_UNCERTIFIED_LOGS"))
        // One entry per driver: the signed-in driver with zero pending edits.
        assertEquals(listOf(PendingRequest(ServerStandIn.DRIVER, 0)), success<PendingEditRequestsResponse>(request("HOS_PENDING_EDIT_REQUESTS")).pendingRequestDataModel)
        val check = success<MalfunctionDiagCheckResponse>(request("HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK"))
        assertFalse(check.hasMalfunctions || check.hasUnreadDataDiagnostic)
    }

    @Test
    fun `K14 a pin set by a host app validates, another does not, and the lock screen can be disabled`() {
        val session = SignedInDriver.session()
        // The test waits until the pin reaches userPrefs before validating it.
        success<ResponseModel>(request("HOS_SET_PIN") { putExtra("HOS_EXTRA_USER_PIN", "1234") })
        SignedInDriver.runUntil { session.userPrefs.pin == "1234" }
        success<ResponseModel>(request("HOS_PIN_VALIDATION") { putExtra("HOS_EXTRA_USER_PIN", "1234") })
        // A different pin gives NO_PIN_FOUND.
        assertEquals(Response.Error(ResultCode.HOS_ERROR_NO_PIN_FOUND), request("HOS_PIN_VALIDATION") { putExtra("HOS_EXTRA_USER_PIN", "9999") })

        success<ResponseModel>(request("HOS_SET_LOCKSCREEN_DISABLED") { putExtra("DISABLE_LOCKSCREEN", true) })
        assertTrue(session.userPrefs.isLockScreenDisabled)
    }

    @Test
    fun `K15 alert answers - yard moves, short-haul removal, acknowledgements`() {
        val session = SignedInDriver.session()
        // The negative answer is reported as HOS_CANCELED. The positive one succeeds, and a yard
        // moves event is then written.
        assertEquals(Response.Error(ResultCode.HOS_CANCELED), request("HOS_SWITCH_YARD_MOVES") { putExtra("DRIVER_ALERT_BUTTON_ACTION", "DRIVER_ALERT_NEGATIVE_ACTION") })
        success<ResponseModel>(request("HOS_SWITCH_YARD_MOVES") { putExtra("DRIVER_ALERT_BUTTON_ACTION", "DRIVER_ALERT_POSITIVE_ACTION") })
        SignedInDriver.runUntil { appComponent.driverHistoryDbHelper.getAll().any { it.eventType == EventType.yardMoves } }

        val daily = session.driverDailyCache.getDaily(DateTime.now())
        // Today's daily gets two exceptions; removing short-haul must leave the other untouched.
        daily.exceptions = setOf(RHosException.ShortHaulNoBreak, RHosException.MinnesotaConstruction)
        appComponent.driverDailyUtil.updateDaily(session, daily)
        success<ResponseModel>(request("HOS_REMOVE_SHORT_HAUL_EXCPETION"))
        assertEquals(setOf(RHosException.MinnesotaConstruction), session.driverDailyCache.getDaily(DateTime.now()).exceptions)

        success<ResponseModel>(request("HOS_GENERAL_DIALOG"))
        // The app's OdometerUnits is mapped by name to the sdk enum of the same name, so the reply
        // can be compared with the session's unit.
        assertEquals(OdometerUnits.valueOf(session.userPrefs.odometerUnits.name), success<HosChangeDistanceUnitsResponse>(request("HOS_CHANGE_DISTANCE_UNITS")).distances)
    }

    @Test
    fun `K16 test hook creates unidentified driving, SSO token lookup`() {
        SignedInDriver.session()
        // A request that writes a driving event for the unidentified driver.
        success<ResponseModel>(request("INTENT_HOS_CREATE_UVA"))
        val unidentified = appComponent.applicationState.unidentifiedDriverSession!!
        SignedInDriver.runUntil {
            appComponent.driverHistoryDbHelper.getAll().any { it.userServerId == unidentified.userServerId && it.eventType == EventType.driving }
        }

        // A dot-separated, three-part token. Only the middle part varies: it is the URL-safe,
        // unpadded, unwrapped Base64 of a JSON object holding the email.
        fun jwt(email: String) = "e30." + Base64.encodeToString("""{"email":"$email"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".sig"
        assertTrue(success<JwtTokenSSOResponse>(request("HOS_SSO_JWT_TOKEN") { putExtra("HOS_EXTRA_JWT_TOKEN", jwt(ServerStandIn.DRIVER)) }).isUserIdFound)
        // An unknown email is still a success, with isUserIdFound false.
        assertFalse(success<JwtTokenSSOResponse>(request("HOS_SSO_JWT_TOKEN") { putExtra("HOS_EXTRA_JWT_TOKEN", jwt("x@y.z")) }).isUserIdFound)
        // Text that is not a token is an error.
        assertEquals(Response.Error(ResultCode.HOS_UNKNOWN_ERROR), request("HOS_SSO_JWT_TOKEN") { putExtra("HOS_EXTRA_JWT_TOKEN", "not a token") })
    }

    @Test
    fun `K18 signing in is published to host apps`() {
        // Subscribed before signing in, so the login broadcast is caught; first() is the one sent
        // for this sign-in.
        val details = broadcasts("HOS_LOGIN_DETAILS")
        SignedInDriver.session()
        SignedInDriver.runUntil { details.isNotEmpty() }
        assertEquals(ServerStandIn.DRIVER, (getSubscriptionResponse(details.first()) as DriverLoginDetails).username)
    }

    @Test
    fun `K4 a driver past the drive limit gets today's violations, which host apps are also sent`() {
        // the app's clock stands at noon at the driver's home terminal (the default zone), so the violation is on today's log at any hour
        SignedInDriver.clockAtNoon()
        val session = SignedInDriver.session()
        val published = broadcasts("HOS_DRIVER_VIOLATION_UPDATE")
        // Driving starts 11 * 60 + 1 = 661 minutes ago, one minute past the 11-hour drive limit
        // from K2.
        runBlocking { appComponent.eventFactory.createAutoDrivingEvent(session, VbusData(), DateTime.now().plusMinutes(-(11 * 60 + 1))) }
        SignedInDriver.runUntil { session.rHosAlg.currentDutyStatusEvent.eventType == EventType.driving }

        val violations = success<ViolationUpdateMessage>(request("HOS_REQUEST_DRIVER_VIOLATION_UPDATE")).violations
        assertTrue(violations.any { it.timeLeftClock == DriverClock.DRIVE })
        session.hosAlgUpdateManager.launchOncePerMinuteTask() // what the violation core runs each minute
        SignedInDriver.runUntil { published.isNotEmpty() }
        // The published update lists the same rule types, in the same order, as the reply to the
        // request.
        assertEquals(violations.map { it.ruleType }, (getSubscriptionResponse(published.last()) as ViolationUpdateMessage).violations.map { it.ruleType })
    }

    @Test
    fun `K5 a Canadian driver without an ECU link must accept the host app's alert before the change is logged`() {
        val session = SignedInDriver.session()
        session.userPrefs.operatingZone = OperatingZone.CanadaSouth
        // Inside alertAnswer the change request is refused with a confirmation-required code, and
        // the alert it raises is what comes back.
        val answer = alertAnswer {
            assertEquals(
                Response.Error(ResultCode.CHANGE_DRIVER_HISTORY_DRIVER_CONFIRMATION_REQUIRED),
                request("HOS_CHANGE_DRIVER_HISTORY") { putExtra("HOS_EVENT_TYPE", "OnDuty") }
            )
        }
        // The refused change left the driver off duty.
        assertEquals(EventType.offDuty, session.rHosAlg.currentDutyStatusEvent.eventType)
        // The answer goes back as a host app would send it: its action key without PREFIX, plus
        // its extras.
        success<ResponseModel>(request(answer.actionKey.removePrefix(PREFIX)) { putExtra("DRIVER_ALERT_EXTRAS", answer.extras) })
        SignedInDriver.runUntil { session.rHosAlg.currentDutyStatusEvent.eventType == EventType.onDuty }
    }

    @Test
    fun `K8 a driver allowed to edit vehicles sets plate and VIN, an invalid VIN changes nothing`() {
        // This driver has the vehicle edit permission the first driver lacks.
        addDriver("ed@carrier.test", "PERM_IS_DRIVER", "PERM_EDIT_VEHICLE")
        SignedInDriver.signIn("ed@carrier.test", "pw")
        addEquipment(AssetType.Vehicle, "Truck 7", appComponent.applicationState.foregroundSession)
        val update: Intent.() -> Unit = { putExtra("HOS_VU_VEHICLE_NAME", "Truck 7").putExtra("HOS_VU_LICENSE_PLATE", "ZZ9") }

        // This VIN differs from the accepted one only by a letter O in last place, a letter VINs
        // never use.
        assertEquals(Response.Error(ResultCode.VEHICLE_ERROR_INVALID_VIN), request("HOS_VEHICLE_UPDATE") { update(); putExtra("HOS_VU_VIN", "1M8GDM9AXKP04278O") })
        // The plate is unchanged, so the bad VIN rejects the whole update.
        assertEquals("AB123", appComponent.equipmentUtil.getEquipmentByName("Truck 7")!!.licensePlate)
        success<ResponseModel>(request("HOS_VEHICLE_UPDATE") { update(); putExtra("HOS_VU_VIN", "1M8GDM9AXKP042788") })
        val truck = appComponent.equipmentUtil.getEquipmentByName("Truck 7")!!
        assertEquals(listOf("ZZ9", "1M8GDM9AXKP042788"), listOf(truck.licensePlate, truck.vin))
    }

    @Test
    fun `K8 K12 on a certified day the vehicle stays, and the log's pdf is made once and then served`() {
        val session = SignedInDriver.session()
        addEquipment(AssetType.Vehicle, "Truck 7", session)
        // the driver's licence, as the settings screen stores it (the log pdf shows it)
        (session.userPrefs as UserPreferenceUtil).prefsDataStore.apply {
            putString(app.getString(R.string.key_prefs_cdl_number), "D1234567")
            putString(app.getString(R.string.key_prefs_cdl_issuing_state), "IL")
        }
        session.userPrefs.pdfGenerationMode = AbstractPdfCreator.PdfGenerationMode.LEGACY // the optimized mode prints through a WebView, which never finishes under Robolectric
        val daily = session.driverDailyCache.getDaily(DateTime.now())
        // With today certified, switching vehicles is refused.
        daily.certified = true
        appComponent.driverDailyUtil.updateDaily(session, daily)
        assertEquals(Response.Error(ResultCode.HOS_ERROR_SV_UNABLE_TO_SWITCH_VEHICLE), request("HOS_SWITCH_VEHICLE") { putExtra("HOS_SV_VEHICLE_NAME", "Truck 7") })

        // without a pdf the receiver opens the generator screen, which answers once the pdf is written
        val generator = {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CertifiedLogPdfGeneratorActivity::class.java.name }
                ?.let { Robolectric.buildActivity(CertifiedLogPdfGeneratorActivity::class.java, it).setup() }
            Unit
        }
        val today = DateTime.now().toLocalDate().toString()
        // generator runs while the reply is pending. Once the receiver starts the generator
        // activity, it is built and set up with that intent, so it writes the pdf and answers.
        val made = success<GetCertifiedLogPdfResponse>(request("HOS_GET_CERTIFIED_LOG_PDF", generator) { putExtra("CL_DATE", today) })
        assertEquals(today, made.certifiedLogDate)
        // The pdf file for today's daily has content.
        assertTrue(VtFileUtils.getCertifiedLogFile(app, daily).length() > 0)
        // The second request returns the same file without starting the generator again, as the
        // null next activity shows.
        assertEquals(made.certifiedLogPdfFile, success<GetCertifiedLogPdfResponse>(request("HOS_GET_CERTIFIED_LOG_PDF") { putExtra("CL_DATE", today) }).certifiedLogPdfFile)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun `K10 the equipment list marks the selected truck, an unknown type is refused`() {
        val session = SignedInDriver.session()
        addEquipment(AssetType.Vehicle, "Truck 7", session)
        addEquipment(AssetType.Trailer, "Trailer 9", session)
        // Truck 7 is made the selected vehicle directly in applicationState.
        appComponent.applicationState.applySelectedVehicle(appComponent.equipmentUtil.getEquipmentByName("Truck 7")!!.id)

        // the sdk client has no model for this reply: its list is read as the client reads the attached list
        request("HOS_GET_EQUIPMENT_LIST") { putExtra("HOS_EQUIPMENT_TYPE", "All") }
        // The equipment JSON extra is decoded into the sdk's option model. !! fails the test if
        // the reply or the extra is missing.
        val all = Json.decodeFromString<List<EquipmentListOptionModel>>(lastReply!!.getStringExtra("HOS_EXTRA_EQUIPMENTS_JSON")!!)
        // Only the selected truck is flagged selected.
        assertEquals(mapOf("Truck 7" to true, "Trailer 9" to false), all.associate { it.equipmentName to it.selected })
        // An equipment type name the handler does not know is refused.
        assertEquals(Response.Error(ResultCode.HOS_ERROR_EL_UNKNOWN_EQUIPMENT_TYPE), request("HOS_GET_EQUIPMENT_LIST") { putExtra("HOS_EQUIPMENT_TYPE", "Boat") })
    }

    @Test
    fun `K10 an equipment type with no assets gets an empty list`() {
        addEquipment(AssetType.Vehicle, "Truck 7", SignedInDriver.session())

        request("HOS_GET_EQUIPMENT_LIST") { putExtra("HOS_EQUIPMENT_TYPE", "Trailer") }
        // The reply is a success carrying an empty JSON array, not an error.
        assertEquals(ResultCode.HOS_SUCCESS.code, lastReply!!.getIntExtra("RESULT_CODE", -1))
        assertEquals("[]", lastReply!!.getStringExtra("HOS_EXTRA_EQUIPMENTS_JSON"))
    }

    @Test
    fun `K15 the host app's answer to the intrastate alert puts the driver on the state's cycle`() {
        val session = SignedInDriver.session()
        // The intrastate alert for California is raised directly through the integration sender.
        val answer = alertAnswer { appComponent.integrationSenderFactory.create(session).sendIntrastateDialog(StateCountry.CA) }
        success<ResponseModel>(request(answer.actionKey.removePrefix(PREFIX)) { putExtra("DRIVER_ALERT_EXTRAS", answer.extras) })
        // Accepting it puts a California cycle both in preferences and on today's daily.
        assertTrue(session.userPrefs.cycleUsa.name.startsWith("California"))
        assertEquals(session.userPrefs.cycleUsa, session.driverDailyCache.getDaily(DateTime.now()).cycleUsa)
    }

    companion object {
        /**
         * Put before every action name, for requests as well as for the replies and published
         * broadcasts the tests listen for.
         */
        private const val PREFIX = "com.solnonia.intent.action."
        /**
         * The extra request uses to pair a reply with its request.
         */
        private const val COUNTER = "com.solnonia.intent.INTERNAL_COUNTER"
        /**
         * Milliseconds in one hour.
         */
        private const val HOUR = 3_600_000L
    }
}

/**
 * Adds equipment with fixed values, including plate AB123, under the session's visibility set ids.
 * It is internal, so it is visible across the module.
 */
internal fun addEquipment(type: AssetType, name: String, session: IUserSession) = VtApplication.instance.appComponent.equipmentUtil.addEquipment(
    type, name, HashMap(), "", ArrayList(), GpsSource.EITHER_DEVICE, 0L, "AB123", null, RegulationMode.ELD,
    true, 0.0, false, false, "", session.visibilitySetIds
)
