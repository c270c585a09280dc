/*
 * Narrows the inherited pending create, update and delete lists to non-template forms while
 * keeping the caller's user filter, so the sync of filled-in forms never picks up templates. The
 * filter runs after the query, so pending templates are still read with their dependents and then
 * dropped.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * The filled-in DVIR forms, for their own sync.
 */
class DvirFormRecordDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    override fun getPendingCreates(userServerId: Long?): List<DvirForm> = super.getPendingCreates(userServerId).filter { !it.isTemplate }

    override fun getPendingUpdates(userServerId: Long?): List<DvirForm> = super.getPendingUpdates(userServerId).filter { !it.isTemplate }

    override fun getPendingDeletes(userServerId: Long?): List<DvirForm> = super.getPendingDeletes(userServerId).filter { !it.isTemplate }
}
