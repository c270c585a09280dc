/*
 * Listens for the reply to one numbered broadcast request and resumes the suspended caller with
 * the parsed response. Replies whose counter extra differs are ignored, so concurrent requests can
 * share a reply action without taking each other's answers.
 */
package com.dorderix.hos.mobile_interface.shared

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class BroadcastRequestReceiver(
    private val mobile: HosMobile,
    private val currentRequestNumber: Long,
    private val cont: CancellableContinuation<Response<ResponseModel>?>
): BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Log.d(mobile.TAG," Broadcast Received Request Number Received: "
                + intent?.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L) + " Broadcast Received Current Request Number: "
                + currentRequestNumber + " Broadcast Received: " + (intent?.action ?: ""))
        if (intent != null) {
            val responseCount = intent?.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L)
            // A missing counter extra reads as -1. For example, the receiver for request 5 ignores
            // a reply carrying 4 and keeps waiting.
            if (responseCount == currentRequestNumber) {
                Log.d(mobile.TAG,"Broadcast Complete: $currentRequestNumber")
                try {
                    // The receiver unregisters before resuming, so it handles at most one reply.
                    // Failure is tolerated in case the cancellation handler has already
                    // unregistered it.
                    mobile.context.unregisterReceiver(this)
                } catch (err:java.lang.IllegalArgumentException) {
                    Log.e(mobile.TAG,err.message?:"")
                }

                try {

                    @Suppress("UNCHECKED_CAST")
                    val result = getHosResponse(intent) as Response<ResponseModel>
                    cont.resume(result)
                } catch (ex: NullPointerException) {
                    Log.e(mobile.TAG,"Unable to parse response " + intent + ", " + intent?.extras, ex)
                    // A parse failure is rethrown to the caller of broadcastRequestSuspend rather
                    // than being turned into a timeout error.
                    cont.resumeWithException(ex)
                }
            }
        }
    }
}
