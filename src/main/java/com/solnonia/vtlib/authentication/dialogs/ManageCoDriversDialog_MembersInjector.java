/*
 * Static setter that stores the given co-driver presenter in ManageCoDriversDialog's field as
 * passed, null included.
 */
package com.solnonia.vtlib.authentication.dialogs;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;

public final class ManageCoDriversDialog_MembersInjector {
    public static void injectManageCoDriverPresenter(ManageCoDriversDialog instance, ManageCoDriversContract.Presenter manageCoDriverPresenter) {
        instance.manageCoDriverPresenter = manageCoDriverPresenter;
    }
}
