package com.solnonia.vtlib.provider.form_helper

import android.content.Context

import com.solnonia.vtlib.provider.VtContract

/**
 * DVIR form media in their own table; all behaviour is inherited.
 */
class DvirFormMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
        VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS
    )
