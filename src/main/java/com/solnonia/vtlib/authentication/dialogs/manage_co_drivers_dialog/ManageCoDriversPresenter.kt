/*
 * Records a co-driver switch. It launches up to two independent coroutines on the application
 * scope. One creates an assume-active-driver event for the incoming user and the other a
 * remove-active-driver remark for the outgoing user, each with the presenter's VbusData.
 */
package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ManageCoDriversPresenter (
    private val eventFactory: EventFactory,
    private val applicationScope: CoroutineScope,
    val vbusData: VbusData) : ManageCoDriversContract.Presenter {
    override fun createRemarksForCodriverSwitch(userToActivate: IUserSession?, userToDeactivate: IUserSession?) {
        // The time is taken once, so both events carry the same instant even though the launches
        // may finish in either order; a null user simply skips its event.
        val userRolesChangeTimestamp = DateTime.now()
        userToActivate?.let { newUser ->
            applicationScope.launch {
                eventFactory.createAssumeRoleAsActiveDriverEvent(newUser, vbusData, userRolesChangeTimestamp)
            }
        }
        userToDeactivate?.let { oldUser ->
            applicationScope.launch {
                eventFactory.createRemoveRolesAsActiveDriverRemarkEvent(oldUser, vbusData, userRolesChangeTimestamp)
            }
        }
    }
}
