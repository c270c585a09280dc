/*
 * Membership shortcuts on a set of required values. The JvmName annotation fixes the class name
 * that Java callers use.
 */
@file:JvmName("VbusRequiredVarsKt")

package com.solnonia.vtlib.vbus.managers

fun Set<VbusRequiredVars>.requiresVin(): Boolean {
    return contains(VbusRequiredVars.VIN)
}

fun Set<VbusRequiredVars>.requiresEngineHours(): Boolean {
    return contains(VbusRequiredVars.ENGINE_HOURS)
}

fun Set<VbusRequiredVars>.requiresOdometer(): Boolean {
    return contains(VbusRequiredVars.ODOMETER)
}
