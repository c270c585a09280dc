/*
 * Syncs the driver's filled-in DVIR forms, which share the DvirForm model and the form request
 * class with the templates. The is-template=false query keeps templates out of this download. DVIR
 * is registered as a dependent type, and a full sync reaches back getHosSyncDays() days from
 * midnight.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

/** The DVIR forms a driver filled in; a DVIR refers to them. */
class DvirFormRecordSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    dvirFormApiRequest: DvirFormApiRequest,
    dvirFormRecordDbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<DvirForm>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.DVIR_FORM_RECORD, dvirFormApiRequest, dvirFormRecordDbHelper, requestMetricDao
) {
    init {
        addDependentObjectType(ServerObjectType.DVIR)
    }

    /**
     * E.g. with getHosSyncDays() of 8, a first sync asks for forms changed since 00:00 eight days
     * ago.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())

    override fun addQueryStringParams(account: Account, queryStringParams: MutableMap<String, String>, type: SyncRequestType) {
        // This key is set before super is called. Super adds its own keys with putIfAbsent and
        // never touches this one, and the template sync sends true here instead.
        queryStringParams["is-template"] = "false"
        super.addQueryStringParams(account, queryStringParams, type)
    }
}
