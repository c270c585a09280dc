/*
 * Sends an intent as a broadcast and suspends until a BroadcastRequestReceiver matches the reply's
 * counter to this request's number, or a 2-second timeout ends the wait. On timeout the
 * cancellation handler unregisters the receiver and the caller gets a timeout error.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.Intent
import android.util.Log
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

private suspend fun HosMobile.awaitBroadcastResponse(requestIntent: Intent): Response<ResponseModel>? =
    suspendCancellableCoroutine<Response<ResponseModel>?> { cont ->
        val currentRequestNumber = HosMobile.requestNumber.getAndIncrement()
        Log.d(TAG, "Broadcast Started: " + currentRequestNumber + " " + requestIntent.action)
        val receiver = BroadcastRequestReceiver(this, currentRequestNumber, cont)
        // The handler is attached before registering and sending, so cancellation during or right
        // after the send still unregisters the receiver.
        cont.invokeOnCancellation(BroadcastCancelHandler(this, currentRequestNumber, receiver))
        registerReceiverAndSendBroadcast(receiver, requestIntent, currentRequestNumber)
    }

/**
 * Helper function to broadcast an intent, wait for a response to be delivered, apply a timeout, and
 * resume with the response
 */
internal suspend fun HosMobile.broadcastRequestSuspend(requestIntent: Intent): Response<ResponseModel> {
    val result = withTimeoutOrNull(2000L) {
        awaitBroadcastResponse(requestIntent)
    }
    Log.e(TAG, "RESULT " + result)
    // A null here means the 2000 ms limit passed before any matching reply.
    return result ?: Response.Error(ResultCode.HOS_LOGIN_ERROR_TIMEOUT)
}
