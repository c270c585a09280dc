package com.solnonia.vtlib.app

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkerFactory
import com.google.firebase.FirebaseApp
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.preferences.VtDevicePreferences
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * Builds the application graph, injects itself, and sets up the driver sessions before any screen
 * or service starts. Activities, fragments, services and receivers are injected through [injector].
 */
open class VtApplication : Application(), HasAndroidInjector, Configuration.Provider {

    lateinit var appComponent: ApplicationComponent
        private set

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var workerFactory: WorkerFactory

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Crash reporting needs the default Firebase app before the graph hands out Crashlytics.
        FirebaseApp.initializeApp(this)
        appComponent = DaggerApplicationComponent.builder().app(this).build()
        appComponent.inject(this)
        GeoLocationsUtil.setup(this, appComponent.applicationScope, appComponent.coroutineDispatcherProvider)
        appComponent.applicationState.initializeApplicationState()
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    // WorkManager is initialised on demand with the graph's worker factory.
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(workerFactory).build()

    companion object {
        @JvmStatic
        lateinit var instance: VtApplication
            private set

        @JvmName("getVtApplication")
        fun getInstance(): VtApplication = instance

        @JvmStatic
        fun getApplicationState(context: Context): ApplicationState =
            (context.applicationContext as VtApplication).appComponent.applicationState
    }
}
