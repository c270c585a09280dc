package com.solnonia.vtlib.provider.form_helper

import android.content.Context

import com.solnonia.vtlib.provider.VtContract

/**
 * DVIR point photos in their own table; all behaviour is inherited.
 */
class DvirPointMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
        VtContract.DbDvirPointToMedia.AVAILABLE_COLUMNS
    )
