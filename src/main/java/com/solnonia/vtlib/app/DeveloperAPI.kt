package com.solnonia.vtlib.app

import android.content.Intent

/**
 * What a host app sets when it embeds HOS as a library: the intent of its own screen, which is
 * opened when HOS closes on logout. Without one, HOS runs as its own app.
 */
object DeveloperAPI {
    private var intentToLaunchOnClose: Intent? = null

    fun isHosAsLibrary() = intentToLaunchOnClose != null

    fun getIntentToLaunchOnClose() = intentToLaunchOnClose

    fun setIntentToLaunchOnClose(intent: Intent?) {
        intentToLaunchOnClose = intent
    }
}
