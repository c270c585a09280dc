package com.dorderix.ultra.vehicleinterface

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CompletableDeferred

/**
 * Takes the telematics service's registration response (its boolean extra
 * EXTRA_REGISTRATION_RESULT, false when absent) into the waiting deferred, once.
 */
internal class RegistrationResponseReceiver private constructor(
    private val deferred: CompletableDeferred<Boolean>
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.unregisterReceiver(this)
        deferred.complete(intent.getBooleanExtra("com.dorderix.ultra.telematics.EXTRA_REGISTRATION_RESULT", false))
    }

    companion object {
        fun create(deferred: CompletableDeferred<Boolean>) = RegistrationResponseReceiver(deferred)
    }
}

internal object LibraryBuildConfig {
    const val versionName = "1.0"
}
