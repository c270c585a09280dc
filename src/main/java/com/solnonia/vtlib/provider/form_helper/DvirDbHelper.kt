/*
 * Converts DVIR rows to and from Dvir models and builds batched content provider operations that
 * keep a DVIR's three signature media, its forms and the DvirToDvirForm join rows in step with it.
 * Reads fill in forms and signatures through the injected helpers with extra queries per row.
 * Inserts and updates append the DVIR's own operation first, then dependent operations that refer
 * back to its index in the same batch. Deletes also remove the DVIR's generated PDF files in two
 * languages for the owning account. Two queries list DVIRs that are not in DELETING state, by user
 * and start-time window.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.collection.LongSparseArray
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtFileUtils

class DvirDbHelper(
    private val context: Context,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper,
    private val dvirMechanicSignatureMediaDbHelper: DvirMechanicSignatureMediaDbHelper,
    private val dvirReviewingSignatureMediaDBHelper: DvirReviewingDriverSignatureMediaDbHelper,
    private val accountGeneral: AccountGeneral
) : AbstractDbHelper<Dvir>(
    context,
    VtContract.DbDvir.DVIR_CONTENT_URI,
    VtContract.DbDvir.AVAILABLE_COLUMNS
) {
    /**
     * Builds a Dvir from the cursor's current row; forms and each signature are then looked up by
     * id after setupModel runs, each through its own helper query, so one row costs four further
     * queries.
     */
    override fun cursorToModel(cursor: Cursor): Dvir {
        return Dvir().apply {
            setupModel(cursor, this)

            userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
            accountServerId = cursor.getLong(cursor.getColumnIndex("accountServerId"))

            // Nullable columns are guarded, so generalComments and condition keep the model's
            // defaults when the column is null.
            if (!cursor.isNull(cursor.getColumnIndex("generalComments"))) {
                generalComments = cursor.getString(cursor.getColumnIndex("generalComments"))
            }

            if (!cursor.isNull(cursor.getColumnIndex("condition"))) {
                // Passes null as the fallback, so a stored name that EnumUtils cannot match leaves
                // condition null.
                condition = EnumUtils.getEnum(
                    DvirCondition::class.java,
                    cursor.getString(cursor.getColumnIndex("condition")),
                    null
                )
            }

            dvirForms = dvirFormDbHelper.getDvirFormFromDvir(id).toMutableList()
            signature = dvirSignatureMediaDbHelper.getByModelId(id)
            mechanicSignature = dvirMechanicSignatureMediaDbHelper.getByModelId(id)
            reviewingDriverSignature = dvirReviewingSignatureMediaDBHelper.getByModelId(id)

            certifyMessage = cursor.getString(cursor.getColumnIndex("certifyMessage"))
            location = cursor.getString(cursor.getColumnIndex("location"))
            odometerKm = cursor.getDouble(cursor.getColumnIndex("odometerKm"))
            // Falls back to PRE_TRIP when the stored name does not match an InspectionType.
            inspectionType = EnumUtils.getEnum(
                InspectionType::class.java,
                cursor.getString(cursor.getColumnIndex("inspectionType")),
                InspectionType.PRE_TRIP
            )
            // Unlike the other enums here, valueOf has no fallback: a stored name that is not an
            // InspectorType throws IllegalArgumentException.
            inspectorType = InspectorType.valueOf(
                cursor.getString(
                    cursor.getColumnIndex(
                        "inspectorType"
                    )
                )
            )
            // Reads the long written from startTime.millis in modelToValues.
            startTime = DateTime(cursor.getLong(cursor.getColumnIndex("startTime")))
            status = EnumUtils.getEnum(
                DvirStatus::class.java,
                cursor.getString(cursor.getColumnIndex("status")),
                DvirStatus.NOT_STARTED
            )

            // endTime is only set when the column holds a value; otherwise the model's default
            // stays.
            if (!cursor.isNull(cursor.getColumnIndex("endTime"))) {
                endTime = DateTime(cursor.getLong(cursor.getColumnIndex("endTime")))
            }
        }
    }

    /**
     * Starts from the shared columns filled by setupValues and adds the DVIR-specific ones; forms
     * and signatures are not stored here but through the dependent operations.
     */
    override fun modelToValues(model: Dvir): ContentValues {
        return setupValues(model).apply {
            put("certifyMessage", model.certifyMessage)
            putNull("endTime", model.endTime)
            putNull("generalComments", model.generalComments)
            putNull("inspectionType", model.inspectionType)
            putNull("inspectorType", model.inspectorType)
            put("location", model.location)
            put("odometerKm", model.odometerKm)
            put("startTime", model.startTime.millis)
            putNull("status", model.status)
            put("userServerId", model.userServerId)
            put("accountServerId", model.accountServerId)

            // The condition is written as its enum name or an explicit null, which is the pair of
            // cases the null check in cursorToModel reads back.
            val cond = model.condition
            if (cond != null) {
                put("condition", cond.name)
            } else {
                putNull("condition")
            }
        }
    }

    /**
     * After super appends the DVIR insert, operations.size - 1 is taken as that insert's index, so
     * signature, form and join-row operations can take the new DVIR id from it within the same
     * batch; this relies on super leaving the DVIR operation last.
     */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, dvir: Dvir) {
        super.addInsertOperations(operations, dvir)
        addDependentOperations(operations, dvir, operations.size - 1)
    }

    /**
     * Same back reference scheme as inserts; for an existing DVIR the join-row code uses model.id
     * instead of the reference, but signatures still receive both.
     */
    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        rollback: Boolean,
        appendOperation: Boolean,
    ) {
        super.addUpdateOperations(operations, dvir, rollback, appendOperation)
        addDependentOperations(operations, dvir, operations.size - 1)
    }

    /**
     * The PDF files are removed while the operations are built, before the batch is applied.
     */
    override fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, model: Dvir) {
        deleteAssociatedPdfFile(model)
        super.addDeleteOperations(operations, model)
    }

    /**
     * Builds one batch in order: join rows, then the DVIR's forms, then the DVIR row itself. If
     * get finds no DVIR, only the DVIR delete is sent.
     */
    override fun delete(id: Long): Int {
        val dvir = get(id)

        // Delete the dependent DvirForms and their relationships first
        val operations = deleteDependentDvirForms(dvir)

        // Then delete the dvir itself
        val operation = ContentProviderOperation
            .newDelete(uri)
            .withSelection("_id = ?", arrayOf("$id"))
            .build()
        val mtoModel = ContentProviderOperationWithModel(null, operation)
        operations.add(mtoModel)

        val results = contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
        // The result is the row count of the DVIR delete alone, which is why it must stay the last
        // operation added.
        return results.last().count!!.toInt() // It has to be the last operation
    }

    /** Writes only the DVIR's sync state. */
    fun updateRestState(dvir: Dvir): Int = contentResolver.update(
        uri, ContentValues().apply { put("restState", dvir.restState.name) }, "_id = ?", arrayOf(dvir.id.toString())
    )

    /**
     * A null DVIR gives an empty list, letting delete still send its own row delete.
     */
    private fun deleteDependentDvirForms(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        if (dvir == null) {
            return arrayListOf()
        }

        // Join rows are queued before the form deletes so no link to a deleted form remains.
        val operations = deleteDependentRelationship(dvir)

        // Remove the generated PDF files of this dvir
        deleteAssociatedPdfFile(dvir)

        return operations
    }

    /**
     * Delete Dvir and DvirForm relationship.
     * <p>
     * The relationship is a many-to-many relationship using an intermediate
     * table called DvirToDvirForm
     */
    private fun deleteDependentRelationship(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        val operations = arrayListOf<ContentProviderOperationWithModel>()

        if (dvir != null) {
            // First delete dependant
            val selectionArgs = arrayOf("${dvir.id}")
            // One operation removes every join row of this DVIR, whatever form it points to.
            val deleteOp = ContentProviderOperation
                .newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
                .withSelection("dvirId =?", selectionArgs)
                .build()
            val mtoModelDeleteOp = ContentProviderOperationWithModel(dvir, deleteOp)
            operations.add(mtoModelDeleteOp)

            // Now delete the dvirForms
            dvir.dvirForms.forEach {
                // Each form's delete operations are appended by the form helper, after the
                // join-row delete.
                dvirFormDbHelper.addDeleteOperations(operations, it)
            }
        }

        return operations
    }

    /**
     * Appends each non-null signature's operations with both the DVIR id and its batch index, then
     * the form operations last.
     */
    private fun addDependentOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: Dvir,
        modelBackRef: Int,
    ) {
        if (model.signature != null) {
            dvirSignatureMediaDbHelper.addOperationsWithBackReference(
                operations,
                model.signature as Media,
                model.id,
                modelBackRef
            )
        }

        if (model.mechanicSignature != null) {
            dvirMechanicSignatureMediaDbHelper.addOperationsWithBackReference(
                operations,
                model.mechanicSignature as Media,
                model.id,
                modelBackRef
            )
        }

        if (model.reviewingDriverSignature != null) {
            dvirReviewingSignatureMediaDBHelper.addOperationsWithBackReference(
                operations,
                model.reviewingDriverSignature as Media,
                model.id,
                modelBackRef
            )
        }

        addDependentDvirFormOperations(operations, model, modelBackRef)
    }

    /**
     * If we are creating new Dvir we don't have DvirForms ids, so we need to insert them and build the relationship.
     * If the Dvir is already been created, we need to check if there is some relationship to remove.
     * The database is always the source of truth.
     */
    private fun addDependentDvirFormOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: Dvir,
        modelBackRef: Int,
    ) {
        // Forms currently stored for this dvir; those not kept below get deleted
        val dvirForms = dvirFormDbHelper.getDvirFormFromDvir(model.id)
        // Starts holding every form stored for this DVIR; each proposed form that is kept removes
        // its key, and whatever remains at the end is deleted. Example: stored ids 5 and 7,
        // proposed forms with ids 5 and 0 give an update of 5, an insert of the new form, and
        // deletes of form 7 and its join row.
        val dfsToRemove = LongSparseArray<Model>(dvirForms.size)

        // Add all db ids to a sparse array
        dvirForms.forEach { dvirForm ->
            dfsToRemove.put(dvirForm.id, dvirForm)
        }

        // let's check each proposed dvirForm with the current value in the database.
        model.dvirForms.forEach { nestedModel ->
            if (nestedModel.id == 0L && nestedModel.serverId > 0) {
                // A form coming from the server without a local id may already exist locally;
                // reuse the local id so it gets updated instead of inserted again.
                val localModel = dvirFormDbHelper.getByServerId(nestedModel.serverId)
                // A server form already stored locally takes the local id, so it is updated and
                // kept out of the delete set.
                if (localModel != null) {
                    nestedModel.id = localModel.id
                }
            }
            // Decided after the server-id lookup, so only forms with no local match are inserted.
            val isNewModel = nestedModel.id == 0L
            // Each form takes the DVIR's restState and status, overwriting its own values.
            nestedModel.restState = model.restState
            nestedModel.status = model.status

            if (isNewModel) {
                // we will insert it
                val backRefId = dvirFormDbHelper.addInsertOperationsResultBackReference(operations, nestedModel)
                // The form insert's batch index links the join row to the id created for the form
                // in this batch.
                insertDvirToDvirFormRelationshipWithReference(operations, model.id, modelBackRef, backRefId)
            } else {
                // we will update
                dfsToRemove.remove(nestedModel.id)
                // Existing forms are updated in place and their join row is left as it is.
                dvirFormDbHelper.addUpdateOperations(operations, nestedModel)

                // If the Dvir is new it won't have a relationship yet
                if (model.id == 0L) {
                    // Only a DVIR inserted in this batch needs a new join row for an already
                    // stored form; its id comes from the DVIR's back reference.
                    insertDvirToDvirFormRelationship(operations, modelBackRef, nestedModel.id)
                }
            }
        }

        // Finally, delete removed dvirForms and its relationship
        for (i in 0 until dfsToRemove.size()) {
            // Keys left here are ids of stored forms the model no longer holds.
            val dvirFormId = dfsToRemove.keyAt(i)
            // The form row is deleted by id, followed by its join row to this DVIR.
            val deleteOp = AbstractDbHelper.getDeleteOperation(dvirFormDbHelper.uri, dvirFormId)
            operations.add(ContentProviderOperationWithModel(null, deleteOp))

            // and now we can delete our relationship
            deleteDvirToDvirFormRelationship(operations, model.id, dvirFormId)
        }
    }

    private fun deleteDvirToDvirFormRelationship(
        dbOps: MutableList<ContentProviderOperationWithModel>,
        dvirId: Long,
        dvirFormId: Long,
    ) {
        // Argument order must match the two placeholders: DVIR id first, then form id.
        val whereClauses = arrayOf("$dvirId", "$dvirFormId")
        val relationshipDeleteOp = ContentProviderOperation
            .newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withSelection("dvirId = ? AND dvirFormId = ?", whereClauses)
            .build()
        val mtoModelDeleteOp = ContentProviderOperationWithModel(null, relationshipDeleteOp)
        dbOps.add(mtoModelDeleteOp)
    }

    private fun insertDvirToDvirFormRelationship(
        dbOps: MutableList<ContentProviderOperationWithModel>,
        dvirBackRef: Int,
        dvirFormId: Long,
    ) {
        // Used when the form id is known but the DVIR is new, so dvirId comes from the DVIR
        // insert's result in the batch.
        val cvInsertRelationship = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference("dvirId", dvirBackRef)
            .withValue("dvirFormId", dvirFormId)
            .build()
        val mtoModelValuesInsertRelationship = ContentProviderOperationWithModel(null, cvInsertRelationship)

        // now append insert for the relationship
        dbOps.add(mtoModelValuesInsertRelationship)
    }

    /**
     * Used for a form inserted in this batch, so dvirFormId always comes from a back reference.
     */
    private fun insertDvirToDvirFormRelationshipWithReference(
        dbOps: MutableList<ContentProviderOperationWithModel>,
        dvirId: Long,
        dvirBackRef: Int,
        dvirFormBackRef: Int,
    ) {
        val relationshipBuilder = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference("dvirFormId", dvirFormBackRef)

        // An id of 0 means the DVIR is being inserted in this batch and has no id yet, so its
        // insert's result is used instead.
        if (dvirId == 0L) {
            relationshipBuilder.withValueBackReference("dvirId", dvirBackRef)
        } else {
            relationshipBuilder.withValue("dvirId", dvirId)
        }

        val relationshipOp = relationshipBuilder.build()

        val mtoModelValuesInsertRelationship = ContentProviderOperationWithModel(null, relationshipOp)

        // now append insert for the relationship
        dbOps.add(mtoModelValuesInsertRelationship)
    }

    /**
     * get all dvir with equipment List that assigned to user from start to end.
     *
     * @param assetIds     equipment ids.
     * @param userServerId user serverId.
     * @param start        start interval.
     * @param end          end interval.
     * @return result dvir List.
     */
    fun getAllByEquipmentsWithinRange(
        assetIds: List<Long>,
        userServerId: Long,
        start: DateTime,
        end: DateTime,
    ): List<Dvir> {
        // Whole statement is passed as the selection; assetIds are joined as text into the IN list
        // rather than bound. DISTINCT is needed because a DVIR with several matching forms yields
        // one joined row per form. The window includes start and excludes end; results are newest
        // first.
        val query = "SELECT DISTINCT dvir.*" +
            " FROM Dvir dvir" +
            " INNER JOIN DvirToDvirForm dvirToDvirForm ON dvirToDvirForm.dvirId == dvir._id" +
            " INNER JOIN DvirForm dvirForm ON dvirForm._id == dvirToDvirForm.dvirFormId" +
            " WHERE dvir.restState !=?" +
            " AND dvir.startTime >=?" +
            " AND dvir.startTime <?" +
            " AND dvir.userServerId ==? AND dvirForm.equipmentId in (${
                TextUtils.join(
                    ",",
                    assetIds
                )
            })"

        // Order must match the placeholders: restState, start, end, then userServerId.
        val whereClauses = arrayOf(
            RestState.DELETING.name,
            start.millis.toString(),
            end.millis.toString(),
            userServerId.toString()
        )

        val cursor = contentResolver.query(VtContract.DbDvir.DVIR_JOIN_DVIR_FORM_CONTENT_URI, null, query, whereClauses, "startTime DESC")

        return getListCloseCursor(cursor)
    }

    /**
     * get all dvir which is in [DvirStatus.CERTIFIED] status that assigned to user from start to end.
     *
     * @param userServerId user serverId.
     * @param start        start interval.
     * @param end          end interval.
     * @return result dvir List.
     */
    fun getAllCertifiedDvir(userServerId: Long, start: DateTime, end: DateTime): List<Dvir> {
        // Order must match the placeholders in the selection below: user, restState, start, end,
        // status.
        val whereClauses = arrayOf(
            userServerId.toString(),
            RestState.DELETING.name,
            start.millis.toString(),
            end.millis.toString(),
            DvirStatus.CERTIFIED.name
        )

        // Same half-open window as the equipment query, but only certified DVIRs and oldest first.
        val cursor = contentResolver.query(
            VtContract.DbDvir.DVIR_CONTENT_URI,
            null,
            "userServerId =? AND restState !=? AND startTime >=? AND startTime <? AND status=?",
            whereClauses,
            "startTime ASC"
        )

        return getListCloseCursor(cursor)
    }

    /**
     * Without an account for the DVIR's userServerId nothing is deleted, since the file paths
     * depend on the account name.
     */
    private fun deleteAssociatedPdfFile(dvir: Dvir) {
        val user = accountGeneral.getAccountByUserServerId(dvir.userServerId)
        if (user != null) {
            val userName = user.name

            // The English file comes from the call without a language; a null account name throws
            // here.
            val fileInEnglish = VtFileUtils.getDvirFile(context, dvir, userName!!)
            val fileInFr = VtFileUtils.getDvirFile(context, dvir, userName, VtLanguage.CANADA_FRENCH)

            // Each file is deleted only if it exists, so a DVIR with no generated PDF in a
            // language is skipped without error.
            if (fileInFr.exists()) {
                fileInFr.delete()
            }

            if (fileInEnglish.exists()) {
                fileInEnglish.delete()
            }
        }
    }
}
