/*
 * Syncs the driver's DVIRs through the provider table, then retries DVIR PDF uploads that were
 * recorded as failed. handleRequest runs the whole upload and download first. It then walks every
 * failed-resource record whose owner is DVIR, drops the records whose DVIR row is gone and retries
 * the ones that belong to this account's user.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The driver's DVIRs. After each sync the DVIR reports (PDFs) whose upload failed before are
 * tried again.
 */
class DvirSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    private val dvirApiRequest: DvirApiRequest,
    private val dvirDbHelper: DvirDbHelper,
    dvirFormRecordDbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
) : AbstractDbSync<Dvir>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.DVIR, dvirApiRequest, dvirDbHelper, requestMetricDao
) {
    override fun getFullSyncDataRetentionDate(account: Account): DateTime =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())

    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // The base sync runs first, so rows deleted by this download are already gone when the
        // existence check below runs.
        super.handleRequest(account, params)
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        // Records for all users are read; those for another user's DVIRs are left as they are for
        // that account's own sync.
        for (failed in failedResourceSyncDbHelper.getAllByObjectType(ResourceOwner.DVIR)) {
            val dvir = dvirDbHelper.get(failed.objectId)
            // A record whose DVIR row no longer exists is deleted, since there is nothing left to
            // upload.
            if (dvir == null) {
                failedResourceSyncDbHelper.delete(failed.id)
            } else if (dvir.userServerId == userServerId) {
                dvirApiRequest.retryUploadPdf(account, failed, dvir)
            }
        }
    }
}
