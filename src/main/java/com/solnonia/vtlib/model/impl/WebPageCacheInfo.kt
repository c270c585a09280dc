package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.time.DateTime

/**
 * A web page kept in the WebView cache, and until when the copy may be shown.
 */
class WebPageCacheInfo(
    val cacheUrl: String,
    val cacheTimestamp: DateTime,
    val cacheExpirationTimestamp: DateTime
) {
    var id: Long = 0
}
