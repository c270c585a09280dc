/*
 * Serves as the base for handlers that answer broadcast requests and reply with a broadcast whose
 * action is the request action plus "_RESULT". Construction runs a login check that broadcasts a
 * failure when the session belongs to an unidentified driver. Subclasses then do their work in
 * go() and reply through the protected sendSuccess/sendFailure methods. These methods echo the
 * request's internal counter and request code so the caller can match the reply to its request.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.extensions.getTAG

abstract class AbstractReceiver(
    protected val context: Context,
    protected val requestIntent: Intent,
    val userSession: IUserSession
) {

    /**
     * Static helpers, callable without a receiver instance, that build and broadcast result
     * intents.
     */
    companion object {

        /**
         * Sends a HOS_*_RESULT intent with internal counter, request code, result code and
         * result description extras.
         */
        fun sendFailure(
            context: Context,
            requestCode: Int,
            action: String,
            resultCode: ResultCode,
            counter: Long,
            desc: String
        ) {
            // For example, action "HOS_X" gives the result action "HOS_X_RESULT"; the counter
            // comes from the caller here, not from a request intent.
            Intent(action + "_RESULT")
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
                .apply {
                    putExtra("REQUEST_CODE", requestCode)
                    putExtra("RESULT_CODE", resultCode.code)
                    putExtra("RESULT_DESC", desc)
                }.also {
                    context.sendBroadcast(it)
                }
        }

        /**
         * Sends a HOS_*_RESULT intent with result code and request code extras.
         */
        fun sendSuccess(
            context: Context,
            requestCode: Int,
            action: String
        ) {
            // This success form sends no counter and no description, only the request and result
            // codes.
            Intent(action + "_RESULT").apply {
                putExtra("REQUEST_CODE", requestCode)
                putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
            }.also {
                context.sendBroadcast(it)
            }
        }

        /**
         * Copies the counter and request code from [requestIntent] into the result intent, stamps the result code and description, and broadcasts it.
         */
        fun sendFailure(
            context: Context,
            resultIntent: Intent,
            requestIntent: Intent,
            resultCode: ResultCode,
            desc: String
        ) {
            // A missing counter or request code is echoed as -1.
            val counter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
            val requestCode = requestIntent.getIntExtra("REQUEST_CODE", -1)

            resultIntent
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
                .putExtra("REQUEST_CODE", requestCode)
                .putExtra("RESULT_CODE", resultCode.code)
                .putExtra("RESULT_DESC", desc)

            context.sendBroadcast(resultIntent)
        }

        /**
         * Copies the counter, request code and user id from [requestIntent] into the result intent, stamps the success code, and broadcasts it.
         */
        fun sendSuccess(
            context: Context,
            resultIntent: Intent,
            requestIntent: Intent
        ) {
            // A missing user id is echoed as an empty string; a missing counter becomes 0 here,
            // unlike the -1 used by the failure path.
            val userId: String? = requestIntent.getStringExtra("HOS_USER_ID")
            val counter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0L)
            val requestCode = requestIntent.getIntExtra("REQUEST_CODE", -1)

            resultIntent
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
                .putExtra("REQUEST_CODE", requestCode)
                .putExtra("HOS_USER_ID", userId ?: "")
                .putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)

            context.sendBroadcast(resultIntent)
        }
    }

    /**
     * Derived on each read; a null request action yields "null_RESULT" through Kotlin's nullable
     * string concatenation.
     */
    protected val resultAction: String
        get() = requestIntent.action + "_RESULT"
    /**
     * -1 when the request carries no request code.
     */
    protected val requestCode: Int
        get() = requestIntent.getIntExtra("REQUEST_CODE", -1)

    /**
     * Read through the session on every access, so it returns the algorithm the update manager
     * currently holds.
     */
    protected val rHosAlg: RHosAlg<IDriverHistory, IUser>
        get() = userSession.hosAlgUpdateManager.rHosAlg

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Runs while the base is being constructed, before any subclass fields are set, so the check
     * only uses base fields. It broadcasts a failure but does not stop construction.
     */
    init {
        performChecks()
    }

    /**
     * Subclasses do the request's work here and send the reply themselves.
     */
    abstract fun go()

    /**
     * The driver counts as logged in whenever the session is not marked as an unidentified driver.
     */
    internal fun isDriverLoggedIn(): Boolean {
        return !userSession.isUnidentifiedDriver
    }

    private fun performChecks() {
        if (!isDriverLoggedIn()) {
            sendFailure(
                ResultCode.HOS_NO_AUTHENTICATED_USER,
                "No Authenticated User"
            )
        }
    }

    protected fun sendFailure(
        resultCode: ResultCode,
        desc: String
    ) {
        // Each reply starts from a new intent with the result action, and the shared helper fills
        // in the echoed fields.
        Intent(resultAction).also {
            sendFailure(context, it, requestIntent, resultCode, desc)
        }
    }

    protected fun sendSuccess() {
        Intent(resultAction).also {
            sendSuccess(context, it, requestIntent)
        }
    }

    /**
     * Logs the session, co-driver names and extras for diagnosis. It then keeps the extras the
     * caller put on resultIntent and adds the echo fields and success code.
     */
    protected fun sendSuccess(resultIntent: Intent) {
        Log.i(this.getTAG(), "SENDING BACK: $resultAction \n" +
                "USER SESSION name: ${userSession.username}\n" +
                "CO-DRIVER SESSIONS: ${userSession.coDrivers.joinToString(", ") { it.username }}\n" +
                "EXTRAS: ${resultIntent.extras}\n")
        sendSuccess(context, resultIntent, requestIntent)
    }
}
