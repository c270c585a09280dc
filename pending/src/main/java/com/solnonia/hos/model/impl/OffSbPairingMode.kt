package com.solnonia.hos.model.impl

/**
 * Only PAIRING_ALLOWED permits pairing; every other mode gives false.
 */
fun OffSbPairingMode.isAllowed(): Boolean {
    return this == OffSbPairingMode.PAIRING_ALLOWED
}
