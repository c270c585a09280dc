package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog

import com.solnonia.vtlib.model.IUserSession

interface ManageCoDriversContract {

    interface Presenter {
        /** Records that one driver takes over driving from the other. */
        fun createRemarksForCodriverSwitch(userToActivate: IUserSession?, userToDeactivate: IUserSession?)
    }
}
