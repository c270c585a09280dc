/*
 * Syncs the company's DVIR form templates through their own provider table, with the same form
 * request class as the filled-in records but asking with is-template=true. Templates are not
 * filtered by user, so no user-id is sent. ASSET and DVIR_FORM_RECORD are registered as dependent
 * types.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

/** The company's DVIR form templates, which equipment names. */
class DvirFormTemplateSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    dvirFormApiRequest: DvirFormApiRequest,
    dvirFormTemplateDbHelper: DvirFormTemplateDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<DvirForm>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.DVIR_FORM_TEMPLATE, dvirFormApiRequest, dvirFormTemplateDbHelper, requestMetricDao
) {
    init {
        addDependentObjectType(ServerObjectType.ASSET)
        addDependentObjectType(ServerObjectType.DVIR_FORM_RECORD)
        // Makes getUserFilter return null, so neither the download query nor the pending-change
        // queries are narrowed to one user.
        setUserFilteredRequest(false)
    }

    /**
     * A fixed DateTime(0L) instead of days back from today, so a full or first sync is not cut off
     * by getHosSyncDays(); incremental syncs still send the last download time.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime(0L)

    override fun addQueryStringParams(account: Account, queryStringParams: MutableMap<String, String>, type: SyncRequestType) {
        // Set with [], so it replaces any earlier value; super only adds the keys that are
        // missing.
        queryStringParams["is-template"] = "true"
        super.addQueryStringParams(account, queryStringParams, type)
    }
}
