package com.solnonia.hvat.database

import android.content.ContentResolver
import android.content.ContentUris
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.provider.helper.AbstractDbHelper

/**
 * Watches the stored row of a model being edited, and tells the listener when a newer version of
 * it is stored (for example, one downloaded by a sync).
 */
class DataChangeHelper<T : IModel>(
    private val contentResolver: ContentResolver,
    private val dbHelper: AbstractDbHelper<T>,
    private val model: T,
    private val listener: DataChangedListener
) {
    interface DataChangedListener {
        fun onDataChanged(id: Long, counter: Long)
    }

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            val stored = dbHelper.get(model.id) ?: return
            if (stored.versionNum > model.versionNum) listener.onDataChanged(model.id, stored.versionNum)
        }
    }

    fun registerObserver() =
        contentResolver.registerContentObserver(ContentUris.withAppendedId(dbHelper.uri, model.id), false, observer)

    fun unregisterObserver() = contentResolver.unregisterContentObserver(observer)
}
