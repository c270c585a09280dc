/*
 * Static setters that put the application scope, device preferences and dispatcher provider into
 * UsbDataTransferActivity's lateinit fields; they must all be set before onCreate reads
 * devicePrefs, right after AndroidInjection.inject.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import kotlinx.coroutines.CoroutineScope;

public final class UsbDataTransferActivity_MembersInjector {
    public static void injectApplicationScope(UsbDataTransferActivity instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectDevicePrefs(UsbDataTransferActivity instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectDispatcherProvider(UsbDataTransferActivity instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }
}
