package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;

/**
 * Injects a CanAdlHoursInputDialog. Its builder takes that dialog before build.
 */
public interface CanAdditionalHoursDialogComponent {

    void inject(final CanAdlHoursInputDialog canAdlHoursInputDialog);

    interface Builder {
        Builder fragment(CanAdlHoursInputDialog canAdlHoursInputDialog);

        CanAdditionalHoursDialogComponent build();
    }
}
