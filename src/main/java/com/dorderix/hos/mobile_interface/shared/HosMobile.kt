package com.dorderix.hos.mobile_interface.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import java.util.concurrent.atomic.AtomicLong

/**
 * Entry point of the client side of the HOS broadcast API, used by host apps on the same device.
 * Each request is a broadcast; its reply is the broadcast "<action>_RESULT" that echoes the request's
 * INTERNAL_COUNTER extra.
 */
class HosMobile(val context: Context) {

    val TAG = "HosMobile"

    /**
     * Registers [receiver] for the reply action, then sends the request stamped with [requestNumber],
     * so a fast reply cannot arrive before anyone listens. The reply comes from another app, so the
     * receiver is exported.
     */
    internal fun registerReceiverAndSendBroadcast(receiver: BroadcastReceiver, requestIntent: Intent, requestNumber: Long) {
        val filter = IntentFilter(requestIntent.action + "_RESULT")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        context.sendBroadcast(requestIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", requestNumber))
    }

    companion object {
        /** Shared by every instance, so concurrent requests never reuse a counter. */
        val requestNumber = AtomicLong()
    }
}
