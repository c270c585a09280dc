/*
 * Plugs a Room SyncDao into AbstractSync's steps: the pending-change queries, saving, deleting and
 * the matching of server models to stored rows all go straight to the dao, while the sync flow
 * itself stays in AbstractSync.
 */
package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.SyncDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * A sync whose rows are stored through a Room DAO.
 */
abstract class AbstractDaoSync<T : IModel>(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    objectType: ServerObjectType,
    apiRequest: OkHttpApiRequest<T>,
    protected val dao: SyncDao<T>,
    requestMetricDao: RequestMetricDao,
) : AbstractSync<T>(context, accountGeneral, accountPropertyUtil, objectType, apiRequest, requestMetricDao) {

    override suspend fun getPendingCreates(userServerId: Long?) = dao.getPendingCreates(userServerId)
    override suspend fun getPendingUpdates(userServerId: Long?) = dao.getPendingUpdates(userServerId)
    override suspend fun getPendingDeletes(userServerId: Long?) = dao.getPendingDeletes(userServerId)
    override suspend fun saveLocalModel(model: T) = dao.updateOrInsert(model)
    /**
     * Deletes by passing the whole model, so the dao decides which row matches it.
     */
    override suspend fun deleteLocalModel(model: T) {
        dao.delete(model)
    }

    override suspend fun matchLocalModels(serverModels: List<T>): List<ServerToLocalModel<T>> {
        // One query fetches the stored rows for every server id at once; if two rows share a
        // server id, associateBy keeps the last.
        val localModels = dao.getByServerIds(serverModels.map { it.serverId }).associateBy { it.serverId }
        // The result keeps the server's order and size; a server id with no stored row pairs with
        // null, which AbstractSync stores as a new row.
        return serverModels.map { ServerToLocalModel(it, localModels[it.serverId]) }
    }
}
