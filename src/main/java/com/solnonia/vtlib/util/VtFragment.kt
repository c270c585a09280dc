/*
 * Base fragment that takes its shared objects from the application component in onAttach. In
 * onCreate it then hands the component to injectComponent, so that a subclass can inject its own
 * dependencies. The lateinit properties can only be read from onAttach on; reading one earlier
 * throws. The session properties are computed again on each read from the application state's
 * foreground session, so they follow a change of session.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Base of the app's screens: the lateinit properties are assigned in onAttach, the session
 * properties read through the foreground session.
 */
abstract class VtFragment : Fragment() {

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
    lateinit var crashlytics: FirebaseCrashlytics
        private set
    lateinit var vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        private set
    lateinit var vbusChangedEvents: StateFlow<VbusChangedEvent>
        private set

    open val userSession: IUserSession
        get() = appState.getForegroundSession()

    open val rHosAlg: RHosAlg<IDriverHistory, IUser>
        get() = userSession.hosAlgUpdateManager.rHosAlg

    open val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    open val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    open val username: String
        get() = userSession.username

    val userServerId: Long
        get() = userSession.userServerId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appComponent = VtApplication.getInstance().appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        // Builds a new context in the app's language from the attached context. setLocale returns
        // null only for a null context, and that null is turned into an exception here.
        appContext = LocaleHelper.setLocale(requireContext(), null, appComponent.devicePrefs) ?: throw RuntimeException("appContext is null")
        appState = appComponent.applicationState
        acctPropUtils = appComponent.accountPropertyUtil
        crashlytics = appComponent.firebaseCrashlytics
        vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
        vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // appComponent is already set at this point, because onAttach runs before onCreate.
        injectComponent(appComponent)
    }

    /**
     * Empty by default, so overriding it is optional.
     */
    protected open fun injectComponent(applicationComponent: ApplicationComponent) {
    }
}
