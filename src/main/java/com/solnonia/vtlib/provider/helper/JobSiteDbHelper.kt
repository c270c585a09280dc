/*
 * Converts job site rows to JobSite models and back, and writes a job site with its custom fields
 * as one batch of provider operations. insert and update go through the base helper's batch
 * methods, which call the two add…Operations overrides below. Each override adds the base row
 * operation first and the field operations after it. Reading a row makes one more query, for the
 * fields whose jobSiteId equals the row's id.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.VtContract

/** Job sites; their custom fields go to JobSiteField in the same batch. */
class JobSiteDbHelper(context: Context) :
    AbstractDbHelper<JobSite>(context, VtContract.DbJobSite.JOBSITE_CONTENT_URI, VtContract.DbJobSite.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): JobSite = JobSite().apply {
        setupModel(cursor, this)
        // A null text column reads as an empty string and null coordinates read as 0.0, so none of
        // these properties is left null.
        fullAddress = cursor.getStringOrNull("fullAddress") ?: ""
        city = cursor.getStringOrNull("city") ?: ""
        country = cursor.getStringOrNull("country") ?: ""
        postalCode = cursor.getStringOrNull("postalCode") ?: ""
        state = cursor.getStringOrNull("state") ?: ""
        street = cursor.getStringOrNull("street") ?: ""
        name = cursor.getStringOrNull("name") ?: ""
        note = cursor.getStringOrNull("note") ?: ""
        latitude = cursor.getDoubleOrNull("latitude") ?: 0.0
        longitude = cursor.getDoubleOrNull("longitude") ?: 0.0
        // It reads id, so it has to stay after setupModel; each job site read costs one extra
        // query.
        fields = FieldsDbHelper.getFields(contentResolver, VtContract.DbJobSite.JOBSITE_FIELD_CONTENT_URI, "jobSiteId", id)
    }

    override fun modelToValues(model: JobSite): ContentValues = setupValues(model).apply {
        put("fullAddress", model.fullAddress)
        put("city", model.city)
        put("country", model.country)
        put("postalCode", model.postalCode)
        put("state", model.state)
        put("street", model.street)
        put("name", model.name)
        put("note", model.note)
        put("latitude", model.latitude)
        put("longitude", model.longitude)
    }

    override fun insert(t: JobSite): Uri? = insertInOneBatch(t)

    override fun update(t: JobSite): Int = updateInOneBatch(t)

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: JobSite) {
        super.addInsertOperations(operations, model)
        // operations.size - 1 is the index of the last operation the base insert added, so the
        // field rows can point at the job site row, whose id is only assigned when the batch runs.
        FieldsDbHelper.addDependentInsertOperations(operations, contentResolver, VtContract.DbJobSite.JOBSITE_FIELD_CONTENT_URI,
            "jobSiteId", model, operations.size - 1)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: JobSite,
        rollback: Boolean,
        incrementVersion: Boolean
    ) {
        super.addUpdateOperations(operations, model, rollback, incrementVersion)
        // No index is passed here: on update the job site row already exists, and the helper works
        // from the model itself.
        FieldsDbHelper.addDependentUpdateOperations(operations, contentResolver, VtContract.DbJobSite.JOBSITE_FIELD_CONTENT_URI, "jobSiteId", model)
    }
}
