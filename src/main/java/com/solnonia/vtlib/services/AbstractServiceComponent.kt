package com.solnonia.vtlib.services

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel

/**
 * One of VtService's cores. start and stop may be called in any order and any number of times:
 * onStart runs only when the core was stopped, onStop only when it was started. While started the
 * core hears changes of the device and user preferences, and coroutineScope runs on the worker
 * thread until the core stops.
 */
abstract class AbstractServiceComponent(
    context: Context,
    protected val workerHandler: Handler,
    protected val userSession: IUserSession,
    protected val devicePrefs: VtDevicePreferences,
    protected val sharedPrefs: SharedPreferences
) : OnUserPreferenceChangeListener {

    val appContext: Context = context.applicationContext

    protected val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    protected var coroutineScope = CoroutineScope(SupervisorJob() + workerHandler.asCoroutineDispatcher())
        private set

    var isStarted = false
        private set

    private val sharedPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key != null) onSharedPreferenceChanged(prefs, key)
    }

    fun start() {
        if (isStarted) return
        isStarted = true
        coroutineScope = CoroutineScope(SupervisorJob() + workerHandler.asCoroutineDispatcher())
        sharedPrefs.registerOnSharedPreferenceChangeListener(sharedPrefsListener)
        userPrefs.registerUserPreferenceChangeListener(this)
        onStart()
    }

    fun stop() {
        if (!isStarted) return
        isStarted = false
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(sharedPrefsListener)
        userPrefs.unregisterUserPreferenceChangeListener(this)
        onStop()
        coroutineScope.cancel()
    }

    protected abstract fun onStart()

    protected open fun onStop() {}

    open fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {}

    override fun onUserPreferenceChanged(key: String) {}
}
