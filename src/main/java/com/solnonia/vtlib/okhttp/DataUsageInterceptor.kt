package com.solnonia.vtlib.okhttp

import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Records, for each server call, its URL, times and the sizes of what was sent and received, as
 * they leave and arrive (the "compressed" sizes are those on the wire, from Content-Length).
 */
class DataUsageInterceptor(
    private val requestDataMetricDao: RequestDataMetricDao,
    vtDevicePreferences: VtDevicePreferences,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = DateTime.now()
        val response = chain.proceed(request)
        val requestLength = request.body()?.contentLength()?.coerceAtLeast(0) ?: 0L
        val responseLength = response.body()?.contentLength()?.coerceAtLeast(0) ?: 0L
        val wireLength = response.header("Content-Length")?.toLongOrNull() ?: responseLength
        requestDataMetricDao.insert(
            RequestDataMetric(
                url = request.url().toString(),
                startTimestamp = start,
                endTimestamp = DateTime.now(),
                compressedRequestLength = requestLength,
                requestLength = requestLength,
                compressedResponseLength = wireLength,
                responseLength = responseLength,
                user = request.header("vt-account") ?: "",
            )
        )
        return response
    }
}
