package com.solnonia.vtlib.exceptions

import android.content.ContentValues

/**
 * A provider write that failed, with the values and selection it was given.
 */
class VtSqlException(
    message: String,
    cause: Throwable? = null,
    values: ContentValues? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null
) : RuntimeException(
    "$message, values: $values, selection: $selection, args: ${selectionArgs?.joinToString()}",
    cause
)
