package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Syncs one object type for one account: first the local changes are sent (new rows, changed
 * rows, rows marked for deletion), then what changed on the server since the last download is
 * stored. A stored row that still has unsent changes is not overwritten by the server's copy; it
 * is sent on the next sync. The local store (provider table or Room DAO) is the subclass's.
 */
abstract class AbstractSync<T : IModel>(
    context: Context,
    protected val accountGeneral: AccountGeneral,
    protected val accountPropertyUtil: AccountPropertyUtil,
    val objectType: ServerObjectType,
    protected val apiRequest: OkHttpApiRequest<T>,
    private val requestMetricDao: RequestMetricDao,
) {
    protected val appContext: Context = context.applicationContext

    /** Types whose rows refer to this type's rows; they are synced after it. */
    val dependentObjectTypes = mutableSetOf<ServerObjectType>()

    private var userFilteredRequest = true
    private var lastDownload: DateTime? = null
    private var requestType = SyncRequestType.INCREMENTAL_SYNC

    protected fun addDependentObjectType(type: ServerObjectType) {
        dependentObjectTypes.add(type)
    }

    /** Objects of an unfiltered type belong to the whole company account, not to one user. */
    protected fun setUserFilteredRequest(userFiltered: Boolean) {
        userFilteredRequest = userFiltered
    }

    protected fun getUserFilter(account: Account): Long? =
        if (userFilteredRequest) accountGeneral.getUserServerIdFromAccount(account) else null

    /** How far back a full sync (or the first sync) fetches. */
    abstract fun getFullSyncDataRetentionDate(account: Account): DateTime

    protected abstract suspend fun getPendingCreates(userServerId: Long?): List<T>
    protected abstract suspend fun getPendingUpdates(userServerId: Long?): List<T>
    protected abstract suspend fun getPendingDeletes(userServerId: Long?): List<T>
    protected abstract suspend fun matchLocalModels(serverModels: List<T>): List<ServerToLocalModel<T>>

    /** Writes the model to its row (the model's id), or inserts it when id is 0. */
    protected abstract suspend fun saveLocalModel(model: T)
    protected abstract suspend fun deleteLocalModel(model: T)

    open suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        uploadLocalChanges(account)

        requestType = params.requestType
        val metric = requestMetricDao.get(userServerId, objectType.name, METHOD_GET)
        lastDownload = if (requestType == SyncRequestType.INCREMENTAL_SYNC) metric?.timestamp else null
        val started = DateTime.now()
        val changes = ModelChanges.Builder<T>()
        getAndSaveFromServer(account, params.extraParams, changes)
        requestMetricDao.insert(RequestMetric(objectType = objectType.name, timestamp = started, userServerId = userServerId, method = METHOD_GET))
        applyChanges(account, changes.build())
    }

    private suspend fun uploadLocalChanges(account: Account) {
        val userServerId = getUserFilter(account)
        for (model in getModelsToCreate(account)) {
            saveUploadedModel(model, apiRequest.create(account, model).body)
        }
        for (model in getPendingUpdates(userServerId)) {
            saveUploadedModel(model, apiRequest.update(account, model, emptyMap()).body)
        }
        for (model in getPendingDeletes(userServerId)) {
            if (model.serverId > 0) apiRequest.delete(account, model)
            deleteLocalModel(model)
        }
    }

    private suspend fun saveUploadedModel(localModel: T, serverModel: T?) {
        serverModel ?: return
        serverModel.id = localModel.id
        serverModel.restState = RestState.NONE
        saveLocalModel(serverModel)
    }

    open suspend fun getModelsToCreate(account: Account): List<T> = getPendingCreates(getUserFilter(account))

    /**
     * The query of an incremental sync asks for what changed (and was deleted) since the last
     * download; a full sync asks for everything changed since the retention date.
     */
    open fun addQueryStringParams(account: Account, queryStringParams: MutableMap<String, String>, type: SyncRequestType) {
        getUserFilter(account)?.let { queryStringParams.putIfAbsent("user-id", it.toString()) }
        val last = lastDownload
        queryStringParams.putIfAbsent("from-last-changed-date", format(last ?: getFullSyncDataRetentionDate(account)))
        if (type == SyncRequestType.INCREMENTAL_SYNC && last != null) {
            queryStringParams.putIfAbsent("from-deleted-at", format(last))
        }
    }

    open suspend fun getAndSaveFromServer(account: Account, extraParams: List<Long>, changesBuilder: ModelChanges.Builder<T>?): List<T> {
        val params = mutableMapOf<String, String>()
        addQueryStringParams(account, params, requestType)
        val models = apiRequest.getData(account, params, extraParams).body ?: emptyList()
        val (deleted, current) = models.partition { it.restState == RestState.DELETING }
        createOrUpdateLocalModels(account, current, changesBuilder)
        deleteModelsByServerId(account, deleted, changesBuilder)
        return models
    }

    open suspend fun createOrUpdateLocalModels(account: Account, serverModels: List<T>, changesBuilder: ModelChanges.Builder<T>?) {
        for (pair in matchLocalModels(serverModels)) {
            val local = pair.localModel
            val server = pair.serverModel
            if (local != null && local.restState != RestState.NONE) continue
            server.id = local?.id ?: 0L
            server.restState = RestState.NONE
            saveLocalModel(server)
            if (local == null) changesBuilder?.create(server) else changesBuilder?.update(server)
        }
    }

    open suspend fun deleteModelsByServerId(account: Account, serverModels: List<T>, changesBuilder: ModelChanges.Builder<T>?) {
        for (pair in matchLocalModels(serverModels)) {
            val local = pair.localModel ?: continue
            deleteLocalModel(local)
            changesBuilder?.deleteByLocalId(local.id)
            changesBuilder?.deleteByServerId(local.serverId)
        }
    }

    /** Told what this sync changed locally. */
    open fun applyChanges(account: Account, changes: ModelChanges<T>) {}

    private fun format(dateTime: DateTime) = DateTimeSerializer.format(dateTime)

    companion object {
        const val METHOD_GET = "GET"
    }
}
