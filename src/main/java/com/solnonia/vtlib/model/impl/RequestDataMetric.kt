package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.time.DateTime

/**
 * Bytes one server request moved, before and after compression.
 */
class RequestDataMetric(
    val url: String,
    val startTimestamp: DateTime,
    val endTimestamp: DateTime,
    val compressedRequestLength: Long,
    val requestLength: Long,
    val compressedResponseLength: Long,
    val responseLength: Long,
    val user: String
) {
    var id: Long = 0
}
