/*
 * Syncs the company's terminals through a Room DAO via AbstractDaoSync, for the whole account
 * rather than one user, and registers USER as a dependent type.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.TerminalApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/** The company's terminals (home bases); they belong to the whole account. */
class TerminalSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    terminalApiRequest: TerminalApiRequest,
    terminalDao: TerminalDao,
    requestMetricDao: RequestMetricDao,
) : AbstractDaoSync<Terminal>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.TERMINAL, terminalApiRequest, terminalDao, requestMetricDao
) {
    init {
        addDependentObjectType(ServerObjectType.USER)
        // No user-id is sent, and the dao's pending-change queries receive null as the user id.
        setUserFilteredRequest(false)
    }

    /**
     * Time zero as the retention date, so a full sync asks for every terminal changed since then
     * rather than a window of days.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime(0L)
}
