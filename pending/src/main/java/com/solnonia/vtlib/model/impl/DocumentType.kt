package com.solnonia.vtlib.model.impl

/** Kind of a driver's daily document. */
enum class DocumentType {
    FUEL_RECEIPT,
    PDF,
    OTHER
}
