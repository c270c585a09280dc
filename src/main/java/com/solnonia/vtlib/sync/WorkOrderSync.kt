/*
 * Syncs the WORK_ORDER object type through AbstractDbSync with the work-order API request and
 * database helper. Only the full-sync cutoff is overridden, and it is computed the same way as
 * VbusDataSync's, so after a full sync both types hold the same number of days of history.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.WorkOrderApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils

/** The work orders assigned to the driver. */
class WorkOrderSync(
    context: Context,
    appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    userUtils: UserUtils,
    workOrderApiRequest: WorkOrderApiRequest,
    workOrderDbHelper: WorkOrderDbHelper,
    jobSiteDbHelper: JobSiteDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<WorkOrder>(
    context, accountGeneral, accountPropertyUtil, ServerObjectType.WORK_ORDER, workOrderApiRequest, workOrderDbHelper, requestMetricDao
) {
    /**
     * The day count is read from the inherited accountPropertyUtil at each call, so a changed
     * account property is picked up by the next full sync without rebuilding this object.
     */
    override fun getFullSyncDataRetentionDate(account: Account): DateTime =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.getHosSyncDays())
}
