/*
 * Reuses MediaDbHelper's media mapping and batch logic for the DVIR signature table's URI and
 * columns.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context

import com.solnonia.vtlib.provider.VtContract

class DvirSignatureMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI,
        VtContract.DbDvirSignature.AVAILABLE_COLUMNS
    )
