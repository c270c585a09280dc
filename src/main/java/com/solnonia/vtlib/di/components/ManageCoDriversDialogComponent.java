package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;

/**
 * Injects a ManageCoDriversDialog. Its builder takes that dialog before build.
 */
public interface ManageCoDriversDialogComponent {

    void inject(final ManageCoDriversDialog manageCoDriversDialog);

    interface Builder {
        Builder fragment(ManageCoDriversDialog manageCoDriversDialog);

        ManageCoDriversDialogComponent build();
    }
}
