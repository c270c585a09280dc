/*
 * Checks how the client library turns HOS broadcast replies into typed responses. Some tests build
 * a reply intent directly and pass it to getHosResponse or getSubscriptionResponse. Others
 * register a receiver that answers a request, then run the request through HosMobile while the
 * main looper is idled so the broadcasts get delivered. Request and reply are matched by the
 * REQUEST_CODE and INTERNAL_COUNTER extras, which the answering receiver echoes.
 */
package com.dorderix.hos.mobile_interface.shared

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosMiniClock
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PersonalConveyanceDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UpcomingViolationDetails
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The client side of the broadcast API, against replies built the way the HOS app's receivers build them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HosBroadcastApiTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** The client runs in another app: the HOS app's manifest receiver, which Robolectric registers here, isn't in its process. */
    @Before
    fun leaveOutHosAppReceivers() {
        // Runs before each test and unregisters every receiver whose class name starts with the
        // HOS app's package prefix. After that, only receivers a test registers itself can answer
        // its requests.
        shadowOf(context as Application).registeredReceivers.filter { it.broadcastReceiver.javaClass.name.startsWith("com.solnonia") }
            .forEach { context.unregisterReceiver(it.broadcastReceiver) }
    }

    /**
     * The reply action is the request action plus _RESULT under the intent action prefix, so
     * HOS_LOGIN gives an action ending in HOS_LOGIN_RESULT. The request code defaults to 7, which
     * the expected responses then carry.
     */
    private fun reply(action: String, code: ResultCode, requestCode: Int = 7) =
        Intent("com.solnonia.intent.action.${action}_RESULT").putExtra("REQUEST_CODE", requestCode).putExtra("RESULT_CODE", code.code)

    @Test
    fun clocksReplyParsesIntoTypedResponse() {
        // One clock object fills every clock slot of UserHosClocks; its values only need to
        // survive the Gson round trip.
        val clock = HosClock("Drive", DriverClock.DRIVE, 39_600_000, 3_600_000, 36_000_000, Long.MAX_VALUE, true)
        val clocks = UserHosClocks(
            "driver1", true, true, State.AB, HosMiniClock("Off duty", 0), "OnDuty", "", clock, clock, clock, clock, clock,
            clock, clock, false, UpcomingViolationDetails("Next", "None", -1, Long.MAX_VALUE, clock),
            PersonalConveyanceDetails(0, 0.0, "km", "Duration"), OdometerUnits.KILOMETERS
        )
        // HosClockReceiver writes the list with Gson
        val intent = reply("HOS_GET_CLOCKS", ResultCode.HOS_SUCCESS)
            .putExtra("com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST", Gson().toJson(listOf(clocks)))

        // Passes only if parsing the Gson list gives an object equal to the one written. The 7
        // comes from the reply's default request code.
        assertEquals(Response.Success(HosClockResponse(7, ResultCode.HOS_SUCCESS.code, listOf(clocks))), getHosResponse(intent))
    }

    @Test
    fun errorCodeBecomesError() {
        // A non-success result code gives Response.Error with that same code, and needs no other
        // extra.
        assertEquals(
            Response.Error(ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME),
            getHosResponse(reply("HOS_VEHICLE_QUERY", ResultCode.VEHICLE_ERROR_UNKNOWN_VEHICLE_NAME))
        )
    }

    @Test
    fun loginReplyNeedsADutyStatus() {
        val intent = reply("HOS_LOGIN", ResultCode.HOS_SUCCESS)
            .putExtra("HOS_EXTRA_AVAILABLE_DRIVE_MILLIS", 1000L).putExtra("HOS_EXTRA_AVAILABLE_SHIFT_MILLIS", 2000L)
            .putExtra("HOS_EXTRA_CURRENT_CYCLE", "USA 70 hour / 8 day")
        // A success reply without HOS_EXTRA_CURRENT_STATUS throws NullPointerException. putExtra
        // changes and returns the same intent, so the second call adds a String status, and that
        // throws ClassCastException, showing the status is not read as a String.
        assertThrows<NullPointerException> { getHosResponse(intent) }
        assertThrows<ClassCastException> { getHosResponse(intent.putExtra("HOS_EXTRA_CURRENT_STATUS", "YardMoves")) }
    }

    @Test
    fun alertUpdateParsesGsonButtonsAndAction() {
        // as IntegrationPointsPublisher.publishDriverAlertUpdates sends it
        val buttons = listOf(HosButton("OK", "DRIVER_ALERT_POSITIVE_ACTION"))
        val action = HosDialogAction("HOS_SWITCH_YARD_MOVES", "{}")
        // An update carries no REQUEST_CODE, so the expected DriverAlertsUpdate starts with -1.
        // The priority is sent as its enum name, the buttons and action as Gson JSON, and no extra
        // is set for the field expected as false.
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_ALERTS_UPDATE")
            .putExtra("HOS_EXTRA_DA_TITLE", "Yard moves").putExtra("HOS_EXTRA_DA_MESSAGE", "End yard moves?")
            .putExtra("HOS_EXTRA_DA_PRIORITY", Priority.HIGH.name).putExtra("HOS_EXTRA_DA_HOS_BUTTONS", Gson().toJson(buttons))
            .putExtra("HOS_USER_ID", "driver1").putExtra("HOS_EXTRA_DA_ACTION", Gson().toJson(action))

        assertEquals(
            DriverAlertsUpdate(-1, "driver1", action, buttons, "End yard moves?", Priority.HIGH, false, "Yard moves"),
            getSubscriptionResponse(intent)
        )
    }

    /** Answers each request as AbstractReceiver.sendSuccess does, echoing [counterOffset] + its counter. */
    private fun answer(action: String, counterOffset: Long = 0) = object : BroadcastReceiver() {
        // Echoes the request's counter plus counterOffset, and its request code, on the _RESULT
        // action; a missing counter reads as 0. An offset of 1 makes the reply's counter differ
        // from the request's, which replyToAnotherRequestIsIgnored relies on.
        override fun onReceive(context: Context, intent: Intent) {
            context.sendBroadcast(
                Intent(action + "_RESULT")
                    .putExtra("com.solnonia.intent.INTERNAL_COUNTER", intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0) + counterOffset)
                    .putExtra("REQUEST_CODE", intent.getIntExtra("REQUEST_CODE", -1))
                    .putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
            )
        }
    }.also { context.registerReceiver(it, IntentFilter(action)) }

    /** Runs the request off the main thread while the main looper delivers the broadcasts. */
    private fun request(action: String): Response<ResponseModel> {
        // The request suspends until a reply or a timeout, so it runs on Dispatchers.Default while
        // this thread keeps idling the main looper, where the receivers run.
        val result = GlobalScope.async(Dispatchers.Default) {
            HosMobile(context).broadcastRequestSuspend(Intent(action).putExtra("REQUEST_CODE", 5))
        }
        // Idles the main looper every 10 ms until the request finishes. There is no limit here, so
        // a request that never completes keeps the test running.
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Gives the response, or rethrows the exception the request ended with.
        return result.getCompleted()
    }

    @Test
    fun requestGetsItsReply() {
        val action = "com.solnonia.intent.action.HOS_SWITCH_DRIVER"
        answer(action)
        // 5 is the REQUEST_CODE that request() puts on its intent, echoed back by the answering
        // receiver.
        assertEquals(Response.Success(SwitchDriverResponse(5)), request(action))
    }

    @Test
    fun requestTimesOutWhenNobodyAnswers() {
        val action = "com.solnonia.intent.action.HOS_ELD_LOGIN"
        // No receiver is registered for HOS_ELD_LOGIN, so the request can only end by timing out.
        // Afterwards no receiver for its _RESULT action may be left registered.
        assertEquals(Response.Error(ResultCode.HOS_LOGIN_ERROR_TIMEOUT), request(action))
        // the cancel handler took its receiver away
        assertTrue(shadowOf(context as Application).registeredReceivers.none { it.intentFilter.hasAction(action + "_RESULT") })
    }

    @Test
    fun replyToAnotherRequestIsIgnored() {
        val action = "com.solnonia.intent.action.HOS_ELD_LOGOUT"
        answer(action, counterOffset = 1)
        // The only reply carries the counter plus 1, so it is treated as another request's reply,
        // and the request times out as if nobody answered.
        assertEquals(Response.Error(ResultCode.HOS_LOGIN_ERROR_TIMEOUT), request(action))
    }

    /**
     * Passes when block throws T, rethrows any other throwable, and fails when nothing is thrown.
     * reified is what lets the catch test e is T.
     */
    private inline fun <reified T : Throwable> assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            if (e is T) return
            throw e
        }
        throw AssertionError("no ${T::class.simpleName}")
    }
}
