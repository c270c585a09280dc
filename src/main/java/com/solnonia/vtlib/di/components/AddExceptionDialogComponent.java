package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;

/**
 * Injects an AddExceptionDialog. Its builder takes the application component and that dialog
 * before build.
 */
public interface AddExceptionDialogComponent {

    void inject(final AddExceptionDialog addExceptionDialog);

    interface Builder {
        Builder applicationComponent(ApplicationComponent applicationComponent);

        Builder fragment(AddExceptionDialog addExceptionDialog);

        AddExceptionDialogComponent build();
    }
}
