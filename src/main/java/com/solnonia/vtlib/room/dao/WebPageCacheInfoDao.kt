package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.WebPageCacheInfo

/** Blocking: the file-cleaning worker calls it on its own thread. */
interface WebPageCacheInfoDao {

    /** `SELECT * FROM WebPageCacheInfo WHERE cacheExpirationTimestamp < ?` */
    fun getExpired(now: Long): List<WebPageCacheInfo>

    fun delete(info: WebPageCacheInfo)
}
