/*
 * Binds MediaDbHelper's shared media row mapping and batch logic to the reviewing driver signature
 * table's URI and columns.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context

import com.solnonia.vtlib.provider.VtContract

class DvirReviewingDriverSignatureMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbReviewingDriverSignature.DVIR_REVIEWING_DRIVER_SIGNATURE_CONTENT_URI,
        VtContract.DbReviewingDriverSignature.AVAILABLE_COLUMNS
    )
