package com.solnonia.hos.model.impl

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits as VbusOdometerUnits

/** Distance units; the names match the broadcast API's constants. */
enum class OdometerUnits(val label: String) { KILOMETERS("km"), MILES("mi") }

/**
 * Maps by constant name; valueOf throws IllegalArgumentException if no same-named vbus constant
 * exists.
 */
fun OdometerUnits.toIntegrationOdometerUnit(): VbusOdometerUnits {
    return VbusOdometerUnits.valueOf(this.toString())
}
