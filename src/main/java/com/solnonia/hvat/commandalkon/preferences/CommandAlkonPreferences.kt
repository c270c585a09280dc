package com.solnonia.hvat.commandalkon.preferences

import android.content.Context

/**
 * The Command Alkon integration's stored state. While the integration has the driver on an
 * assigned work order it turns logout off.
 */
class CommandAlkonPreferences private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("command_alkon", Context.MODE_PRIVATE)

    val appState: AppState get() = AppState(prefs.getBoolean("is_logout_enabled", true))

    class AppState(val isLogoutEnabled: Boolean)

    companion object {
        fun getInstance(context: Context) = CommandAlkonPreferences(context)
    }
}
