/*
 * Maps the DVIR form table to DvirForm models, reading each form with its areas (and their points)
 * and its media, and writing the form and those dependents in one batch. insert and update go
 * through insertInOneBatch and updateInOneBatch, which gather operations from the
 * addInsertOperations and addUpdateOperations overrides; the form's own operation is queued first,
 * so the single result returned belongs to the form. Areas are queued next and media last. Lookups
 * cover the forms linked to a DVIR, the live templates and single forms by id, and subclasses
 * narrow the inherited pending sync lists.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

/**
 * DVIR forms: the account's templates and the filled-in records of inspections, each read with
 * its areas, points and media. A record is tied to its DVIR through DvirToDvirForm.
 */
open class DvirFormDbHelper(
    context: Context,
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : AbstractDbHelper<DvirForm>(context, VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, VtContract.DbDvirForm.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirForm = DvirForm().apply {
        setupModel(cursor, this)
        // A null or absent accountServerId reads as 0.
        accountServerId = cursor.getLongOrNull("accountServerId") ?: 0
        deletedAt = cursor.getDateTimeOrNull("deletedAt")
        description = cursor.getStringOrNull("description")
        // status is required: a missing column or a name that is not a DvirStatus constant throws;
        // it is stored by name, matching putNull's enum branch.
        status = DvirStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("status")))
        equipmentId = cursor.getLongOrNull("equipmentId")
        name = cursor.getStringOrNull("name") ?: ""
        // Stored as 1 or 0; null or absent reads as false.
        isTemplate = cursor.getBoolean("isTemplate", false)
        userServerId = cursor.getLongOrNull("userServerId")
        // Each form read loads its areas, each of which loads its points, so listing forms runs
        // nested queries per form.
        areas = dvirAreaDbHelper.getAllFromDvirForm(id)
        media = dvirFormMediaDbHelper.getAllByModelId(id)
    }

    override fun modelToValues(model: DvirForm): ContentValues = setupValues(model).apply {
        put("accountServerId", model.accountServerId)
        putNull("deletedAt", model.deletedAt)
        putNull("description", model.description)
        // putNull stores an enum by its name, which valueOf reads back.
        putNull("status", model.status)
        putNull("equipmentId", model.equipmentId)
        put("name", model.name)
        // putNull stores the Boolean as 1 or 0, matching getBoolean's non-zero test.
        putNull("isTemplate", model.isTemplate)
        putNull("userServerId", model.userServerId)
    }

    /** Writes the form with its areas, points and media in one transaction (the sync stores templates so). */
    override fun insert(t: DvirForm): Uri? = insertInOneBatch(t)

    /**
     * The count returned is that of the form's own update, the first operation in the batch.
     */
    override fun update(t: DvirForm): Int = updateInOneBatch(t)

    /** The form, then its areas (with their points) and its media, in one batch. */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirForm) {
        // The base method appends exactly one insert, so the next line gets the form's index;
        // every area and media operation refers back to it.
        super.addInsertOperations(operations, model)
        val formBackRef = operations.size - 1
        model.areas.forEach { dvirAreaDbHelper.addInsertOperations(operations, it, formBackRef) }
        // Media come after all areas and points, so their operations sit at the end of the batch.
        dvirFormMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, formBackRef)
    }

    /**
     * For a stored form: its update first, then each area updated or inserted, then its media.
     */
    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirForm,
        rollback: Boolean,
        incrementVersion: Boolean
    ) {
        super.addUpdateOperations(operations, model, rollback, incrementVersion)
        // Index of the form's update that the base method just appended, handed to the media
        // helper along with the form's id.
        val formBackRef = operations.size - 1
        model.areas.forEach {
            // The form is already stored, so new areas take model.id directly rather than a back
            // reference.
            it.dvirFormId = model.id
            // An area with id 0 goes through the two-argument insert, which queues its points
            // after it with a back reference to the area.
            if (it.id > 0) dvirAreaDbHelper.addUpdateOperations(operations, it) else dvirAreaDbHelper.addInsertOperations(operations, it)
        }
        dvirFormMediaDbHelper.addOperationsWithBackReference(operations, model.media, model.id, formBackRef)
    }

    /** The forms filled in for the DVIR. */
    fun getDvirFormFromDvir(dvirId: Long): List<DvirForm> = getListCloseCursor(
        contentResolver.query(
            VtContract.DbDvir.DVIR_JOIN_DVIR_FORM_CONTENT_URI, null,
            "SELECT dvirForm.* FROM DvirForm dvirForm INNER JOIN DvirToDvirForm dvirToDvirForm " +
                "ON dvirToDvirForm.dvirFormId = dvirForm._id WHERE dvirToDvirForm.dvirId = ?",
            arrayOf(dvirId.toString()), null
        )
    )

    /** Sets the sync state of every form of the DVIR. */
    fun updateAllRestStateFromDvir(dvirId: Long, restState: RestState): Int = contentResolver.update(
        uri, ContentValues().apply { put("restState", restState.name) },
        "_id IN (SELECT dvirFormId FROM DvirToDvirForm WHERE dvirId = ?)", arrayOf(dvirId.toString())
    )

    /**
     * Live templates: not deleted, not marked DELETING, ordered by name regardless of case. Each
     * access runs the query again and reads every template's dependents.
     */
    val allDvirFormTemplates: List<DvirForm>
        get() = getListCloseCursor(
            contentResolver.query(uri, null, "isTemplate = 1 AND deletedAt IS NULL AND restState != ?",
                arrayOf(RestState.DELETING.name), "name COLLATE NOCASE ASC")
        )

    /**
     * Loads all live templates with their dependents, then matches the name exactly, case
     * included; when names repeat, the first in the list wins.
     */
    fun getFormTemplateByName(name: String): DvirForm? = allDvirFormTemplates.firstOrNull { it.name == name }

    /**
     * Null when no form has this id or when the form has no equipment.
     */
    fun getEquipmentId(dvirFormId: Long): Long? = get(dvirFormId)?.equipmentId

    /**
     * 0 when no form has this id; the whole form with its dependents is read to get the version.
     */
    fun getVersionNumber(dvirFormId: Long): Long = get(dvirFormId)?.versionNum ?: 0
}
