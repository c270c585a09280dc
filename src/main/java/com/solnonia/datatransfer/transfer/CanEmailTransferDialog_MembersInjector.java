/*
 * Assigns each of the dialog's two injected fields from the value given, one static setter per
 * field, which is why those fields are not private.
 */
package com.solnonia.datatransfer.transfer;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.util.NetworkUtils;

public final class CanEmailTransferDialog_MembersInjector {
    public static void injectNetworkUtils(CanEmailTransferDialog instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    public static void injectViewModelFactory(CanEmailTransferDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
