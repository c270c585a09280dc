/*
 * ViewModel base that exposes the user session's HOS algorithm, update manager, preferences and
 * server id to subclasses, and carries the application scope for work that should outlive the
 * ViewModel.
 */
package com.solnonia.drivertraq.dialogs

import androidx.lifecycle.ViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope

open class VtViewModel(val userSession: IUserSession, val applicationScope: CoroutineScope) : ViewModel() {

    /**
     * Read from the session on every access; the fields below are captured once, at construction.
     */
    val rHosAlg: RHosAlg<IDriverHistory, IUser>
        get() = userSession.rHosAlg

    val hosAlgUpdateManager: IHosAlgUpdateManager = userSession.hosAlgUpdateManager

    init {
        userSession.username
    }

    val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    val userServerId: Long = userPrefs.userServerId

}
