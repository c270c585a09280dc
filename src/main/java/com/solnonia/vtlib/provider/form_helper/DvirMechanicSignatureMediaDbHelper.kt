package com.solnonia.vtlib.provider.form_helper

import android.content.Context

import com.solnonia.vtlib.provider.VtContract

/**
 * DVIR mechanic signatures in their own table; all behaviour is inherited.
 */
class DvirMechanicSignatureMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbDvirMechanicSignature.DVIR_MECHANIC_SIGNATURE_CONTENT_URI,
        VtContract.DbDvirMechanicSignature.AVAILABLE_COLUMNS
    )
