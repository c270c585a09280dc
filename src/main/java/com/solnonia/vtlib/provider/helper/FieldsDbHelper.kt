/*
 * Reads and writes the name/value fields of an entity, kept in a separate table keyed by the
 * entity's id. getFields returns one entity's fields as a map. The add methods append operations
 * to a caller's batch, either for a parent inserted in that same batch or to replace the fields of
 * an existing entity.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import com.solnonia.hos.model.IFields

object FieldsDbHelper {

	fun getFields(resolver: ContentResolver,
				  uri: Uri,
				  fieldForeignId: String,
				  entityId: Long): Map<String, String> {

		val cursor = resolver.query(
				uri,
				arrayOf<String>("name", "value"),
				fieldForeignId + "=?",
				arrayOf<String>(entityId.toString()),
				null)

		// Null values are skipped and a repeated name keeps the last value read; a null or empty
		// cursor gives an empty map.
		val fieldList = HashMap<String, String>()
		if (cursor != null) {
			cursor.moveToFirst()
			while (!cursor.isAfterLast) {
				val name = cursor.getString(0)
				if (!cursor.isNull(1)) {
					val value = cursor.getString(1)
					fieldList.put(name, value)
				}
				cursor.moveToNext()
			}

			cursor.close()
		}
		return fieldList
	}

	fun addDependentInsertOperations(
			operations: MutableList<ContentProviderOperationWithModel>,
			resolver: ContentResolver,
			fieldUri: Uri,
			foreignKeyId: String,
			iFields: IFields,
			backRef: Int) {
		// The field tables' value column is NOT NULL: a field without a value is not stored (getFields leaves it out too).
		for ((key, value) in iFields.fields.filterValues { it != null }) {
			// The foreign key takes the id from the result at index backRef in the same batch, so
			// backRef must point at the parent's insert, which must be added earlier.
			val op = ContentProviderOperation.newInsert(fieldUri)
					.withValues(ContentValues().apply {
						put("name", key)
						if (value == null) {
							putNull("value")
						} else {
							put("value", value)
						}
					})
					.withValueBackReference(foreignKeyId, backRef)
					.build()
			operations.add(ContentProviderOperationWithModel(null, op))
		}
	}

	fun addDependentUpdateOperations(
			operations: MutableList<ContentProviderOperationWithModel>,
			resolver: ContentResolver,
			fieldUri: Uri,
			foreignKeyId: String,
			iFields: IFields) {
		// Existing field rows are deleted before the current ones are inserted, so an empty fields
		// map leaves the entity with no fields.
		val deleteOp = ContentProviderOperation.newDelete(fieldUri)
				.withSelection(foreignKeyId + "=?", arrayOf<String>(iFields.id.toString()))
				.build()
		operations.add(ContentProviderOperationWithModel(null, deleteOp))

		// The field tables' value column is NOT NULL: a field without a value is not stored (getFields leaves it out too).
		for ((key, value) in iFields.fields.filterValues { it != null }) {
			val op = ContentProviderOperation.newInsert(fieldUri)
					.withValue("name", key)
					.withValue("value", value)
					.withValue(foreignKeyId, iFields.id)
					.build()
			operations.add(ContentProviderOperationWithModel(null, op))
		}
	}
}
