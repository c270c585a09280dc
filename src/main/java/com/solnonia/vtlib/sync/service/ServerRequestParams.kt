package com.solnonia.vtlib.sync.service

/**
 * What one sync of one object type is asked to do. extraParams are server ids that are fetched
 * whatever their change date (for example the ids a push message names).
 */
class ServerRequestParams(
    val requestType: SyncRequestType,
    val extraParams: List<Long> = emptyList(),
)
