package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.time.DateTime

/**
 * When a user's objects of one type were last fetched from (or sent to) the server with one
 * method; keyed by user, object type and method.
 */
class RequestMetric(
    val objectType: String,
    val timestamp: DateTime,
    val userServerId: Long,
    val method: String
)
