/*
 * Syncs the USER object type through AbstractDbSync with its API request and database helper, with
 * a constant full-sync cutoff and the user-filtered request flag switched off.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/** The company account's users. */
class UserSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    userApiRequest: UserApiRequest,
    userDbHelper: UserDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<User>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.USER, userApiRequest, userDbHelper, requestMetricDao
) {
    /**
     * Runs at construction, before the adapter can call handleRequest, so every request of this
     * type goes out with the user-filtered flag off.
     */
    init {
        setUserFilteredRequest(false)
    }

    /**
     * Same constant cutoff as UserPreferenceSync.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime(0L)
}
