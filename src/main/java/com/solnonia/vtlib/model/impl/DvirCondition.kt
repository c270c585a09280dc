package com.solnonia.vtlib.model.impl

/** The vehicle's condition a DVIR certifies. */
enum class DvirCondition {
    SATISFACTORY,
    UNSATISFACTORY,
    NO_DEFECT_FOUND,
    DEFECTS_CORRECTED
}
