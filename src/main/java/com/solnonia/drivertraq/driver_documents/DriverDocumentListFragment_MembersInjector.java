/*
 * Fills the document list fragment's view model factory, database helper and sync helper through
 * three separate direct field assignments. The view model is created lazily from the factory, so
 * the factory must be set before the view model is first used.
 */
package com.solnonia.drivertraq.driver_documents;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

public final class DriverDocumentListFragment_MembersInjector {
    public static void injectViewModelFactory(DriverDocumentListFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectDriverDailyDbHelper(DriverDocumentListFragment instance, DriverDailyDbHelper driverDailyDbHelper) {
        instance.driverDailyDbHelper = driverDailyDbHelper;
    }

    public static void injectSyncHelper(DriverDocumentListFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }
}
