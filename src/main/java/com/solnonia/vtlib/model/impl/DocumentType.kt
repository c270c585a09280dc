package com.solnonia.vtlib.model.impl

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.vtlib.R

/** Kind of a driver's daily document. */
enum class DocumentType(@StringRes val labelResourceId: Int) {
    FUEL_RECEIPT(R.string.document_type_fuel_receipt),
    PDF(R.string.document_type_pdf),
    OTHER(R.string.document_type_other);

    /** The name shown to the driver, in the app's language. */
    fun getLabelFromRes(context: Context): String = context.getString(labelResourceId)
}
