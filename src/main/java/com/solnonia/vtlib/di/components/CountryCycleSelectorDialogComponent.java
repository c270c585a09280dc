/*
 * Declares a child component that injects a CountryCycleSelectorDialog; its Builder takes the
 * dialog through fragment() and then build().
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorDialog;

public interface CountryCycleSelectorDialogComponent {

    void inject(final CountryCycleSelectorDialog countryCycleSelectorDialog);

    interface Builder {
        Builder fragment(CountryCycleSelectorDialog countryCycleSelectorDialog);

        CountryCycleSelectorDialogComponent build();
    }
}
