/*
 * Fills the receiver's three @Inject fields, with one static setter per field that assigns
 * straight to the lateinit property; they must run before onReceive uses the scope and dispatcher,
 * since reading an unset lateinit property throws.
 */
package com.solnonia.hos_integration.receivers;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;

import kotlinx.coroutines.CoroutineScope;

public final class VtBroadcastReceiver_MembersInjector {
    public static void injectBroadcastHandlerFactory(VtBroadcastReceiver instance, BroadcastHandlerFactory broadcastHandlerFactory) {
        instance.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    public static void injectApplicationScope(VtBroadcastReceiver instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectDispatcherProvider(VtBroadcastReceiver instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }
}
