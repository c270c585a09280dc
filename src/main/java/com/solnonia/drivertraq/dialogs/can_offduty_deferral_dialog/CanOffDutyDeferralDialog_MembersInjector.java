/*
 * Gives the off-duty deferral dialog its view model factory by assigning the field directly. This
 * must happen before the dialog's view model is first read.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog;

import androidx.lifecycle.ViewModelProvider;

public final class CanOffDutyDeferralDialog_MembersInjector {
    public static void injectViewModelFactory(CanOffDutyDeferralDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
