/*
 * Fetches the signed-in user with an unfiltered GET. After any user list is converted, it asks the
 * terminal sync for home terminals those users name that are missing locally.
 * fetchMissingTerminals is file-level and also used by UserApiRequest, so both apply the same
 * rule.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * The signed-in user as the server knows it. The user's home terminal is fetched first when it is
 * not stored yet.
 */
class MyUserApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    private val terminalDao: TerminalDao,
    private val terminalSync: TerminalSync,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<User>(okHttpHelper, apiPath, JsonConverter(User::class.java, gson, dispatcherProvider)) {

    /**
     * getData always wraps a list, so the result is null only when the reply held no user.
     */
    suspend fun getMyUser(account: Account): User? = getData(account).body?.firstOrNull()

    override suspend fun processConvertedValues(values: List<User>, account: Account) =
        fetchMissingTerminals(values, account, terminalDao, terminalSync)
}

/**
 * Every id passed to the sync is positive, distinct and absent from the terminal store.
 */
internal suspend fun fetchMissingTerminals(users: List<User>, account: Account, terminalDao: TerminalDao, terminalSync: TerminalSync) {
    // Keeps only positive ids, then removes duplicates. For example, users with terminals 4, 0, 4
    // and 9 give [4, 9].
    val terminalIds = users.map { it.homeTerminalId }.filter { it > 0 }.distinct()
    // One query for all ids, keeping the server ids of the rows found.
    val stored = terminalDao.getByServerIds(terminalIds).map { it.serverId }
    // Continuing the example, if 9 is stored, [4] is left. Order follows terminalIds.
    val missing = terminalIds - stored.toSet()
    // When nothing is missing, no sync request is made.
    if (missing.isNotEmpty()) terminalSync.handleRequest(account, ServerRequestParams(SyncRequestType.INCREMENTAL_SYNC, missing))
}
