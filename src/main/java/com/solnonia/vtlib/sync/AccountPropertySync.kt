/*
 * Syncs account properties from the server into the local database through the shared
 * AbstractDbSync flow. Server models are paired with local rows by server id, or by name when no
 * id matches. When saving hits a SQLite constraint failure, it is reported instead of failing the
 * sync.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class AccountPropertySync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyApiRequest: AccountPropertyApiRequest,
    accountPropertyDbHelper: AccountPropertyDbHelper,
    accountPropertyUtil: AccountPropertyUtil,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<AccountProperty>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ACCOUNT_PROPERTY,
    accountPropertyApiRequest,
    accountPropertyDbHelper,
    requestMetricDao,
) {
    init {
        // Turns off the user-filtered request setting inherited from AbstractDbSync for this
        // object type.
        setUserFilteredRequest(false)
    }

    /**
     * The retention date for a full sync is the epoch, zero milliseconds.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime(0L)

    override fun getMatchingLocalModels(serverModels: List<AccountProperty>): List<ServerToLocalModel<AccountProperty>> {
        val accountPropertyDbHelper = dbHelper as AccountPropertyDbHelper
        val localModels = accountPropertyDbHelper.getByServerIdsOrName(serverModels)
        val serverIdMap = localModels.associateBy { it.serverId }
        val nameMap = localModels.associateBy { it.name }

        // A server id match wins over a name match, and with neither the local side is null. For
        // example, a server model with id 7 and name x pairs with the local row whose server id is
        // 7, or else with the one named x. If several local rows share a key, associateBy keeps
        // the last one.
        return serverModels.map { serverModel ->
            ServerToLocalModel(
                serverModel,
                serverIdMap[serverModel.serverId] ?: nameMap[serverModel.name],
            )
        }
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        serverModels: List<AccountProperty>,
        changesBuilder: ModelChanges.Builder<AccountProperty>?
    ) {
        try {
            super.createOrUpdateLocalModels(account, serverModels, changesBuilder)
        } catch (ex: VtSqlException) {
            // A constraint violation is logged, written to the debug file and reported, then
            // swallowed so the call returns normally. Any other cause is rethrown.
            when (ex.cause) {
                is SQLiteConstraintException -> {
                    Log.e(TAG, "Constraint Exception", ex)
                    CrashUtils.logToDebugFile(ex)
                    FirebaseCrashlytics.getInstance()
                        .recordException(VtReportErrorException("$TAG: Constraint Exception", ex))
                }
                else -> throw ex
            }
        }
    }
}
