/*
 * Reads and writes the account's users through the shared REST calls and adds a filtered lookup of
 * the unidentified-driver user. After each converted list, it fetches any home terminals not
 * stored yet, using the same helper as MyUserApiRequest.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync

/**
 * The company account's users. The unidentified-driver user is the one the server lists for the
 * query "unidentified-driver=true".
 */
class UserApiRequest(
    apiPath: String,
    userPermissionsPath: String,
    accountGeneral: AccountGeneral,
    okHttpHelper: OkHttpHelper,
    private val terminalDao: TerminalDao,
    private val terminalSync: TerminalSync,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
) : OkHttpApiRequest<User>(okHttpHelper, apiPath, JsonConverter(User::class.java, gson, dispatcherProvider)) {

    /**
     * The first user of the filtered GET, or null when the server lists none.
     */
    suspend fun getUnidentifiedDriver(account: Account): User? =
        getData(account, mapOf("unidentified-driver" to "true")).body?.firstOrNull()

    /**
     * Runs on every converted reply, including this lookup and any user returned by create or
     * update.
     */
    override suspend fun processConvertedValues(values: List<User>, account: Account) =
        fetchMissingTerminals(values, account, terminalDao, terminalSync)
}
