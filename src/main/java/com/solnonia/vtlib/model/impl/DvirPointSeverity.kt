package com.solnonia.vtlib.model.impl

/** How serious a defect found at an inspection point is. */
enum class DvirPointSeverity {
    LOW,
    MEDIUM,
    MINOR,
    MAJOR
}
