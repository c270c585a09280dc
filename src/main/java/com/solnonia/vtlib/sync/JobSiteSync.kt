/*
 * Syncs the company's job sites through the provider table for the whole account rather than one
 * user, and registers WORK_ORDER as a dependent type.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.JobSiteApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/** The company's job sites; work orders refer to them. */
class JobSiteSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    jobSiteApiRequest: JobSiteApiRequest,
    jobSiteDbHelper: JobSiteDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<JobSite>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.JOB_SITE, jobSiteApiRequest, jobSiteDbHelper, requestMetricDao
) {
    init {
        addDependentObjectType(ServerObjectType.WORK_ORDER)
        // Clears the user filter, so the download sends no user-id and the pending-change queries
        // get null as the user id.
        setUserFilteredRequest(false)
    }

    /**
     * With a time-zero retention date, a full or first sync is not limited by age; later
     * incremental syncs send the last download time instead.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime = DateTime(0L)
}
