/*
 * Writes the given factory into a SendEmailActivityDialog's viewModelFactory field, which its view
 * model needs.
 */
package com.solnonia.vtlib.activities.send_email_activity;

import androidx.lifecycle.ViewModelProvider;

public final class SendEmailActivityDialog_MembersInjector {
    public static void injectViewModelFactory(SendEmailActivityDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
