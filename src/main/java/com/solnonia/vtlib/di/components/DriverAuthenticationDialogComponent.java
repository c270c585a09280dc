package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;

/**
 * Injects a DriverAuthenticationDialog. Its builder takes that dialog before build.
 */
public interface DriverAuthenticationDialogComponent {

    void inject(final DriverAuthenticationDialog driverAuthenticationDialog);

    interface Builder {
        Builder fragment(DriverAuthenticationDialog driverAuthenticationDialog);

        DriverAuthenticationDialogComponent build();
    }
}
