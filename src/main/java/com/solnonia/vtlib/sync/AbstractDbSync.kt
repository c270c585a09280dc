/*
 * Plugs an AbstractDbHelper (a content provider table) into AbstractSync: pending-change queries,
 * saves and deletes go to the helper, and server models are matched to stored rows by server id.
 * Matching goes through the open, non-suspend getMatchingLocalModels, so a subclass can change it
 * without overriding the suspend method.
 */
package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.api.OkHttpApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * A sync whose rows are stored through the content provider (a DB helper).
 */
abstract class AbstractDbSync<T : IModel>(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    objectType: ServerObjectType,
    apiRequest: OkHttpApiRequest<T>,
    protected val dbHelper: AbstractDbHelper<T>,
    requestMetricDao: RequestMetricDao,
) : AbstractSync<T>(context, accountGeneral, accountPropertyUtil, objectType, apiRequest, requestMetricDao) {

    override suspend fun getPendingCreates(userServerId: Long?) = dbHelper.getPendingCreates(userServerId)
    override suspend fun getPendingUpdates(userServerId: Long?) = dbHelper.getPendingUpdates(userServerId)
    override suspend fun getPendingDeletes(userServerId: Long?) = dbHelper.getPendingDeletes(userServerId)
    override suspend fun matchLocalModels(serverModels: List<T>) = getMatchingLocalModels(serverModels)
    override suspend fun saveLocalModel(model: T) {
        dbHelper.updateOrInsert(model)
    }
    override suspend fun deleteLocalModel(model: T) {
        // Removes by local row id, so the model must carry the id it was read with; models here
        // come from the pending-delete query or from the matching below.
        dbHelper.delete(model.id)
    }

    /** Pairs each server model with the stored row of the same server id. */
    open fun getMatchingLocalModels(serverModels: List<T>): List<ServerToLocalModel<T>> {
        // One lookup covers all server ids; if two stored rows share a server id, associateBy
        // keeps the last.
        val localModels = dbHelper.getByServerIds(serverModels.map { it.serverId }).associateBy { it.serverId }
        // A server model whose id has no row gets null, which AbstractSync then saves with id 0 as
        // an insert.
        return serverModels.map { ServerToLocalModel(it, localModels[it.serverId]) }
    }
}
