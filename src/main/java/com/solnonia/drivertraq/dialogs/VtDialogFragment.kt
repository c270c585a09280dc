/*
 * Base dialog fragment that takes the shared application services from the application component
 * and exposes the foreground user session and its HOS algorithm to subclasses. onAttach fills
 * every lateinit field, builds a localized context, may switch the app to night mode and builds a
 * themed inflater. onCreate then passes the component to subclasses through injectComponent. The
 * session-derived properties rely on appState, so they work only after onAttach has run.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class VtDialogFragment : DialogFragment() {

    /**
     * Inflater over the localized app context, wrapped with the theme from device preferences; it
     * is set in applyTheme, so it exists only after onAttach.
     */
    protected lateinit var dialogActivityLayoutInflater: LayoutInflater
        private set
    private lateinit var vtDevicePref: VtDevicePreferences

    lateinit var appContext: Context
        private set
    lateinit var appState: ApplicationState
        private set
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var applicationScope: CoroutineScope
        private set
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
        private set
    lateinit var acctPropUtils: AccountPropertyUtil
        private set
    private var lastResMode: Int = 0
    lateinit var crashlytics: FirebaseCrashlytics
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set


    /**
     * Resolved once, on first read, from appState, so it must not be read before onAttach. A later
     * change of the foreground session is not seen here.
     */
    val userSession: IUserSession by lazy {
        appState.getForegroundSession()
    }

    /**
     * Unlike userSession, these getters read through the session on every access, so they pick up
     * a replaced algorithm or preference object; subclasses may override them.
     */
    open val rHosAlg: RHosAlg<IDriverHistory, IUser>
        get() = userSession.hosAlgUpdateManager.rHosAlg

    open val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    open val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    open val username: String
        get() = userSession.username

    /**
     * Cached on first read, like userSession.
     */
    val userServerId: Long by lazy {
        userSession.userServerId
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The soft keyboard starts hidden, and the dialog window resizes when the keyboard opens.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent = VtApplication.getInstance().appComponent
        applicationScope = appComponent.getApplicationScope()
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        // If LocaleHelper returns null, attaching fails with a RuntimeException rather than
        // leaving appContext unset.
        appContext =
            LocaleHelper.setLocale(requireContext(), null, appComponent.devicePrefs) ?: throw RuntimeException("$TAG requireContext() is null")
        appState = appComponent.applicationState
        acctPropUtils = appComponent.accountPropertyUtil
        crashlytics = appComponent.firebaseCrashlytics
        vtDevicePref = appComponent.devicePrefs
        vbusChangedEvents = appComponent.getVbusEvents().vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents

        // Sets the default night mode for the whole app, not just this dialog; nothing here
        // switches it back when the integration is not isHos3.
        if (vtDevicePref.appTypeIntegration.isHos3){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // Must follow the vtDevicePref assignment, because applyTheme reads the theme and font ids
        // from it.
        applyTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after onAttach, so appComponent is always set; the default injectComponent does
        // nothing.
        injectComponent(appComponent)
    }

    private fun applyTheme() {
        val themeResId = vtDevicePref.themeResId
        val fontStyleResId = vtDevicePref.fontStyleResId

        // The font style is forced onto the host context's theme and overrides existing attribute
        // values. The theme id is applied only to the inflater's wrapper.
        val curTheme = context?.theme
        curTheme?.applyStyle(fontStyleResId, true)
        dialogActivityLayoutInflater = LayoutInflater.from(ContextThemeWrapper(appContext, themeResId))
    }

    protected open fun injectComponent(applicationComponent: ApplicationComponent) {
    }

    /**
     * Both checks read the current duty status event from the session's algorithm.
     */
    open fun isPersonalConveyance(): Boolean =
        rHosAlg.currentDutyStatusEvent.isPersonalConveyance

    open fun isYardMoves(): Boolean =
        rHosAlg.currentDutyStatusEvent.isYardMoves
}
