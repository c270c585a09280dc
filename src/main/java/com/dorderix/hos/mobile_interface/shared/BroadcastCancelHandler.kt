/*
 * Tidies up after a pending broadcast request is cancelled, including by the timeout in
 * broadcastRequestSuspend, by unregistering its receiver so it stops listening for a reply.
 */
package com.dorderix.hos.mobile_interface.shared

import android.util.Log
import kotlinx.coroutines.CompletionHandler

internal class BroadcastCancelHandler(
    private val mobile: HosMobile,
    private val currentRequestNumber: Long,
    private val receiver: BroadcastRequestReceiver
) : CompletionHandler {
    override fun invoke(cause: Throwable?) {
        Log.i(mobile.TAG, "Broadcast Cancelled: $currentRequestNumber", cause)
        try {
            // The receiver may already have unregistered itself after a matching reply, so the
            // IllegalArgumentException this can raise is logged and ignored.
            mobile.context.unregisterReceiver(receiver)
        } catch (err: java.lang.IllegalArgumentException) {
            Log.e(mobile.TAG, err.message ?: "")
        }
    }
}
