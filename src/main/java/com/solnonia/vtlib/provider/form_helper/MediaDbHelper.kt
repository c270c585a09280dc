/*
 * Maps media rows, each a file path plus the id of the row that owns it, to Media models and back,
 * and deletes a media file along with its row. addOperationsWithBackReference builds a batch that
 * brings one owner's stored media in line with a given list: matched items become updates, new
 * ones become inserts, and stored rows left unmatched become deletes. Subclasses supply only the
 * table URI and columns.
 */
package com.solnonia.vtlib.provider.form_helper

import android.annotation.SuppressLint
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.collection.LongSparseArray

import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.MediaHelper
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

open class MediaDbHelper(context: Context, dbUri: Uri, availableColumns: Set<String>) :
    AbstractDbHelper<Media>(context, dbUri, availableColumns) {

    @SuppressLint("Range")
    override fun cursorToModel(cursor: Cursor): Media {
        val result = Media()
        setupModel(cursor, result)

        result.absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
        result.modelReferenceId =
            cursor.getLong(cursor.getColumnIndex("modelReferenceId"))

        return result
    }

    override fun modelToValues(model: Media): ContentValues {
        val values = setupValues(model)

        values.put("absolutePath", model.absolutePath)
        values.put("modelReferenceId", model.modelReferenceId)

        return values
    }

    /**
     * The file is removed before the row; when no row is found, the file step is skipped and
     * super.delete is still called.
     */
    override fun delete(id: Long): Int {
        val model = get(id)
        if (model != null) MediaHelper.deleteMediaFile(model.absolutePath)
        return super.delete(id)
    }

    fun getAllByModelId(modelId: Long): List<Media> {
        return getListCloseCursor(
            contentResolver.query(
                uri,
                null,
                "modelReferenceId = ?",
                arrayOf(modelId.toString()),
                null
            )
        )
    }

    fun getByModelId(modelId: Long): Media? {
        return getOneCloseCursor(
            contentResolver.query(
                uri,
                null,
                "modelReferenceId = ?",
                arrayOf(modelId.toString()),
                null
            )
        )
    }

    fun addOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        media: List<Media>?,
        modelReferenceId: Long,
        backReferenceIndex: Int
    ) {
        // Every stored media of the owner starts as a delete candidate, keyed by id; kept items
        // are taken out below, and whatever remains is deleted.
        val mediaDb = getAllByModelId(modelReferenceId)
        val removeIds = LongSparseArray<Media>(mediaDb.size).apply {
            mediaDb.iterator().forEach { mediaItem -> append(mediaItem.id, mediaItem) }
        }

        // A null or empty list adds no inserts or updates, so every stored row for the owner
        // becomes a delete; for example, two stored rows give two delete operations.
        media?.iterator()?.forEach { mediaItem ->
            mediaItem.modelReferenceId = modelReferenceId

            // An item with no local id but a serverId that is already stored adopts that row's id,
            // so it is updated rather than inserted a second time.
            if (mediaItem.id == 0L && mediaItem.serverId > 0) {
                val existingItem = getByServerId(mediaItem.serverId)
                if (existingItem != null) mediaItem.id = existingItem.id
            }

            if (mediaItem.id > 0) {
                addUpdateOperations(operations, mediaItem)
                removeIds.remove(mediaItem.id)
                return@forEach
            }

            val builder = ContentProviderOperation.newInsert(uri).withValues(modelToValues(mediaItem))
            // modelReferenceId is 0 when the owner is still new in this batch; the back-reference
            // then fills it from the result at backReferenceIndex.
            if (mediaItem.modelReferenceId == 0L) {
                builder.withValueBackReference("modelReferenceId", backReferenceIndex)
            }

            val op = builder.build()
            val opWithModel = ContentProviderOperationWithModel(mediaItem, op)
            operations.add(opWithModel)
        }

        val removeIdsSize = removeIds.size()
        for (i in 0 until removeIdsSize) {
            val removeId = removeIds.keyAt(i)
            // The file is deleted right away, while the row delete only runs when the batch is
            // applied.
            MediaHelper.deleteMediaFile(removeIds.valueAt(i).absolutePath)
            val removeOp = AbstractDbHelper.getDeleteOperation(uri, removeId)
            val opWithModel = ContentProviderOperationWithModel(null, removeOp)
            operations.add(opWithModel)
        }
    }

    /**
     * This single-item variant does no serverId lookup and deletes no other stored media.
     */
    fun addOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        item: Media,
        modelReferenceId: Long,
        backReferenceIndex: Int
    ) {
        item.modelReferenceId = modelReferenceId
        if (item.id > 0) {
            addUpdateOperations(operations, item)
        } else {
            val builder = ContentProviderOperation.newInsert(uri).withValues(modelToValues(item))
            if (item.modelReferenceId == 0L) {
                builder.withValueBackReference("modelReferenceId", backReferenceIndex)
            }
            val op = builder.build()
            val opWithModel = ContentProviderOperationWithModel(item, op)
            operations.add(opWithModel)
        }
    }
}
