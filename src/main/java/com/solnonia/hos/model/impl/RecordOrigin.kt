package com.solnonia.hos.model.impl

/**
 * Who recorded an event; [code] is the ELD record origin code of the output file.
 */
enum class RecordOrigin(val code: Int, val label: String) {
    Auto(1, "Auto"),
    Driver(2, "Driver"),
    EditRequest(3, "Edit Request"),
    FromUnidentifiedDriver(4, "Unidentified Driver")
}

val RecordOrigin.isAuto: Boolean
    get() = this == RecordOrigin.Auto

val RecordOrigin.isDriver: Boolean
    get() = this == RecordOrigin.Driver

val RecordOrigin.isEditRequest: Boolean
    get() = this == RecordOrigin.EditRequest

fun isNotAuto(origin: RecordOrigin): Boolean = !origin.isAuto
