/*
 * Maps rows of the DVIR area table to DvirArea models and back, and builds the batch operations
 * that write an area together with its points. Reading an area also loads its points through
 * dvirPointDbHelper by the area's id, so the shared columns must be read first. On insert, the
 * area's operation can take its form's id by back reference, and each point's insert takes the
 * area's id by back reference to the area's own index. On update, the area is written first, then
 * each point is updated or inserted.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel

/**
 * The areas of a DVIR form, each read with its points; an area's points are written in the
 * same batch as the area.
 */
class DvirAreaDbHelper(context: Context, private val dvirPointDbHelper: DvirPointDbHelper) :
    AbstractDbHelper<DvirArea>(context, VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI, VtContract.DbDvirArea.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirArea = DvirArea().apply {
        // setupModel fills id, which the points lookup below needs, so it must run before that
        // line.
        setupModel(cursor, this)
        dvirFormId = cursor.getLong(cursor.getColumnIndexOrThrow("dvirFormId"))
        // The table column is orderIndex while the model field is index; getAllFromDvirForm sorts
        // on this column.
        index = cursor.getInt(cursor.getColumnIndexOrThrow("orderIndex"))
        name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
        // Every area read calls the point helper once, so reading a form with three areas makes
        // three point lookups on top of the area query.
        dvirPoints = dvirPointDbHelper.getAllFromDvirArea(id)
    }

    override fun modelToValues(model: DvirArea): ContentValues = setupValues(model).apply {
        put("dvirFormId", model.dvirFormId)
        put("orderIndex", model.index)
        put("name", model.name)
    }

    /**
     * Areas of one form in ascending orderIndex; an empty list when nothing matches or the query
     * gives no cursor.
     */
    fun getAllFromDvirForm(dvirFormId: Long): List<DvirArea> = getListCloseCursor(
        contentResolver.query(uri, null, "dvirFormId = ?", arrayOf(dvirFormId.toString()), "orderIndex ASC")
    )

    /**
     * Null when no area of that form has this name; with several matches, the first row the cursor
     * returns wins.
     */
    fun getByName(dvirFormId: Long, name: String): DvirArea? = getOneCloseCursor(
        contentResolver.query(uri, null, "dvirFormId = ? AND name = ?", arrayOf(dvirFormId.toString(), name), null)
    )

    /**
     * The area's insert, then its points' inserts, which take the area's new id from it; when the
     * form is inserted in the same batch, [formBackRef] gives the form's index.
     */
    fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirArea, formBackRef: Int?) {
        val builder = android.content.ContentProviderOperation.newInsert(uri).withValues(modelToValues(model))
        // The back reference replaces the dvirFormId put by modelToValues with the id from the
        // form's insert result at that index, so a form not yet stored can own the area.
        if (formBackRef != null) builder.withValueBackReference("dvirFormId", formBackRef)
        operations.add(ContentProviderOperationWithModel(model, builder.build()))
        // Taken right after the area's insert is appended and before any point is added, so it is
        // the area's own index; with three operations already queued, the area sits at 3 and every
        // point refers to 3.
        val areaBackRef = operations.size - 1
        model.dvirPoints.forEach { dvirPointDbHelper.addInsertOperationsWithBackReference(operations, it, areaBackRef) }
    }

    /**
     * Without a form index, the area is stored under the dvirFormId already on the model, so that
     * field must name a stored form.
     */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: DvirArea) =
        addInsertOperations(operations, model, null)

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: DvirArea,
        rollback: Boolean,
        incrementVersion: Boolean
    ) {
        // rollback and incrementVersion reach only the area's own update; its points are passed on
        // with the defaults.
        super.addUpdateOperations(operations, model, rollback, incrementVersion)
        model.dvirPoints.forEach {
            // Setting the area id first means a new point's insert points at this stored area
            // directly, without a back reference; an id above 0 marks a point that is already
            // stored.
            it.dvirAreaId = model.id
            if (it.id > 0) dvirPointDbHelper.addUpdateOperations(operations, it) else dvirPointDbHelper.addInsertOperations(operations, it)
        }
    }
}
