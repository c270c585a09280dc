/*
 * Reads and writes work orders at one server path. It uses only the shared REST calls of
 * OkHttpApiRequest and a JSON converter built for WorkOrder, and it adds no handling of its own to
 * converted replies.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper
import com.solnonia.vtlib.sync.JobSiteSync

class WorkOrderApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    jobSiteDbHelper: JobSiteDbHelper,
    jobSiteSync: JobSiteSync,
    workOrderMediaDbHelper: WorkOrderMediaDbHelper,
    parserUtils: ParserUtils,
) : OkHttpApiRequest<WorkOrder>(okHttpHelper, apiPath, JsonConverter(WorkOrder::class.java, gson, dispatcherProvider))
