package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;

/**
 * Injects a StartBreakDialog. Its builder takes that dialog before build.
 */
public interface StartBreakDialogComponent {

    void inject(final StartBreakDialog startBreakDialog);

    interface Builder {
        Builder fragment(StartBreakDialog startBreakDialog);

        StartBreakDialogComponent build();
    }
}
