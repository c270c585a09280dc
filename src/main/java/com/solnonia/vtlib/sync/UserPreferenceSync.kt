/*
 * Ties the USER_PREFERENCE object type to its API request and database helper through
 * AbstractDbSync, which the sync adapter drives. Besides a constant full-sync cutoff, it overrides
 * applyChanges so that each received change set is handed to the app-wide application state.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.UserPreferenceApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The driver's preferences (cycle, operating zone, vehicle, PIN…). Preferences changed on the
 * server are applied to the signed-in sessions.
 */
class UserPreferenceSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    userPreferenceApiRequest: UserPreferenceApiRequest,
    userPreferenceDbHelper: UserPreferenceDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IUserPreference>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.USER_PREFERENCE, userPreferenceApiRequest, userPreferenceDbHelper, requestMetricDao
) {
    /**
     * The cutoff is a constant, so a full sync of preferences asks back to DateTime(0L) on every
     * run, whatever the current date.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime(0L)

    override fun applyChanges(account: Account, changes: ModelChanges<IUserPreference>) {
        // Reached through the VtApplication singleton's component rather than an injected
        // dependency, so the application object must exist before any preference sync runs.
        VtApplication.instance.appComponent.applicationState.updatePreferences(changes)
    }
}
