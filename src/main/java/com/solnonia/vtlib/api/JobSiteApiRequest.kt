/*
 * Reads and writes job sites at one server path using only the shared REST calls and a JSON
 * converter for JobSite.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

class JobSiteApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<JobSite>(okHttpHelper, apiPath, JsonConverter(JobSite::class.java, gson, dispatcherProvider))
