package com.solnonia.hos.model.impl

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits as VbusOdometerUnits

/**
 * Maps by constant name; valueOf throws IllegalArgumentException if no same-named vbus constant
 * exists.
 */
fun OdometerUnits.toIntegrationOdometerUnit(): VbusOdometerUnits {
    return VbusOdometerUnits.valueOf(this.toString())
}
