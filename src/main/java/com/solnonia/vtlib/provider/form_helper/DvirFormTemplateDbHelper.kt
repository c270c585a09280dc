/*
 * Narrows the pending create, update and delete lists to templates and always queries with a null
 * user, so every user's pending templates are returned whatever user id the caller passes. As in
 * the record helper, the filter runs after all pending forms have been read.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * The account's DVIR form templates (for every user), for their own sync.
 */
class DvirFormTemplateDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    override fun getPendingCreates(userServerId: Long?): List<DvirForm> = super.getPendingCreates(null).filter { it.isTemplate }

    override fun getPendingUpdates(userServerId: Long?): List<DvirForm> = super.getPendingUpdates(null).filter { it.isTemplate }

    override fun getPendingDeletes(userServerId: Long?): List<DvirForm> = super.getPendingDeletes(null).filter { it.isTemplate }
}
