package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;

/**
 * Injects a DutyStatusChangeDialog. Its builder takes that dialog before build.
 */
public interface DutyStatusChangeDialogComponent {

    void inject(final DutyStatusChangeDialog dutyStatusChangeDialog);

    interface Builder {
        Builder fragment(DutyStatusChangeDialog dutyStatusChangeDialog);

        DutyStatusChangeDialogComponent build();
    }
}
