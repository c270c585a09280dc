package com.solnonia.vtlib.model.impl

/** The kind of record a file upload that failed belongs to. */
enum class ResourceOwner {
    DVIR
}
