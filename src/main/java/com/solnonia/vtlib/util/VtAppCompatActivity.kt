/*
 * Serves as the base activity. In onCreate it pulls app-wide objects from the application's
 * component, applies the theme and font style from device preferences, and records the current
 * night-mode bits. From onResume to onPause a five-minute timer re-evaluates day/night mode and
 * recreates the activity when the night bits change. onRestart relaunches the activity if the
 * theme or font preference changed while it was stopped. Subclasses hook in through
 * injectComponent, which runs last in onCreate, so every lateinit field is already set; reading
 * those fields before onCreate throws.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.getMinutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtAppCompatActivity : AppCompatActivity() {
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var applicationScope: CoroutineScope
        private set
    lateinit var appContext: Context
        private set
    lateinit var appUtils: AppUtils
        private set
    /**
     * Resource ids last applied by applyTheme; onRestart compares them with the stored preferences
     * to decide on a relaunch.
     */
    var currentTheme: Int = 0
    var currentFontStyle: Int = 0
    lateinit var devicePrefs: VtDevicePreferences
        private set
    /**
     * Night-mode bits of uiMode as of creation or the last detected change;
     * checkAndUpdateDayNightTheme compares against it.
     */
    private var lastResMode: Int = 0

    private var dayNightThemeCheckSubscription: Disposable? = null

    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set

    lateinit var appState: ApplicationState
        private set
    lateinit var userSession: IUserSession
        private set

    /**
     * These getters go through userSession on every access, so they only work after onCreate has
     * assigned it.
     */
    val userServerId: Long
        get() = userPrefs.getUserServerId()

    val hosContainer: IHosAlgUpdateManager
        get() = userSession.getHosAlgUpdateManager()

    val rHosAlg: RHosAlg<IDriverHistory, IUser>
        get() = userSession.getRHosAlg()

    val username: String
        get() = userSession.getUsername()

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Requires the current duty status event to be an IDriverHistory, or the cast throws;
     * isYardMoves has the same requirement.
     */
    val isPersonalConveyance: Boolean
        get() = (userSession.getRHosAlg().currentDutyStatusEvent as IDriverHistory).isPersonalConveyance

    fun isYardMoves(): Boolean {
        return (userSession.getRHosAlg().currentDutyStatusEvent as IDriverHistory).isYardMoves
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VTUncaughtExceptionHandler.registerExceptionHandler(applicationContext)
        appComponent = (application as VtApplication).appComponent
        appUtils = appComponent.appUtils
        applicationScope = appComponent.applicationScope
        appState = appComponent.applicationState
        // A null localized context becomes a RuntimeException, which aborts onCreate.
        appContext = LocaleHelper.setLocale(this, null, appComponent.devicePrefs) ?: throw RuntimeException("appContext is null")
        // The session is captured once at creation; a later change of foreground session is not
        // seen by this instance.
        userSession = appState.getForegroundSession()
        devicePrefs = appComponent.devicePrefs
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
        VtGlobals.keepScreenOn(this, userPrefs)
        // Must follow the devicePrefs assignment, because applyTheme reads it.
        applyTheme()
        // The mask keeps only the UI_MODE_NIGHT_YES/NO/UNDEFINED bits, so other uiMode changes
        // never trigger a recreate.
        lastResMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Called last so an override can rely on every field above being initialized.
        injectComponent(appComponent)
    }

    protected open fun injectComponent(applicationComponent: ApplicationComponent) {}

    @CallSuper
    override fun onResume() {
        super.onResume()

        // The polling runs only while the activity is resumed; onPause stops it.
        startDayNightThemeCheckSubscription()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()

        stopDayNightThemeCheckSubscription()
    }

    @CallSuper
    override fun onRestart() {
        val newTheme: Int = devicePrefs.getThemeResId()
        val newFontStyle: Int = devicePrefs.getFontStyleResId()
        // Example: if the stored theme id differs from currentTheme, the activity is relaunched
        // with the new theme, which applyTheme sets again in the fresh onCreate.
        if (newTheme != currentTheme || newFontStyle != currentFontStyle) {
            // If the theme or font styling changes, we must restart the activity
            val savedInstanceState: Bundle = Bundle()
            // The saved state travels as the "bundle" extra of the same intent, since finish()
            // discards the normal saved-state path.
            onSaveInstanceState(savedInstanceState)
            val restartIntent: Intent = intent
            restartIntent.putExtra("bundle", savedInstanceState)
            finish()
            startActivity(restartIntent)
        }
        // Runs on every restart, whether or not a relaunch was started above.
        VtGlobals.keepScreenOn(this, userPrefs)
        super.onRestart()
    }

    private fun startDayNightThemeCheckSubscription() {
        // Disposes any previous timer first, so repeated resumes never stack subscriptions.
        stopDayNightThemeCheckSubscription()
        // interval emits its first tick after five minutes, then every five minutes, off the main
        // thread.
        dayNightThemeCheckSubscription = Observable.interval(
            FIVE_MINUTES.millis,
            TimeUnit.MILLISECONDS,
        ).filter(object : Predicate<Long> {
            @Throws(Throwable::class)
            override fun test(count: Long): Boolean {
                // Ticks pass only when automatic day/night is enabled and isNightMode() returns
                // false.
                return devicePrefs.isDayNightModeAutoEnabled()
                    && devicePrefs.isNightMode() == false
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                @Throws(Throwable::class)
                override fun accept(num: Long) {
                    checkAndUpdateDayNightTheme()
                }
            })
    }

    // If the UI switched between day and night mode, recreate the activity
    private fun checkAndUpdateDayNightTheme() {
        // applyDayNight may update the configuration; the night bits are then read again and
        // compared with lastResMode.
        delegate.applyDayNight()
        val newResMode: Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (lastResMode != newResMode) {
            // Updated before recreate, so the same mode is not treated as a change again.
            lastResMode = newResMode
            recreate()
        }
    }

    private fun stopDayNightThemeCheckSubscription() {
        // Nulling the reference makes a second stop a no-op.
        dayNightThemeCheckSubscription?.dispose()
        dayNightThemeCheckSubscription = null
    }

    private fun applyTheme() {
        currentTheme = devicePrefs.getThemeResId()
        currentFontStyle = devicePrefs.getFontStyleResId()
        // force = true lets the font style override matching attributes of the base theme.
        setTheme(currentTheme)
        theme.applyStyle(currentFontStyle, true)
    }

    companion object {
        /**
         * Converted with .millis for the Rx interval.
         */
        private val FIVE_MINUTES: Duration = getMinutes(5)
    }
}
