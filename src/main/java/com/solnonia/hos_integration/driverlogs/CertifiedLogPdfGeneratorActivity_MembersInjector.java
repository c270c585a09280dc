/*
 * Static setters that store the view model factory and dispatcher provider into a
 * CertifiedLogPdfGeneratorActivity's fields, one per method, with no other logic.
 */
package com.solnonia.hos_integration.driverlogs;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;

public final class CertifiedLogPdfGeneratorActivity_MembersInjector {
    public static void injectViewModelFactory(CertifiedLogPdfGeneratorActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectDispatcherProvider(CertifiedLogPdfGeneratorActivity instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }
}
