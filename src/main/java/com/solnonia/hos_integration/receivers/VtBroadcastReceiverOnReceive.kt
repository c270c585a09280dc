package com.solnonia.hos_integration.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope

/**
 * VtBroadcastReceiver: Receives integration intents and forwards them to appropriate handlers
 */
internal fun handleBroadcast(
    scope: CoroutineScope,
    intent: Intent,
    vtReceiver: VtBroadcastReceiver,
    context: Context,
    pendingResult: BroadcastReceiver.PendingResult,
) {
    // Any exception from creating or running the handler becomes a HOS_UNKNOWN_ERROR result, so
    // the caller still gets a reply.
    try {
        Log.i(
            scope.getTAG(),
            "Broadcast received a new intent: " +
                intent.action +
                DateTime.now().toString("hh:mm:ss")
        )
        val handler = vtReceiver.broadcastHandlerFactory.createHandlerByAction(intent)
        // An action with no handler yields null. Nothing runs and no reply is sent. A handler for
        // the unidentified driver has already replied with the failure, so it does not run either.
        handler?.takeIf { it.isDriverLoggedIn() }?.go()
    } catch (e: Exception) {
        Log.i(
            scope.getTAG(),
            "Broadcast received errer: " +
                intent.action +
                " + " + e.message +
                DateTime.now().toString("hh:mm:ss")
        )
        Log.e(scope.getTAG(), e.message, e)

        // Missing extras default to -1, and the failure is still sent with those values.
        val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
        val action = intent.action ?: ""
        AbstractReceiver.sendFailure(
            context,
            requestCode,
            action,
            ResultCode.HOS_UNKNOWN_ERROR,
            intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L),
            e.message ?: ""
        )
    } finally {
        Log.i(
            scope.getTAG(),
            "Broadcast Finished intent: " +
                intent.action +
                DateTime.now().toString("hh:mm:ss")
        )
        // Placed in finally so the pending broadcast is finished on every path, including after a
        // failure.
        pendingResult.finish()
    }
}
