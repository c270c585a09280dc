package com.solnonia.vtlib.form.model

/** How a DVIR point is answered; every point is a tri-state check box. */
enum class DvirPointType {
    TRISTATE
}
