/*
 * Static setters that write the worker factory, Android injector and device preferences straight
 * into VtApplication's @Inject fields. These lateinit fields must be set before androidInjector or
 * getWorkManagerConfiguration reads them.
 */
package com.solnonia.vtlib.app;

import androidx.work.WorkerFactory;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.android.DispatchingAndroidInjector;

public final class VtApplication_MembersInjector {
    public static void injectWorkerFactory(VtApplication instance, WorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }

    public static void injectInjector(VtApplication instance, DispatchingAndroidInjector<Object> injector) {
        instance.injector = injector;
    }

    public static void injectDevicePrefs(VtApplication instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }
}
